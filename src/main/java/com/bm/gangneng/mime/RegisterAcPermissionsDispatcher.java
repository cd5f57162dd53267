/*
 * Gates RegisterAc's SMS reading behind the READ_SMS runtime permission. readSmsWithCheck runs
 * readSms at once, hands the activity a request object for its rationale dialog, or asks the
 * system directly. The activity must forward its permission result here, so the answer carrying
 * REQUEST_READSMS is routed to readSms, neverAskAgain or permissionDenied.
 */
package com.bm.gangneng.mime;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class RegisterAcPermissionsDispatcher {

  private static final int REQUEST_READSMS = 6;

  private static final String[] PERMISSION_READSMS = new String[]{"android.permission.READ_SMS"};

  private RegisterAcPermissionsDispatcher() {
  }

  /**
   * The permission is already held, the activity wants a rationale shown first, or neither; only
   * the last case goes straight to the system dialog.
   */
  static void readSmsWithCheck(RegisterAc target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_READSMS)) {
      target.readSms();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_READSMS)) {
        target.showRationale(new ReadSmsPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_READSMS, REQUEST_READSMS);
      }
    }
  }

  static void onRequestPermissionsResult(RegisterAc target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_READSMS:
        // For apps targeting below API 23 the grant array is not trusted; the current permission
        // state decides, and a missing permission ends in permissionDenied.
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_READSMS)) {
          target.permissionDenied();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.readSms();
        } else {
          // A refusal for which no rationale would now be shown is treated as "never ask again",
          // so it goes to neverAskAgain rather than permissionDenied.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_READSMS)) {
            target.neverAskAgain();
          } else {
            target.permissionDenied();
          }
        }
        break;
      default:
        break;
    }
  }

  private static final class ReadSmsPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale dialog does not keep the activity alive; proceed and
     * cancel do nothing once it has been collected.
     */
    private final WeakReference<RegisterAc> weakTarget;

    private ReadSmsPermissionRequest(RegisterAc target) {
      this.weakTarget = new WeakReference<RegisterAc>(target);
    }

    @Override
    public void proceed() {
      RegisterAc target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_READSMS, REQUEST_READSMS);
    }

    @Override
    public void cancel() {
      RegisterAc target = weakTarget.get();
      if (target == null) return;
      target.permissionDenied();
    }
  }
}
