/*
 * A drop-down popup built from dialog_order_select, with two choice entries and a phone entry. The
 * two choices post a Message to the Handler given to showPopupWindow (what 2 for tv_zh, what 1 for
 * tv_sh) and then close. The phone entry dials Constant.TELL. showPopupWindow also supplies an
 * overlay view that stays visible while the popup is open and that the dismiss listener hides. It
 * must therefore be called before any entry is tapped or the popup is dismissed.
 */
package com.bm.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.gangneng.R;
import com.bm.util.Constant;
import com.bm.util.Util;

/**
 * 自定义Popup
 */
public class PopWindow extends PopupWindow {
    private View conentView;
    private View view;
    Handler handler;


    public PopWindow(final Activity context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.dialog_order_select, null);
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        // Size comes from half the screen width: on a 1080-pixel-wide screen w is 540, giving a
        // popup 580 wide and 480 high.
        int w = context.getWindowManager().getDefaultDisplay().getWidth()/2;
        this.setContentView(conentView);
        this.setWidth(w + 40);
        this.setHeight(w - 60);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();

        // A background drawable, even a transparent one, is what lets touches outside the popup
        // close it.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popwin_anim_style);
        TextView tv_zh= (TextView) conentView.findViewById(R.id.tv_zh);
        TextView tv_sh= (TextView) conentView.findViewById(R.id.tv_sh);
        TextView tv_tel= (TextView) conentView.findViewById(R.id.tv_tel);
        tv_tel.setText(Constant.TELL);
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                view.setVisibility(View.GONE);
            }
        });

        tv_zh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Message msg = new Message();
                msg.what = 2;

                handler.sendMessage(msg);
                dismiss();
            }
        });
        tv_sh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);

                dismiss();
            }
        });
        tv_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Util.call(context, Constant.TELL);
                dismiss();
            }
        });

    }

    /**
     * 显示popupWindow
     *
     * @param parent
     */
    public void showPopupWindow(View parent, View mview, Handler handler) {
        view = mview;
        this.handler = handler;
        // Works as a toggle: a call while open dismisses the popup, which runs the dismiss
        // listener and hides the overlay. When showing, the popup is shifted right by half the
        // anchor's layout width. With a MATCH_PARENT or WRAP_CONTENT width, that shift is 0 or -1.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 5);
            mview.setVisibility(View.VISIBLE);
        } else {
            this.dismiss();
        }
    }


}
