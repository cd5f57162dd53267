/*
 * Shows a two-column picker as a full-width popup under an anchor view. The left column lists
 * VehicleType entries, and the right column lists the cityList of the selected left entry. The
 * selected left index lives in the shared static Constant.ITEM. Choosing a right entry sends the
 * caller's Handler one Message, with what set to code, arg1 to the right position and arg2 to the
 * left index, then closes the popup. While the popup is open, the overlay view is shown and the
 * tag's arrow points up.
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
import com.bm.base.adapter.PopupLeftAdapter;
import com.bm.entity.VehicleType;
import com.bm.gangneng.R;
import com.bm.util.Constant;

import java.util.ArrayList;
import java.util.List;

public class PopupListViewUtil {

    /**
     * Never read or written.
     */
    static  public  int c = 0;

    public static void showPopupWindow(final Activity ac, final Context context, final List<VehicleType> list, View parent, final Handler handler, final int code, final View mview, final View tagview, int tag, final String strType) {

        // 一个自定义的布局，作为显示的内容
        View contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.item_pop_list_two, null);

        final PopupWindow  popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 设置允许在外点击消失
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // 设置动画
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // Half the screen height plus 50 pixels, for example 1010 on a 1920-pixel-tall screen.
        int h = ac.getWindowManager().getDefaultDisplay().getHeight();
        popupWindow.setHeight(h / 2 + 50);
        // Only tag 1 or 2 shows the popup, 10 pixels above or 30 below the anchor's bottom. Any
        // other tag leaves it unshown, yet the overlay and the arrow below are still switched.
        if(tag==1) {
            popupWindow.showAsDropDown(parent, 0, -10);
        }else if(tag==2){
            popupWindow.showAsDropDown(parent, 0, 30);
        }
        switchOverlay(mview,0);
        switchArrow(tagview,0);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                switchOverlay(mview,1);
                switchArrow(tagview,1);
            }
        });
        ListView lv_left = (ListView) contentView.findViewById(R.id.lv_left);
        final ListView lv_right = (ListView) contentView.findViewById(R.id.lv_right);
        final PopupLeftAdapter adapter = new PopupLeftAdapter(context, list,strType);
        lv_left.setAdapter(adapter);

        final List<VehicleType> listRight=new ArrayList<>();

        final PopupAdapter adapterRight = new PopupAdapter(context, listRight,strType);
        lv_right.setAdapter(adapterRight);

        // Restores an earlier choice: each flagged left entry sets Constant.ITEM and refills the
        // right list, so the last flagged entry wins. With none flagged, the right column starts
        // empty and Constant.ITEM keeps its earlier value.
        for (int i = 0; i < list.size(); i++) {

            if(list.get(i).isSelect) {
                Constant.ITEM=i;
                listRight.clear();
                listRight.addAll(list.get(i).cityList);
                adapterRight.notifyDataSetChanged();
            }
        }

        lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Leaves only the tapped left entry flagged and swaps the right column to its
                // cityList before both lists are redrawn.
                for (int i = 0; i < list.size(); i++) {
                    if(i==position) {
                        Constant.ITEM=position;
                        list.get(i).isSelect=true;
                        listRight.clear();
                        listRight.addAll(list.get(i).cityList);
                    }else {
                        list.get(i).isSelect=false;
                    }
                }
                adapter.notifyDataSetChanged();
                adapterRight.notifyDataSetChanged();


            }
        });
        lv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message msg = new Message();
                msg.what = code;
                msg.arg1=position;
                // With the lists unchanged, the chosen city is list.get(arg2).cityList.get(arg1).
                msg.arg2= Constant.ITEM;
                handler.sendMessage(msg);
                if(popupWindow!=null) {
                    popupWindow.dismiss();
                }
                // After reporting, clears the flags on the chosen left entry and on all of its
                // cities, so a later call does not restore this choice.
                for (int i = 0; i < list.size(); i++) {
                    if(i== Constant.ITEM) {
                       list.get(i).isSelect=false;
                        for (int j = 0; j < list.get(i).cityList.size(); j++) {
                            list.get(i).cityList.get(j).isSelect=false;
                        }
                    }
                }
                adapterRight.notifyDataSetChanged();


            }
        });   }

    /**
     * 切换标签右侧的箭头图标
     */
    public static void switchArrow( View tagview, int type) {
        // tagview must be a TextView for the cast. Type 0 puts toptab_up at its right side; any
        // other value puts toptab_down there.
        if (type==0) {
            ((TextView) tagview).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.toptab_up, 0);
        } else {
            ((TextView) tagview).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.toptab_down, 0);
        }


    }
    /**
     * Type 0 shows the overlay; any other value removes it from layout with GONE.
     */
    public static void switchOverlay(View mview, int type) {
        if (type==0) {
           mview.setVisibility(View.VISIBLE);
        } else {
            mview.setVisibility(View.GONE);
        }


    }
}
