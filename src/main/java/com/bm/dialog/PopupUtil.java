/*
 * Shows a single-column VehicleType picker as a full-width popup under an anchor view. Tapping an
 * entry sends the caller's Handler a Message, with what set to code and arg1 to the position, and
 * closes the popup. It then leaves only that entry flagged isSelect on the caller's list, so the
 * flag carries over to later calls that pass the same list. While the popup is open, the overlay
 * view is visible and the tag's arrow points up, and the dismiss listener reverts both.
 */
package com.bm.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bm.base.adapter.PopupAdapter;
import com.bm.entity.VehicleType;
import com.bm.gangneng.R;

import java.util.List;

public class PopupUtil {


    public static void showPopupWindow(final Activity ac, final Context context, final List<VehicleType> list, View parent, final Handler handler, final int code, final View mview, final View tagview, int tag, final String strType) {

        // 一个自定义的布局，作为显示的内容
        View contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.item_pop_list, null);

        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 设置允许在外点击消失
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // 设置动画
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        int h = ac.getWindowManager().getDefaultDisplay().getHeight();
        // A third of the screen height: 1920 gives 1920 * 5 / 15 = 640.
        popupWindow.setHeight(h * 5 / 15);
        // Only tag 1 or 2 shows the popup, 10 pixels above or 5 below the anchor's bottom. Any
        // other tag leaves it unshown, yet the overlay and the arrow are still switched.
        if (tag == 1) {
            popupWindow.showAsDropDown(parent, 0, -10);
        } else if (tag == 2) {
            popupWindow.showAsDropDown(parent, 0, 5);
        }
        switchOverlay(mview, 0);
        switchArrow(tagview, 0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                switchOverlay(mview, 1);
                switchArrow(tagview, 1);
            }
        });


        ListView lv_pop = (ListView) contentView.findViewById(R.id.lv_pop);
        final PopupAdapter adapter = new PopupAdapter(context, list, strType);
        lv_pop.setAdapter(adapter);


        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message msg = new Message();
                msg.what = code;
                msg.arg1 = position;
                handler.sendMessage(msg);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                // Unlike the two-column picker, which clears its flags after a choice, this keeps
                // the tapped entry flagged and unflags every other entry.
                for (int i = 0; i < list.size(); i++) {
                    if(position== i) {
                        list.get(i).isSelect=true;
                    }else {
                        list.get(i).isSelect=false;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 切换标签右侧的箭头图标
     */
    public static void switchArrow(View tagview, int type) {
        // tagview must be a TextView. Type 0 shows toptab_up at its right side; any other value
        // shows toptab_down.
        if (type == 0) {
            ((TextView) tagview).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.toptab_up, 0);
        } else {
            ((TextView) tagview).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.toptab_down, 0);
        }


    }

    public static void switchOverlay(View mview, int type) {
        // Type 0 shows the overlay; any other value hides it with GONE.
        if (type == 0) {
            mview.setVisibility(View.VISIBLE);
        } else {
            mview.setVisibility(View.GONE);
        }


    }
}
