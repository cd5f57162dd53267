/*
 * Paged list of the user's links with pull-to-refresh and load-more. initData asks the server for
 * the page that pager points at; when that is the first page, it replaces the rows instead of
 * appending. Row buttons come back through onSeckillClick. Refuse and confirm update the link and
 * reload from page 1, while the address button opens AddressAc for the linked user. Every load
 * shares the same list and pager, so a refresh resets the pager before the request.
 */
package com.bm.gangneng.vehicle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.HookListAcAdapter;
import com.bm.entity.Hookentity;
import com.bm.gangneng.R;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonListResult;
import com.bmlib.http.result.StringResult;
import com.bmlib.tool.Pager;
import com.bmlib.widget.refresh.BGANormalRefreshViewHolder;
import com.bmlib.widget.refresh.BGARefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Full link list. The "pageType" extra (Hookentity 挂靠企业, TkList 同款车辆, confirmHook 链接)
 * picks the title and the adapter's row layout; the "type" extra (0, 1, 3) is the list type the
 * server is asked for. On confirmHook the rows can be confirmed or refused.
 */
public class HookListAc extends BaseActivity implements HookListAcAdapter.OnSeckillClick, BGARefreshLayout.BGARefreshLayoutDelegate {
    private ListView lvContent;
    private BGARefreshLayout mRefreshLayout;
    private HookListAcAdapter adapter;
    private Context context;
    List<Hookentity> list = new ArrayList<Hookentity>();
    /**
     * Ten rows per page.
     */
    Pager pager = new Pager(10);
    String pageType = "";
    String linkType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_hook_list);
        context = this;
        pageType = getIntent().getStringExtra("pageType");
        linkType = getIntent().getStringExtra("type");
        if ("Hookentity".equals(pageType)) {
            setTitleName("挂靠企业");
        } else if ("TkList".equals(pageType)) {
            setTitleName("同款车辆");
        } else {
            setTitleName("链接");
        }
        initView();
    }

    private void initView() {
        lvContent = (ListView) findViewById(R.id.lv_content);
        // The adapter shares list, so rows are changed in place and then notifyDataSetChanged is
        // called.
        adapter = new HookListAcAdapter(context, list, pageType);
        adapter.setOnSeckillClick(this);
        lvContent.setAdapter(adapter);
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.refreshloadmore);
        mRefreshLayout.setDelegate(this);
        mRefreshLayout.setIsShowLoadingMoreView(true);
        mRefreshLayout.setPullDownRefreshEnable(true);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(context, true);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.bg_color_);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        initData();
    }

    private void initData() {
        HashMap<String, String> map = new HashMap<String, String>();
        // Requires a logged-in user. The id comes from the login record on every page request.
        map.put("userId", App.getInstance().getLoginUser().userId);
        map.put("type", linkType);
        map.put("pageIndex", pager.nextPageToStr());
        map.put("pageSize", pager.getPageSize());
        showProgressDialog();
        UserManager.getInstance().getUserlinkGetUserLinkList(context, map, new ServiceCallback<CommonListResult<Hookentity>>() {
            @Override
            public void done(int what, CommonListResult<Hookentity> obj) {
                // When the page just requested is the first one, old rows are dropped so a reload
                // does not duplicate them. Later pages append.
                if (pager.nextPage() == 1) {
                    list.clear();
                }
                if (obj.data != null) {
                    list.addAll(obj.data);
                    // pager is told the page just loaded and how many rows it held. With null
                    // data, pager is left unchanged here.
                    pager.setCurrentPage(pager.nextPage(), obj.data.size());
                }
                adapter.notifyDataSetChanged();
                hideProgressDialog();
            }

            @Override
            public void error(String msg) {
                hideProgressDialog();
                dialogToast(msg);
            }
        });
    }

    @Override
    public void onSeckillClick(int position, int type) {
        // Click code and server status differ: code 1 refuses with status '2', and code 2 confirms
        // with status '1'.
        if (type == 1) { // 拒绝
            updateUserLink(list.get(position).linkId, "2");
        } else if (type == 2) { // 确认
            updateUserLink(list.get(position).linkId, "1");
        } else if (type == 3) { // 地址
            Intent intent = new Intent(context, AddressAc.class);
            intent.putExtra("followUserId", list.get(position).followUserId);
            startActivity(intent);
        }
    }

    /**
     * 更新挂靠: status "1" accepts the link, "2" refuses it; the list then reloads from page 1.
     */
    private void updateUserLink(String linkId, String status) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("linkId", linkId);
        map.put("status", status);
        showProgressDialog();
        UserManager.getInstance().getUserlinkUpdateUserLink(context, map, new ServiceCallback<StringResult>() {
            @Override
            public void done(int what, StringResult obj) {
                hideProgressDialog();
                dialogToast("操作成功");
                // Back to the first page, so the reload replaces the rows and shows the changed
                // status.
                pager.setFirstPage();
                initData();
            }

            @Override
            public void error(String msg) {
                hideProgressDialog();
                dialogToast(msg);
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After a one-second delay the list restarts at page 1. endRefreshing runs right
                // after the request is sent, and the progress dialog covers the load itself.
                pager.setFirstPage();
                list.clear();
                initData();
                mRefreshLayout.endRefreshing();
            }
        }, 1000);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Asks for whatever page pager points at next, two seconds after the gesture.
                // Returning true tells the layout that loading more has begun.
                initData();
                mRefreshLayout.endLoadingMore();
            }
        }, 2000);
        return true;
    }
}
