/*
 * Fills popup list rows from VehicleType items, showing one name per row and a check mark on the
 * selected item. strType, fixed at construction, chooses which field is the name: "SelectCity"
 * uses regionName, and any other value uses codeName.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.VehicleType;
import com.bm.gangneng.R;

import java.util.List;

public class PopupAdapter extends BaseAd<VehicleType> {
	/**
	 * This is the same reference passed to setActivity, and the rows read from it; changes made
	 * through it show only after the adapter is refreshed.
	 */
	public List<VehicleType> list;
	private Context context;
	String strType = "";

	public PopupAdapter(Context context, List<VehicleType> list, String strType) {
		setActivity(context, list);
		this.list = list;
		this.context = context;
		this.strType = strType;
	}

	@Override
	protected View setConvertView(View convertView, int position) {
		ItemView itemView;
		if (convertView == null) {
			itemView = new ItemView();
			// Inflates through View.inflate with this class's context instead of mInflater. The
			// layout, item_list_pop_text, is the one PopupLeftAdapter and PopupRightAdapter also
			// use.
			convertView = View.inflate(context, R.layout.item_list_pop_text, null);
			itemView.secName = (TextView) convertView.findViewById(R.id.secName);
			itemView.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		// Reads from list rather than mList; both refer to the list passed to the constructor.
		final VehicleType info = list.get(position);

		if (!"SelectCity".equals(strType)) {
			itemView.secName.setText(getNullData(info.codeName));
		} else {
			itemView.secName.setText(getNullData(info.regionName));
		}

		// Both branches set visibility and image, so a recycled row drops an earlier check.
		// Resource 0 clears the image of unselected rows.
		if (info.isSelect) {
			itemView.img.setVisibility(View.VISIBLE);
			itemView.img.setImageResource(R.drawable.choose);
		} else {
			itemView.img.setVisibility(View.GONE);
			itemView.img.setImageResource(0);
		}

		return convertView;
	}

	class ItemView {
		private TextView secName;
		private ImageView img;

	}

}
