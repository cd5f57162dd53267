/*
 * Two flags gate lazyLoad. Whichever of onCreateView or setUserVisibleHint comes last triggers it.
 * Hiding the page or destroying the view resets the flags, so the next showing loads again.
 */
package com.bm.gangneng.mime;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载Fragment（用于ViewPager）：创建视图时调用initMView，页面每次对用户可见时调用一次lazyLoad
 */
public abstract class LazyLoadFragment extends Fragment {
    private View view;
    /** 视图已创建 */
    private boolean isInit = false;
    /** 本次可见时已加载过数据 */
    private boolean isLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(setContentView(), container, false);
        isInit = true;
        initMView(view);
        isCanLoadData();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visibility hint can arrive before onCreateView. In that case isInit is false and the
        // load waits for onCreateView.
        if (!isVisibleToUser) {
            isLoad = false;
        }
        isCanLoadData();
    }

    private void isCanLoadData() {
        if (isInit && !isLoad && getUserVisibleHint()) {
            // Set before calling lazyLoad, so a hint that arrives during the load does not start a
            // second one.
            isLoad = true;
            lazyLoad(view);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
        isLoad = false;
    }

    /**
     * 在本Fragment的视图中查找
     */
    protected View findViewById(int id) {
        // Valid only after onCreateView has set view.
        return view.findViewById(id);
    }

    /**
     * 布局id
     */
    protected abstract int setContentView();

    /**
     * 视图创建后初始化控件
     */
    protected abstract void initMView(View v);

    /**
     * 每次对用户可见时加载数据
     */
    protected abstract void lazyLoad(View v);
}
