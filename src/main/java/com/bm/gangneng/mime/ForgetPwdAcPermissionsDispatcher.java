/*
 * Routes READ_SMS checks for ForgetPwdAc. readSmsWithCheck calls readSms at once when the
 * permission is held, shows the rationale when the system says one is due, and otherwise requests
 * the permission. The activity forwards permission results to onRequestPermissionsResult, which
 * maps them to readSms, permissionDenied or neverAskAgain. ReadSmsPermissionRequest lets the
 * rationale dialog resume or abandon the request later.
 */
package com.bm.gangneng.mime;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ForgetPwdAcPermissionsDispatcher {
    /**
     * The same code is sent with requestPermissions and matched in onRequestPermissionsResult;
     * results carrying any other code are ignored.
     */
    private static final int REQUEST_READSMS = 4;

    private static final String[] PERMISSION_READSMS = new String[] {"android.permission.READ_SMS"};

    private ForgetPwdAcPermissionsDispatcher() {
    }

    static void readSmsWithCheck(ForgetPwdAc target) {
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

    static void onRequestPermissionsResult(ForgetPwdAc target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READSMS:
                // For apps targeting below API 23, the current permission state is checked instead
                // of grantResults, and a missing permission counts as a plain denial.
                if ((PermissionUtils.getTargetSdkVersion(target) < 23) && !PermissionUtils.hasSelfPermissions(target, PERMISSION_READSMS)) {
                    target.permissionDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.readSms();
                } else {
                    // A denial with no rationale due is treated as never-ask-again; otherwise it
                    // is an ordinary denial.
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
         * Weak, so a pending dialog request does not keep a destroyed activity alive; if the
         * activity is gone, proceed and cancel do nothing.
         */
        private final WeakReference<ForgetPwdAc> weakTarget;

        private ReadSmsPermissionRequest(ForgetPwdAc target) {
            this.weakTarget = new WeakReference<ForgetPwdAc>(target);
        }

        @Override
        public void proceed() {
            ForgetPwdAc target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_READSMS, REQUEST_READSMS);
        }

        @Override
        public void cancel() {
            ForgetPwdAc target = weakTarget.get();
            if (target == null) return;
            target.permissionDenied();
        }
    }
}
