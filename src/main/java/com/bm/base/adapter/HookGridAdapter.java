/*
 * Grid adapter that shows one image per URL string in the array. Each image is loaded through the
 * shared image loader using the app's list display options.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bm.app.App;
import com.bm.gangneng.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 链接/邀请列表里的证件图片格子；images为null时没有格子
 */
public class HookGridAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private String[] images;

    public HookGridAdapter(Context context, String[] images) {
        this.mInflater = LayoutInflater.from(context);
        this.images = images;
    }

    @Override
    public int getCount() {
        // A null array gives zero cells, so the grid can be attached before data arrives. getItem
        // and getView still index the array directly.
        return images == null ? 0 : images.length;
    }

    @Override
    public Object getItem(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView img;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_hook_grid, parent, false);
            img = (ImageView) convertView.findViewById(R.id.item_hook_grid_img);
            // The ImageView is stored as the tag so recycled cells skip findViewById.
            convertView.setTag(img);
        } else {
            img = (ImageView) convertView.getTag();
        }
        // Called on every bind, recycled cells included, so each cell shows the URL for its
        // current position. Loading, empty and failed cases all use the list placeholder.
        ImageLoader.getInstance().displayImage(images[position], img,
                App.getInstance().getListViewDisplayImageOptions());
        return convertView;
    }
}
