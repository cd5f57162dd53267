/*
 * Builds one flat list of CityItem rows for a ListView, with a group header on the first row of
 * each letter. initData rebuilds the list from scratch each time: first the located city from App,
 * then the hot cities held by MainAc, then the server cities sorted by pinyin. It runs once in
 * onCreate, so the located and hot cities show at once, and again when getCityList's request
 * returns. A tap saves the chosen city and ends the screen.
 */
package com.bm.gangneng.city;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.BaseAd;
import com.bm.entity.VehicleType;
import com.bm.gangneng.MainAc;
import com.bm.gangneng.R;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonListResult;
import com.bmlib.tool.SharedPreferencesHelper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 选择城市：定位城市、热门城市（MainAc.hotCityList）和按拼音首字母分组的城市列表。
 * 选中后记下 historyCity 和 MainAc.isSelectCity，以结果码 10001 带回 cityName。
 */
public class CityPickerActivity extends BaseActivity {
	private Context context;
	private ListView lv_city;
	private CityAdapter adapter;
	private List<CityItem> list = new ArrayList<CityItem>();
	/**
	 * Raw server cities. initData reads only their cityName.
	 */
	private List<VehicleType> cityList = new ArrayList<VehicleType>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView(R.layout.ac_city_picker);
		context = this;
		setTitleName("选择城市");
		initView();
		initData();
		getCityList();
	}

	private void initView() {
		lv_city = (ListView) findViewById(R.id.lv_city);
		adapter = new CityAdapter(context, list);
		lv_city.setAdapter(adapter);
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String cityName = list.get(position).cityName;
				// 记下手选的城市，MainAc 和 MallFm 由此读取
				SharedPreferencesHelper.saveString("historyCity", cityName);
				// The flag is set only while the main screen instance exists.
				if (MainAc.instance != null) {
					MainAc.instance.isSelectCity = 1;
				}
				Intent intent = new Intent();
				intent.putExtra("cityName", cityName);
				setResult(10001, intent);
				finish();
			}
		});
	}

	/**
	 * 城市列表
	 */
	private void getCityList() {
		showProgressDialog();
		// The request sends no parameters. The callback replaces cityList and rebuilds the whole
		// list, so a repeated call never doubles rows.
		UserManager.getInstance().getProCityListData(context,
				new HashMap<String, String>(),
				new ServiceCallback<CommonListResult<VehicleType>>() {
					@Override
					public void done(int what, CommonListResult<VehicleType> obj) {
						cityList.clear();
						cityList.addAll(obj.data);
						initData();
						hideProgressDialog();
					}

					@Override
					public void error(String msg) {
						hideProgressDialog();
						dialogToast(msg);
					}
				});
	}

	/**
	 * 依次放入定位城市、热门城市和按首字母排好的城市
	 */
	private void initData() {
		// Cleared first because initData runs twice and must not keep rows from the earlier pass.
		list.clear();
		City city = App.getInstance().getCity();
		if (city != null && !TextUtils.isEmpty(city.cityName)) {
			// The located and hot rows take letters from PinyinUtils applied to '0' and '1'. They
			// are added ahead of the sorted rows and are not sorted themselves, so they always
			// stay at the top.
			list.add(new CityItem(PinyinUtils.getFirstLetter("0"), city.cityName));
		}
		if (MainAc.instance != null) {
			for (City hot : MainAc.instance.hotCityList) {
				list.add(new CityItem(PinyinUtils.getFirstLetter("1"), hot.cityName));
			}
		}
		List<CityItem> letterList = new ArrayList<CityItem>();
		// Each name's pinyin is computed once here and reused by the comparator, which would
		// otherwise convert the same names on every comparison.
		final HashMap<String, String> pinyins = new HashMap<String, String>();
		for (VehicleType type : cityList) {
			String pinyin = getPinyin(type.cityName);
			pinyins.put(type.cityName, pinyin);
			// 认不出拼音的城市归到 # 组
			String letter = !pinyin.matches("[A-Za-z].*") ? "#" : PinyinUtils.getFirstLetter(pinyin);
			letterList.add(new CityItem(letter, type.cityName));
		}
		Collections.sort(letterList, new Comparator<CityItem>() {
			@Override
			public int compare(CityItem a, CityItem b) {
				// Letter groups sort ascending, with '#' always last. Within one group cities sort
				// by full pinyin, so two cities under the same letter are ordered by the rest of
				// their spelling.
				if (!a.letter.equals(b.letter)) {
					if ("#".equals(a.letter)) {
						return 1;
					}
					if ("#".equals(b.letter)) {
						return -1;
					}
					return a.letter.compareTo(b.letter);
				}
				return pinyins.get(a.cityName).compareTo(pinyins.get(b.cityName));
			}
		});
		list.addAll(letterList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 城市名的拼音（pinyin4j，带声调数字，多音字按词读）；没有拼音的字原样保留
	 */
	private static String getPinyin(String name) {
		if (TextUtils.isEmpty(name)) {
			return "";
		}
		try {
			return PinyinHelper.toHanYuPinyinString(name, new HanyuPinyinOutputFormat(), "", true);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return name;
		}
	}

	static class CityItem {
		String letter;
		String cityName;

		CityItem(String letter, String cityName) {
			this.letter = letter;
			this.cityName = cityName;
		}
	}

	class CityAdapter extends BaseAd<CityItem> {

		CityAdapter(Context context, List<CityItem> list) {
			setActivity(context, list);
		}

		@Override
		protected View setConvertView(View convertView, int position) {
			ItemView itemView;
			if (convertView == null) {
				itemView = new ItemView();
				convertView = View.inflate(context, R.layout.item_city_picker, null);
				itemView.tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
				itemView.tv_city_name = (TextView) convertView.findViewById(R.id.tv_city_name);
				convertView.setTag(itemView);
			} else {
				itemView = (ItemView) convertView.getTag();
			}
			CityItem item = list.get(position);
			// 每组第一行显示组名
			if (position == 0 || !item.letter.equals(list.get(position - 1).letter)) {
				itemView.tv_letter.setVisibility(View.VISIBLE);
				itemView.tv_letter.setText(item.letter);
			} else {
				itemView.tv_letter.setVisibility(View.GONE);
			}
			itemView.tv_city_name.setText(item.cityName);
			return convertView;
		}

		class ItemView {
			private TextView tv_letter;
			private TextView tv_city_name;
		}
	}
}
