/*
 * Binds NewEntity items to item_policy_list rows with a title, a summary and a date. Tapping a row
 * opens PolicyDetailAc with that item's policyNewsId. Views are cached in the tag, and the row
 * listener is rebuilt on each bind so it targets the current entity.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bm.base.BaseAd;
import com.bm.entity.NewEntity;
import com.bm.gangneng.R;
import com.bm.gangneng.vehicle.PolicyDetailAc;
import com.bm.util.Util;

import java.util.List;

public class PolicyListdapter extends BaseAd<NewEntity> {

	public PolicyListdapter(Context context, List<NewEntity> list) {
		setActivity(context, list);
	}

	@Override
	protected View setConvertView(View convertView, int position) {
		ItemView itemView;
		if (convertView == null) {
			itemView = new ItemView();
			convertView = mInflater.inflate(R.layout.item_policy_list, null);
			itemView.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			itemView.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			itemView.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		final NewEntity entity = mList.get(position);
		itemView.tvTitle.setText(getNullData(entity.title));
		itemView.tvContent.setText(getNullData(entity.summary));
		// createTime must parse as a long; only its date, as yyyy-MM-dd, is shown.
		String strTime = Util.timeStamp2Date(Long.valueOf(entity.createTime), "yyyy-MM-dd");
		itemView.tvTime.setText(strTime);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// context is inherited, not declared here, and the id is passed as a String extra.
				Intent intent = new Intent(context, PolicyDetailAc.class);
				intent.putExtra("policyNewsId", entity.policyNewsId + "");
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class ItemView {
		private TextView tvTitle;
		private TextView tvTime;
		private TextView tvContent;
	}
}
