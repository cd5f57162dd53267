/*
 * Base FragmentActivity that always inflates the page into a frame under a shared top bar. Because
 * setContentView is overridden, every subclass layout goes through the wrapper, whether it is set
 * with setContentView or contentView. The title, right-text and background setters therefore work
 * only after one of them has run. contentView is setContentView plus making the bar visible;
 * otherwise the bar's visibility comes from the wrapper layout. The loading dialog and centred
 * toast are public so attached fragments can call them through their Activity.
 */
package com.bm.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.gangneng.R;

/**
 * 带Fragment的Activity基类（support FragmentActivity）。页面布局放在标题栏rl_top下面：
 * setContentView时rl_top隐藏（页面自带标题），contentView时显示（返回、标题、右侧文字）。
 * 进度框和提示方法是public的，Fragment通过Activity实例调用
 */
public class BaseFragmentActivity extends FragmentActivity {
    /** 基类标题栏，只有contentView时显示 */
    protected RelativeLayout rl_top;
    private TextView tv_title, tv_right;
    private FrameLayout fl_content;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which subclasses call after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The wrapper becomes the window content in place of the requested layout, which is then
        // inflated into the frame below.
        super.setContentView(R.layout.base_fragment_activity);
        rl_top = (RelativeLayout) findViewById(R.id.base_rl_top);
        tv_title = (TextView) findViewById(R.id.base_tv_top_title);
        tv_right = (TextView) findViewById(R.id.base_tv_top_right);
        fl_content = (FrameLayout) findViewById(R.id.base_fl_fragment_content);
        // With attachToRoot true the page views go straight into fl_content, so setBgColorGray's
        // background shows behind them.
        getLayoutInflater().inflate(layoutResID, fl_content, true);
        // The back control is looked up here and not kept in a field; it closes the activity.
        findViewById(R.id.base_tv_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickRight();
            }
        });
    }

    /**
     * 设置页面布局并显示标题栏
     */
    public void contentView(int layoutId) {
        setContentView(layoutId);
        // setContentView runs first so that rl_top is assigned before its visibility is changed.
        rl_top.setVisibility(View.VISIBLE);
    }

    public void setTitleName(String title) {
        tv_title.setText(title);
    }

    /**
     * 右侧文字；空串时隐藏
     */
    public void setRightName(String name) {
        tv_right.setText(name);
        // The name must not be null; "" hides the right text.
        tv_right.setVisibility(name.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 点击右侧文字，子类重写
     */
    public void clickRight() {
    }

    /**
     * 页面背景设为灰色
     */
    public void setBgColorGray() {
        fl_content.setBackgroundColor(getResources().getColor(R.color.bg_color_));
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

    public RelativeLayout findRelativeLayoutById(int id) {
        return (RelativeLayout) findViewById(id);
    }

    public void showProgressDialog() {
        // The dialog is created on first use and reused. A second call while it is visible does
        // nothing.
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
        // Does nothing if the dialog was never created or is already dismissed.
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
}
