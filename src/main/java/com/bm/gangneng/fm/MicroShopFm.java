/*
 * Inflates the fm_micorshop layout and keeps the activity as context; initView gets the root view
 * but its body is empty, so the screen is just the static layout.
 */
package com.bm.gangneng.fm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bm.base.BaseFragement;
import com.bm.gangneng.R;

@SuppressLint("NewApi")
public class MicroShopFm extends BaseFragement {
	private Context context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View messageLayout = inflater.inflate(R.layout.fm_micorshop, container,
				false);
		context = getActivity();
		initView(messageLayout);
		return messageLayout;
	}

	private void initView(View v) {

	}

}
