/*
 * Reacts to SMS provider changes by reading the newest inbox body and posting a digit code to the
 * caller's Handler. The same Handler is passed to super, so onChange and the posted message both
 * run on that Handler's thread.
 */
package com.bm.util;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信库：收到新短信时取最新一条的验证码（4到6位数字），以 what=1、obj=验证码 发给handler
 */
public class SMSContentObserver extends ContentObserver {
    private Activity activity;
    private Handler handler;

    public SMSContentObserver(Activity activity, Handler handler) {
        super(handler);
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[]{"body"}, null, null, "date desc");
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                String body = cursor.getString(cursor.getColumnIndex("body"));
                // find takes the first run of 4 to 6 digits and is greedy, so "code 12345678"
                // yields "123456". A null body is matched as empty and sends nothing.
                Matcher matcher = Pattern.compile("\\d{4,6}").matcher(body == null ? "" : body);
                if (matcher.find()) {
                    handler.obtainMessage(1, matcher.group()).sendToTarget();
                }
            }
        } finally {
            cursor.close();
        }
    }
}
