/*
 * Resets a forgotten password by phone: the user requests an SMS code, then submits the phone
 * number, the code and a new password typed twice. On Android 6.0 and later, tapping the code
 * button first goes through the READ_SMS permission flow. Grant, denial and never-ask-again each
 * end in getAuthCode, so the code request is sent in all three cases. When the server accepts the
 * request, a 60-second TimeCount starts and, if READ_SMS is held, an SMS content observer posts
 * incoming codes to the handler, which fills the code field. onDestroy cancels the countdown and
 * unregisters the observer.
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
import com.bm.base.BaseActivity;
import com.bm.gangneng.R;
import com.bm.util.SMSContentObserver;
import com.bm.util.TimeCount;
import com.bm.util.Util;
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
public class ForgetPwdAc extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no reset screen is alive.
     */
    public static ForgetPwdAc instance = null;
    private Context context;
    private EditText et_code;
    private EditText et_password;
    private EditText et_passwordTwo;
    private EditText et_phone;
    private TextView tv_authCode;
    private TextView tv_next;
    private TextView tv_submit;
    String strPhone = "";
    String strAuthCode = "";
    String strPwd = "";
    String strPwdTwo = "";
    boolean isHaveData = false;
    private TimeCount count;
    /**
     * Created at most once per screen, and only after a successful code request while READ_SMS is
     * granted; onDestroy unregisters it.
     */
    private SMSContentObserver smsContentObserver;
    // Fills the code field with the verification code read from incoming SMS
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with what 1 must carry the code as a String in obj, since it is cast
            // directly; any other what is ignored.
            switch (msg.what) {
                case 1:
                    et_code.setText((String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_forgetpwd);
        context = this;
        instance = this;
        setTitleName("忘记密码");
        hideLeft();
        showLeftText();
        initView();
    }

    private void initView() {
        et_phone = (EditText) findViewById(R.id.et_phone);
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
        // count only exists after a successful code request, hence the null check before
        // cancelling.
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
                // Runtime permission prompts exist only from API 23; on older devices READ_SMS is
                // granted at install, so the code is requested directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ForgetPwdAcPermissionsDispatcher.readSmsWithCheck(this);
                } else {
                    getAuthCode();
                }
                break;
            case R.id.tv_submit:
                getSubmit();
                break;
        }
    }

    private void getAuthCode() {
        strPhone = et_phone.getText().toString().trim();
        // Checked in order, so an empty number gets its own message before the format check runs.
        if ("".equals(strPhone)){
            dialogToast("请输入手机号码");
        }else if(!Util.isMobileNO(strPhone)) {
            dialogToast("请输入正确的手机号码");
        }else {
            HashMap<String,String> map = new HashMap<>();
            map.put("phone",strPhone);
            map.put("type","2");
            showProgressDialog();
            UserManager.getInstance().getUserGetAuthCode(context, map, new ServiceCallback<StringResult>() {
                @Override
                public void done(int what, StringResult obj) {
                    hideProgressDialog();
                    // 60000 ms total with 1000 ms ticks gives 60 ticks. The button and phone field
                    // are passed in so the countdown can act on them.
                    count = new TimeCount(60000L, 1000L, tv_authCode, et_phone, context);
                    count.start();
                    // Making the phone field unfocusable stops edits to the number while its code
                    // is pending.
                    et_phone.setFocusable(false);
                    // A second successful request reuses an existing observer. Without READ_SMS no
                    // observer is made, and the user types the code by hand.
                    if (smsContentObserver == null && PermissionUtils.hasSelfPermissions(context, Manifest.permission.READ_SMS)) {
                        smsContentObserver = new SMSContentObserver(ForgetPwdAc.this, handler);
                        // With notifyForDescendants true, changes under any sms sub-URI also reach
                        // the observer.
                        ForgetPwdAc.this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContentObserver);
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

    private void getSubmit() {
        strPhone = et_phone.getText().toString().trim();
        strAuthCode = et_code.getText().toString().trim();
        strPwd = et_password.getText().toString().trim();
        strPwdTwo = et_passwordTwo.getText().toString().trim();
        // Empty fields are reported first, in field order, and only then length and match. For
        // example, "abc12" typed twice passes the empty checks but fails the 6–20 length check,
        // since 5 < 6.
        if(strPhone.length() == 0) {
            dialogToast("请输入绑定的手机号码");
        }else if(strAuthCode.length() == 0) {
            dialogToast("请输入短信验证码");
        }else if(strPwd.length() == 0) {
            dialogToast("请设置6-20位登录密码");
        }else if(strPwdTwo.length() == 0) {
            dialogToast("请输入确认密码");
        }else if(strPwd.length()<6 || strPwd.length()>20) {
            dialogToast("请设置6-20位登录密码");
        }else if(!strPwdTwo.equals(strPwd)){
            dialogToast("两次密码不一致");
        }else {
            HashMap<String,String> map = new HashMap<>();
            map.put("phone",strPhone);
            map.put("password",strPwd);
            map.put("authCode",strAuthCode);
            showProgressDialog();
            UserManager.getInstance().getUserChangePassword(context, map, new ServiceCallback<StringResult>() {
                @Override
                public void done(int what, StringResult obj) {
                    hideProgressDialog();
                    dialogToast("修改成功");
                    // Closes the screen only on success; on error the form stays filled for
                    // another try.
                    finish();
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
     * Reached through the dispatcher only once READ_SMS is actually granted.
     */
    @NeedsPermission({Manifest.permission.READ_SMS})
    void readSms() {
        getAuthCode();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher acts only on its own request code, so results from other requests pass
        // through unchanged.
        ForgetPwdAcPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnShowRationale({Manifest.permission.READ_SMS})
    void showRationale(final PermissionRequest request) {
        // The dialog has only a positive button, whose proceed() sends the system permission
        // request.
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

    @OnPermissionDenied({Manifest.permission.READ_SMS})
    void permissionDenied() {
        Toast.makeText(ForgetPwdAc.this, "权限被拒绝", Toast.LENGTH_SHORT).show();
        // Denial still requests the code; without the permission no SMS observer is registered.
        getAuthCode();
    }

    @OnNeverAskAgain({Manifest.permission.READ_SMS})
    void neverAskAgain() {
        Toast.makeText(ForgetPwdAc.this, "因为您勾选了不再询问，所以请去权限管理开启此权限", Toast.LENGTH_SHORT).show();
        getAuthCode();
    }

}
