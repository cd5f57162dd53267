/*
 * Binds an editable list of phone-number rows from Model entries and reports every change back
 * through OnSeckillClick. Status 1 carries a row's current text after each edit. Status 2, with an
 * empty string, marks a tap on that row's delete icon. The row at position 0 never shows a delete
 * icon.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bm.base.BaseAd;
import com.bm.entity.Model;
import com.bm.gangneng.R;

import java.util.List;

public class AddInviationAdapter extends BaseAd<Model> {

    /**
     * This must be set before any row is edited or its delete icon tapped, because both callbacks
     * call it without a null check.
     */
    private OnSeckillClick onSeckillClick;

    public AddInviationAdapter(Context activity, List<Model> list) {
        setActivity(activity, list);
    }

    public void setOnSeckillClick(OnSeckillClick onSeckillClick) {
        this.onSeckillClick = onSeckillClick;
    }

    @Override
    protected View setConvertView(View convertView, final int position) {
        ItemView itemView;
        if (convertView == null) {
            itemView = new ItemView();
            convertView = mInflater.inflate(R.layout.item_add_inviation, null);
            itemView.et_phone = (EditText) convertView.findViewById(R.id.et_phone);
            itemView.img_del = (ImageView) convertView.findViewById(R.id.img_del);
            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }
        Model entity = mList.get(position);
        // A recycled row drops the watcher of the row it showed before, so neither this setText
        // nor later edits reach the old position.
        itemView.et_phone.removeTextChangedListener(itemView.watcher);
        itemView.et_phone.setText(entity.phone);

        // Only position 0 hides the delete icon. With three rows, for example, positions 1 and 2
        // show it.
        if (position == 0)
            itemView.img_del.setVisibility(View.GONE);
        else
            itemView.img_del.setVisibility(View.VISIBLE);

        itemView.img_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSeckillClick.onSeckillClick(position, "", 2);
            }
        });

        // The watcher is created and attached after setText, so loading the stored phone is not
        // reported as an edit. afterTextChanged then fires on each edit with the full text: typing
        // 1 and then 3 reports "1" and then "13" for this position.
        itemView.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onSeckillClick.onSeckillClick(position, s + "", 1);
            }
        };
        itemView.et_phone.addTextChangedListener(itemView.watcher);

        return convertView;
    }

    class ItemView {
        private EditText et_phone;
        private ImageView img_del;
        /**
         * Kept on the holder so the next bind of this view can detach it before reusing the row.
         */
        private TextWatcher watcher;
    }

    public interface OnSeckillClick {
        void onSeckillClick(int position, String phone, int status);
    }
}
