/*
 * Builds a screen with an ad banner and two two-item preview lists of user links: type "0" in
 * lv_cart and type "1" in lv_tk. Loading is a chain: initView calls getAdvCarousel, whose success
 * calls getHookList, whose success calls getTkList, so an error at any step stops the later ones.
 * Both list requests run only when a user is logged in. The two "more" rows open HookListAc for a
 * verified user (qualificationStatus "1"). For anyone else they show a two-button dialog, and the
 * handler receives what=1 from it and opens MyAuthentication.
 */
package com.bm.gangneng.fm;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.base.adapter.HookListAdapter;
import com.bm.base.adapter.TkListAdapter;
import com.bm.dialog.UtilDialog;
import com.bm.entity.AdvmentInfo;
import com.bm.entity.Hookentity;
import com.bm.gangneng.MainAc;
import com.bm.gangneng.R;
import com.bm.gangneng.mime.MyAuthentication;
import com.bm.gangneng.vehicle.HookListAc;
import com.bm.util.Util;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonListResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class MineFm extends Fragment implements View.OnClickListener{
	private Context context;
	/**
	 * Set in onCreateView, so it refers to the most recently created view of this fragment; it is
	 * still unset while the first initView runs.
	 */
	public static MineFm instance;
	private HookListAdapter adapter;
	private TkListAdapter adapterT;
	/**
	 * Rows of type "0", backing HookListAdapter; tkList below holds type "1" rows for
	 * TkListAdapter.
	 */
	private List<Hookentity> list = new ArrayList<Hookentity>();
	private List<Hookentity> tkList = new ArrayList<Hookentity>();
	ConvenientBanner convenientBanner;
	private ImageView img_pic;
	private LinearLayout ll_lbt,ll_moreHook,ll_moreTk;
	private ListView lv_cart,lv_tk;
	private List<String> networkImages = new ArrayList<>();
	/**
	 * Filled with one attachment path per ad; networkImages wraps it as the page list handed to
	 * the banner.
	 */
	private String[] images = new String[]{};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View messageLayout = inflater.inflate(R.layout.fm_mine, container,
				false);
		context = getActivity();
		initView(messageLayout);
		instance=this;
		return messageLayout;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	private void initView(View v) {
		img_pic = (ImageView) v.findViewById(R.id.img_pic);
		ll_lbt = (LinearLayout) v.findViewById(R.id.ll_lbt);
		ll_moreHook = (LinearLayout) v.findViewById(R.id.ll_moreHook);
		ll_moreTk = (LinearLayout) v.findViewById(R.id.ll_moreTk);
		lv_cart = (ListView) v.findViewById(R.id.lv_cart);
		lv_tk = (ListView) v.findViewById(R.id.lv_tk);
		convenientBanner = (ConvenientBanner) v.findViewById(R.id.convenientBanner);
		ll_moreHook.setOnClickListener(this);
		ll_moreTk.setOnClickListener(this);
		adapter = new HookListAdapter(context, list);
		lv_cart.setAdapter(adapter);
		adapterT = new TkListAdapter(context, tkList);
		lv_tk.setAdapter(adapterT);
		// Starts the load chain; the two lists are requested only after the ad call succeeds.
		getAdvCarousel();
	}
	/**
	 *  获取首页轮播图
	 */
	public void getAdvCarousel() {
		HashMap<String,String> map=new HashMap<String,String>();
		map.put("pageId", "9");
		map.put("boardId", "10");
		MainAc.instance.showProgressDialog();
		UserManager.getInstance().getAdvertGetAdvertContentList(context, map, new ServiceCallback<CommonListResult<AdvmentInfo>>() {
			@Override
			public void done(int what, CommonListResult<AdvmentInfo> obj) {
				// Only when at least one ad arrives is the banner row shown and img_pic hidden;
				// with none, both keep their layout defaults.
				if(obj.data != null && obj.data.size()>0){
					images =new String[obj.data.size()];
					for(int i =0;i < obj.data.size();i++){
						images[i] = obj.data.get(i).attachmentFilepath;
					}
					ll_lbt.setVisibility(View.VISIBLE);
					img_pic.setVisibility(View.GONE);
					networkImages = Arrays.asList(images);
					// Each page gets a new NetworkImageHolderView; indicator dots sit at the
					// right, and the banner turns every 2000 ms.
					convenientBanner.setPages(
							new CBViewHolderCreator<NetworkImageHolderView>() {
								@Override
								public NetworkImageHolderView createHolder() {
									return new NetworkImageHolderView();
								}
							}, networkImages).setPageIndicator(new int[] { R.drawable.hq_off, R.drawable.hq_on})
							.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
							.startTurning(2000);
				}
				
				// Called whether or not ads came back, but only on success, so an ad error leaves
				// both lists unloaded.
				getHookList();
				MainAc.instance.hideProgressDialog();
			}
			@Override
			public void error(String msg) {
				MainAc.instance.hideProgressDialog();
				MainAc.instance.dialogToast(msg);
			}
		});
	}
	/**
	 * 挂靠企业
	 */
	public void getHookList(){
		HashMap<String,String> map=new HashMap<String,String>();
		// With no logged-in user nothing is sent, so getTkList is never reached and both lists
		// stay empty.
		if(App.getInstance().getLoginUser()!= null){
			map.put("userId", App.getInstance().getLoginUser().userId);
			// Page 1 with size 2 fetches a preview of at most two rows; the full list is
			// HookListAc, opened with the same type.
			map.put("type", "0");
			map.put("pageIndex", "1");
			map.put("pageSize", "2");
			MainAc.instance.showProgressDialog();
			UserManager.getInstance().getUserlinkGetUserLinkList(context, map, new ServiceCallback<CommonListResult<Hookentity>>() {
				@Override
				public void done(int what, CommonListResult<Hookentity> obj) {
					// Cleared before adding, so a repeated call replaces the rows instead of
					// duplicating them.
					list.clear();
					if(obj.data != null && obj.data.size()>0){
						list.addAll(obj.data);
					}
					adapter.notifyDataSetChanged();
					// The type "1" list is requested only after this one succeeds.
					getTkList();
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
	/**
	 * 同款车辆
	 */
	public void getTkList(){
		HashMap<String,String> maps=new HashMap<String,String>();
		if(App.getInstance().getLoginUser()!= null){
			maps.put("userId", App.getInstance().getLoginUser().userId);
			// Type "1" matches the type that the ll_moreTk row passes to HookListAc.
			maps.put("type", "1");
			maps.put("pageIndex", "1");
			maps.put("pageSize", "2");
			MainAc.instance.showProgressDialog();
			UserManager.getInstance().getUserlinkGetUserLinkList(context, maps, new ServiceCallback<CommonListResult<Hookentity>>() {
				@Override
				public void done(int what, CommonListResult<Hookentity> obj) {
					tkList.clear();
					if(obj.data != null && obj.data.size()>0){
						tkList.addAll(obj.data);
					}
					adapterT.notifyDataSetChanged();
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
	/**
	 * Passed with what=1 to UtilDialog.dialogTwoBtnMessage; a message with what 1 opens
	 * MyAuthentication, and any other value does nothing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(context, MyAuthentication.class);
				startActivity(intent);
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_moreHook://更多
			// The login user is read only after Util.isLogin returns true; a user whose
			// qualificationStatus is not "1" gets the verification dialog instead.
			if (Util.isLogin(context)) {
				if ("1".equals(App.getInstance().getLoginUser().qualificationStatus)) {
					intent = new Intent(context, HookListAc.class);
					// pageType and type tell HookListAc which list to show; type "0" matches
					// getHookList's request.
					intent.putExtra("pageType", "Hookentity");
					intent.putExtra("type", "0");
					context.startActivity(intent);
				} else {
					UtilDialog.dialogTwoBtnMessage(context, "您还未认证，请认证", "取消",
							"确定", handler, 1);
				}
			}
			break;
		case R.id.ll_moreTk:
			if (Util.isLogin(context)) {
				if ("1".equals(App.getInstance().getLoginUser().qualificationStatus)) {
					intent = new Intent(context, HookListAc.class);
					intent.putExtra("pageType", "TkList");
					intent.putExtra("type", "1");
					context.startActivity(intent);
				} else {
					UtilDialog.dialogTwoBtnMessage(context, "您还未认证，请认证", "取消",
							"确定", handler, 1);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Banner page holder: createView makes one center-cropped ImageView per page, and UpdateUI
	 * loads the page's image path into it with ImageLoader.
	 */
	public class NetworkImageHolderView implements Holder<String> {
		private ImageView imageView;

		@Override
		public View createView(Context context) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			return imageView;
		}

		@Override
		public void UpdateUI(Context context, final int position, String data) {
			// The loading drawable is set first so a reused view does not keep showing the
			// previous image while the new one loads.
			imageView.setImageResource(R.drawable.image_loading);
			ImageLoader.getInstance().displayImage(data, imageView, App.getInstance().getListViewDisplayImageOptions());
		}
	}
}
