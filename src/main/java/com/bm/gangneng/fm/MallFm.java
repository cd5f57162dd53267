/*
 * Shows a paged, pull-to-refresh list of stores and opens SJDetailAc with the storeId of a tapped
 * row. Its public filter fields are read by getData on every request to build the query map.
 * onCreateView calls initView, which wires the list and refresh layout and loads the first page.
 * Pull-down goes through refreshData, which empties the list and resets the pager; load-more calls
 * getData for the next page. The models list is shared with MallAdapter, so each change to it is
 * followed by notifyDataSetChanged.
 */
package com.bm.gangneng.fm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.base.BaseFragement;
import com.bm.base.adapter.MallAdapter;
import com.bm.entity.StoreListEntity;
import com.bm.gangneng.MainAc;
import com.bm.gangneng.R;
import com.bm.gangneng.city.City;
import com.bm.gangneng.sj.SJDetailAc;
import com.bm.util.Constant;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonListResult;
import com.bmlib.tool.Pager;
import com.bmlib.tool.SharedPreferencesHelper;
import com.bmlib.widget.refresh.BGANormalRefreshViewHolder;
import com.bmlib.widget.refresh.BGARefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class MallFm extends BaseFragement implements AdapterView.OnItemClickListener,
		BGARefreshLayout.BGARefreshLayoutDelegate {
	private MallAdapter adapter;
	private Context context;
	private ListView lvOrder;
	/**
	 * The list given to MallAdapter; code here changes it in place and then calls
	 * notifyDataSetChanged so the ListView redraws.
	 */
	private List<StoreListEntity> models = new ArrayList<StoreListEntity>();
	Pager pager = new Pager(10);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View messageLayout = inflater.inflate(R.layout.fm_find, container,
				false);
		// The activity is kept before initView because the adapter and the refresh view holder are
		// built with it.
		context = getActivity();
		initView(messageLayout);
		return messageLayout;
	}

	private void initView(View v) {
		lvOrder = (ListView) v.findViewById(R.id.lv_order);
		mRefreshLayout = (BGARefreshLayout) v.findViewById(R.id.refreshloadmore);
		// This fragment is the delegate for both callbacks: pull-down refresh and load-more are
		// both enabled.
		mRefreshLayout.setDelegate(this);
		mRefreshLayout.setIsShowLoadingMoreView(true);
		mRefreshLayout.setPullDownRefreshEnable(true);
		BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(context, true);
		refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.bg_color);
		mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
		adapter = new MallAdapter(context, models);
		lvOrder.setAdapter(adapter);
		lvOrder.setOnItemClickListener(this);
		// The first page is requested as soon as the views exist.
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(context, SJDetailAc.class);
		// The position indexes models directly; no header views are added here, so row positions
		// match list indexes.
		intent.putExtra("storeId", models.get(position).storeId);
		startActivity(intent);
	}
	/**
	 * Filters are read on every getData call. storeClass, repairClass, cityId and distance are
	 * left out of the request when empty; priStatus, disStatus and isTop are always sent.
	 */
	public String storeClass ="";
	public String repairClass ="";
	public String priStatus ="0";
	public String disStatus ="0";
	public String isTop ="0";
	public String provinceId ="";
	public String cityId ="";
	public String cityName ="";
	public String distance ="";
	/**
	 * The list is cleared and the adapter notified before the request, so old rows vanish at once;
	 * the pager is reset so getData asks for page 1.
	 */
	public void refreshData() {
		models.clear();
		adapter.notifyDataSetChanged();
		pager.setFirstPage();
		getData();
	}

	private void getData() {
		// When the pager reports the last page, no request is made and only a toast is shown.
		if (pager.isLastPage()) {
			MainAc.instance.dialogToast("没有更多了");
		} else {
			MainAc.instance.showProgressDialog();
			HashMap<String, String> map = new HashMap<String, String>();
			if(App.getInstance().getLoginUser() != null){
				map.put("userId", App.getInstance().getLoginUser().userId);
			}
			if (!TextUtils.isEmpty(storeClass)) {
				map.put("storeClass", storeClass);
			}
			if (!TextUtils.isEmpty(repairClass)) {
				map.put("repairClass", repairClass);
			}
			map.put("priStatus", priStatus);
			map.put("disStatus", disStatus);
			map.put("disStatus", disStatus);
			// A provinceId of "all" sends no province filter. Because its length is 3, the
			// cityName block below is also skipped, so neither provinceId nor cityName is sent.
			if (!TextUtils.isEmpty(provinceId)&& !provinceId.equals("all")) {
				map.put("provinceId", provinceId);
			}
			if (!TextUtils.isEmpty(cityId)) {
				map.put("cityId", cityId);
			}
			if (!TextUtils.isEmpty(distance)) {
				map.put("distance", distance);
			}
			// The city name filter applies only when neither a province nor a distance is set; it
			// uses the saved history city when a city was chosen by hand, otherwise the current
			// city when one is known.
			if (provinceId.length() == 0 && distance.length() == 0) {
				City city = App.getInstance().getCity();
				if (MainAc.instance.isSelectCity==1){
					map.put("cityName", ""+SharedPreferencesHelper.getString("historyCity"));
				}else if (city != null){
					map.put("cityName", city.cityName);
				}
			}
			map.put("isTop", isTop);
			// lat and lng are always sent: from the app's city when one is set, otherwise the
			// Constant fallback pair.
			if(App.getInstance().getCity() !=null){
				City city = App.getInstance().getCity();
				map.put("lat", city.lat);
				map.put("lng", city.lng);
			}else{
				map.put("lat", Constant.LAT);
				map.put("lng", Constant.LNG);
			}
			// pageIndex is the pager's next page, so load-more asks for the page after the one
			// last recorded.
			map.put("pageIndex", pager.nextPageToStr());
			map.put("pageSize", pager.getPageSize());
			UserManager.getInstance().getStoreList(context, map,
					new ServiceCallback<CommonListResult<StoreListEntity>>() {

						@Override
						public void done(
								int what,
								CommonListResult<StoreListEntity> obj) {
							// When the reply is for page 1, existing rows are dropped first, so a
							// refresh replaces the list rather than appending to it.
							if (pager.nextPage() == 1) {
								models.clear();
							}
							if (obj.data != null) {
								models.addAll(obj.data);
								// The pager is updated only when data is non-null. Its page and
								// row count are what isLastPage consults before the next request.
								pager.setCurrentPage(pager.nextPage(), obj.data.size());
							}
							adapter.notifyDataSetChanged();
							MainAc.instance.hideProgressDialog();
						}

						@Override
						public void error(String msg) {
							MainAc.instance.hideProgressDialog();
							MainAc.instance.dialogToast(msg);
						}
					});

		}
	}

	BGARefreshLayout mRefreshLayout;
	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// The reload starts after 1000 ms. endRefreshing runs right after refreshData sends the
		// request, not when the reply arrives.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pager.setFirstPage();
				refreshData();
				mRefreshLayout.endRefreshing();
			}
		}, 1000);
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(
			BGARefreshLayout refreshLayout) {
		// The load runs after 2000 ms and endLoadingMore is called once getData returns. Returning
		// true tells BGARefreshLayout that loading more has begun.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getData();
				mRefreshLayout.endLoadingMore();
			}
		}, 2000);
		return true;
	}
}
