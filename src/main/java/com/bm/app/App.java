/*
 * Holds process-wide state: the single Application instance, the logged-in user, the current city
 * and the shared image display options. onCreate stores the instance, then sets up the preferences
 * helper, then the image loader. The static toast methods and the user accessors therefore rely on
 * onCreate having run. The user is kept in a field and mirrored as JSON under the "user"
 * preference key, and is reloaded lazily on the first read after a restart. Each display option
 * set is built on its first request and reused afterwards.
 */
package com.bm.app;

import android.app.Application;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.bm.entity.User;
import com.bm.gangneng.R;
import com.bm.gangneng.city.City;
import com.bmlib.tool.SharedPreferencesHelper;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 全局Application：当前登录用户、当前城市、图片加载配置
 */
public class App extends Application {
    /**
     * Assigned in onCreate and null before it, so getInstance, toast and toastLong all depend on
     * the Application having been created.
     */
    private static App instance;
    /**
     * 当前登录用户，同时以JSON保存在SharedPreferences的"user"中，重启后仍然有效
     */
    private User user;
    /**
     * Kept only in memory, unlike user, so it is null after a process restart until something
     * calls setCity again.
     */
    private City city;

    private DisplayImageOptions listViewOptions;
    private DisplayImageOptions shOptions;
    private DisplayImageOptions bigOptions;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must run before getLoginUser or setUser, which read and write through this helper.
        SharedPreferencesHelper.init(this);
        initImageLoader();
    }

    public static App getInstance() {
        return instance;
    }

    private void initImageLoader() {
        // Runs loads below normal thread priority and keeps one cached size per image in memory.
        // Disk cache file names are MD5 hashes, and the most recently queued request is loaded
        // first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // The loader has to be initialised once here before any displayImage call elsewhere in the
        // app.
        ImageLoader.getInstance().init(config);
    }

    /**
     * 当前登录用户，未登录时为null
     */
    public User getLoginUser() {
        // Preferences are read only while the field is empty. After logout the stored value is "",
        // which the isEmpty check skips, so the result stays null.
        if (user == null) {
            String json = SharedPreferencesHelper.getString("user");
            if (!TextUtils.isEmpty(json)) {
                user = new Gson().fromJson(json, User.class);
            }
        }
        return user;
    }

    /**
     * 保存登录用户；传null即退出登录
     */
    public void setUser(User user) {
        this.user = user;
        if (user == null) {
            // Writes an empty string rather than removing the key, so the next getLoginUser finds
            // nothing to parse and returns null.
            SharedPreferencesHelper.saveString("user", "");
        } else {
            SharedPreferencesHelper.saveString("user", new Gson().toJson(user));
        }
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public static void toast(String msg) {
        Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toastLong(String msg) {
        Toast.makeText(instance, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * One drawable serves as the loading, empty-URI and failure placeholder. RGB_565 uses 2 bytes
     * per pixel instead of 4, so a 400x400 image takes 320,000 bytes instead of 640,000.
     */
    private DisplayImageOptions buildOptions(int resId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 列表、广告等普通图片
     */
    public DisplayImageOptions getListViewDisplayImageOptions() {
        if (listViewOptions == null) {
            listViewOptions = buildOptions(R.drawable.image_loading);
        }
        return listViewOptions;
    }

    /**
     * 头像
     */
    public DisplayImageOptions getHeadImageOptions() {
        // Returns the same object as the list options, so any change to those options also changes
        // head images.
        return getListViewDisplayImageOptions();
    }

    /**
     * 车辆图片
     */
    public DisplayImageOptions getCarImageOptions() {
        // Also shares the list options object, like head images.
        return getListViewDisplayImageOptions();
    }

    /**
     * 商户图片
     */
    public DisplayImageOptions getShImageOptions() {
        if (shOptions == null) {
            shOptions = buildOptions(R.drawable.sh_d_pic);
        }
        return shOptions;
    }

    /**
     * 大图（上传后的头像），不缓存到内存
     */
    public DisplayImageOptions getBigImageOptions() {
        if (bigOptions == null) {
            // Both memory and disk caching are off, so each display of the same URL loads the
            // image again.
            bigOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.image_loading)
                    .showImageForEmptyUri(R.drawable.image_loading)
                    .showImageOnFail(R.drawable.image_loading)
                    .cacheInMemory(false)
                    .cacheOnDisk(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return bigOptions;
    }
}
