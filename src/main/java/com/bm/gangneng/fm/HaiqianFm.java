/*
 * Home tab fragment that shows ads from page 8. It sends three requests, for boards 7, 8 and 9.
 * Board 7 fills a rotating banner; boards 8 and 9 fill two images that open the financing and
 * vehicle-selection screens when tapped. The requests share the pending counter, which drives
 * MainAc.instance's progress dialog, so MainAc.instance must exist whenever a request starts or
 * returns. The static instance is set once the view is built.
 */
package com.bm.gangneng.fm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.base.BaseFragement;
import com.bm.entity.AdvmentInfo;
import com.bm.gangneng.MainAc;
import com.bm.gangneng.R;
import com.bm.gangneng.vehicle.FinancingAc;
import com.bm.gangneng.vehicle.VehicleSelectionAc;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonListResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class HaiqianFm extends BaseFragement implements View.OnClickListener{
	private Context context;
	ConvenientBanner convenientBanner;
	private ImageView img_pic,img_a,img_b;
	private LinearLayout ll_lbt;
	private List<String> networkImages = new ArrayList<String>();	
	/**
	 * Replaced by a new array on each board-7 response, sized to the number of entries.
	 */
	private String[] images = {};
	/**
	 * Last created instance, overwritten each time a view is made and cleared when it is destroyed.
	 */
	public static HaiqianFm instance;
	/**
	 * Ad requests not answered yet; the dialog is hidden when the last of them is answered.
	 */
	private int pending;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View messageLayout = inflater.inflate(R.layout.fm_msg, container,false);
		// Set before initView, because getAdvList and onClick both use it.
		context = getActivity();
		initView(messageLayout);
		instance = this;
		return messageLayout;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	private void initView(View view) {
		convenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);//轮播图
		img_pic = (ImageView) view.findViewById(R.id.img_pic);
		ll_lbt = (LinearLayout) view.findViewById(R.id.ll_lbt);//轮播图		
		img_a = (ImageView) view.findViewById(R.id.img_a);
		img_b = (ImageView) view.findViewById(R.id.img_b);	
		img_a.setOnClickListener(this);
		img_b.setOnClickListener(this);
		getAdvList();
	}

	/**
	 * 获取广告
	 */
	public void getAdvList() {
		// All three requests are in flight together: pending goes 0 to 3, and whichever third
		// callback, done or error, brings it back to 0 hides the dialog.
		getAdvCarousel(7);
		getAdvCarousel(8);
		getAdvCarousel(9);		
	}
	/**
	 * typeTag is sent as the boardId and also chooses which branch of done handles the reply.
	 */
	private  void getAdvCarousel(final int typeTag) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageId", "8");
		map.put("boardId", typeTag + "");
		// Each of the three requests shows the dialog; only the last callback to arrive hides it.
		pending++;
		MainAc.instance.showProgressDialog();
		UserManager.getInstance().getAdvertGetAdvertContentList(context, map,
				new ServiceCallback<CommonListResult<AdvmentInfo>>() {
					@Override
					public void done(int what,
							CommonListResult<AdvmentInfo> result) {
						// For null or empty data nothing is updated: board 7 leaves img_pic
						// showing and the banner hidden. The counter is still decremented below.
						if (result.data != null && result.data.size() > 0) {
							if (typeTag==7) {
								images = new String[result.data.size()];
								for (int i = 0; i < result.data.size(); i++) {
									images[i] = result.data.get(i).attachmentFilepath;
								}
								ll_lbt.setVisibility(View.VISIBLE);
								img_pic.setVisibility(View.GONE);
								// Arrays.asList wraps the array as a fixed-size list backed by it.
								networkImages = Arrays.asList(images);
							// The holder creator makes one NetworkImageHolderView per page; the
							// two drawables are the indicator states; startTurning(2000) turns
							// pages every 2000 ms.
							convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
								@Override
								public NetworkImageHolderView createHolder() {
									return new NetworkImageHolderView();
								}
							}, networkImages)
							.setPageIndicator(new int[]{R.drawable.hq_off, R.drawable.hq_on})
							.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)	
							.startTurning(2000); 

						}else if (typeTag==8) {
							// Only the first entry is used; an empty path skips loading, leaving
							// the view's existing image.
							if (result.data.get(0).attachmentFilepath.length()>0) {
								ImageLoader.getInstance().displayImage(result.data.get(0).attachmentFilepath,
										img_a, App.getInstance().getListViewDisplayImageOptions());
							}
							
						}else if (typeTag==9) {
							if (result.data.get(0).attachmentFilepath.length()>0) {
								ImageLoader.getInstance().displayImage(result.data.get(0).attachmentFilepath,
										img_b, App.getInstance().getListViewDisplayImageOptions());
							}
						}
					}
				// Runs after every reply, including ones with no data, so the dialog still closes.
				if (--pending == 0)
					MainAc.instance.hideProgressDialog();
			}
				@Override
					public void error(String msg) {
						// An error also counts as an answer, so one failed board does not keep the
						// dialog open.
						if (--pending == 0)
							MainAc.instance.hideProgressDialog();
						MainAc.instance.dialogToast(msg);
					}
				});
	}
	
	/**
	 * createView builds one center-cropped ImageView per page, and UpdateUI binds a URL to it.
	 */
	public class NetworkImageHolderView implements Holder<String> {
		private ImageView imageView;

		@Override
		public View createView(Context context) {
			// 你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			return imageView;
		}

		@Override
		public void UpdateUI(Context context, int position, String data) {
			// Showing the placeholder first keeps a reused page from showing its previous picture
			// while the new one loads.
			imageView.setImageResource(R.drawable.image_loading);
			ImageLoader.getInstance().displayImage(data,
					imageView, App.getInstance().getCarImageOptions());
		}
	}
	@Override
	public void onClick(View v) {
		// Only the two ad images are registered here; any other id is ignored.
		switch (v.getId()) {
		case R.id.img_a:
			Intent intent=new Intent(context, FinancingAc.class);
			context.startActivity(intent);
			break;
		case R.id.img_b:
			Intent intent2=new Intent(context, VehicleSelectionAc.class);
			context.startActivity(intent2);
			break;
		}
	}
}
