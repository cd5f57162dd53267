/*
 * Main screen of the app: a five-tab shell that keeps one fragment per tab in a shared container
 * and rebuilds the header bar each time the tab changes. setTabSelection blanks the header, hides
 * every existing fragment, then adds or shows the chosen one, and records the tab index in the
 * static position that onClick, the drawer listener and the user-info callback all read. On the
 * shop tab, filter popups report choices back through mhandler, which writes them into mallFm's
 * public fields before calling its refreshData. A right-hand drawer holds a PersonFragment, which
 * also receives cropped photos from the pick, capture and crop flow in onActivityResult. The map
 * tab shows one of two floating action menus, chosen by the logged-in user's role.
 */
package com.bm.gangneng;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.base.BaseCaptureFragmentActivity;
import com.bm.dialog.PopupListViewUtil;
import com.bm.dialog.PopupUtil;
import com.bm.dialog.UtilDialog;
import com.bm.entity.User;
import com.bm.entity.VehicleType;
import com.bm.gangneng.city.City;
import com.bm.gangneng.city.CityPickerActivity;
import com.bm.gangneng.fm.HaiqianFm;
import com.bm.gangneng.fm.IndexFm;
import com.bm.gangneng.fm.MallFm;
import com.bm.gangneng.fm.MicroShopFm;
import com.bm.gangneng.fm.MineFm;
import com.bm.gangneng.mime.LoginAc;
import com.bm.gangneng.mime.MyAuthentication;
import com.bm.gangneng.mime.PersonFragment;
import com.bm.gangneng.vehicle.HookListAc;
import com.bm.gangneng.vehicle.InvitationListAc;
import com.bm.util.Constant;
import com.bm.util.Util;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonListResult;
import com.bmlib.http.result.CommonResult;
import com.bmlib.http.result.StringResult;
import com.bmlib.tool.ImageTool;
import com.bmlib.tool.SharedPreferencesHelper;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnClickListener so every header, tab and filter view wired in initView is handled by
 * the single switch in onClick.
 */
@SuppressLint("NewApi")
public class MainAc extends BaseCaptureFragmentActivity implements
		View.OnClickListener {
	static final String TAG = MainAc.class.getSimpleName();
	public Context context;
	/**
	 * Set in onCreate; initV and initVTwo read their dimensions through it, so they must not run
	 * before onCreate.
	 */
	public static MainAc instance = null;

	Intent intent;
	/**
	 * Index of the visible tab, 0 to 4, or -1 before the first setTabSelection; static, so every
	 * instance and every fragment sees the same value.
	 */
	public static int position = -1;
	/**
	 * Reset to 0 by showMine.
	 */
	public static int isTy = 0;

	FloatingActionMenu leftCenterMenu;
	FloatingActionMenu leftCenterMenuTwo;
	/**
	 * Built lazily by initV on the first visit to tab 0 and null until then, which is why every
	 * use is null-checked; leftCenterButtonTwo follows the same rule through initVTwo.
	 */
	public FloatingActionButton leftCenterButton;
	public FloatingActionButton leftCenterButtonTwo;
	/**
	 * 布局
	 */
	private FrameLayout indexLayout, shopingLayout, orderLayout, meLayout,
			wdLayout;
	/**
	 * Tab labels: clearSelection paints all of them white, then setTabSelection paints only the
	 * chosen one yellow.
	 */
	private TextView tv_a, tv_b, tv_c, tv_d, tv_e;
	private View view_a, view_b, view_c, view_d, view_e;

	/**
	 * 布局
	 */
	public TextView tv_left;
	private TextView tv_right;
	private TextView tv_center;
	private ImageView img_left, img_center, img_right,img_red;
	private RelativeLayout rl_sh_1, rl_sh_2, rl_sh_3, rl_sh_4,rl_sh_5;
	/**
	 * Category label of the shop filter bar; mhandler case 1 sets it to the chosen category name,
	 * or back to "分类" for index 0.
	 */
	public static TextView tv_sh_1;
	private TextView tv_sh_2,tv_sh_3,tv_sh_4,tv_sh_5;
	private LinearLayout ll_shyc,ll_clzpyc;
	/**
	 * When this is 1, tab 0 shows the city saved under the "historyCity" preference instead of the
	 * located city.
	 */
	public int isSelectCity = -1;
	private View view;
	private RelativeLayout rl_2_5;
	private FragmentManager fragmentManager;
	private IndexFm indexFm;
	private HaiqianFm haiqianFm;
	private MallFm mallFm;
	private MicroShopFm microShopFm;
	private MineFm mineFm;
	/**
	 * Entry 0 is a synthetic "全部" (all) item with an empty codeId, so a popup index n greater than
	 * 0 maps to server category n-1.
	 */
	private List<VehicleType> sh_1_entity = new ArrayList<VehicleType>();// 商户
	/**
	 * Region groups, each with a cityList of children; synthetic "附近" (nearby) and "全部" groups
	 * come before the server's provinces.
	 */
	private List<VehicleType> sh_2_entity = new ArrayList<VehicleType>();// 区域
	private List<VehicleType> sh_3_entity = new ArrayList<VehicleType>();// 排序



	private String lng = "";
	private String lat = "";

	/**
	 * Extra keys read from the broadcast Intent by MessageReceiver.
	 */
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	/**
	 * The only action the receiver registers for and accepts.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	private MessageReceiver mMessageReceiver;

	/**
	 * Sort toggles for the price and distance headers; a click on either header resets the other
	 * flag to false and its arrow to down.
	 */
	boolean isPriceAscending = false;
	boolean isDistanceAscending = false;
	private PersonFragment personFragment;

	private DrawerLayout drawer_layout;// 菜单布局
	private RelativeLayout drawer_content;// 菜单容器布局

	/**
	 * 判断是选择省还是定位
	 */
	String strProvinceId = "";
	/**
	 * Province and child ids of the last region choice, written by getItemData.
	 */
	String strCityId = "";
	String strDistance = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The receiver is registered before any view setup and is unregistered in onDestroy.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_mian);
		registerMessageReceiver();
		// rl_top belongs to the base activity; hiding it leaves the header in ac_mian as the only
		// title bar.
		rl_top.setVisibility(View.GONE);
		context = this;
		instance = this;
		// initView must run before setTabSelection, because clearSelection and each tab branch use
		// the views it looks up.
		initView();
		// The platform FragmentManager holds the tab fragments, while the drawer uses the support
		// manager; it must be set before setTabSelection starts a transaction with it.
		fragmentManager = getFragmentManager();
		setTabSelection(0);
	}

	/**
	 * Looks up the header, tab and filter views and routes their clicks to onClick; view and
	 * ll_shyc also serve as the anchors passed to the filter popups.
	 */
	private void initView() {
		img_red = findImageViewById(R.id.img_red);
		rl_sh_1 = findRelativeLayoutById(R.id.rl_sh_1);
		rl_sh_2 = findRelativeLayoutById(R.id.rl_sh_2);
		rl_sh_3 = findRelativeLayoutById(R.id.rl_sh_3);
		rl_sh_4 = findRelativeLayoutById(R.id.rl_sh_4);
		rl_sh_5 = findRelativeLayoutById(R.id.rl_sh_5);
		tv_sh_1 = findTextViewById(R.id.tv_sh_1);
		tv_sh_2 = findTextViewById(R.id.tv_sh_2);
		tv_sh_3 = findTextViewById(R.id.tv_sh_3);
		tv_sh_4 = findTextViewById(R.id.tv_sh_4);
		tv_sh_5 = findTextViewById(R.id.tv_sh_5);
		view = findViewById(R.id.view);
		rl_2_5 = findRelativeLayoutById(R.id.rl_2_5);
		ll_shyc = findLinearLayoutById(R.id.ll_shyc);
		ll_clzpyc = findLinearLayoutById(R.id.ll_clzpyc);
		// 五个Tab布局
		indexLayout = (FrameLayout) findViewById(R.id.indexLayout);
		shopingLayout = (FrameLayout) findViewById(R.id.messageLayout);
		orderLayout = (FrameLayout) findViewById(R.id.findLayout);
		meLayout = (FrameLayout) findViewById(R.id.meLayout);
		wdLayout = (FrameLayout) findViewById(R.id.wdLayout);
		// 五个Tab的选中指示View
		view_a = findViewById(R.id.view_a);
		view_b = findViewById(R.id.view_b);
		view_c = findViewById(R.id.view_c);
		view_d = findViewById(R.id.view_d);
		view_e = findViewById(R.id.view_e);

		// 三个ImageView
		img_left = (ImageView) findViewById(R.id.img_left);
		img_center = (ImageView) findViewById(R.id.img_center);
		img_right = (ImageView) findViewById(R.id.img_right);

		// 三个TextView
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_rights);
		tv_center = (TextView) findViewById(R.id.tv_centers);
		// 五个Tab中文字的TextView
		tv_a = (TextView) findViewById(R.id.tv_a);
		tv_b = (TextView) findViewById(R.id.tv_b);
		tv_c = (TextView) findViewById(R.id.tv_c);
		tv_d = (TextView) findViewById(R.id.tv_d);
		tv_e = (TextView) findViewById(R.id.tv_e);

		// 设置点击监听
		img_right.setOnClickListener(this);
		indexLayout.setOnClickListener(this);
		shopingLayout.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		meLayout.setOnClickListener(this);
		wdLayout.setOnClickListener(this);
		rl_2_5.setOnClickListener(this);
		tv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		img_left.setOnClickListener(this);
		rl_sh_1.setOnClickListener(this);
		rl_sh_2.setOnClickListener(this);
		rl_sh_3.setOnClickListener(this);
		rl_sh_4.setOnClickListener(this);
		rl_sh_5.setOnClickListener(this);

		/*侧拉*/
		initDrawLayout();

	}
	//商家分类
	public void getTypeData() {
		// Loads the store categories, sending userId only when someone is logged in. On success it
		// rebuilds sh_1_entity as a preselected "全部" entry followed by the server's storeList. If
		// data is null or storeList is empty, the list is left empty after the clear.
		// setTabSelection(2) calls this each time the shop tab is entered.
		HashMap<String, String> map = new HashMap<String, String>();
		if(App.getInstance().getLoginUser()!=null) {
			map.put("userId", App.getInstance().getLoginUser().userId);
		}
		UserManager.getInstance().getCodeList(context, map,
				new ServiceCallback<CommonResult<VehicleType>>() {
					@Override
					public void done(int what, CommonResult<VehicleType> obj) {
						sh_1_entity.clear();
						if (obj.data != null && obj.data.storeList.size() > 0) {
							VehicleType typeEntity = new VehicleType();
							typeEntity.codeName = "全部";
							typeEntity.codeId = "";
							typeEntity.isSelect =true;
							sh_1_entity.add(typeEntity);
							sh_1_entity.addAll(obj.data.storeList);
						}
					}
					@Override
					public void error(String msg) {
						dialogToast(msg);
					}
				});
	}
	/**
	 * 城市列表
	 */
	private void getProCityList() {//城市列表
		// Called from the shop tab click before setTabSelection(2). Both callbacks hide the
		// progress dialog shown here. If there is no located city, or the header text equals the
		// located city's name, the list starts with a selected "附近" group and then an unselected
		// "全部" group. Otherwise only the "全部" group comes first, and it is selected. Example:
		// located city Shanghai and header showing Beijing gives getDefulDataTwo(2) alone.
		showProgressDialog();
		UserManager.getInstance().getProCityList(context,
				new HashMap<String, String>(),
				new ServiceCallback<CommonListResult<VehicleType>>() {

					@Override
					public void error(String msg) {
						dialogToast(msg);
						hideProgressDialog();
					}

					@Override
					public void done(int what,
									 CommonListResult<VehicleType> obj) {
						// An empty response leaves sh_2_entity unchanged, so the previous region
						// list stays in use.
						if (obj.data.size() > 0) {
							sh_2_entity.clear();
							String cityName = tv_left.getText().toString().trim();
							City city = App.getInstance().getCity();
							if (city == null) {
								/**
								 * 未定位城市时显示附近及全部
								 */
								getDefulData();
								getDefulDataTwo(1);
							} else {
								/**
								 * 为选择了某个城市之后的显示的列表
								 */
								if (cityName.equals(city.cityName)) {
									getDefulData();
									getDefulDataTwo(1);
								} else {
									getDefulDataTwo(2);
								}
							}
							// Server provinces are appended after the synthetic groups, so the
							// popup's parent indices count those groups first.
							sh_2_entity.addAll(obj.data);
						}
						hideProgressDialog();
					}
				});
	}
	/**
	 * 附近类型 *路段
	 */
	private void getDefulData() {
		// Builds the "附近" group with an empty regionId, marked selected. Its children pair
		// Constant.pop_jl names with Constant.pop_jlCode codes by index, so pop_jlCode must be at
		// least as long as pop_jl. getItemData recognises this group by its regionName and sends
		// the chosen child's regionId as the distance filter.
		VehicleType typeEntity = new VehicleType();
		typeEntity.regionName = "附近";
		typeEntity.regionId = "";
		typeEntity.isSelect = true;
		List<VehicleType> citylist = new ArrayList<VehicleType>();
		for (int i = 0; i < Constant.pop_jl.length; i++) {
			VehicleType entity = new VehicleType();
			entity.regionName = Constant.pop_jl[i];
			entity.regionId = Constant.pop_jlCode[i];
			citylist.add(entity);
		}
		typeEntity.cityList = citylist;
		sh_2_entity.add(typeEntity);
	}
	/**
	 * 区域类型
	 */
	private void getDefulDataTwo(int type) {
		// Builds the "全部" group, whose regionId ends as "all" (the value getItemData checks), with
		// a single "全部" child. type 2 marks the group selected; any other value leaves it
		// unselected.
		VehicleType typeEntityTwo = new VehicleType();
		typeEntityTwo.regionName = "全部";
		typeEntityTwo.regionId = "";
		typeEntityTwo.regionId = "all";
		if (type == 2) {
			typeEntityTwo.isSelect = true;
		} else {
			typeEntityTwo.isSelect = false;
		}
		List<VehicleType> citylistTwo = new ArrayList<VehicleType>();
		VehicleType typeEntityTwo1 = new VehicleType();
		typeEntityTwo1.regionName = "全部";
		typeEntityTwo1.regionId = "all";
		citylistTwo.add(typeEntityTwo1);
		typeEntityTwo.cityList = citylistTwo;
		sh_2_entity.add(typeEntityTwo);
	}
	/**
	 * 初始化侧边栏
	 */
	private void initDrawLayout() {
		// The drawer is locked closed so that gestures cannot open it; only the img_right click
		// opens it, and that click also unlocks it.
		drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer_content = (RelativeLayout) findViewById(R.id.drawer_content);
		// 禁止手势启动抽屉
		drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
				Gravity.END);
		// 监听抽屉关闭，恢复悬浮按钮
		drawer_layout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
			}

			@Override
			public void onDrawerOpened(View drawerView) {
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				// Opening the drawer hid both floating buttons, so closing it on tab 0 restores
				// the one for the user's role: role "2" gets the second menu, while role "1", any
				// other role, or no user gets the first.
				if (position == 0) {
					//设置默认的按钮
					if(App.getInstance().getLoginUser()!=null && "1".equals(App.getInstance().getLoginUser().userRoleId)){
						if(leftCenterButton!=null)leftCenterButton.setVisibility(View.VISIBLE);
						if(leftCenterButtonTwo!=null)leftCenterButtonTwo.setVisibility(View.GONE);
					}else if(App.getInstance().getLoginUser()!=null && "2".equals(App.getInstance().getLoginUser().userRoleId)) {
						if(leftCenterButton!=null)leftCenterButton.setVisibility(View.GONE);
						if(leftCenterButtonTwo!=null)leftCenterButtonTwo.setVisibility(View.VISIBLE);
					}else{
						if(leftCenterButton!=null)leftCenterButton.setVisibility(View.VISIBLE);
						if(leftCenterButtonTwo!=null)leftCenterButtonTwo.setVisibility(View.GONE);
					}
				}
				// 禁止手势启动抽屉
				drawer_layout.setDrawerLockMode(
						DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);

			}

			@Override
			public void onDrawerStateChanged(int newState) {
			}
		});
		// 替换
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.drawer_content, personFragment = new PersonFragment())
				.commit();
		// The assignment inside replace captured the new instance, so the drawer is bound to the
		// fragment just committed; commit only schedules the transaction, so this runs before the
		// fragment attaches.
		personFragment.setDrawerLayout(drawer_layout);
	}
	/**
	 * 清除
	 */
	@SuppressLint("ResourceAsColor")
	private void clearSelection() {
		// Returns the header and tab bar to a blank state, with every indicator, header item and
		// filter bar hidden and every label white. Each setTabSelection branch then turns on only
		// what its tab needs. The red badge is also hidden here, and getRedCount may show it again
		// on tab 3.
		img_red.setVisibility(View.GONE);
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
		img_left.setVisibility(View.GONE);
		tv_left.setVisibility(View.GONE);
		tv_right.setVisibility(View.GONE);
		img_right.setVisibility(View.GONE);
		tv_center.setVisibility(View.GONE);
		img_center.setVisibility(View.GONE);
		ll_shyc.setVisibility(View.GONE);
		ll_clzpyc.setVisibility(View.GONE);
	}

	/**
	 * 隐藏所有Fragment
	 *
	 * @param transaction
	 */
	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction) {
		// A null field means that tab was never opened. Fragments are hidden rather than removed,
		// so their state survives tab switches.
		if (indexFm != null) {
			transaction.hide(indexFm);
		}
		if (haiqianFm != null) {
			transaction.hide(haiqianFm);
		}
		if (mallFm != null) {
			transaction.hide(mallFm);
		}
		if (mineFm != null) {
			transaction.hide(mineFm);
		}
		if (microShopFm != null) {
			transaction.hide(microShopFm);
		}
	}

	/**
	 * 点击
	 */
	@Override
	public void onClick(View v) {
		// tv_left and tv_rights change role with position: on tab 3 they open the invitation and
		// hook lists, while on tab 0 tv_left picks a city and tv_rights opens login.
		switch (v.getId()) {
			case R.id.tv_left:
				// On tab 3, a qualificationStatus of "1" opens the list. Any other status shows a
				// two-button dialog whose confirm posts what 6 to mhandler, which opens
				// MyAuthentication.
				if (position == 3) {
					if (Util.isLogin(context)) {
						if("1".equals(App.getInstance().getLoginUser().qualificationStatus)){
							intent = new Intent(context,InvitationListAc.class);
							context.startActivity(intent);
						}else {
							UtilDialog.dialogTwoBtnMessage(context, "您还未认证，请认证",
									"取消", "确定", mhandler, 6);
						}
					}
				}else if (position == 0) {
					// Both menus close without animation before leaving. The picker is started
					// with request 1, and its city returns in onActivityResult with resultCode
					// 10001.
					if(leftCenterMenu!=null)leftCenterMenu.close(false);
					if(leftCenterMenuTwo!=null)leftCenterMenuTwo.close(false);
					intent = new Intent(context,
							CityPickerActivity.class);
					startActivityForResult(intent, 1);
				}
				break;
			case R.id.img_left:
				if(leftCenterMenu!=null)leftCenterMenu.close(false);
				if(leftCenterMenuTwo!=null)leftCenterMenuTwo.close(false);
				intent = new Intent(context, CityPickerActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.tv_rights:
				if(leftCenterMenu!=null)leftCenterMenu.close(false);
				if(leftCenterMenuTwo!=null)leftCenterMenuTwo.close(false);
				//当前是否登录
				if (Util.isLogin(context)) {
					if (position == 3) {
						if (Util.isLogin(context)) {
							if("1".equals(App.getInstance().getLoginUser().qualificationStatus)){
								intent = new Intent(context, HookListAc.class);
								intent.putExtra("pageType", "confirmHook");
								intent.putExtra("type", "3");
								context.startActivity(intent);
							}else {
								UtilDialog.dialogTwoBtnMessage(context, "您还未认证，请认证",
										"取消", "确定", mhandler, 6);
							}
						}
					} else if (position == 0) {
						intent = new Intent(context, LoginAc.class);
						context.startActivity(intent);
					}
				}
				break;
			case R.id.img_right:
				// Both menus are closed and their buttons hidden so they do not float over the
				// open drawer; onDrawerClosed brings the right one back on tab 0. getUserInfo
				// refreshes the data the drawer shows.
				if(leftCenterMenu!=null){
					leftCenterMenu.close(false);
					leftCenterButton.setVisibility(View.GONE);
				}
				if(leftCenterMenuTwo!=null){
					leftCenterMenuTwo.close(false);
					leftCenterButtonTwo.setVisibility(View.GONE);
				}

				getUserInfo();
				drawer_layout.openDrawer(drawer_content);
				drawer_layout.setDrawerLockMode(
						DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
				break;
			case R.id.indexLayout:
				setTabSelection(0);
				break;

			case R.id.messageLayout:
				setTabSelection(1);
				break;

			case R.id.findLayout:
				// Requests the region list before switching, so sh_2_entity is filling while the
				// shop tab builds.
				getProCityList();
				setTabSelection(2);
				break;
			case R.id.meLayout:
				// Button and menu are assigned together in initV or initVTwo, so a non-null button
				// means its menu exists.
				if(leftCenterButtonTwo!=null) {
					leftCenterMenuTwo.close(false);
				}
				if(leftCenterButton!=null) {
					leftCenterMenu.close(false);
				}
				// The Mine tab opens only when Util.isLogin passes; otherwise the current tab
				// stays.
				if (Util.isLogin(context)) {
					setTabSelection(3);
				}
				break;
			case R.id.wdLayout:
				setTabSelection(4);
				break;
			case R.id.rl_sh_2://区域类型
				//一开始需要请求接口做的操作
				if(sh_2_entity.size()>0) {
					// The region popup opens only after getProCityList has filled the list; until
					// then a waiting toast is shown. The selection comes back to mhandler as what
					// 2.
					PopupListViewUtil.showPopupWindow(this, context, sh_2_entity,
							ll_shyc, mhandler, 2, view, tv_sh_2, 1,"SelectCity");
				}else{
					dialogToast("请求数据中...");
				}
				break;
			case R.id.rl_sh_1:
				// Opens the category popup even when sh_1_entity is still empty; the chosen index
				// comes back to mhandler as what 1 in arg1.
				PopupUtil.showPopupWindow(this, context, sh_1_entity,
						ll_shyc, mhandler, 1, view, tv_sh_1, 1,"");
				break;
			case R.id.rl_sh_3:
				// Example: with isPriceAscending false, the first click shows the up arrow, sets
				// priStatus "1" and flips the flag to true; the next click shows down and sets
				// "0". isTop "0" marks price as the active sort, and rl_sh_4 sets "1" for
				// distance.
				if (isPriceAscending) {
					tv_sh_3.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.sj_down, 0);
					mallFm.priStatus="0";
				} else {
					tv_sh_3.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.sj_up, 0);
					mallFm.priStatus="1";
				}
				isDistanceAscending = false;
				tv_sh_4.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.sj_down, 0);
				isPriceAscending = !isPriceAscending;
				mallFm.isTop="0";
				mallFm.refreshData();
				break;
			case R.id.rl_sh_4:
				// Mirror of the price case for distance, with disStatus as the field and the price
				// toggle reset instead.
				if (isDistanceAscending) {
					tv_sh_4.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.sj_down, 0);
					mallFm.disStatus="0";
				} else {
					tv_sh_4.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.sj_up, 0);
					mallFm.disStatus="1";
				}
				isPriceAscending = false;
				tv_sh_3.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.sj_down, 0);
				isDistanceAscending = !isDistanceAscending;
				mallFm.isTop="1";
				mallFm.refreshData();
				break;
			default:
				break;
		}
	}
	// 处理商户的分类及区域筛选
	Handler mhandler = new Handler() {
		// what 1 carries a category index in arg1. what 2 carries a region choice, with the parent
		// index in arg2 and the child index in arg1. what 6 is the confirm button of the
		// verification dialog.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:// 分类
					// Example: arg1 0 selects "全部", clears storeClass and resets the label to
					// "分类". arg1 3 sends storeClass "2" and shows entry 3's codeName. Every other
					// entry is deselected.
					for (int i = 0; i < sh_1_entity.size(); i++) {
						if (msg.arg1 == i) {
							sh_1_entity.get(i).isSelect = true;
							if(msg.arg1==0){
								mallFm.storeClass = "";
								tv_sh_1.setText("分类");
							}else{
								mallFm.storeClass =(msg.arg1-1)+"";
								tv_sh_1.setText(sh_1_entity.get(i).codeName);
							}
						} else {
							sh_1_entity.get(i).isSelect = false;
						}
					}
					mallFm.refreshData();
					break;
				case 2:
					/**
					 * 区域选择
					 */
					setDefult();
					// setDefult runs first so that only the new group and child end up marked as
					// selected.
					getItemData(msg.arg2, msg.arg1);
					break;
				case 6:
					Intent intent = new Intent(context,MyAuthentication.class);
					startActivity(intent);
					break;
			}
		}
	};

	private void setDefult() {
		// Clears the selection flag on every group and every child; relies on each entry having a
		// non-null cityList.
		for (int i = 0; i < sh_2_entity.size(); i++) {
			sh_2_entity.get(i).isSelect = false;
			for (int j = 0; j < sh_2_entity.get(i).cityList.size(); j++) {
				sh_2_entity.get(i).cityList.get(j).isSelect = false;
			}
		}
	}

	/**
	 * A parentItem of -1 changes no filters but still refreshes. For the "全部" group, every region
	 * filter is cleared and provinceId becomes "all". For "附近", the child's regionId goes to
	 * distance. For a province, its id goes to provinceId and the child's id to cityId. Example:
	 * nearby group with child 2 sets the label to child 2's name and distance to its regionId.
	 */
	private void getItemData(int parentItem, int chileItem) {
		// parentItem表示第一个列表中选中的位置
		// chileItem表示第二个列表中选中的位置
		for (int i = 0; i < sh_2_entity.size(); i++) {
			if (parentItem != -1) {
				if (i == parentItem) {
					strProvinceId = sh_2_entity.get(i).regionId;
					sh_2_entity.get(i).isSelect = true;
					/**
					 *
					 * 这里代表选择的是全部
					 */
					if(strProvinceId.equals("all")){
						mallFm.distance = "";
						mallFm.cityName = "";
						mallFm.cityId = "";
						mallFm.provinceId=strProvinceId;
						tv_sh_2.setText(sh_2_entity.get(i).cityList.get(0).regionName);
						sh_2_entity.get(i).cityList.get(0).isSelect=true;
					}else{
						for (int j = 0; j < sh_2_entity.get(i).cityList.size(); j++) {
							if (j == chileItem) {
								// Child 0 shows the group's own name and sends an empty id; any
								// other child sends its own regionId.
								if(chileItem==0){
									tv_sh_2.setText(sh_2_entity.get(i).regionName);
									strCityId ="";
								}else{
									tv_sh_2.setText(sh_2_entity.get(i).cityList.get(j).regionName);
									strCityId =sh_2_entity.get(i).cityList.get(j).regionId;
								}
								sh_2_entity.get(i).cityList.get(j).isSelect = true;
							} else {
								sh_2_entity.get(i).cityList.get(j).isSelect = false;
							}
						}
						// The nearby group is recognised by its display name, and its child id is
						// a distance rather than a city.
						if(sh_2_entity.get(i).regionName.equals("附近")){
							mallFm.distance=strCityId;
							mallFm.provinceId ="";
							mallFm.cityId = "";
							mallFm.cityName="";
						}else{
							mallFm.provinceId=strProvinceId;
							mallFm.cityId = strCityId;
							mallFm.distance = "";
							mallFm.cityName = "";
						}
					}
				} else {
					sh_2_entity.get(i).isSelect = false;
				}
			}
		}
		// 设置区域数据
		mallFm.refreshData();
	}

	/**
	 * 请求用户信息
	 */
	public void getUserInfo() {
		// Runs only when a user is logged in, taking userId from the user object or, if that is
		// null, from stored preferences. A successful result replaces the app's user and refreshes
		// the drawer through PersonFragment.intances. Errors are ignored. Called from onResume and
		// before the drawer opens.
		HashMap<String, String> map = new HashMap<String, String>();
		User user = App.getInstance().getLoginUser();
		if (user != null) {
			if (user.userId != null) {
				map.put("userId", user.userId);
			} else {
				map.put("userId", SharedPreferencesHelper.getString("userId"));
			}
			UserManager.getInstance().getUserGetUserInfo(context, map,
					new ServiceCallback<CommonResult<User>>() {
						@Override
						public void error(String msg) {
						}

						@Override
						public void done(int what, CommonResult<User> obj) {
							if (obj != null && obj.data != null) {
								App.getInstance().setUser(obj.data);
								//刷新侧边栏数据
								if(PersonFragment.intances!=null){
									PersonFragment.intances.refreshData();
								}
							}
							// On tab 3 the badge and carousel reload after every successful
							// response, even one without data.
							if (position == 3) {
								getRedCount();
								if(mineFm!=null){
									mineFm.getAdvCarousel();
								}
							}
						}
					});
		}
	}

	/**
	 * @param index
	 */
	@SuppressLint("ResourceAsColor")
	private void setTabSelection(int index) {
		// The order matters: clearSelection blanks the header, hideFragments hides every fragment,
		// the branch shows one fragment and its header items, and the single commit at the end
		// applies hide and show together. An index outside 0 to 4 leaves every fragment hidden.
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
			case 0:
				// Fills hotCityList asynchronously each time tab 0 is chosen.
				getHotCity();
				// 当选中第0个tab时，替换侧边栏fragment
				getSupportFragmentManager().beginTransaction().replace(R.id.drawer_content,
						personFragment = new PersonFragment()).commit();
				// Each visit to tab 0 puts a fresh PersonFragment in the drawer and binds it to
				// drawer_layout again.
				personFragment.setDrawerLayout(drawer_layout);
				tv_a.setTextColor(getResources().getColor(R.color.color_yellow));
				view_a.setVisibility(View.VISIBLE);
				img_left.setVisibility(View.VISIBLE);
				tv_left.setVisibility(View.VISIBLE);
				img_center.setVisibility(View.VISIBLE);
				// position must be set before outLoginRrefresh, which acts only for positions 0 to
				// 2.
				position = 0;
				outLoginRrefresh();
				City city = App.getInstance().getCity();
				// City label precedence: the saved history city when isSelectCity is 1; otherwise
				// the located name; "上海市" when nothing is located or the name is empty.
				if (isSelectCity == 1) {
					tv_left.setText(""
							+ SharedPreferencesHelper.getString("historyCity"));
				} else {
					if (city!= null) {
						tv_left.setText("".equals(city.cityName) ?"上海市":city.cityName);
					} else {
						tv_left.setText("上海市");
					}
				}

				// tv_left uses a 25dp left margin on tab 0 and 10dp on tab 3, so each branch
				// resets it; onActivityResult applies the tab-0 value again.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(Util.dpToPx(25,
						context.getResources()), Util.dpToPx(5,
						context.getResources()), 0, 0);
				tv_left.setLayoutParams(params);

				// The first visit adds the fragment and later visits only show it; the other tabs
				// follow the same pattern.
				if (indexFm == null) {
					indexFm = new IndexFm();
					transaction.add(R.id.contents, indexFm);
				} else {
					transaction.show(indexFm);
				}

				// The floating menus are built once. Their listeners call indexFm, which is
				// certain to exist here because it was just created above. The role check that
				// follows shows the button for the user's role, using the same rule as
				// onDrawerClosed.
				if(leftCenterButton==null){
					initV();
				}
				if(leftCenterButtonTwo==null){
					initVTwo();
				}

				//设置默认的按钮
				if(App.getInstance().getLoginUser()!=null && "1".equals(App.getInstance().getLoginUser().userRoleId)){
					if(leftCenterButton!=null)leftCenterButton.setVisibility(View.VISIBLE);
					if(leftCenterButtonTwo!=null)leftCenterButtonTwo.setVisibility(View.GONE);
				}else if(App.getInstance().getLoginUser()!=null && "2".equals(App.getInstance().getLoginUser().userRoleId)) {
					if(leftCenterButton!=null)leftCenterButton.setVisibility(View.GONE);
					if(leftCenterButtonTwo!=null)leftCenterButtonTwo.setVisibility(View.VISIBLE);
				}else{
					if(leftCenterButton!=null)leftCenterButton.setVisibility(View.VISIBLE);
					if(leftCenterButtonTwo!=null)leftCenterButtonTwo.setVisibility(View.GONE);
				}
				break;
			case 1:
				// Tabs 1, 2, 3 and 4 close and hide both floating menus, which belong to tab 0
				// only.
				position = 1;
				outLoginRrefresh();
				/*按钮显示隐藏*/
				if(leftCenterButtonTwo!=null){
					leftCenterMenuTwo.close(false);
					leftCenterButtonTwo.setVisibility(View.GONE);
				}
				if(leftCenterButton!=null){
					leftCenterMenu.close(false);
					leftCenterButton.setVisibility(View.GONE);
				}
				tv_b.setTextColor(getResources().getColor(R.color.color_yellow));
				view_b.setVisibility(View.VISIBLE);
				tv_center.setText("车辆租赁");
				tv_center.setVisibility(View.VISIBLE);
				// On later visits haiqianFm reloads its advert list; on the first add no reload is
				// requested from here.
				if (haiqianFm == null) {
					haiqianFm = new HaiqianFm();
					transaction.add(R.id.contents, haiqianFm);
				} else {
					transaction.show(haiqianFm);
					haiqianFm.getAdvList();
				}
				break;
			case 2:
				position = 2;
				// Categories are requested again on every entry to the shop tab.
				getTypeData();
				outLoginRrefresh();
				/*按钮显示隐藏*/
				if(leftCenterButtonTwo!=null){
					leftCenterMenuTwo.close(false);
					leftCenterButtonTwo.setVisibility(View.GONE);
				}
				if(leftCenterButton!=null){
					leftCenterMenu.close(false);
					leftCenterButton.setVisibility(View.GONE);
				}
				tv_c.setTextColor(getResources().getColor(R.color.color_yellow));
				view_c.setVisibility(View.VISIBLE);
				tv_center.setVisibility(View.VISIBLE);
				ll_shyc.setVisibility(View.VISIBLE);
				tv_center.setText("商户");
				// On later visits mallFm reloads with its current filter fields.
				if (mallFm == null) {
					mallFm = new MallFm();
					transaction.add(R.id.contents, mallFm);
				} else {
					transaction.show(mallFm);
					mallFm.refreshData();
				}
				break;
			case 3:
				// The badge count is requested on every visit; the getUserInfo callback also asks
				// for it again on this tab.
				position = 3;//进入个人中心
				getRedCount();
				/*按钮显示隐藏*/
				if(leftCenterButtonTwo!=null){
					leftCenterMenuTwo.close(false);
					leftCenterButtonTwo.setVisibility(View.GONE);
				}
				if(leftCenterButton!=null){
					leftCenterMenu.close(false);
					leftCenterButton.setVisibility(View.GONE);
				}
				tv_d.setTextColor(getResources().getColor(R.color.color_yellow));
				view_d.setVisibility(View.VISIBLE);
				// Tab 3 shows left and right text actions, which onClick handles under position 3.
				tv_left.setVisibility(View.VISIBLE);
				tv_right.setVisibility(View.VISIBLE);
				tv_center.setVisibility(View.VISIBLE);
				tv_left.setText("邀请");
				tv_center.setText("绿途");
				tv_right.setText("链接");
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params2.setMargins(Util.dpToPx(10,
						context.getResources()), Util.dpToPx(5,
						context.getResources()), 0, 0);
				tv_left.setLayoutParams(params2);
				if (mineFm == null) {
					mineFm = new MineFm();
					transaction.add(R.id.contents, mineFm);
				} else {
					transaction.show(mineFm);
					mineFm.getAdvCarousel();
				}
				break;
			case 4:
				position = 4;
				/*按钮显示隐藏*/
				if(leftCenterButtonTwo!=null){
					leftCenterMenuTwo.close(false);
					leftCenterButtonTwo.setVisibility(View.GONE);
				}
				if(leftCenterButton!=null){
					leftCenterMenu.close(false);
					leftCenterButton.setVisibility(View.GONE);
				}
				tv_e.setTextColor(getResources().getColor(R.color.color_yellow));
				view_e.setVisibility(View.VISIBLE);
				tv_center.setVisibility(View.VISIBLE);
				tv_center.setText("微店");
				if (microShopFm == null) {
					microShopFm = new MicroShopFm();
					transaction.add(R.id.contents, microShopFm);
				} else {
					transaction.show(microShopFm);
				}
				break;
			default:
				break;
		}
		// A single commit covers the hides from hideFragments and the add or show above.
		transaction.commit();// 提交事务
	}

	/**
	 * Public wrapper that starts the base class capture flow; the result comes back through
	 * onActivityResult.
	 */
	public void takep() {
		takePhoto();
	}

	/**
	 * Public wrapper for the base class gallery pick; the picked image also goes through cropping
	 * in onActivityResult.
	 */
	public void pickp() {
		pickPhoto();
	}

	/**
	 * Refreshes the user on every resume, so the drawer and tab 3 reflect changes made in other
	 * screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getUserInfo();
	}

	/**
	 * On tabs 0 to 2, a logged-out user sees the "登录" text and no icon, while a logged-in user
	 * sees the icon and no text; on tabs 3 and 4 nothing changes here.
	 */
	public void outLoginRrefresh() {
		if (App.getInstance().getLoginUser() == null) {
			if(position==0||position==1||position==2) {
				tv_right.setText("登录");
				tv_right.setVisibility(View.VISIBLE);
				img_right.setVisibility(View.GONE);
			}
		} else {
			if(position==0||position==1||position==2) {
				tv_right.setVisibility(View.GONE);
				img_right.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Switches straight to tab 3 without the login check that the tab click applies.
	 */
	public void showMine() {
		position = 3;
		setTabSelection(3);
		isTy = 0;
	}

	/**
	 * Pairs with registerMessageReceiver in onCreate; the receiver is removed before the base
	 * class is destroyed.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	/**
	 * A cropped photo goes to the drawer fragment, if one has been created.
	 */
	@Override
	protected void onPhotoTaked(String photoPath) {
		if (personFragment != null) {
			personFragment.putImage(photoPath);
		}
	}

	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500 ms
			// is 1500 ms later, within 2000, so the activity finishes; a press at 12500 ms would
			// show the toast again. Every back key-down is consumed.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), getString(R.string.index_double_back_exit),
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Intent requestCode resultCode
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent mIntent) {

		// Photo results and the city-picker result are checked separately. Pick resolves a file
		// path and then crops, capture crops directly, and crop hands the cropped file to
		// onPhotoTaked.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_PICK:
					Uri uri = mIntent.getData();
					String currentFilePath = getPath(uri);
					// When getPath yields no path, the image is first copied into CapturePhotoFile
					// through ImageTool, and cropping starts only in the copy's callback and only
					// if the file exists.
					if (currentFilePath == null
							|| currentFilePath.length() == 0) {

						Log.i(TAG,
								"图片不在存储卡中！！！！》》》》》》》》》》》》》》");
						// 1、缓存到自己的文件夹。
						showProgressDialog();

						ImageTool.saveToFile(this, uri, CapturePhotoFile,
								new Handler(new Handler.Callback() {

									@Override
									public boolean handleMessage(
											android.os.Message msg) {
										hideProgressDialog();
										// 2、发起裁剪
										if (CapturePhotoFile.exists()) {
											cropImage();
										}
										return true;
									}
								}));
					} else {
						// 1、把文件赋值进截图的文件夹
						CapturePhotoFile = new File(currentFilePath);

						// With a resolvable path, the picked file itself becomes CapturePhotoFile,
						// so cropping reads it in place.
						if (CapturePhotoFile.exists()) {
							// 2、发起裁剪
							cropImage();
						}
					}

					break;
				case REQUEST_CAPTURE:
					cropImage();
					break;
				case REQUEST_CROP:
					// Nothing happens if the crop produced no file.
					if (CropPhotoFile != null && CropPhotoFile.exists()) {
						String backFileName = CropPhotoFile.getAbsolutePath();
						Log.i("i", "裁剪后得到的图片的路径是 = " + backFileName);
						this.onPhotoTaked(backFileName);
					}
					break;
				default:
					break;
			}
		}
		// The city picker returns 10001. indexFm takes the new city and looks up its coordinates,
		// the header shows the name with the tab-0 margin, and any mall region filters are cleared
		// so the next shop query is not limited to the old region.
		if (resultCode == 10001) {
			String cityName = mIntent.getStringExtra("cityName");
			indexFm.selectCity = cityName;
			indexFm.getLatlon(cityName);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(Util.dpToPx(25,
					context.getResources()), Util.dpToPx(5,
					context.getResources()), 0, 0);
			tv_left.setLayoutParams(params);
			tv_left.setText(cityName);
			if(mallFm!=null) {
				City city = App.getInstance().getCity();
				if (city != null) {
					// The region label reads "附近" only when the chosen city equals the located
					// city; otherwise, or with no location, it reads "区域".
					if (cityName.equals(city.cityName)) {
						tv_sh_2.setText("附近");
					} else {
						tv_sh_2.setText("区域");
					}
				}else{
					tv_sh_2.setText("区域");
				}
				mallFm.provinceId ="";
				mallFm.cityId = "";
				mallFm.distance = "";
			}
		}
	}
	/**
	 * 接收推送消息
	 */
	public  class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the custom action is handled; a long toast with the message line appears only
			// when the extras string is non-null.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (null != extras) {
					App.toastLong(showMsg.toString());
				}
			}
		}
	}

	/**
	 * 注册极光监听
	 */
	public void registerMessageReceiver() {
		// A new receiver is registered at the highest system priority for the custom action;
		// onDestroy unregisters this same instance.
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}
	/**
	 * Builds the first floating menu: a bottom-left button, placed 30dp above the bottom edge,
	 * whose sub-buttons fan out on an arc from 35 to -125 degrees. Opening and closing pass the
	 * button's icon to indexFm's setMenuOpen and setMenuClose. Each sub-button calls an indexFm
	 * method, then closes the menu with animation. indexFm must already exist, which
	 * setTabSelection(0) ensures before calling this.
	 */
	public void initV() {
		final int red_action_menu_radius = MainAc.this.instance
				.getResources().getDimensionPixelSize(
						R.dimen.red_action_menu_radius);
		final int blue_sub_action_button_content_margin = MainAc.this.instance
				.getResources().getDimensionPixelSize(
						R.dimen.sub_action_button_content_margin);
		final int red_action_button_margin = MainAc.this.instance
				.getResources().getDimensionPixelSize(
						R.dimen.red_action_button_margin);
		final int red_action_button_size = MainAc.this.instance
				.getResources().getDimensionPixelSize(
						R.dimen.red_action_button_size);

		final int action_button_margin_ = MainAc.this.instance
				.getResources().getDimensionPixelSize(
						R.dimen.action_button_margin_);

		final ImageView fabIconStar = new ImageView(this);
		final FloatingActionButton.LayoutParams fabIconStarParams = new FloatingActionButton.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		fabIconStarParams.setMargins(0, 0, 0, red_action_button_size);
		fabIconStarParams.gravity = Gravity.CENTER;
		fabIconStar.setImageDrawable(getResources().getDrawable(
				R.drawable.cha));
		FloatingActionButton.LayoutParams starParams = new FloatingActionButton.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		starParams.setMargins(action_button_margin_, 0, 0, Util.dp2px(30, context));

		leftCenterButton = new FloatingActionButton.Builder(this)
				.setContentView(fabIconStar, fabIconStarParams).setBackgroundDrawable(R.drawable.yuan1).setPosition(FloatingActionButton.POSITION_BOTTOM_LEFT).setLayoutParams(starParams)
				.build();

		// One builder makes every sub-button; each setContentView and build pair produces a new
		// button with its own icon, and all of them use the same blueContentParams.
		SubActionButton.Builder lCSubBuilder = new SubActionButton.Builder(this);
		lCSubBuilder.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tra));

		// Set custom layout params
		FrameLayout.LayoutParams blueContentParams = new FrameLayout.LayoutParams(
				Util.dp2px(40, context), Util.dp2px(38, context));
		blueContentParams.gravity = Gravity.CENTER;
		blueContentParams.setMargins(0, Util.dp2px(16, context), 0, Util.dp2px(13, context));

		// Set custom actionView
		/*** 设置子类菜单图标**/
		ImageView lcIcon1 = new ImageView(context);
		ImageView lcIcon2 = new ImageView(context);
		ImageView lcIcon3 = new ImageView(context);
		ImageView lcIcon4 = new ImageView(context);
		ImageView lcIcon5 = new ImageView(context);
		lcIcon5.setImageDrawable(getResources().getDrawable(
				R.drawable.a1xinwen));
		lcIcon4.setImageDrawable(getResources().getDrawable(
				R.drawable.a1jiaqqizhan));
		lcIcon3.setImageDrawable(getResources().getDrawable(
				R.drawable.a1weixiuzhan));
		lcIcon2.setImageDrawable(getResources().getDrawable(
				R.drawable.a1lng));
		lcIcon1.setImageDrawable(getResources().getDrawable(
				R.drawable.a1tuyou));
		// 此菜单不包含第二个子按钮
		View lc1 = lCSubBuilder.setContentView(lcIcon1, blueContentParams).build();
		View lc2 = lCSubBuilder.setContentView(lcIcon2, blueContentParams).build();
		View lc3 = lCSubBuilder.setContentView(lcIcon3, blueContentParams).build();
		View lc4 = lCSubBuilder.setContentView(lcIcon4, blueContentParams).build();
		View lc5 = lCSubBuilder.setContentView(lcIcon5, blueContentParams).build();
		// Sub-buttons are attached in the order lc1, lc3, lc4, lc5, and that order sets their
		// positions along the arc.
		leftCenterMenu = new FloatingActionMenu.Builder(this).addSubActionView(lc1).addSubActionView(lc3)
				.addSubActionView(lc4)
				.addSubActionView(lc5)
				.setRadius(red_action_menu_radius).setStartAngle(35).setEndAngle(-125)
				.attachTo(leftCenterButton).build();
		// Both callbacks use indexFm, so the menu must only open after indexFm has been created.
		leftCenterMenu.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
			@Override
			public void onMenuOpened(FloatingActionMenu menu) {
				MainAc.this.indexFm.setMenuOpen(fabIconStar);
			}

			@Override
			public void onMenuClosed(FloatingActionMenu menu) {
				MainAc.this.indexFm.setMenuClose(fabIconStar);
			}
		});
		// After the indexFm action, toggle(true) closes the open menu with animation.
		lc5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainAc.this.indexFm.showNews();
				MainAc.this.indexFm.setMenuClose(fabIconStar);
				leftCenterMenu.toggle(true);
			}
		});
		lc4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainAc.this.indexFm.showGasStations();
				MainAc.this.indexFm.setMenuClose(fabIconStar);
				leftCenterMenu.toggle(true);
			}
		});
		lc3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainAc.this.indexFm.showRepairStations();
				MainAc.this.indexFm.setMenuClose(fabIconStar);
				leftCenterMenu.toggle(true);
			}
		});
		lc2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainAc.this.indexFm.showLiquidPoints();
				MainAc.this.indexFm.setMenuClose(fabIconStar);
				leftCenterMenu.toggle(true);
			}
		});
		lc1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainAc.this.indexFm.showFriends();
				MainAc.this.indexFm.setMenuClose(fabIconStar);
				leftCenterMenu.toggle(true);
			}
		});
	}

	/**
	 * Same construction as initV for the role "2" button, except that all five sub-buttons, lc1 to
	 * lc5, are attached in order along the same arc.
	 */
	public void initVTwo() {
		final int red_action_menu_radius = MainAc.this.instance
				.getResources().getDimensionPixelSize(
						R.dimen.red_action_menu_radius);
		final int blue_sub_action_button_content_margin = MainAc.this.instance
				.getResources().getDimensionPixelSize(
						R.dimen.sub_action_button_content_margin);
		final int red_action_button_margin = MainAc.this.instance
				.getResources().getDimensionPixelSize(
						R.dimen.red_action_button_margin);
		final int red_action_button_size = MainAc.this.instance
				.getResources().getDimensionPixelSize(
						R.dimen.red_action_button_size);

		final int action_button_margin_ = MainAc.this.instance
				.getResources().getDimensionPixelSize(
						R.dimen.action_button_margin_);

		final ImageView fabIconStar2 = new ImageView(this);
		final FloatingActionButton.LayoutParams fabIconStarParams = new FloatingActionButton.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		fabIconStarParams.setMargins(0, 0, 0, red_action_button_size);
		fabIconStarParams.gravity = Gravity.CENTER;
		fabIconStar2.setImageDrawable(getResources().getDrawable(
				R.drawable.cha));
		FloatingActionButton.LayoutParams starParams = new FloatingActionButton.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		starParams.setMargins(action_button_margin_, 0, 0, Util.dp2px(30, context));

		leftCenterButtonTwo = new FloatingActionButton.Builder(this)
				.setContentView(fabIconStar2, fabIconStarParams).setBackgroundDrawable(R.drawable.yuan1).setPosition(FloatingActionButton.POSITION_BOTTOM_LEFT).setLayoutParams(starParams)
				.build();

		SubActionButton.Builder lCSubBuilder2 = new SubActionButton.Builder(
				this);
		lCSubBuilder2.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tra));

		// Set custom layout params
		FrameLayout.LayoutParams blueContentParams = new FrameLayout.LayoutParams(
				Util.dp2px(40, context), Util.dp2px(38, context));
		blueContentParams.gravity = Gravity.CENTER;
		blueContentParams.setMargins(0, Util.dp2px(16, context), 0, Util.dpToPx(13, getResources()));

		// Set custom actionView
		/*** 设置子类菜单图标**/
		ImageView lcIcon1_2 = new ImageView(context);
		ImageView lcIcon2_2 = new ImageView(context);
		ImageView lcIcon3_2 = new ImageView(context);
		ImageView lcIcon4_2 = new ImageView(context);
		ImageView lcIcon5_2 = new ImageView(context);
		lcIcon5_2.setImageDrawable(getResources().getDrawable(
				R.drawable.a1xinwen));
		lcIcon4_2.setImageDrawable(getResources().getDrawable(
				R.drawable.a1jiaqqizhan));
		lcIcon3_2.setImageDrawable(getResources().getDrawable(
				R.drawable.a1weixiuzhan));
		lcIcon2_2.setImageDrawable(getResources().getDrawable(
				R.drawable.a1lng));
		lcIcon1_2.setImageDrawable(getResources().getDrawable(
				R.drawable.a1tuyou));
		// 5个子按钮
		View lc1 = lCSubBuilder2.setContentView(lcIcon1_2, blueContentParams)
				.build();
		View lc2 = lCSubBuilder2.setContentView(lcIcon2_2, blueContentParams)
				.build();
		View lc3 = lCSubBuilder2.setContentView(lcIcon3_2, blueContentParams)
				.build();
		View lc4 = lCSubBuilder2.setContentView(lcIcon4_2, blueContentParams)
				.build();
		View lc5 = lCSubBuilder2.setContentView(lcIcon5_2, blueContentParams)
				.build();
		// Five sub-buttons now share the 35 to -125 degree arc, one more than initV attaches.
		leftCenterMenuTwo = new FloatingActionMenu.Builder(this)
				.addSubActionView(lc1).addSubActionView(lc2)
				.addSubActionView(lc3).addSubActionView(lc4).addSubActionView(lc5)
				.setRadius(red_action_menu_radius).setStartAngle(35)
				.setEndAngle(-125).attachTo(leftCenterButtonTwo).build();
		leftCenterMenuTwo.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
			@Override
			public void onMenuOpened(FloatingActionMenu menu) {
				MainAc.this.indexFm.setMenuOpen(fabIconStar2);
			}

			@Override
			public void onMenuClosed(FloatingActionMenu menu) {
				MainAc.this.indexFm.setMenuClose(fabIconStar2);
			}
		});
		lc5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainAc.this.indexFm.showNews();
				MainAc.this.indexFm.setMenuClose(fabIconStar2);
				leftCenterMenuTwo.toggle(true);
			}
		});
		lc4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainAc.this.indexFm.showGasStations();
				MainAc.this.indexFm.setMenuClose(fabIconStar2);
				leftCenterMenuTwo.toggle(true);
			}
		});
		lc3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainAc.this.indexFm.showRepairStations();
				MainAc.this.indexFm.setMenuClose(fabIconStar2);
				leftCenterMenuTwo.toggle(true);
			}
		});
		lc2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainAc.this.indexFm.showLiquidPoints();
				MainAc.this.indexFm.setMenuClose(fabIconStar2);
				leftCenterMenuTwo.toggle(true);
			}
		});
		lc1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainAc.this.indexFm.showFriends();
				MainAc.this.indexFm.setMenuClose(fabIconStar2);
				leftCenterMenuTwo.toggle(true);
			}
		});
	}
	/**
	 * 获取待确认数量，显示红点
	 */
	private void getRedCount() {
		// Runs only when logged in and shows a progress dialog that both callbacks hide. The count
		// text must parse as an integer: "3" shows the red badge and "0" hides it, while a null
		// data value leaves the badge unchanged.
		HashMap<String, String> map = new HashMap<String, String>();
		if(App.getInstance().getLoginUser()!=null) {
			map.put("userId", App.getInstance().getLoginUser().userId);
			showProgressDialog();
			UserManager.getInstance().getConfirmCount(context, map,
					new ServiceCallback<StringResult>() {
						@Override
						public void done(int what,
										 StringResult obj) {
							if (obj.data != null) {
								int count = Integer.valueOf(obj.data);
								if(count>0){
									img_red.setVisibility(View.VISIBLE);
								}else{
									img_red.setVisibility(View.GONE);
								}
							}
							hideProgressDialog();
						}

						@Override
						public void error(String msg) {
							dialogToast(msg);
							hideProgressDialog();
						}
					});
		}
	}



	/**
	 * 热门城市
	 */
	public  List<City> hotCityList = new ArrayList<>();
	/**
	 * Reloads the hot-city list on every visit to tab 0; the list is replaced only by a non-empty
	 * response, so an empty reply keeps the previous cities. Errors only show a toast.
	 */
	private void getHotCity() {
		HashMap<String, String> map = new HashMap<String, String>();
		UserManager.getInstance().getCityHotregion(context, map,
				new ServiceCallback<CommonListResult<City>>() {
					@Override
					public void done(int what,
									 CommonListResult<City> obj) {
						if (obj.data.size() > 0) {
							hotCityList.clear();
							hotCityList.addAll(obj.data);
						}
					}
					@Override
					public void error(String msg) {
						App.toast(msg);
					}
				});
	}
}
