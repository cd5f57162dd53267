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

import java.io.UnsupportedEncodingException;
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
	/**
	 * GB2312 一级汉字按拼音排列，这些字是各个声母开头的第一个字
	 */
	private static final String GB_FIRST_CHARS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
	private static final String GB_LETTERS = "abcdefghjklmnopqrstwxyz";
	/** 一级汉字的最后一个字“座” */
	private static final int GB_LAST_CODE = 0xD7F9;

	private Context context;
	private ListView lv_city;
	private CityAdapter adapter;
	private List<CityItem> list = new ArrayList<CityItem>();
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
				if (MainAc.getInstance != null) {
					MainAc.getInstance.isSelectCity = 1;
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
		list.clear();
		City city = App.getInstance().getCity();
		if (city != null && !TextUtils.isEmpty(city.cityName)) {
			list.add(new CityItem(PinyinUtils.getFirstLetter("0"), city.cityName));
		}
		if (MainAc.getInstance != null) {
			for (City hot : MainAc.getInstance.hotCityList) {
				list.add(new CityItem(PinyinUtils.getFirstLetter("1"), hot.cityName));
			}
		}
		List<CityItem> letterList = new ArrayList<CityItem>();
		for (VehicleType type : cityList) {
			String pinyin = getFirstPinyin(type.cityName);
			// 认不出拼音的城市归到 # 组
			String letter = pinyin.length() == 0 ? "#" : PinyinUtils.getFirstLetter(pinyin);
			letterList.add(new CityItem(letter, type.cityName));
		}
		Collections.sort(letterList, new Comparator<CityItem>() {
			@Override
			public int compare(CityItem a, CityItem b) {
				if (!a.letter.equals(b.letter)) {
					if ("#".equals(a.letter)) {
						return 1;
					}
					if ("#".equals(b.letter)) {
						return -1;
					}
					return a.letter.compareTo(b.letter);
				}
				return compareGb(a.cityName, b.cityName);
			}
		});
		list.addAll(letterList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 首字的拼音首字母（小写）；不是 GB2312 一级汉字时，字母原样返回，其余返回 ""
	 */
	private static String getFirstPinyin(String name) {
		if (TextUtils.isEmpty(name)) {
			return "";
		}
		char c = name.charAt(0);
		if (c < 128) {
			return Character.isLetter(c) ? String.valueOf(c).toLowerCase() : "";
		}
		int code = gbCode(String.valueOf(c));
		if (code < gbCode(GB_FIRST_CHARS.substring(0, 1)) || code > GB_LAST_CODE) {
			return "";
		}
		String pinyin = "";
		for (int i = 0; i < GB_FIRST_CHARS.length(); i++) {
			if (code >= gbCode(GB_FIRST_CHARS.substring(i, i + 1))) {
				pinyin = GB_LETTERS.substring(i, i + 1);
			}
		}
		return pinyin;
	}

	/**
	 * 一个汉字的 GB2312 编码（两个字节），不能编码时返回 0
	 */
	private static int gbCode(String c) {
		try {
			byte[] bytes = c.getBytes("GB2312");
			if (bytes.length < 2) {
				return 0;
			}
			return ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
		} catch (UnsupportedEncodingException e) {
			return 0;
		}
	}

	/**
	 * 按 GB2312 编码比较，一级汉字即按拼音顺序
	 */
	private static int compareGb(String a, String b) {
		try {
			byte[] x = a.getBytes("GB2312");
			byte[] y = b.getBytes("GB2312");
			for (int i = 0; i < x.length && i < y.length; i++) {
				if (x[i] != y[i]) {
					return (x[i] & 0xff) - (y[i] & 0xff);
				}
			}
			return x.length - y.length;
		} catch (UnsupportedEncodingException e) {
			return a.compareTo(b);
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
