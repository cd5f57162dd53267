/*
 * Gates SYSAc's camera use behind the CAMERA runtime permission. showCameraWithCheck calls
 * showCamera at once, gives the activity a request object for its rationale, or asks the system.
 * SYSAc must forward its permission results to onRequestPermissionsResult, which handles only
 * REQUEST_SHOWCAMERA and ends in showCamera, onNeverAskAgain or onPermissionDenied.
 */
package com.bm.gangneng.mime;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SYSAcPermissionsDispatcher {

    private static final int REQUEST_SHOWCAMERA = 7;

    private static final String[] PERMISSION_SHOWCAMERA = new String[]{"android.permission.CAMERA"};

    private SYSAcPermissionsDispatcher() {
    }

    /**
     * When the permission is missing and a rationale is due, the system request is deferred until
     * the user answers the rationale through proceed or cancel.
     */
    static void showCameraWithCheck(SYSAc target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
            target.showCamera();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
                target.onShowRationale(new ShowCameraPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
            }
        }
    }

    static void onRequestPermissionsResult(SYSAc target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWCAMERA:
                // Below target SDK 23 the grant array alone is not relied on; the live permission
                // check decides, and a missing permission is reported as denied.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCAMERA)) {
                    target.onPermissionDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showCamera();
                } else {
                    // A denial with no rationale left to show means the user chose not to be asked
                    // again.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCAMERA)) {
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

    private static final class ShowCameraPermissionRequest implements PermissionRequest {
        /**
         * Weak so the pending request does not retain the activity; a collected activity makes
         * both callbacks no-ops.
         */
        private final WeakReference<SYSAc> weakTarget;

        private ShowCameraPermissionRequest(SYSAc target) {
            this.weakTarget = new WeakReference<SYSAc>(target);
        }

        @Override
        public void proceed() {
            SYSAc target = weakTarget.get();
            if (target == null) return;
            // Uses the same request code as the direct path, so the result is handled by the same
            // switch case.
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
        }

        @Override
        public void cancel() {
            SYSAc target = weakTarget.get();
            if (target == null) return;
            target.onPermissionDenied();
        }
    }
}
