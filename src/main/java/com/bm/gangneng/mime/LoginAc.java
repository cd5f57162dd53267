/*
 * Logs in with phone and password, can remember the password in shared preferences, and links to
 * registration and password recovery. At startup the phone field is filled from the saved "phone"
 * value, and the password from "pwd" when "isRemember" is set. On success the user is stored in
 * App and its userId is saved. If a MainAc exists, it is adjusted for its current position and the
 * user's role, then finished and started again. The login screen finishes after every successful
 * response.
 */
package com.bm.gangneng.mime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.entity.User;
import com.bm.gangneng.MainAc;
import com.bm.gangneng.R;
import com.bm.util.Util;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonResult;
import com.bmlib.tool.SharedPreferencesHelper;

import java.util.HashMap;

/**
 * 登录页面
 */
public class LoginAc extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate and never cleared here, so it keeps pointing at the last screen created.
     */
    public static LoginAc instance = null;
    private Context context;
    private EditText et_password;
    private EditText et_phone;
    private TextView tv_login;
    private TextView tv_findPassword;
    private ImageView img_check;
    private TextView tv_register;
    String strPhone = "";
    String strPwd = "";
    boolean isHaveData = false;
    // 0: remember password, 1: don't remember
    int checkTag = 0;
    private LinearLayout ll_check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_login);
        context = this;
        instance = this;
        setTitleName("登录");
        setRightName("注册");
        initView();
    }

    @Override
    public void clickRight() {
        super.clickRight();
        // The title bar's right action ("注册") opens registration.
        openActivity(RegisterAc.class);
    }

    private void initView() {
        img_check = findImageViewById(R.id.img_check);
        ll_check = findLinearLayoutById(R.id.ll_check);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_pwd);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_findPassword = (TextView) findViewById(R.id.tv_findPassword);
        tv_login.setOnClickListener(this);
        tv_findPassword.setOnClickListener(this);
        ll_check.setOnClickListener(this);

        // Only the phone number and the remembered password are restored; checkTag still starts at
        // 0, whatever "isRemember" holds.
        et_phone.setText(SharedPreferencesHelper.getString("phone"));
        if (SharedPreferencesHelper.getBoolean("isRemember")){
            et_password.setText(SharedPreferencesHelper.getString("pwd"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_check:
                // Each tap flips checkTag between 0 and 1 and swaps the icon to match, so two taps
                // restore the starting state.
                if (checkTag == 0){
                    img_check.setImageResource(R.drawable.login_off);
                    checkTag = 1;
                }else {
                    img_check.setImageResource(R.drawable.login_on);
                    checkTag = 0;
                }
                break;
            case R.id.tv_login:
                getLogin();
                break;
            case R.id.tv_findPassword:
                Intent intent = new Intent(this, ForgetPwdAc.class);
                startActivity(intent);
                break;
        }
    }

    private void getLogin() {
        strPhone = et_phone.getText().toString().trim();
        strPwd = et_password.getText().toString().trim();
        // Validation stops at the first failure: empty phone, then bad format, then empty
        // password.
        if ("".equals(strPhone)){
            dialogToast("请输入手机号码");
        }else if(!Util.isMobileNO(strPhone)){
            dialogToast("请输入正确的手机号码");
        }else if(strPwd.length() == 0){
            dialogToast("请输入密码");
        }else {
            HashMap<String,String> map = new HashMap<>();
            map.put("phone",strPhone);
            map.put("password",strPwd);
            showProgressDialog();
            UserManager.getInstance().getUserLogin(context, map, new ServiceCallback<CommonResult<User>>() {
                @Override
                public void done(int what, CommonResult<User> obj) {
                    hideProgressDialog();
                    // The fields are read again when the response arrives, so text edited during
                    // the request is what gets saved.
                    SharedPreferencesHelper.saveString("phone",et_phone.getText().toString().trim());
                    // With checkTag 0 the password is stored and restored next launch. With 1 the
                    // flag is cleared and "pwd" overwritten with "", so nothing is restored.
                    if (checkTag == 0){
                        SharedPreferencesHelper.saveBoolean("isRemember",true);
                        SharedPreferencesHelper.saveString("pwd",et_password.getText().toString().trim());
                    }else {
                        SharedPreferencesHelper.saveBoolean("isRemember",false);
                        SharedPreferencesHelper.saveString("pwd","");
                    }
                    // When data is null the preferences are still saved and the screen still
                    // finishes, but no user is set and MainAc is not touched.
                    if (obj.data != null){
                        App.getInstance().setUser(null);
                        App.getInstance().setUser(obj.data);
                        SharedPreferencesHelper.saveString("userId",obj.data.userId);
                        if (MainAc.instance != null){
                            // At position 0, role "2" shows leftCenterButtonTwo and hides
                            // leftCenterButton, and role "1" does the reverse. Other roles leave
                            // both buttons unchanged. At position 2 the label is reset and the
                            // type data reloaded.
                            if (MainAc.position == 0){
                                if ("2".equals(obj.data.userRoleId)){
                                    if (MainAc.instance.leftCenterButton != null){
                                        MainAc.instance.leftCenterButton.setVisibility(View.GONE);
                                    }
                                    if (MainAc.instance.leftCenterButtonTwo != null){
                                        MainAc.instance.leftCenterButtonTwo.setVisibility(View.VISIBLE);
                                    }
                                }else if ("1".equals(obj.data.userRoleId)){
                                    if (MainAc.instance.leftCenterButtonTwo != null){
                                        MainAc.instance.leftCenterButtonTwo.setVisibility(View.GONE);
                                    }
                                    if (MainAc.instance.leftCenterButton != null){
                                        MainAc.instance.leftCenterButton.setVisibility(View.VISIBLE);
                                    }
                                }
                            }else if (MainAc.position == 2){
                                MainAc.tv_sh_1.setText("分类");
                                MainAc.instance.getTypeData();
                            }
                            if (MainAc.instance != null){
                                MainAc.instance.finish();
                            }
                            // MainAc is started again only when an instance existed; otherwise
                            // finish() alone leaves the login screen.
                            Intent intent = new Intent(context,MainAc.class);
                            startActivity(intent);
                        }
                    }
                    finish();
                }
                @Override
                public void error(String msg) {
                    // Errors leave the screen open with its fields, so the user can retry.
                    dialogToast(msg);
                    hideProgressDialog();
                }
            });
        }
    }
}
