/*
 * Drives the runtime permission flow for GuideAc around a single request covering seven
 * permissions. locationWithCheck calls target.location() when all are held, hands a
 * LocationPermissionRequest to onShowRationale when the system allows a rationale, and otherwise
 * asks the system directly. The activity's own result callback must forward to
 * onRequestPermissionsResult, which turns the answer into location(), onPermissionDenied() or
 * onNeverAskAgain().
 */
package com.bm.gangneng;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class GuideAcPermissionsDispatcher {
  /**
   * Only this request code is handled in onRequestPermissionsResult; any other code falls to the
   * default branch and does nothing.
   */
  private static final int REQUEST_LOCATION = 2;

  private static final String[] PERMISSION_LOCATION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_SMS", "android.permission.CAMERA", "android.permission.CALL_PHONE"};

  private GuideAcPermissionsDispatcher() {
  }

  static void locationWithCheck(GuideAc target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOCATION)) {
      target.location();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATION)) {
      target.onShowRationale(new LocationPermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_LOCATION, REQUEST_LOCATION);
    }
  }

  static void onRequestPermissionsResult(GuideAc target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_LOCATION:
      // Below target SDK 23 the grant array is not used; the current permission state decides, and
      // any missing permission counts as a denial.
      if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_LOCATION)) {
        target.onPermissionDenied();
        return;
      }
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.location();
      } else {
        // After a refusal, if no rationale can be shown, the user chose not to be asked again.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATION)) {
          target.onNeverAskAgain();
        } else {
          target.onPermissionDenied();
        }
      }
      break;
      default:
      break;
    }
  }

  /**
   * Holds the activity weakly so that a pending request does not keep it alive; once the activity
   * is collected, proceed and cancel do nothing.
   */
  private static final class LocationPermissionRequest implements PermissionRequest {
    private final WeakReference<GuideAc> weakTarget;

    private LocationPermissionRequest(GuideAc target) {
      this.weakTarget = new WeakReference<GuideAc>(target);
    }

    @Override
    public void proceed() {
      GuideAc target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_LOCATION, REQUEST_LOCATION);
    }

    @Override
    public void cancel() {
      GuideAc target = weakTarget.get();
      if (target == null) return;
      target.onPermissionDenied();
    }
  }
}
