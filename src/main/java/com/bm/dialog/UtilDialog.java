/*
 * Static helper that shows a two-button AlertDialog and reports confirmation by sending a message
 * to a Handler.
 */
package com.bm.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * 通用对话框
 */
public class UtilDialog {

    /**
     * 两个按钮的提示框：左边按钮只关闭，右边按钮关闭并向handler发送what
     */
    public static void dialogTwoBtnMessage(Context context, String message, String cancelText,
                                           String okText, final Handler handler, final int what) {
        // A null listener on the negative button means it only closes the dialog.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only the what code reaches the handler, so callers tell different
                        // dialogs apart by what. The handler must be non-null.
                        handler.sendEmptyMessage(what);
                    }
                })
                .show();
    }
}
