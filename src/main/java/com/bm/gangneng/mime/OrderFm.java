/*
 * Shows one tab of the user's orders as a paged, pull-to-refresh list, filtered by a status fixed
 * at creation and by a type shared through a static field. refreshData resets the pager and the
 * list, then calls initData, which requests the next page and appends it. Pull-down refresh and
 * load-more go through these same two methods after a delay. Row buttons from the adapter arrive
 * in onSeckillClick, which stores the row in index and then opens payment, toggles the row's
 * selection, or shows a confirm dialog whose answer comes back to handler by code. The handler
 * calls updateOrderStates or getDelOrder, which read index and update the list in place on
 * success.
 */
package com.bm.gangneng.mime;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.base.adapter.OrderListAdapter;
import com.bm.dialog.UtilDialog;
import com.bm.entity.Order;
import com.bm.gangneng.MainAc;
import com.bm.gangneng.R;
import com.bm.gangneng.vehicle.OrderPayAc;
import com.bm.util.Util;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonListResult;
import com.bmlib.http.result.StringResult;
import com.bmlib.tool.Pager;
import com.bmlib.widget.refresh.BGANormalRefreshViewHolder;
import com.bmlib.widget.refresh.BGARefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class OrderFm extends LazyLoadFragment implements OrderListAdapter.OnSeckillClick, View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Backs the adapter, which holds this same list object, so clearing it or adding to it and
     * then notifying the adapter redraws the rows.
     */
    List<Order> list = new ArrayList<Order>();
    int pageIndex = 1;
    /**
     * Status filter set by getInstance. When it is empty, no status parameter is sent. The value
     * "3" also turns on the delete bar and a page size of 100.
     */
    String strStates = "";
    /**
     * Static, so every tab reloads with one order type; getInstance, OrderListAc's tab clicks and
     * its type popup set it.
     */
    public static String strOrderType = ""; // 订单类型
    /**
     * Comma-joined order ids for the batch delete, rebuilt from scratch on each batch request.
     */
    String strDelId = "";
    /**
     * Ten rows per normal page. initData reads the next page number from it, and each reply
     * records the page it received.
     */
    public Pager pager = new Pager(10);
    /**
     * True while every row is selected, whether set by the select-all toggle or by getSelectAll.
     * It decides which way the next select-all click goes.
     */
    boolean isSelect = false;
    /**
     * Row last acted on through onSeckillClick. The dialog handler and both server callbacks read
     * it later, so it must still point at that row when they run.
     */
    int index = -1;
    /**
     * Count of selected rows. getDelOrder compares it with the list size to choose between
     * clearing the list and reloading it.
     */
    int selectCount = 0;
    private ListView lv_order;
    private TextView tv_selectAll, tv_batchDel;
    private LinearLayout ll_del;
    private Context context;
    private OrderListAdapter adapter;
    private BGARefreshLayout mRefreshLayout;

    @Override
    protected int setContentView() {
        return R.layout.fm_order;
    }

    @Override
    protected void lazyLoad(View v) {
        // Loads with this tab's own status and whatever type the static field holds at that
        // moment.
        refreshData(strStates, strOrderType);
    }

    @Override
    protected void initMView(View v) {
        // The context is used by the adapter, the dialogs and the requests, so it must be set
        // before initView runs.
        context = getActivity();
        initView(v);
    }

    private void initView(View v) {
        tv_selectAll = (TextView) v.findViewById(R.id.tv_selectAll);
        tv_batchDel = (TextView) v.findViewById(R.id.tv_batchDel);
        ll_del = (LinearLayout) v.findViewById(R.id.ll_del);
        lv_order = (ListView) v.findViewById(R.id.lv_order);
        // strStates has already been set by getInstance here, so the adapter is built with this
        // tab's status.
        adapter = new OrderListAdapter(context, list, strStates);
        lv_order.setAdapter(adapter);
        adapter.setOnSeckillClick(OrderFm.this);
        tv_batchDel.setOnClickListener(this);
        tv_selectAll.setOnClickListener(this);

        // 刷新布局
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.refreshloadmore);
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setIsShowLoadingMoreView(true);
        mRefreshLayout.setPullDownRefreshEnable(true);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(context, true);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.bg_color_);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(context, OrderDetailAc.class);
                intent.putExtra("orderId", list.get(position).orderId);
                // Setting isFirst to false tells OrderListAc that its next onResume must reload
                // the visible tab, so the list is fresh after returning from the detail screen.
                OrderListAc.intances.isFirst = false;
                startActivity(intent);
            }
        });
    }

    // 实例化
    public static OrderFm getInstance(String states, String orderType) {
        // The status is stored on the new fragment, but the type is written into the static field,
        // so the type from the last call applies to every tab.
        OrderFm sf = new OrderFm();
        sf.strStates = states;
        strOrderType = orderType;
        return sf;
    }

    // 刷新列表数据
    public void refreshData(String states, String orderType) {
        // Starts again from the first page and empties the list before requesting, so the reply
        // lands in an empty list. The states argument is used for this request only and is not
        // stored.
        pager.setFirstPage();
        list.clear();
        adapter.notifyDataSetChanged();
        initData(states, orderType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_selectAll:
                // Sets every row's isSelect in one pass and keeps selectCount and isSelect in line
                // with it. With 7 rows, the first click sets selectCount to 7 and the next sets it
                // to 0.
                if (!isSelect) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).isSelect = true;
                    }
                    selectCount = list.size();
                    isSelect = true;
                    tv_selectAll.setSelected(true);
                } else {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).isSelect = false;
                    }
                    selectCount = 0;
                    isSelect = false;
                    tv_selectAll.setSelected(false);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_batchDel:
                // The dialog is given handler and code 4; the matching branch of handler collects
                // the ids of the selected rows.
                UtilDialog.dialogTwoBtnMessage(context, "是否批量删除选中的订单？", "否", "是", handler, 4);
                break;

            default:
                break;
        }
    }

    /**
     * 订单列表接口
     */
    private void initData(String states, String orderType) {
        // When the pager reports the last page, no request is sent and only a toast appears.
        if (pager.isLastPage()) {
            MainAc.instance.dialogToast("没有更多了");
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userId", App.getInstance().getLoginUser().userId);
            // An empty type or an empty status is left out of the request rather than sent as an
            // empty value.
            if (orderType.length() > 0) {
                map.put("orderType", orderType);
            }
            if (states.length() > 0) {
                map.put("status", states);
            }
            map.put("pageIndex", pager.nextPageToStr());
            // The status "3" tab asks for 100 rows per page, while the page number still comes
            // from pager.
            if ("3".equals(states)) {
                map.put("pageSize", "100");
            } else
                map.put("pageSize", pager.getPageSize());
            UserManager.getInstance().getOrderMyOrder(context, map, new ServiceCallback<CommonListResult<Order>>() {

                @Override
                public void done(int what, CommonListResult<Order> obj) {
                    // A reply for page 1 replaces the list's contents instead of being appended to
                    // them.
                    if (pager.nextPage() == 1) {
                        list.clear();
                    }
                    // An empty page is recorded too, which marks it the last page.
                    if (obj.data.size() > 0) {
                        list.addAll(obj.data);
                    }
                    pager.setCurrentPage(pager.nextPage(), obj.data.size());
                    adapter.notifi(list);

                    // Only the status "3" tab shows the delete bar. When that tab has rows, the
                    // refresh layout gets a 50dp bottom margin to leave room for the bar.
                    if ("3".equals(states)) {
                        if (list.size() == 0) {
                            ll_del.setVisibility(View.GONE);
                        } else {
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT);
                            params.setMargins(0, 0, 0, Util.dpToPx(50f, OrderFm.this.context.getResources()));
                            mRefreshLayout.setLayoutParams(params);
                            ll_del.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void error(String msg) {
                    // Errors are only shown as a toast; the pager and the list stay as they were.
                    App.toast(msg);
                }
            });
        }
    }

    @Override
    public void onSeckillClick(int position, int type) {
        // Type codes from the adapter are 1 cancel, 2 pay, 3 merchant confirm, 4 delete and 5
        // toggle selection. Cancel, confirm and delete open dialogs that answer handler with codes
        // 2, 1 and 3.
        index = position;
        if (type == 1) {
            UtilDialog.dialogTwoBtnMessage(context, "是否取消该订单？", "否", "是", handler, 2);
        } else if (type == 2) { // 付款
            Intent intent = new Intent(context, OrderPayAc.class);
            // Passes the whole Order object, plus pageType "OrderListAc", to the payment screen.
            intent.putExtra("order", list.get(index));
            intent.putExtra("pageType", "OrderListAc");
            startActivity(intent);
        } else if (type == 3) { // 服务接受
            UtilDialog.dialogTwoBtnMessage(context, "是否商户确认该订单？", "否", "是", handler, 1);
        } else if (type == 4) { // 删除
            UtilDialog.dialogTwoBtnMessage(context, "是否删除该订单？", "否", "是", handler, 3);
        } else if (type == 5) { // 选中或取消
            getSelectAll();
        }
    }

    private void getSelectAll() {
        // Flips the tapped row, then recounts the selected rows from zero instead of adjusting
        // selectCount. Select-all turns on only when every row is selected. For example, with 3
        // rows of which 2 are selected, tapping the third gives a count of 3 and turns select-all
        // on.
        selectCount = 0;
        if (list.get(index).isSelect) {
            list.get(index).isSelect = false;
        } else {
            list.get(index).isSelect = true;
        }

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect) {
                selectCount++;
            }
        }

        if (selectCount == list.size()) {
            tv_selectAll.setSelected(true);
            isSelect = true;
        } else {
            tv_selectAll.setSelected(false);
            isSelect = false;
        }

        adapter.notifyDataSetChanged();
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes come from the dialogs: 1 sets status "2", 2 sets status "3", 3 deletes the row
            // at index, and 4 deletes every selected row.
            switch (msg.what) {
                case 1: // 确认
                    updateOrderStates("2");
                    break;
                case 2: // 取消
                    updateOrderStates("3");
                    break;
                case 3: // 删除
                    getDelOrder(list.get(index).orderId, 3);
                    break;
                case 4: // 批量删除
                    strDelId = "";
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isSelect) {
                            // Each id gets a trailing comma, so selected ids 12 and 15 give
                            // "12,15,".
                            strDelId += list.get(i).orderId + ",";
                        }
                    }
                    getDelOrder(strDelId, 4);
                    break;
            }
        }

        ;
    };

    /**
     * 修改订单状态
     */
    private void updateOrderStates(final String status) {
        // Sends the new status for the row at index. On success it writes the same status into
        // that row locally instead of reloading, so the list keeps its position.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("orderId", list.get(index).orderId);
        map.put("status", status);
        // The progress dialog belongs to OrderListAc and is reached through its static instance;
        // both callbacks hide it again.
        OrderListAc.intances.showProgressDialog();
        UserManager.getInstance().getUpdateOrderStates(context, map, new ServiceCallback<StringResult>() {

            @Override
            public void done(int what, StringResult obj) {
                OrderListAc.intances.dialogToast("操作成功");
                if (status.equals("3")) { // 取消
                    list.get(index).status = "3";
                } else { // 接受
                    list.get(index).status = "2";
                }
                adapter.notifi(list);

                OrderListAc.intances.hideProgressDialog();
            }

            @Override
            public void error(String msg) {
                OrderListAc.intances.hideProgressDialog();
                OrderListAc.intances.dialogToast(msg);
            }
        });
    }

    /**
     * 删除订单
     */
    private void getDelOrder(String orderIds, final int states) {
        // states is 3 for the single row at index, with one id in orderIds, and 4 for the batch,
        // with the comma-joined list.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("orderIds", orderIds);
        OrderListAc.intances.showProgressDialog();
        UserManager.getInstance().getDelOrder(context, map, new ServiceCallback<StringResult>() {

            @Override
            public void done(int what, StringResult obj) {
                OrderListAc.intances.dialogToast("删除成功");
                if (states == 3) {
                    // A selected row is taken off selectCount before it is removed, so the count
                    // still equals the number of selected rows that remain.
                    if (list.get(index).isSelect) selectCount--;
                    list.remove(index);
                    adapter.notifyDataSetChanged();
                    if (list.size() == 0) {
                        ll_del.setVisibility(View.GONE);
                    }
                } else if (states == 4) {
                    // If every row was selected, the list is emptied locally. Otherwise the tab
                    // reloads from page 1 so the remaining rows come from the server.
                    if (selectCount == list.size()) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                        ll_del.setVisibility(View.GONE);
                    } else {
                        refreshData(strStates, strOrderType);
                    }
                }
                OrderListAc.intances.hideProgressDialog();
            }

            @Override
            public void error(String msg) {
                OrderListAc.intances.hideProgressDialog();
                OrderListAc.intances.dialogToast(msg);
            }
        });
    }

    /* 当下拉刷新时执行 */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // One second later, reloads from page 1 with this tab's status and the shared type, then
        // closes the refresh header.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pager.setFirstPage();
                list.clear();
                refreshData(strStates, strOrderType);
                mRefreshLayout.endRefreshing();
            }
        }, 1000);

    }

    /* 当上拉加载更多时执行 */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // After two seconds, asks for the next page. If the pager is already on its last page,
        // initData only shows the "no more" toast.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initData(strStates, strOrderType);
                mRefreshLayout.endLoadingMore();
            }
        }, 2000);
        return true;
    }

}
