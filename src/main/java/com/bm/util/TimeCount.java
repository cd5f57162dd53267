/*
 * A CountDownTimer that shows a seconds-left label on the verify-code button while ticking. At the
 * end it restores the button and, when one is given, the phone field.
 */
package com.bm.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时；结束后按钮和手机号输入框恢复可用
 */
public class TimeCount extends CountDownTimer {
    private TextView tv_code;
    private EditText et_phone;

    /**
     * @param et_phone 发送验证码时被锁定的手机号输入框，可以为null
     */
    public TimeCount(long millisInFuture, long countDownInterval, TextView tv_code,
                     EditText et_phone, Context context) {
        super(millisInFuture, countDownInterval);
        this.tv_code = tv_code;
        this.et_phone = et_phone;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        tv_code.setEnabled(false);
        // Integer division truncates, so 59800 ms left shows 59.
        tv_code.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        tv_code.setText("重新获取验证码");
        tv_code.setEnabled(true);
        // Makes the phone field focusable again. Nothing in this class takes focus away, so
        // locking the field is up to the caller.
        if (et_phone != null) {
            et_phone.setFocusable(true);
            et_phone.setFocusableInTouchMode(true);
        }
    }
}
