/*
 * Lists the comments of the store whose id arrives as the "storeId" intent extra, ten per page,
 * and lets a logged-in user add one. initData requests the page that pager reports as next, and
 * its callback appends the result to the list shared with the adapter, clearing it first when that
 * page is 1. Pull-down refresh and a saved comment both reset pager to the first page and clear
 * the list before reloading, while load-more simply calls initData again so the following page is
 * appended.
 */
package com.bm.gangneng.sj;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.bm.base.adapter.PLAdapter;
import com.bm.entity.EvaluationEntity;
import com.bm.gangneng.R;
import com.bm.util.Util;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonListResult;
import com.bmlib.http.result.CommonResult;
import com.bmlib.tool.Pager;
import com.bmlib.widget.refresh.BGANormalRefreshViewHolder;
import com.bmlib.widget.refresh.BGARefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PLAc extends BaseActivity implements View.OnClickListener,BGARefreshLayout.BGARefreshLayoutDelegate{
    private ListView lvContent;
    private EditText etContent;
    private TextView tvPl;
    private BGARefreshLayout mRefreshLayout;
    private PLAdapter adapter;
    private Context context;
    /**
     * Handed to the adapter; the code only changes it in place and then calls
     * notifyDataSetChanged, and never replaces it.
     */
    List<EvaluationEntity> list=new ArrayList<>();
    /**
     * Page size 10 is sent as pageSize in every request.
     */
    Pager pager=new Pager(10);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_pl);
        context=this;
        setTitleName("评论");
        initView();
    }

    private void initView() {
        etContent= (EditText) findViewById(R.id.et_content);
        tvPl= (TextView) findViewById(R.id.tv_pl);
        lvContent= (ListView) findViewById(R.id.lv_content);
        tvPl.setOnClickListener(this);
        adapter=new PLAdapter(context,list);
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
        // The same storeId extra is read again in addComment, so listing and posting target one
        // store.
        map.put("storeId",getIntent().getStringExtra("storeId"));
        map.put("pageIndex", pager.nextPageToStr());
        map.put("pageSize", pager.getPageSize());
        showProgressDialog();
        UserManager.getInstance().getEvaluationList(context, map, new ServiceCallback<CommonListResult<EvaluationEntity>>() {
            @Override
            public void done(int what, CommonListResult<EvaluationEntity> obj) {
                // The first page replaces whatever is shown, and later pages are appended.
                if (pager.nextPage() == 1) {
                    list.clear();
                }
                // A response with null data leaves the list unchanged and pager is not updated.
                if (obj.data != null) {
                    list .addAll(obj.data);
                    // pager is told which page was just loaded and how many items it held.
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
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pl:
                Util.hideSoft(context, etContent);
                addComment();
                break;
        }
    }

    private void addComment() {
        // Nothing is sent unless Util.isLogin reports a logged-in user.
        if (Util.isLogin(context)) {
            String comment = etContent.getText().toString().trim();
            HashMap<String, String> map = new HashMap<>();
            map.put("storeId", getIntent().getStringExtra("storeId"));
            map.put("userId", App.getInstance().getLoginUser().userId);
            map.put("evaluationContent", comment);
            showProgressDialog();
            UserManager.getInstance().saveEvaluation(context, map, new ServiceCallback<CommonResult>() {
                @Override
                public void done(int what, CommonResult obj) {
                    dialogToast("评论成功");
                    etContent.setText("");
                    // After a saved comment, the list is reloaded from the first page rather than
                    // having the comment appended locally.
                    pager.setFirstPage();
                    list.clear();
                    adapter.notifyDataSetChanged();
                    hideProgressDialog();
                    initData();
                }

                @Override
                public void error(String msg) {
                    hideProgressDialog();
                    dialogToast(msg);
                }
            });
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The reset and reload run on the main thread after a 1 second delay; endRefreshing is
        // called right after initData starts the request, not when the response arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pager.setFirstPage();
                list.clear();
                adapter.notifyDataSetChanged();
                initData();
                mRefreshLayout.endRefreshing();
            }
        }, 1000);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // After 2 seconds initData asks for the next page, and endLoadingMore is called without
        // waiting for the response.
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
