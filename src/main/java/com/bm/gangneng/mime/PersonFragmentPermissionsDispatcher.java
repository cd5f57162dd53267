/*
 * Gates PersonFragment.showCamera behind the CAMERA permission. If the permission is held,
 * showCamera runs at once. Otherwise, when the system advises a rationale, the fragment gets a
 * request object whose proceed asks the system; if not, the system is asked directly. The result,
 * matched by request code, ends in showCamera, onPermissionDenied or onNeverAskAgain.
 */
package com.bm.gangneng.mime;

import android.os.Build;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PersonFragmentPermissionsDispatcher {
    /**
     * Links the requestPermissions call to the result switch; results with any other code are
     * ignored.
     */
    private static final int REQUEST_SHOWCAMERA = 5;

    private static final String[] PERMISSION_SHOWCAMERA = new String[] {"android.permission.CAMERA"};

    private PersonFragmentPermissionsDispatcher() {
    }

    static void showCameraWithCheck(PersonFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWCAMERA)) {
            target.showCamera();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SHOWCAMERA)) {
                target.onShowRationale(new ShowCameraPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
            }
        }
    }

    static void onRequestPermissionsResult(PersonFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SHOWCAMERA:
                // For an app targeting below API 23, the live permission check decides denial, not
                // grantResults.
                if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SHOWCAMERA)) {
                    target.onPermissionDenied();
                } else {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        target.showCamera();
                    } else {
                        // After a denial, the system no longer advising a rationale is read as the
                        // user having chosen not to be asked again.
                        if (!PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_SHOWCAMERA)) {
                            target.onNeverAskAgain();
                        } else {
                            target.onPermissionDenied();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class ShowCameraPermissionRequest implements PermissionRequest {
        /**
         * A weak reference, so a pending request does not keep the fragment alive; proceed and
         * cancel do nothing once it is collected.
         */
        private final WeakReference<PersonFragment> weakTarget;

        private ShowCameraPermissionRequest(PersonFragment target) {
            this.weakTarget = new WeakReference<PersonFragment>(target);
        }

        @Override
        public void proceed() {
            PersonFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_SHOWCAMERA, REQUEST_SHOWCAMERA);
        }

        @Override
        public void cancel() {
            PersonFragment target = weakTarget.get();
            if (target == null) return;
            target.onPermissionDenied();
        }
    }
}
