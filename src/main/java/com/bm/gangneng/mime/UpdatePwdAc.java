/*
 * Changes the login password after SMS verification of the logged-in user's stored mobile number.
 * On API 23 and up, the code button passes through UpdatePwdAcPermissionsDispatcher, and every
 * outcome ends in getAuthCode. READ_SMS only decides whether an SMSContentObserver fills et_code
 * through handler. Submitting validates the code and both password fields, then sends password,
 * user id and code to UserManager. Success drops the cached user and opens LoginAc.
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
import com.bm.gangneng.R;
import com.bm.util.SMSContentObserver;
import com.bm.util.TimeCount;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.StringResult;

import java.util.HashMap;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class UpdatePwdAc extends BaseActivity implements View.OnClickListener {
    private EditText et_code;
    private TextView tv_next;
    private TextView tv_authCode;
    private EditText et_passwordTwo;
    private EditText et_password;
    private TextView tv_submit;
    /**
     * Same object as this, kept for calls needing a Context from inside the anonymous callbacks.
     */
    private Context context;
    private TimeCount count;
    /**
     * Null until a code request succeeds while READ_SMS is held.
     */
    private SMSContentObserver smsContentObserver;

    String strPhone = "";
    String strAuthCode = "";

    String strPwdTwo = "";
    String strPwd = "";

    boolean isHaveData = false;

    /**
     * Static handle set in onCreate and cleared in onDestroy.
     */
    public static UpdatePwdAc instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_updatepwd);
        context = this;
        instance = this;
        setTitleName("更改密码");
        initView();
    }

    private void initView() {
        et_code = (EditText) findViewById(R.id.et_code);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_authCode = (TextView) findViewById(R.id.tv_authCode);
        et_passwordTwo = (EditText) findViewById(R.id.et_passwordTwo);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        tv_submit.setOnClickListener(this);
        tv_authCode.setOnClickListener(this);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        // Both stay null if no code request has succeeded.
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
                // Below API 23 READ_SMS is granted at install time, so no runtime check is made.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    UpdatePwdAcPermissionsDispatcher.readSmsWithCheck(this);
                } else {
                    getAuthCode();
                }
                break;
            case R.id.tv_submit:
                updatePwd();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getAuthCode() {
        HashMap<String, String> map = new HashMap<String, String>();
        // No input is read here. Concatenating with an empty string turns a null userMobile into
        // the text null rather than a null map value.
        map.put("phone", "" + App.getInstance().getLoginUser().userMobile);
        // The type value is sent as given; UpdatePhoneTwoAc sends a different one.
        map.put("type", "3");
        showProgressDialog();
        UserManager.getInstance().getUserGetAuthCode(context, map, new ServiceCallback<StringResult>() {
            @Override
            public void done(int what, StringResult obj) {
                hideProgressDialog();
                // null is passed for the phone field argument because this screen has no phone
                // field; only the code button is handed over.
                count = new TimeCount(60000, 1000, tv_authCode, null, context);
                count.start();
                // The first request made while READ_SMS is held registers the one observer, which
                // posts what=1 with the code to handler; onDestroy unregisters it.
                if (smsContentObserver == null && PermissionUtils.hasSelfPermissions(context, Manifest.permission.READ_SMS)) {
                    smsContentObserver = new SMSContentObserver(UpdatePwdAc.this, handler);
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

    /**
     * 更改密码
     */
    private void updatePwd() {
        // All three fields are trimmed, so surrounding spaces count neither toward length nor
        // toward the match.
        strPwdTwo = et_passwordTwo.getText().toString().trim();
        strPwd = et_password.getText().toString().trim();
        strAuthCode = et_code.getText().toString().trim();
        // Checks run in this order and only the first failure is shown: code, password,
        // confirmation, length, then match.
        if (strAuthCode.length() == 0) {
            dialogToast("请输入短信验证码");
        } else if (strPwd.length() == 0) {
            dialogToast("请设置6-20位登录密码");
        } else if (strPwdTwo.length() == 0) {
            dialogToast("请输入确认密码");
        } else if (strPwd.length() < 6 || strPwd.length() > 20) {
            dialogToast("请设置6-20位登录密码");

        } else if (!strPwdTwo.equals(strPwd)) {
            dialogToast("两次密码不一致");
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("password", strPwd);
            map.put("userId", App.getInstance().getLoginUser().userId);
            map.put("authCode", strAuthCode);
            showProgressDialog();
            UserManager.getInstance().getUserUpdatePass(context, map, new ServiceCallback<StringResult>() {
                @Override
                public void done(int what, StringResult obj) {
                    finish();
                    // setUser(null) drops the cached login user, so the login screen that opens
                    // next starts without one.
                    App.getInstance().setUser(null);
                    openActivity(LoginAc.class);

                }

                @Override
                public void error(String msg) {
                    // On failure the screen stays open with its entered values for another
                    // attempt.
                    dialogToast(msg);
                    hideProgressDialog();
                }
            });
        }
    }

    /**
     * Built while the activity is constructed on the main thread, so messages run there. Only
     * what=1 with the code as a String fills et_code; other values are ignored.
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
     * Granted path the dispatcher calls once READ_SMS is held; it just requests the code.
     */
    @NeedsPermission(Manifest.permission.READ_SMS)
    void readSms() {
        getAuthCode();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first, then the dispatcher handles request code 10 only.
        UpdatePwdAcPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnShowRationale(Manifest.permission.READ_SMS)
    void showRationale(final PermissionRequest request) {
        // Only a confirm button is offered; it calls proceed, which repeats the system request.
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
        // code must be typed.
        getAuthCode();
    }

    @OnNeverAskAgain(Manifest.permission.READ_SMS)
    void neverAskAgain() {
        // Same as a denial, but the message points the user to the system permission settings.
        Toast.makeText(this, "因为您勾选了不再询问，所以请去权限管理开启此权限", Toast.LENGTH_SHORT).show();
        getAuthCode();
    }
}
