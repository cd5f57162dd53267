/*
 * Fills image tiles from ImageTag entries using the item_add_imgcard layout. Entries with
 * isImgTag() true show a fixed add drawable in img_pic with the other three views hidden. All
 * other entries show their picture in img_card with img_bg behind it. URLs starting with "http:"
 * are fetched and then saved into ImageFileCache; other strings are loaded as local files. Delete
 * icons appear only on picture tiles while isShowDelete is on, and their taps are passed to
 * OnItemClickListener.
 */
package com.bm.base.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bm.app.App;
import com.bm.base.BaseAd;
import com.bm.entity.ImageTag;
import com.bm.gangneng.R;
import com.bm.util.ImageFileCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class AddImgMpAdapter extends BaseAd<ImageTag> {
    private OnItemClickListener clickListener;
    private boolean isShowDelete;

    /**
     * Calls notifyDataSetChanged because the flag is only read during binding. Rows already on
     * screen would keep their old delete icon state until they were rebound.
     */
    public void setIsShowDelete(boolean isShowDelete) {
        this.isShowDelete = isShowDelete;
        notifyDataSetChanged();
    }

    public AddImgMpAdapter(Context activity, List<ImageTag> list) {
        setActivity(activity, list);
    }

    public OnItemClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Uses the holder kept in the view's tag to skip repeated findViewById calls on recycled rows.
     * Every bind resets all four views, since a reused row may come from either tile kind.
     */
    @Override
    protected View setConvertView(View convertView, final int position) {
        ItemView itemView = null;
        if (convertView == null) {
            itemView = new ItemView();
            convertView = mInflater.inflate(
                    R.layout.item_add_imgcard,
                    null);
            itemView.img_pic = (ImageView) convertView.findViewById(R.id.img_pic);
            itemView.iv_delete = (ImageView) convertView.findViewById(R.id.img_delete);
            itemView.img_bg = (ImageView) convertView.findViewById(R.id.img_bg);
            itemView.img_card = (ImageView) convertView.findViewById(R.id.img_card);
            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }
        final ImageTag model = mList.get(position);
        boolean tag = model.isImgTag();
        // The listener below captures this per-bind cache object and uses it once the network
        // image has loaded.
        final ImageFileCache cache = new ImageFileCache();
        if (!tag) {
            if (model.getImageStr().startsWith("http:")) {
                ImageLoader.getInstance().displayImage(model.getImageStr(), itemView.img_card,
                        App.getInstance().getListViewDisplayImageOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // The cache name comes from the URL. If getUrlImageName returns null, the
                        // displayed image is simply not stored.
                        String imageName = ImageFileCache.getUrlImageName(model.getImageStr());
                        if (imageName != null) {
                            cache.saveBitmap(bitmap, imageName);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
            } else {
                ImageLoader.getInstance().displayImage("file://" + model.getImageStr(), itemView.img_card,
                        App.getInstance().getListViewDisplayImageOptions());
            }
            itemView.img_pic.setVisibility(View.GONE);
            itemView.img_card.setVisibility(View.VISIBLE);
            itemView.img_bg.setVisibility(View.VISIBLE);
            itemView.iv_delete.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);
        } else {
            itemView.img_pic.setVisibility(View.VISIBLE);
            itemView.img_card.setVisibility(View.GONE);
            itemView.img_bg.setVisibility(View.GONE);
            itemView.iv_delete.setVisibility(View.GONE);
            // drawable resource shown on the add tile, referenced by its raw id
            String imgstr = "drawable://2130837563";
            ImageLoader.getInstance().displayImage(imgstr, itemView.img_pic,
                    App.getInstance().getListViewDisplayImageOptions());
        }
        // The click handler is replaced on each bind, so a recycled row reports its current
        // position. Taps are ignored when clickListener is null.
        itemView.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick((ImageView) v, position);
                }
            }
        });
        return convertView;
    }

    class ItemView {
        ImageView img_pic, iv_delete, img_bg, img_card;
    }

    /**
     * Reports the delete icon that was tapped and its tile's adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(ImageView iv_delete, int position);
    }
}
