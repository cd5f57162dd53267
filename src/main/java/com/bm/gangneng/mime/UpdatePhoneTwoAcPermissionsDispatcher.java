/*
 * Runs the READ_SMS runtime check for UpdatePhoneTwoAc. readSmsWithCheck calls readSms when the
 * permission is held; otherwise it shows the activity's rationale with a request object or asks
 * the system. The activity forwards its permission result to onRequestPermissionsResult, which
 * maps request code 9 to readSms, permissionDenied or neverAskAgain. All three activity methods
 * end in a code request.
 */
package com.bm.gangneng.mime;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class UpdatePhoneTwoAcPermissionsDispatcher {

  private static final String[] PERMISSION_READSMS = new String[] {"android.permission.READ_SMS"};

  /**
   * Results carrying any other request code reach the default branch and are ignored.
   */
  private static final int REQUEST_READSMS = 9;

  private UpdatePhoneTwoAcPermissionsDispatcher() {
  }

  static void readSmsWithCheck(UpdatePhoneTwoAc target) {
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

  static void onRequestPermissionsResult(UpdatePhoneTwoAc target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_READSMS:
        // When the app targets below API 23 and the permission is absent, a denial is reported
        // without reading grantResults.
        if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_READSMS)) {
          target.permissionDenied();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.readSms();
        } else {
          // After a refusal, a false rationale flag means the system will not ask again, so the
          // never-ask path runs.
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
     * Weak reference, so a pending rationale does not keep the activity alive; once it is
     * collected, proceed and cancel return at once.
     */
    private final WeakReference<UpdatePhoneTwoAc> weakTarget;

    private ReadSmsPermissionRequest(UpdatePhoneTwoAc target) {
      this.weakTarget = new WeakReference<UpdatePhoneTwoAc>(target);
    }

    @Override
    public void proceed() {
      UpdatePhoneTwoAc target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_READSMS, REQUEST_READSMS);
    }

    @Override
    public void cancel() {
      UpdatePhoneTwoAc target = weakTarget.get();
      if (target == null) return;
      target.permissionDenied();
    }
  }
}
