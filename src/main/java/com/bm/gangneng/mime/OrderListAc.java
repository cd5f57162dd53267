/*
 * Hosts five OrderFm tabs in a ViewPager, each created with a fixed status, plus a row of five
 * labels that highlights the current tab. Tab-label clicks and swipes both keep viewPagerTag in
 * step with the pager. The popup menu's choice arrives in handler, which sets the order type and
 * reloads the visible tab. The static intances field lets the fragments reach this activity for
 * progress dialogs, toasts and the isFirst flag. onResume uses that flag to reload the visible tab
 * once after a fragment has cleared it.
 */
package com.bm.gangneng.mime;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.base.BaseFragmentActivity;
import com.bm.base.adapter.OrderListAdapter;
import com.bm.dialog.PopWindow;
import com.bm.entity.Model;
import com.bm.gangneng.R;

import java.util.ArrayList;
import java.util.List;

public class OrderListAc extends BaseFragmentActivity implements View.OnClickListener{
	private ListView lv_content;
	private Context context;
	private ImageButton btn_left,ib_right;
	private TextView tv_a, tv_b, tv_c, tv_d, tv_e;
	private View view_a, view_b, view_c, view_d, view_e,view;
	private ViewPager vp_order;
	private MyPagerAdapter mAdapter;
	private List<Model> lists = new ArrayList<Model>();
	private OrderListAdapter adapter = null;
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	/**
	 * These fields are kept so onResume and handler can call refreshData on a specific tab; each
	 * fragment's index in mFragments equals its tab position.
	 */
	OrderFm orderFm1, orderFm2, orderFm3, orderFm4, orderFm5;
	/**
	 * Current tab position, set only in onPageSelected. It decides which fragment, and which
	 * status, a reload uses.
	 */
	int viewPagerTag = 0 ;
	/**
	 * Order type chosen in the popup, empty until a choice is made. Each tab click copies it into
	 * OrderFm.strOrderType.
	 */
	String orderType = "";
	/**
	 * Set in onCreate. OrderFm reads it for dialogs, toasts and isFirst.
	 */
	public static OrderListAc intances;
	/**
	 * When false, the next onResume reloads the visible tab. OrderFm clears it before opening
	 * order details, and onResume sets it back.
	 */
	public boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No saved state: initView builds the pager's fragments anew; restored ones would lack
		// their status and not be the ones refreshData is called on.
		super.onCreate(null);
		setContentView(R.layout.ac_order_list);
		context = this;
		intances = this;
		setBgColorGray();
		initView();
	}

	private void initView() {
		view = findViewById(R.id.view);
		btn_left = (ImageButton) findViewById(R.id.btn_left);
		ib_right = (ImageButton) findViewById(R.id.ib_right);
		tv_a = findTextViewById(R.id.tv_a);
		tv_b = findTextViewById(R.id.tv_b);
		tv_c = findTextViewById(R.id.tv_c);
		tv_d = findTextViewById(R.id.tv_d);
		tv_e = findTextViewById(R.id.tv_e);
		view_a = findViewById(R.id.view_a);
		view_b = findViewById(R.id.view_b);
		view_c = findViewById(R.id.view_c);
		view_d = findViewById(R.id.view_d);
		view_e = findViewById(R.id.view_e);
		vp_order = (ViewPager) findViewById(R.id.vp_order);
		
		// This mapping of position to status is repeated by hand in onResume and handler: 0 "", 1
		// "0", 2 "1", 3 "3", 4 "2".
		mFragments.add(orderFm1 = OrderFm.getInstance("", "")); // 全部
		mFragments.add(orderFm2 = OrderFm.getInstance("0", ""));
		mFragments.add(orderFm3 = OrderFm.getInstance("1", ""));
		mFragments.add(orderFm4 = OrderFm.getInstance("3", ""));
		mFragments.add(orderFm5 = OrderFm.getInstance("2", ""));
		
		tv_a.setOnClickListener(this);
		tv_b.setOnClickListener(this);
		tv_c.setOnClickListener(this);
		tv_d.setOnClickListener(this);
		tv_e.setOnClickListener(this);
		btn_left.setOnClickListener(this);
		ib_right.setOnClickListener(this);
		mAdapter = new MyPagerAdapter(getSupportFragmentManager());
		vp_order.setAdapter(mAdapter);
		vp_order.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Both swipes and setCurrentItem page changes arrive here, so viewPagerTag follows
				// either one.
				viewPagerTag = position ;
				selectTag(position);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (!isFirst) {
			// For example, returning from OrderDetailAc while tab 3 is shown reloads only
			// orderFm4, with status "3" and the current type.
			if (viewPagerTag == 0) {
				orderFm1.refreshData("", orderType);
			}else if (viewPagerTag == 1) {
				orderFm2.refreshData("0", orderType);
			}else if (viewPagerTag == 2) {
				orderFm3.refreshData("1", orderType);
			}else if (viewPagerTag == 3) {
				orderFm4.refreshData("3", orderType);
			}else if (viewPagerTag == 4) {
				orderFm5.refreshData("2", orderType);
			}
			isFirst = true;
		}
	}

	private void selectTag(int position) {
		// Resets every label to white, then colours only the label at position yellow. A position
		// outside 0 to 4 leaves all labels white.
		clearStates();
		switch (position) {
		case 0:
			tv_a.setTextColor(context.getResources().getColor(
					R.color.color_yellow));
			break;
		case 1:
			tv_b.setTextColor(context.getResources().getColor(
					R.color.color_yellow));
			break;
		case 2:
			tv_c.setTextColor(context.getResources().getColor(
					R.color.color_yellow));
			break;
		case 3:
			tv_d.setTextColor(context.getResources().getColor(
					R.color.color_yellow));
			break;
		case 4:
			tv_e.setTextColor(context.getResources().getColor(
					R.color.color_yellow));
			break;
		}
	}

	private void clearStates() {
		// Hides the five indicator views and sets every label's text white.
		view_a.setVisibility(View.GONE);
		view_b.setVisibility(View.GONE);
		view_c.setVisibility(View.GONE);
		view_d.setVisibility(View.GONE);
		view_e.setVisibility(View.GONE);
		tv_a.setTextColor(getResources().getColor(R.color.white));
		tv_b.setTextColor(getResources().getColor(R.color.white));
		tv_c.setTextColor(getResources().getColor(R.color.white));
		tv_d.setTextColor(getResources().getColor(R.color.white));
		tv_e.setTextColor(getResources().getColor(R.color.white));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_right:
			PopWindow popWindow = new PopWindow(OrderListAc.this);
			popWindow.showPopupWindow(ib_right, view, handler);
			break;
		case R.id.tv_a:
			clearStates();
			tv_a.setTextColor(context.getResources().getColor(
					R.color.color_yellow));
			// Copies the current popup type into the shared static field, so this tab's later
			// reloads use it.
			OrderFm.strOrderType = orderType;
			vp_order.setCurrentItem(0);
			break;
		case R.id.tv_b:
			clearStates();
			tv_b.setTextColor(context.getResources().getColor(
					R.color.color_yellow));
			OrderFm.strOrderType = orderType;
			vp_order.setCurrentItem(1);
			break;
		case R.id.tv_c:
			clearStates();
			tv_c.setTextColor(context.getResources().getColor(
					R.color.color_yellow));
			OrderFm.strOrderType = orderType;
			vp_order.setCurrentItem(2);
			break;
		case R.id.tv_d:
			clearStates();
			tv_d.setTextColor(context.getResources().getColor(
					R.color.color_yellow));
			OrderFm.strOrderType = orderType;
			vp_order.setCurrentItem(3);
			break;
		case R.id.tv_e:
			clearStates();
			tv_e.setTextColor(context.getResources().getColor(
					R.color.color_yellow));
			OrderFm.strOrderType = orderType;
			vp_order.setCurrentItem(4);
			break;
		case R.id.btn_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	private class MyPagerAdapter extends FragmentPagerAdapter {
		/**
		 * getItem returns the instances built in initView, the same ones onResume and handler call
		 * refreshData on.
		 */
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are empty because the tab labels are separate TextViews.
			return "";
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}
	}

	/**
	 * Gets the popup menu choice; 1 and 2 set the order type filter, share it with every OrderFm
	 * for their own reloads, and reload only the visible tab with its own status.
	 */
	Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// For example, choosing 1 while tab 2 is shown sets the type to "1" and reloads
			// orderFm3 with status "1". Other tabs use the new type on their next reload.
			case 1:
				orderType = "1";
				OrderFm.strOrderType = orderType;
				if (viewPagerTag == 0) {
					orderFm1.refreshData("", orderType);
				}else if (viewPagerTag == 1) {
					orderFm2.refreshData("0", orderType);
				}else if (viewPagerTag == 2) {
					orderFm3.refreshData("1", orderType);
				}else if (viewPagerTag == 3) {
					orderFm4.refreshData("3", orderType);
				}else if (viewPagerTag == 4) {
					orderFm5.refreshData("2", orderType);
				}
				break;

			case 2 :
				orderType = "2";
				OrderFm.strOrderType = orderType;
				if (viewPagerTag == 0) {
					orderFm1.refreshData("", orderType);
				}else if (viewPagerTag == 1) {
					orderFm2.refreshData("0", orderType);
				}else if (viewPagerTag == 2) {
					orderFm3.refreshData("1", orderType);
				}else if (viewPagerTag == 3) {
					orderFm4.refreshData("3", orderType);
				}else if (viewPagerTag == 4) {
					orderFm5.refreshData("2", orderType);
				}
				break ;
			}
		};
	};

}
