/*
 * Collects feedback text and a contact phone, checks them locally, and posts them with the
 * logged-in user's id; a successful post closes the screen. A static field exposes the running
 * activity from onCreate until onDestroy.
 */
package com.bm.gangneng.mime;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.gangneng.R;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.StringResult;

import java.util.HashMap;

/**
 * 意见反馈
 */
public class YJFKAc extends BaseActivity implements View.OnClickListener {
    private Context context;
    private TextView tv_submit;
    private EditText et_content;
    private EditText et_phone;
    /**
     * Set in onCreate and cleared back to null in onDestroy.
     */
    public static YJFKAc instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_yjfk);
        context = this;
        instance = this;
        setTitleName("意见反馈");
        initView();
    }

    private void initView() {
        tv_submit = findTextViewById(R.id.tv_submit);
        et_content = findEditTextById(R.id.et_content);
        et_phone = findEditTextById(R.id.et_phone);
        tv_submit.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                submitContent();
                break;
        }
    }

    private void submitContent() {
        String content = et_content.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        // The checks run in order and only the first failure is reported: 120 characters of
        // feedback gets the length message without the phone being checked. Lengths are taken
        // after trimming, so input of only spaces counts as empty.
        if (content.length() == 0){
            dialogToast("反馈内容不能为空");
        } else if (content.length() > 100) {
            dialogToast("反馈内容字数不能超过100字");
        } else if (phone.length() == 0) {
            dialogToast("联系方式不能为空");
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("complainContent", content);
            map.put("phone", phone);
            map.put("userId", App.getInstance().getLoginUser().userId + "");
            showProgressDialog();
            UserManager.getInstance().getComplainUsercomplain(context, map, new ServiceCallback<StringResult>() {
                @Override
                public void done(int what, StringResult obj) {
                    // The response body is not inspected; any done callback counts as success and
                    // finishes the activity.
                    dialogToast("提交成功");
                    hideProgressDialog();
                    finish();
                }

                @Override
                public void error(String msg) {
                    // On error the screen stays open with the typed text, so the user can submit
                    // again.
                    dialogToast(msg);
                    hideProgressDialog();
                }
            });
        }
    }
}
