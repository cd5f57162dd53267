/*
 * Dialog anchored to the bottom of the screen with two action buttons and a cancel button. The
 * constructor builds the window and wires all three clicks. The chained setters then supply the
 * texts, the listeners and the autoHide flag. An action click calls its stored listener and then
 * dismisses only if autoHide was set; cancel always dismisses.
 */
package com.bm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bm.gangneng.R;

/**
 * 底部弹出的三个按钮的对话框（例如 拍照 / 从手机相册选择 / 取消），setter可链式调用
 */
public class ThreeButtonDialog extends Dialog {
    private TextView tv_first, tv_second, tv_cancel;
    private View.OnClickListener btn1Listener, btn2Listener;
    /**
     * 为true时点任一按钮后对话框自动关闭
     */
    private boolean autoHide = false;

    public ThreeButtonDialog(Context context) {
        super(context);
        // The no-title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_util_three_button);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full width and wrapped height at the bottom edge make the dialog a sheet across the
        // screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        tv_first = (TextView) findViewById(R.id.dialog_util_tv_first);
        tv_second = (TextView) findViewById(R.id.dialog_util_tv_second);
        tv_cancel = (TextView) findViewById(R.id.dialog_util_tv_cancel);
        tv_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // btn1Listener must be set before the first button is tapped. It runs before
                // dismiss, so it can still read the dialog.
                btn1Listener.onClick(v);
                if (autoHide) {
                    dismiss();
                }
            }
        });
        tv_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // btn2Listener must likewise be set before the second button is tapped.
                btn2Listener.onClick(v);
                if (autoHide) {
                    dismiss();
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public ThreeButtonDialog setFirstButtonText(String text) {
        tv_first.setText(text);
        return this;
    }

    public ThreeButtonDialog setThecondButtonText(String text) {
        tv_second.setText(text);
        return this;
    }

    public ThreeButtonDialog setBtn1Listener(View.OnClickListener listener) {
        btn1Listener = listener;
        return this;
    }

    public ThreeButtonDialog setBtn2Listener(View.OnClickListener listener) {
        btn2Listener = listener;
        return this;
    }

    /**
     * The flag only goes one way: nothing in the class resets it to false.
     */
    public ThreeButtonDialog autoHide() {
        autoHide = true;
        return this;
    }
}
