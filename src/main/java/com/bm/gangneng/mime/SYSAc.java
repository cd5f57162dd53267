/*
 * Camera permission flow handled by PermissionsDispatcher annotations. The system's answer comes
 * back through onRequestPermissionsResult. The library then calls showCamera on a grant, or one of
 * the two denial handlers, which only show a message.
 */
package com.bm.gangneng.mime;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.bm.base.BaseActivity;
import com.bm.gangneng.R;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 扫一扫: asks for the camera through SYSAcPermissionsDispatcher and, once it is held, shows the
 * scan frame with its hint. The camera itself is a device and is not driven here.
 */
@RuntimePermissions
public class SYSAc extends BaseActivity {
    private FrameLayout fl_scan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_sys);
        setTitleName("扫一扫");
        // Looked up before the permission check, because showCamera runs at once when the camera
        // is already granted.
        fl_scan = (FrameLayout) findViewById(R.id.fl_scan);
        SYSAcPermissionsDispatcher.showCameraWithCheck(this);
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void showCamera() {
        fl_scan.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, a grant from the system dialog would never reach showCamera.
        SYSAcPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    void onShowRationale(PermissionRequest request) {
        // No explanation is shown; the request goes straight on to the system dialog.
        request.proceed();
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void onPermissionDenied() {
        dialogToast("权限被拒绝");
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void onNeverAskAgain() {
        dialogToast("权限被拒绝，所以请您可以进入系统“设置>应用管理>绿擎汇”开启拍照权限.");
    }
}
