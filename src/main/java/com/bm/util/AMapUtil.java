package com.bm.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 高德地图App相关
 */
public class AMapUtil {

    /**
     * 通过应用的数据目录判断是否安装了某个应用
     */
    public static boolean isInstallByRead(String packageName) {
        return new File("/data/data/" + packageName).exists();
    }

    /**
     * 打开高德地图App导航到指定坐标
     *
     * @param dev   是否偏移(0:lat和lon是已经加密后的,不需要国测加密;1:需要国测加密)
     * @param style 导航方式
     */
    public static void goToNaviActivity(Context context, String sourceApplication, String poiname,
                                        String lat, String lon, String dev, String style) {
        StringBuffer stringBuffer = new StringBuffer("androidamap://navi?sourceApplication=")
                .append(sourceApplication);
        // poiname is left out of the URI when it is null or empty. lat, lon, dev and style are
        // always appended, so a null one becomes the text null.
        if (poiname != null && poiname.length() > 0) {
            stringBuffer.append("&poiname=").append(poiname);
        }
        stringBuffer.append("&lat=").append(lat)
                .append("&lon=").append(lon)
                .append("&dev=").append(dev)
                .append("&style=").append(style);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
        intent.setPackage("com.autonavi.minimap");
        context.startActivity(intent);
    }
}
