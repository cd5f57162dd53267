/*
 * Runs the permission flow for StartAc around one request for seven permissions. locationWithCheck
 * starts location() at once when all of them are held, goes through onShowRationale with a
 * LocationPermissionRequest when a rationale is allowed, and otherwise asks the system. StartAc
 * forwards its result callback to onRequestPermissionsResult, which maps the answer to location(),
 * onPermissionDenied() or onNeverAskAgain().
 */
package com.bm.gangneng;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class StartAcPermissionsDispatcher {
  /**
   * Ties the system's answer back to this flow; a result carrying any other code is ignored.
   */
  private static final int REQUEST_LOCATION = 3;

  private static final String[] PERMISSION_LOCATION = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_SMS", "android.permission.CAMERA", "android.permission.CALL_PHONE"};

  private StartAcPermissionsDispatcher() {
  }

  static void locationWithCheck(StartAc target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOCATION)) {
      target.location();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATION)) {
      target.onShowRationale(new LocationPermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_LOCATION, REQUEST_LOCATION);
    }
  }

  static void onRequestPermissionsResult(StartAc target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_LOCATION:
      // Below target SDK 23 the grant array is not relied on; if any permission is missing now,
      // the request counts as denied.
      if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_LOCATION)) {
        target.onPermissionDenied();
        return;
      }
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.location();
      } else {
        // A refusal with no rationale allowed means the user chose not to be asked again.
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
   * Keeps only a weak reference to the activity, so a pending request does not keep it alive;
   * after the activity is collected, proceed and cancel return without acting.
   */
  private static final class LocationPermissionRequest implements PermissionRequest {
    private final WeakReference<StartAc> weakTarget;

    private LocationPermissionRequest(StartAc target) {
      this.weakTarget = new WeakReference<StartAc>(target);
    }

    @Override
    public void proceed() {
      StartAc target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_LOCATION, REQUEST_LOCATION);
    }

    @Override
    public void cancel() {
      StartAc target = weakTarget.get();
      if (target == null) return;
      target.onPermissionDenied();
    }
  }
}
