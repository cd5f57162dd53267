/*
 * Runs the READ_SMS runtime check for UpdatePhoneOneAc. readSmsWithCheck calls readSms when the
 * permission is already held; otherwise it passes the activity's showRationale a request object or
 * asks the system directly. The system's answer arrives only if the activity forwards its
 * permission result here. Request code 8 is then mapped to readSms, permissionDenied or
 * neverAskAgain.
 */
package com.bm.gangneng.mime;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class UpdatePhoneOneAcPermissionsDispatcher {

  private static final String[] PERMISSION_READSMS = new String[] {"android.permission.READ_SMS"};

  /**
   * Results carrying any other request code fall to the default branch and are ignored.
   */
  private static final int REQUEST_READSMS = 8;

  private UpdatePhoneOneAcPermissionsDispatcher() {
  }

  static void readSmsWithCheck(UpdatePhoneOneAc target) {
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

  static void onRequestPermissionsResult(UpdatePhoneOneAc target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_READSMS:
        // When the app targets below API 23 and the permission is absent, the grant array is not
        // consulted and a denial is reported at once.
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_READSMS)) {
          target.permissionDenied();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.readSms();
        } else {
          // After a refusal, a false rationale flag means the system will no longer show its
          // dialog, so neverAskAgain is called instead of permissionDenied.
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
     * Held weakly so a pending rationale does not keep the activity alive; once it is collected,
     * proceed and cancel do nothing.
     */
    private final WeakReference<UpdatePhoneOneAc> weakTarget;

    private ReadSmsPermissionRequest(UpdatePhoneOneAc target) {
      this.weakTarget = new WeakReference<UpdatePhoneOneAc>(target);
    }

    @Override
    public void proceed() {
      UpdatePhoneOneAc target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_READSMS, REQUEST_READSMS);
    }

    @Override
    public void cancel() {
      UpdatePhoneOneAc target = weakTarget.get();
      if (target == null) return;
      target.permissionDenied();
    }
  }
}
