/*
 * Shows one store's details, picked by the storeId intent extra, and links out to its comments,
 * ordering, phone and map navigation. Creation builds the views and requests the store record,
 * sending the current city's lat and lng, or Constant defaults when no city is set. setData then
 * fills the texts, the price unit, the HTML description and the coordinates that the navigation
 * button uses. Every resume reloads a two-item comment preview into the list shared with the
 * adapter. The navigation icon can be dragged within fl_content, whose size is read when the
 * window gains focus, and a tap opens Baidu Map or AMap.
 */
package com.bm.gangneng.sj;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.PLAdapter;
import com.bm.entity.EvaluationEntity;
import com.bm.entity.StoreDetialEntity;
import com.bm.gangneng.R;
import com.bm.gangneng.city.City;
import com.bm.gangneng.vehicle.OrderPayAc;
import com.bm.util.AMapUtil;
import com.bm.util.Constant;
import com.bm.util.Util;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonListResult;
import com.bmlib.http.result.CommonResult;
import com.bmlib.widget.AdvancedWebView;
import com.bmlib.widget.FuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener for the four tappable views and as the listener for the web view.
 */
public class SJDetailAc extends BaseActivity implements
        View.OnClickListener, AdvancedWebView.Listener {

    private Context context;
    private FuListView lvContent;
    private PLAdapter adapter;
    /**
     * The same instance is handed to PLAdapter, so getComment refills it in place and only needs
     * notifyDataSetChanged.
     */
    List<EvaluationEntity> list = new ArrayList<EvaluationEntity>();
    private ImageView iv_dh, iv_top;
    private LinearLayout root;
    private TextView tvName, tvYh, tvAddress, tvTime, tvZkPrice, tvPrice, tvPhone, tvJl, tvMore,
            tvDg, tvJs;
    private AdvancedWebView webview;
    private ScrollView sv;
    private ImageView ivPhone;
    private LinearLayout llPl;
    /**
     * Set only when a store request returns data; the phone button and the comment error path
     * check it for null.
     */
    StoreDetialEntity mStoreDetialEntity;
    /**
     * Points to the live screen from onCreate until onDestroy clears it.
     */
    public static SJDetailAc intances = null;
    private FrameLayout fl_content;
    /**
     * Bounds for dragging iv_dh; they stay 0 until onWindowFocusChanged measures fl_content.
     */
    private int containerHeight, containerWidth;
    /**
     * Default coordinate strings, replaced in setData with the store's lng for jingdu and lat for
     * weidu; the click handler refuses navigation when either is empty.
     */
    String jingdu = "31.238068";
    String weidu = "121.501654";
    /**
     * Set to the store address in setData and passed as the place query or name when navigating.
     */
    String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views; isHaveData(false) marks the
        // screen empty until setData reports the store loaded.
        contentView(R.layout.ac_sj_detail);
        context = this;
        intances = this;
        setTitleName("商家详情");
        initView();
        setRightName("评论");
        isHaveData(false);
    }

    @Override
    public void clickRight() {
        super.clickRight();
        // Opens the full comment list for the same store, as tv_more does in onClick.
        Intent intent = new Intent(context, PLAc.class);
        intent.putExtra("storeId", getIntent().getStringExtra("storeId"));
        startActivity(intent);
    }

    private void initView() {
        webview = (AdvancedWebView) findViewById(R.id.webview);
        fl_content = (FrameLayout) findViewById(R.id.fl_content);
        sv = findScrollViewById(R.id.sv);
        iv_dh = findImageViewById(R.id.iv_dh);
        iv_top = findImageViewById(R.id.iv_top);
        root = (LinearLayout) findViewById(R.id.root);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvYh = (TextView) findViewById(R.id.tv_yh);
        tvZkPrice = (TextView) findViewById(R.id.tv_zk_price);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvJl = (TextView) findViewById(R.id.tv_jl);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        ivPhone = (ImageView) findViewById(R.id.iv_phone);
        llPl = (LinearLayout) findViewById(R.id.ll_pl);
        tvMore = (TextView) findViewById(R.id.tv_more);
        lvContent = (FuListView) findViewById(R.id.lv_content);
        tvDg = (TextView) findViewById(R.id.tv_dg);
        tvJs = findTextViewById(R.id.tv_js);

        // A transparent background with zero alpha lets the HTML description show over the page
        // layout.
        webview.setBackgroundColor(Color.TRANSPARENT);
        webview.getBackground().setAlpha(0);
        webview.setListener(this, this);
        webview.setGeolocationEnabled(false);
        webview.setCookiesEnabled(true);

        ivPhone.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        tvDg.setOnClickListener(this);
        iv_dh.setOnClickListener(this);

        adapter = new PLAdapter(context, list);
        lvContent.setAdapter(adapter);
        // Keeps the embedded list from taking focus inside the scroll view.
        lvContent.setFocusable(false);


        // initData starts the store request; the comment request comes later, from onResume.
        initData();
        // Lets the navigation button be dragged inside fl_content; a drag consumes the touch so no click fires
        iv_dh.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used so the icon's own movement does not
                        // shift the reference point; returning false lets the press go on to the
                        // normal click handling.
                        lastX = ev.getRawX();
                        lastY = ev.getRawY();
                        mScrolling = false;
                        return false;

                    case MotionEvent.ACTION_MOVE:
                        // Deltas are last minus current, so subtracting them moves the icon with
                        // the finger: a finger moving 30px right gives dx = -30 and nextX = x +
                        // 30.
                        float dx = lastX - ev.getRawX();
                        float dy = lastY - ev.getRawY();
                        float nextY = iv_dh.getY() - dy;
                        float nextX = iv_dh.getX() - dx;


                        // Any nonzero movement on either axis marks the gesture as a drag, which
                        // the return value then reports as consumed.
                        if (Math.abs(dx) != 0) {
                            mScrolling = true;
                        } else if (Math.abs(dy) != 0) {
                            mScrolling = true;
                        } else {
                            mScrolling = false;
                        }

                        // The clamp keeps the icon inside fl_content: with containerHeight 1000
                        // and an icon 100 high, nextY 950 becomes 900 and -20 becomes 0.
                        if (nextY < 0) {
                            nextY = 0;
                        } else if (nextY > containerHeight - iv_dh.getHeight()) {
                            nextY = containerHeight - iv_dh.getHeight();
                        }

                        if (nextX < 0) {
                            nextX = 0;
                        } else if (nextX > containerWidth - iv_dh.getWidth()) {
                            nextX = containerWidth - iv_dh.getWidth();
                        }


                        // A zero-duration animator set moves x and y together at once to the
                        // clamped position.
                        ObjectAnimator translationY = ObjectAnimator.ofFloat(iv_dh, "y", iv_dh.getY(), nextY);

                        ObjectAnimator translationX = ObjectAnimator.ofFloat(iv_dh, "x", iv_dh.getX(), nextX);
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(translationX, translationY);
                        animatorSet.setDuration(0);
                        animatorSet.start();

                        // The reference is updated on each move so the next delta is measured from
                        // this event.
                        lastX = ev.getRawX();
                        lastY = ev.getRawY();

                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_POINTER_UP://多点触摸
                        break;
                }
                // True after any movement, so the ACTION_UP of a drag is consumed and no click
                // follows; a tap without movement returns false.
                return mScrolling;
            }
        });
    }


    float lastX;
    float lastY;
    boolean mScrolling = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sizes are read only when focus is gained, after layout, so the drag bounds match the
        // laid-out container.
        if (hasFocus) {
            containerHeight = fl_content.getHeight();
            containerWidth = fl_content.getWidth();
        }
    }

    private void initData() {
        // The strike-through marks tv_zk_price as the crossed-out original price beside the real
        // price.
        tvZkPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the comment preview is refreshed each time the screen comes
        // back to the front.
        getComment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference so it no longer points at a destroyed screen.
        intances = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more:
                Intent intent = new Intent(context, PLAc.class);
                intent.putExtra("storeId", getIntent().getStringExtra("storeId"));
                startActivity(intent);
                break;
            case R.id.tv_dg:
                // Without a login no order screen opens from here; the pageType extra carries this
                // screen's name along with storeId.
                if (Util.isLogin(context)) {
                    Intent orderIntent = new Intent(context, OrderPayAc.class);
                    orderIntent.putExtra("pageType", "SJDetailAc");
                    orderIntent.putExtra("storeId", getIntent().getStringExtra("storeId"));
                    startActivity(orderIntent);
                }
                break;
            case R.id.iv_phone:
                // The phone number exists only after the store request has succeeded.
                if (mStoreDetialEntity != null) {
                    Util.call(context, mStoreDetialEntity.storeTelephone);
                }
                break;
            case R.id.iv_dh:

                // The empty check catches coordinates that setData left empty for a store without
                // them.
                if (jingdu.length() == 0 || weidu.length() == 0) {
                    dialogToast("经纬度为空，无法定位导航！");

                } else {
                    // Baidu Map is tried first and gets a geo URI built as weidu then jingdu, with
                    // the store address as the query. The return skips the AMap branch.
                    if (Util.isAvilible(context, "com.baidu.BaiduMap")) {
                        toast("即将用百度地图打开导航");
                        Uri mUri = Uri.parse("geo:" + weidu + "," + jingdu
                                + "?q=" + title);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, mUri);
                        startActivity(mapIntent);
                        return;
                    }

                    // Reached only when Baidu Map is absent; if the AMap package check passes but
                    // isInstallByRead does not, nothing happens.
                    if (Util.isAvilible(context, "com.autonavi.minimap")) {
                        if (AMapUtil.isInstallByRead("com.autonavi.minimap")) {
                            // AMapUtil takes the values in the order weidu, jingdu.
                            AMapUtil.goToNaviActivity(this, title, null, weidu,
                                    jingdu, "1", "2");
                        }
                    } else {
                        toast("请安装第三方地图方可导航");
                    }

                }
                break;
            default:
                break;
        }
    }

    private void getData() {
        showProgressDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("storeId", getIntent().getStringExtra("storeId"));
        // The current city's coordinates go with the request, with Constant.LAT and Constant.LNG
        // as the fallback when no city is set.
        if (App.getInstance().getCity() != null) {
            City city = App.getInstance().getCity();
            map.put("lat", city.lat);
            map.put("lng", city.lng);
        } else {
            map.put("lat", Constant.LAT);
            map.put("lng", Constant.LNG);
        }


        UserManager.getInstance().getStoreGetStore(context, map,
                new ServiceCallback<CommonResult<StoreDetialEntity>>() {

                    @Override
                    public void done(int what, CommonResult<StoreDetialEntity> obj) {


                        // A result without data leaves the empty state from onCreate in place; the
                        // dialog is hidden either way.
                        if (obj.data != null) {
                            mStoreDetialEntity = obj.data;
                            setData(obj.data);
                        }
                        hideProgressDialog();
                    }

                    @Override
                    public void error(String msg) {
                        hideProgressDialog();
                        dialogToast(msg);
                    }
                });
    }

    private void getComment() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("storeId", getIntent().getStringExtra("storeId"));
        // The first page of two items gives a short preview; the full list is on PLAc.
        map.put("pageIndex", "1");
        map.put("pageSize", "2");

        showProgressDialog();
        UserManager.getInstance().getEvaluationList(context, map,
                new ServiceCallback<CommonListResult<EvaluationEntity>>() {

                    @Override
                    public void done(int what,
                                     CommonListResult<EvaluationEntity> obj) {
                        // The list is cleared before it is refilled so repeated resumes do not
                        // duplicate entries. An empty result hides the comment section, any other
                        // shows it again.
                        list.clear();
                        if (obj.data.size() > 0) {
                            list.addAll(obj.data);
                            llPl.setVisibility(View.VISIBLE);
                        } else {
                            llPl.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                        hideProgressDialog();
                    }

                    @Override
                    public void error(String msg) {
                        hideProgressDialog();
                        dialogToast(msg);

                        // After a failed comment load, the empty state is shown only if the store
                        // itself has not loaded.
                        isHaveData(mStoreDetialEntity != null);
                    }
                });
    }

    private void setData(StoreDetialEntity data) {

        Util.setRoundedImage(data.storeImage, 20, 3, R.drawable.sh_d_pic, iv_top);

        tvName.setText(getNullData(data.storeName));
        // The discount text replaces the layout's text only when present.
        if (getNullData(data.discountContent).length() > 0) {
            tvYh.setText(getNullData(data.discountContent));
        }
        // The price unit follows storeClass: "1" and "2" choose the other two suffixes, and any
        // other value keeps this default.
        String strDw = "元/公斤";
        if ("1".equals(data.storeClass)) {
            strDw = "元/次";
        } else if ("2".equals(data.storeClass)) {
            strDw = "元/吨";
        }
        if (getNullData(data.originalPrice).length() > 0) {
            tvZkPrice.setText(getNullData(data.originalPrice) + strDw);
        }
        if (getNullData(data.realPrice).length() > 0) {
            tvPrice.setText(getNullData(data.realPrice) + strDw);
        }
        tvTime.setText("营业时间：" + getNullData(data.businessTime)); // 营业时间
        tvAddress.setText("地址：" + getNullData(data.storeAddress));
        if (!TextUtils.isEmpty(getNullData(data.distance))) {
            // The distance is divided by 1000 and shown in km, so 2500 becomes 2.5 before
            // Util.toNumber formats it with the pattern #.0; a zero or negative result leaves
            // tv_jl unchanged.
            double distance = Double.valueOf(data.distance) / 1000;
            if (distance > 0)
                tvJl.setText("距离:" + Util.toNumber("#.0", distance) + "km");
        }
        tvPhone.setText("联系电话：" + getNullData(data.storeTelephone));
        // These replace the default coordinates that the navigation button reads.
        jingdu = getNullData(data.lng);
        weidu = getNullData(data.lat);
        // With an HTML description, the web view shows it in desktop mode and tv_js is hidden;
        // otherwise the web view is hidden and tv_js stays.
        if (getNullData(data.storeInfo).length() > 0) {
            webview.setDesktopMode(true);
            webview.loadHtml(getNullData(data.storeInfo));
            tvJs.setVisibility(View.GONE);
        } else {
            webview.setVisibility(View.GONE);
        }
        title = getNullData(data.storeAddress);

        // Marks the screen as having data once all fields are filled.
        isHaveData(true);
    }

    /**
     * The web view listener callbacks from here on are implemented for the interface only; none of
     * them react to progress, page loads, errors, downloads or external links.
     */
    @Override
    public void onMyProgressChanged(int newProgress) {

    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename,
                                    String mimeType, long contentLength, String contentDisposition,
                                    String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }

}
