/*
 * Runs the READ_SMS runtime check for UpdatePwdAc. readSmsWithCheck calls readSms at once when the
 * permission is held; otherwise it shows the activity's rationale with a request object or asks
 * the system. The activity forwards its permission result to onRequestPermissionsResult, which
 * maps request code 10 to readSms, permissionDenied or neverAskAgain.
 */
package com.bm.gangneng.mime;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class UpdatePwdAcPermissionsDispatcher {

  private static final String[] PERMISSION_READSMS = new String[] {"android.permission.READ_SMS"};

  /**
   * Results carrying any other request code take the default branch and are ignored.
   */
  private static final int REQUEST_READSMS = 10;

  private UpdatePwdAcPermissionsDispatcher() {
  }

  static void readSmsWithCheck(UpdatePwdAc target) {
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

  static void onRequestPermissionsResult(UpdatePwdAc target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_READSMS:
        // For apps targeting below API 23, a missing permission is reported as a denial without
        // reading grantResults.
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_READSMS)) {
          target.permissionDenied();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.readSms();
        } else {
          // After a refusal, a false rationale flag means the system will not show its dialog
          // again, so neverAskAgain is chosen.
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
     * Weak reference, so the activity is not kept alive by a pending rationale; once it is
     * collected, proceed and cancel do nothing.
     */
    private final WeakReference<UpdatePwdAc> weakTarget;

    private ReadSmsPermissionRequest(UpdatePwdAc target) {
      this.weakTarget = new WeakReference<UpdatePwdAc>(target);
    }

    @Override
    public void proceed() {
      UpdatePwdAc target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_READSMS, REQUEST_READSMS);
    }

    @Override
    public void cancel() {
      UpdatePwdAc target = weakTarget.get();
      if (target == null) return;
      target.permissionDenied();
    }
  }
}
