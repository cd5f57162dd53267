/*
 * Full-screen image pager. onCreate reads the image array and the start index from the intent, and
 * initView attaches ImagePagerAdapter and jumps to that index. The adapter builds one ImageView
 * per page and hands its URL to Universal Image Loader with the app's large-image options.
 */
package com.bm.gangneng;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm.api.BaseApi;
import com.bm.app.App;
import com.bm.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the "images" extra (String[]) one per page, starting at the "position" extra. A path
 * without a scheme (e.g. the QR code's twobarcodePath) is loaded from the image server.
 */
public class ImageViewActivity extends BaseActivity {
    private ViewPager vp_image;
    String[] images;
    int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView(R.layout.ac_image_view);
        setTitleName("查看图片");
        images = (String[]) getIntent().getSerializableExtra("images");
        // Defaults to the first page. ViewPager clamps an index past the last page to the last
        // one.
        position = getIntent().getIntExtra("position", 0);
        initView();
    }

    private void initView() {
        vp_image = (ViewPager) findViewById(R.id.vp_image);
        vp_image.setAdapter(new ImagePagerAdapter());
        vp_image.setCurrentItem(position);
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A missing images extra gives zero pages instead of a crash.
            return images == null ? 0 : images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own ImageView, so an identity comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImageViewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String url = images[position];
            // Only values without a scheme get the server prefix. For example, 'upload/a.jpg'
            // becomes API_IMG_URL + 'upload/a.jpg', while an http or file URL is used unchanged.
            if (url != null && !url.contains("://")) {
                url = BaseApi.API_IMG_URL + url;
            }
            ImageLoader.getInstance().displayImage(url, imageView, App.getInstance().getBigImageOptions());
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
