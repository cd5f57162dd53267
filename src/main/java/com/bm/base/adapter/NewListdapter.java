/*
 * Binds NewEntity items into item_new_list rows that show an image, a title and a creation date,
 * and makes each whole row open PolicyDetailAc for its item. Views are cached in an ItemView tag,
 * so reused rows skip the lookups. The click listener is replaced on each bind, so it always
 * refers to the entity at the current position.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.api.BaseApi;
import com.bm.app.App;
import com.bm.base.BaseAd;
import com.bm.entity.NewEntity;
import com.bm.gangneng.R;
import com.bm.gangneng.vehicle.PolicyDetailAc;
import com.bm.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewListdapter extends BaseAd<NewEntity> {

	public NewListdapter(Context context, List<NewEntity> list) {
		setActivity(context, list);
	}

	@Override
	protected View setConvertView(View convertView, int position) {
		ItemView itemView;
		if (convertView == null) {
			itemView = new ItemView();
			convertView = mInflater.inflate(R.layout.item_new_list, null);
			itemView.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			itemView.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			itemView.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		final NewEntity entity = mList.get(position);
		// The relative path in entity.img is joined to BaseApi.API_IMG_URL before loading.
		ImageLoader.getInstance().displayImage(BaseApi.API_IMG_URL + entity.img, itemView.img_icon, App.getInstance().getListViewDisplayImageOptions());
		itemView.tvTitle.setText(getNullData(entity.title));
		// createTime must hold a whole number for Long.valueOf. It is read as a timestamp, and
		// only its date part is shown, as yyyy-MM-dd.
		String strTime = Util.timeStamp2Date(Long.valueOf(entity.createTime), "yyyy-MM-dd");
		itemView.tvTime.setText(strTime);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PolicyDetailAc.class);
				// Appending "" sends the id as a String extra under the key policyNewsId, whatever
				// its declared type.
				intent.putExtra("policyNewsId", entity.policyNewsId + "");
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ItemView {
		private TextView tvTitle;
		private TextView tvTime;
		private ImageView img_icon;
	}
}
