/*
 * Generic list adapter base that holds a context, an inflater and the item list. setActivity must
 * be called before the list is shown, and getView hands each row to the subclass's setConvertView.
 */
package com.bm.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：子类在构造方法里调用setActivity，在setConvertView里生成每一行
 */
public abstract class BaseAd<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater mInflater;
    protected List<T> mList;

    /**
     * 设置上下文和数据列表；适配器直接使用传入的列表
     */
    public void setActivity(Context context, List<T> list) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        // The list is kept by reference, so callers can edit it and call notifyDataSetChanged
        // without calling setActivity again.
        this.mList = list;
    }

    @Override
    public int getCount() {
        // An unset list gives zero rows, but getItem still indexes mList directly.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return setConvertView(convertView, position);
    }

    protected abstract View setConvertView(View convertView, int position);

    /**
     * null返回""
     */
    protected String getNullData(String str) {
        return str == null ? "" : str;
    }
}
