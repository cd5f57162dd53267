// Stand-in for com.bmlib.widget.refresh.BGANormalRefreshViewHolder of the maker's base library (bmlib),
// which is not served.
package com.bmlib.widget.refresh;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Builds the header (pull-down refresh) and footer (loading more) views of a BGARefreshLayout and
 * sets their texts for each state.
 */
public class BGANormalRefreshViewHolder {
    private Context mContext;
    private boolean mIsLoadingMoreEnabled;
    private int mRefreshViewBackgroundColorRes = -1;
    private TextView mRefreshHeaderView;
    private TextView mLoadMoreFooterView;

    public BGANormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mContext = context;
        mIsLoadingMoreEnabled = isLoadingMoreEnabled;
    }

    public void setRefreshViewBackgroundColorRes(int refreshViewBackgroundColorRes) {
        mRefreshViewBackgroundColorRes = refreshViewBackgroundColorRes;
    }

    boolean isLoadingMoreEnabled() {
        return mIsLoadingMoreEnabled;
    }

    View getRefreshHeaderView() {
        if (mRefreshHeaderView == null) {
            mRefreshHeaderView = createTextView("下拉刷新");
        }
        return mRefreshHeaderView;
    }

    View getLoadMoreFooterView() {
        if (mLoadMoreFooterView == null) {
            mLoadMoreFooterView = createTextView("加载中...");
            int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
            mLoadMoreFooterView.setPadding(0, padding, 0, padding);
        }
        return mLoadMoreFooterView;
    }

    void changeToPullDown() {
        mRefreshHeaderView.setText("下拉刷新");
    }

    void changeToReleaseRefresh() {
        mRefreshHeaderView.setText("释放更新");
    }

    void changeToRefreshing() {
        mRefreshHeaderView.setText("正在刷新...");
    }

    private TextView createTextView(String text) {
        TextView textView = new TextView(mContext);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        if (mRefreshViewBackgroundColorRes != -1) {
            textView.setBackgroundColor(ContextCompat.getColor(mContext, mRefreshViewBackgroundColorRes));
        }
        return textView;
    }
}
