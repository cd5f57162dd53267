/*
 * Shows a paged list of news items of type "1", with pull-down refresh and load-more from
 * BGARefreshLayout. Every load goes through initData, which asks Pager for the next page index;
 * the first page replaces the list and later pages append to it. Refresh resets the pager to the
 * first page before loading, while load-more simply requests the next page. Both gestures wait a
 * fixed delay on the main thread before loading.
 */
package com.bm.gangneng.vehicle;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.bm.api.UserManager;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.NewListdapter;
import com.bm.entity.NewEntity;
import com.bm.gangneng.R;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonListResult;
import com.bmlib.tool.Pager;
import com.bmlib.widget.refresh.BGANormalRefreshViewHolder;
import com.bmlib.widget.refresh.BGARefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新闻列表 (news type "1"); a row opens PolicyDetailAc (NewListdapter does that).
 */
public class NewListAc extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private ListView lvContent;
    private BGARefreshLayout mRefreshLayout;
    private NewListdapter adapter;
    private Context context;
    List<NewEntity> list = new ArrayList<>();
    /**
     * Page size 10; it decides which page initData requests and is advanced only when a response
     * carries data.
     */
    Pager pager = new Pager(10);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_new_list);
        context = this;
        setTitleName("新闻");
        initView();
    }

    private void initView() {
        lvContent = (ListView) findViewById(R.id.lv_content);
        adapter = new NewListdapter(context, list);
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
        HashMap<String, String> map = new HashMap<>();
        // pageIndex is the pager's next page, not the current one; pageSize comes from the 10
        // given to Pager.
        map.put("pageIndex", pager.nextPageToStr());
        map.put("pageSize", pager.getPageSize());
        map.put("type", "1");
        showProgressDialog();
        UserManager.getInstance().getPolicyNewsGetPolicyNewsList(context, map, new ServiceCallback<CommonListResult<NewEntity>>() {
            @Override
            public void done(int what, CommonListResult<NewEntity> obj) {
                // When the page just requested was the first, the old rows are dropped, so a
                // refresh replaces the list rather than appending to it.
                if (pager.nextPage() == 1) {
                    list.clear();
                }
                // Null data leaves the pager where it was, so the next load-more asks for the same
                // page again.
                if (obj.data != null) {
                    list.addAll(obj.data);
                    // Records the page just loaded together with the number of rows that came
                    // back.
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
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Waits 1000 ms, then starts again from page one; the list is cleared here too, so the old
        // rows vanish before the response arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pager.setFirstPage();
                list.clear();
                initData();
                mRefreshLayout.endRefreshing();
            }
        }, 1000);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Waits 2000 ms, then requests the next page; the method always returns true, accepting
        // every load-more request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
                mRefreshLayout.endLoadingMore();
            }
        }, 2000);
        return true;
    }
}
