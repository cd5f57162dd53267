/*
 * Binds a list of image tiles from ImageTag entries. A tile whose isImgTag() is true becomes the
 * add tile, showing a fixed drawable in img_pic. Any other tile shows its picture in img_card over
 * img_bg. A source beginning with "http:" is loaded from the network and, once loaded, written to
 * ImageFileCache. Any other source string is read as a local file path. The host turns the delete
 * icons on and off through setIsShowDelete and hears about taps on them through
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

public class AddImgCardAdapter extends BaseAd<ImageTag> {
    private OnItemClickListener clickListener;
    private boolean isShowDelete;

    /**
     * Rebinds every row, because each bind reads isShowDelete to set the delete icon on picture
     * tiles. Add tiles keep the icon hidden either way.
     */
    public void setIsShowDelete(boolean isShowDelete) {
        this.isShowDelete = isShowDelete;
        notifyDataSetChanged();
    }

    public AddImgCardAdapter(Context activity, List<ImageTag> list) {
        setActivity(activity, list);
    }

    public OnItemClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * On a recycled convertView, the ItemView stored as its tag is reused, so the four
     * findViewById lookups run once per inflated row. Every visibility and image is set again on
     * each bind, because a recycled row may have shown the other kind of tile.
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
        // A new cache object is made on each bind and captured by the load listener below, so the
        // finished bitmap can be written once the download completes.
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
                        // The bitmap is saved only when getUrlImageName returns a name. With a
                        // null name the image is still displayed but not cached.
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
        // The listener is attached again on every bind, so the callback carries this row's current
        // position rather than the one a recycled row held before. Taps do nothing while no
        // listener is set.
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
     * Receives the tapped delete icon and the adapter position of the tile it belongs to.
     */
    public interface OnItemClickListener {
        void onItemClick(ImageView iv_delete, int position);
    }
}
