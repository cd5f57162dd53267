/*
 * Base Activity that places each page layout inside a shared wrapper with a back arrow, left text,
 * title, right text and a no-data message. Subclasses call contentView with their own layout after
 * super.onCreate. Every title-bar setter and isHaveData uses views found there, so calling them
 * before contentView hits null fields. The class also offers a loading dialog created on first
 * use, toasts, typed findViewById wrappers and null-to-default string helpers.
 */
package com.bm.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.gangneng.R;

/**
 * 带标题栏的Activity基类：contentView(layoutId) 把页面布局放在标题栏（返回、标题、右侧文字）下面
 */
public class BaseActivity extends Activity {
    private TextView tv_back, tv_left_text, tv_title, tv_right;
    private FrameLayout fl_content;
    private View contentLayout;
    private TextView tv_no_data;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before any content is set, which is why it comes
        // here ahead of the subclass's contentView call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 设置页面布局，显示在标题栏下面
     */
    public void contentView(int layoutId) {
        setContentView(R.layout.base_activity);
        tv_back = (TextView) findViewById(R.id.base_tv_back);
        tv_left_text = (TextView) findViewById(R.id.base_tv_left);
        tv_title = (TextView) findViewById(R.id.base_tv_title);
        tv_right = (TextView) findViewById(R.id.base_tv_right);
        fl_content = (FrameLayout) findViewById(R.id.base_fl_content);
        tv_no_data = (TextView) findViewById(R.id.base_tv_no_data);
        // The frame is passed as parent so the page gets matching layout params, but the view is
        // not attached yet. Adding it at index 0 then draws it below any views already in the
        // frame.
        contentLayout = getLayoutInflater().inflate(layoutId, fl_content, false);
        fl_content.addView(contentLayout, 0);
        // The back arrow and the left text share one listener that closes the page.
        View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        tv_back.setOnClickListener(backListener);
        tv_left_text.setOnClickListener(backListener);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickRight();
            }
        });
    }

    public void setTitleName(String title) {
        tv_title.setText(title);
    }

    /**
     * 右侧文字；空串时隐藏
     */
    public void setRightName(String name) {
        tv_right.setText(name);
        // The name must not be null, because length is called on it directly. For example, ""
        // hides the view and "保存" shows it.
        tv_right.setVisibility(name.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 点击右侧文字，子类重写
     */
    public void clickRight() {
    }

    /**
     * 隐藏返回箭头
     */
    public void hideLeft() {
        tv_back.setVisibility(View.GONE);
    }

    /**
     * 显示左侧文字"返回"
     */
    public void showLeftText() {
        tv_left_text.setVisibility(View.VISIBLE);
    }

    /**
     * 有数据时显示页面内容，没有时显示"暂无数据"
     */
    public void isHaveData(boolean isHave) {
        // Sets the page layout and the no-data text to opposite states. For example, false hides
        // the content and shows the message.
        contentLayout.setVisibility(isHave ? View.VISIBLE : View.GONE);
        tv_no_data.setVisibility(isHave ? View.GONE : View.VISIBLE);
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public TextView findTextViewById(int id) {
        return (TextView) findViewById(id);
    }

    public ImageView findImageViewById(int id) {
        return (ImageView) findViewById(id);
    }

    public LinearLayout findLinearLayoutById(int id) {
        return (LinearLayout) findViewById(id);
    }

    public EditText findEditTextById(int id) {
        return (EditText) findViewById(id);
    }

    public ScrollView findScrollViewById(int id) {
        return (ScrollView) findViewById(id);
    }

    public void showProgressDialog() {
        // The dialog is created once and reused. It is shown only if not already visible, so
        // repeated calls never stack dialogs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgressDialog() {
        // Does nothing if the dialog was never created or is already hidden, so calls without a
        // matching show are harmless.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 屏幕中间的提示
     */
    public void dialogToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * null返回""
     */
    public String getNullData(String str) {
        return str == null ? "" : str;
    }

    /**
     * 数字字符串转int；null或空串为0
     */
    public int getNullIntData(String str) {
        if (str == null || str.length() == 0) {
            return 0;
        }
        // Only null and "" map to 0. Any text that is not a whole number, such as "1.5" or " 3",
        // makes parseInt throw NumberFormatException.
        return Integer.parseInt(str);
    }
}
