/*
 * Drives the change of the bound phone number. On API 23 and up, the code button goes through
 * UpdatePhoneTwoAcPermissionsDispatcher, and its granted, denied and never-ask outcomes all end in
 * getAuthCode. The code is therefore requested either way, and READ_SMS only decides whether an
 * SMSContentObserver fills et_code through handler. Submitting sends phone, user id and code to
 * UserManager; on success the screens close and the cached user and profile take the new number.
 * The timer and observer are released in onDestroy.
 */
package com.bm.gangneng.mime;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.entity.User;
import com.bm.gangneng.R;
import com.bm.util.SMSContentObserver;
import com.bm.util.TimeCount;
import com.bm.util.Util;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonResult;
import com.bmlib.http.result.StringResult;

import java.util.HashMap;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

/**
 * Opens an SMS code flow to bind a new phone number; on devices from API 23 on, READ_SMS is asked
 * for before the code request so the incoming code can be filled in.
 */
@RuntimePermissions
public class UpdatePhoneTwoAc extends BaseActivity implements View.OnClickListener {
    private EditText et_phone;
    private EditText et_code;
    private TextView tv_authCode;
    private TextView tv_submit;

    /**
     * Same object as this, kept for calls needing a Context from inside the anonymous callbacks.
     */
    private Context context;
    private TimeCount count;
    private SMSContentObserver smsContentObserver;

    String strPhone = "";
    String strAuthCode = "";


    boolean isHaveData = false;
    /**
     * Set to the most recently created instance in onCreate.
     */
    public static UpdatePhoneTwoAc instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_update_phone_two);
        context = this;
        instance = this;
        setTitleName("更改绑定手机号");
        initView();
    }

    private void initView() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_authCode = (TextView) findViewById(R.id.tv_authCode);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        tv_submit.setOnClickListener(this);
        tv_authCode.setOnClickListener(this);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // count and smsContentObserver stay null until a code request has succeeded, hence both
        // checks.
        if (count != null) {
            count.cancel();
        }
        if (smsContentObserver != null) {
            getContentResolver().unregisterContentObserver(smsContentObserver);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_authCode:
                // Below API 23 READ_SMS is granted at install time, so the code is requested
                // without a runtime check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    UpdatePhoneTwoAcPermissionsDispatcher.readSmsWithCheck(this);
                } else {
                    getAuthCode();
                }
                break;
            case R.id.tv_submit:
                updatePhone();
                break;
        }
    }


    /**
     * 获取验证码
     */
    private void getAuthCode() {
        // Trimmed so surrounding spaces neither hide an empty entry nor fail the number check.
        strPhone = et_phone.getText().toString().trim();
        if ("".equals(strPhone)) {
            dialogToast("请输入手机号码");
        } else if (!Util.isMobileNO(strPhone)) {
            dialogToast("请输入正确的手机号码");
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("phone", strPhone);
            // The type value is sent as given; UpdatePwdAc sends a different one.
            map.put("type", "4");
            showProgressDialog();
            UserManager.getInstance().getUserGetAuthCode(context, map, new ServiceCallback<StringResult>() {
                @Override
                public void done(int what, StringResult obj) {
                    hideProgressDialog();
                    // Each success builds a fresh TimeCount from 60000, 1000, the code button and
                    // the phone field, and count keeps only the latest.
                    count = new TimeCount(60000, 1000, tv_authCode, et_phone, context);
                    count.start();
                    // The phone field stops taking focus once a code is sent, so updatePhone
                    // submits the number the code went to.
                    et_phone.setFocusable(false);
                    // The first request made while READ_SMS is held registers the one observer, which
                    // posts what=1 with the code to handler; onDestroy unregisters it.
                    if (smsContentObserver == null && PermissionUtils.hasSelfPermissions(context, Manifest.permission.READ_SMS)) {
                        smsContentObserver = new SMSContentObserver(UpdatePhoneTwoAc.this, handler);
                        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContentObserver);
                    }
                }

                @Override
                public void error(String msg) {
                    hideProgressDialog();
                    dialogToast(msg);
                }
            });
        }
    }

    /**
     * 更改手机号
     */
    private void updatePhone() {
        strPhone = et_phone.getText().toString().trim();
        strAuthCode = et_code.getText().toString().trim();
        // Only emptiness is checked here; the format check lives in getAuthCode.
        if (strPhone.length() == 0) {
            dialogToast("请输入绑定的手机号码");
        } else if (strAuthCode.length() == 0) {
            dialogToast("请输入短信验证码");
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("phone", strPhone);
            // Reads the logged-in user from App, so a user must be signed in for this request.
            map.put("userId", App.getInstance().getLoginUser().userId);
            map.put("authCode", strAuthCode);
            showProgressDialog();
            UserManager.getInstance().getUserUpdatePhone(context, map, new ServiceCallback<CommonResult<User>>() {
                @Override
                public void done(int what, CommonResult<User> obj) {
                    // Both screens of the change flow close; the first screen and the profile exist
                    // only if this process created them (not after a restore on this screen).
                    finish();
                    if (UpdatePhoneOneAc.instance != null) {
                        UpdatePhoneOneAc.instance.finish();
                    }
                    User user = App.getInstance().getLoginUser();
                    // The cached user is changed in place and saved back through setUser, so later
                    // reads see the new number.
                    user.userMobile = et_phone.getText().toString().trim();
                    App.getInstance().setUser(user);
                    if (PersonFragment.intances != null) {
                        PersonFragment.intances.refreshData();
                    }
                }
                @Override
                public void error(String msg) {
                    // Unlike done, error leaves the screen open so the user can correct the input
                    // and submit again.
                    dialogToast(msg);
                    hideProgressDialog();
                }
            });
        }
    }

    /**
     * Built while the activity is constructed on the main thread, so messages are handled there
     * and may touch et_code. Only what=1 with the code as a String is used; other values are
     * ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    et_code.setText((String) msg.obj);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Granted path: the dispatcher calls this once READ_SMS is held, and it simply requests the
     * code.
     */
    @NeedsPermission(Manifest.permission.READ_SMS)
    void readSms() {
        getAuthCode();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first, then the dispatcher acts on its own request code 9 only.
        UpdatePhoneTwoAcPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnShowRationale(Manifest.permission.READ_SMS)
    void showRationale(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setMessage("申请读取短信权限")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .show();
    }

    @OnPermissionDenied(Manifest.permission.READ_SMS)
    void permissionDenied() {
        Toast.makeText(this, "权限被拒绝", Toast.LENGTH_SHORT).show();
        // A refusal still requests the code; without READ_SMS no observer is registered, so the
        // user types the code in.
        getAuthCode();
    }

    @OnNeverAskAgain(Manifest.permission.READ_SMS)
    void neverAskAgain() {
        // Same as a denial, but the message points the user to the system permission settings.
        Toast.makeText(this, "因为您勾选了不再询问，所以请去权限管理开启此权限", Toast.LENGTH_SHORT).show();
        getAuthCode();
    }
}
