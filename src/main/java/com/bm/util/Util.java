/*
 * Static helpers shared by screens, holding no state of their own. They cover formatting of
 * numbers, dates and location results, unit conversion, input checks, and small Android actions
 * such as dialing, hiding the keyboard or redirecting to login. Login state is read from App.
 */
package com.bm.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.bm.app.App;
import com.bm.gangneng.mime.LoginAc;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 常用工具方法
 */
public class Util {

    /**
     * 是否已登录；未登录时打开登录页并返回false
     */
    public static boolean isLogin(Context context) {
        // This has a side effect: a false result has already started LoginAc, so callers only need
        // to return when it fails.
        if (App.getInstance().getLoginUser() == null) {
            context.startActivity(new Intent(context, LoginAc.class));
            return false;
        }
        return true;
    }

    /**
     * null或空串都返回字面量""，调用方可以用 == "" 判断
     */
    public static String getNullData(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        return str;
    }

    public static int dp2px(float dp, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10 dp at density 1.75 gives 17.5 + 0.5 = 18, whereas dpToPx
        // below truncates the same value to 17.
        return (int) (dp * scale + 0.5f);
    }

    public static int dpToPx(float dp, Resources res) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
    }

    /**
     * 打开拨号界面
     */
    public static void call(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    public static void hideSoft(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 手机号：1开头，第二位3-9，共11位数字
     */
    public static boolean isMobileNO(String mobiles) {
        // For example, 13912345678 passes, 12012345678 fails on the second digit, and any 12-digit
        // number fails on length.
        return Pattern.matches("^1[3-9]\\d{9}$", mobiles);
    }

    /**
     * 手机上是否安装了某个应用
     */
    public static boolean isAvilible(Context context, String packageName) {
        // A linear scan of all installed packages, matched by exact package name.
        List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < infos.size(); i++) {
            if (packageName.equals(infos.get(i).packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 圆角图片
     */
    public static void setRoundedImage(String url, int cornerRadiusPixels, int marginPixels,
                                       int defaultImg, ImageView imageView) {
        // The same placeholder is shown while loading, for an empty URI and on failure. Results
        // are cached both in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImg)
                .showImageForEmptyUri(defaultImg)
                .showImageOnFail(defaultImg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(cornerRadiusPixels, marginPixels))
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /**
     * 按DecimalFormat格式输出，例如 toNumber("#.0", 1.26) 得 "1.3"
     */
    public static String toNumber(String pattern, double number) {
        return new DecimalFormat(pattern).format(number);
    }

    /**
     * 保留scale位小数（四舍五入），例如 getFormat("2.46", 1) 得 "2.5"
     */
    public static String getFormat(String number, int scale) {
        // The BigDecimal is built from the string, so rounding works on the exact decimal: "2.345"
        // at scale 2 gives "2.35". A non-numeric string throws NumberFormatException.
        return new BigDecimal(number).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 毫秒时间戳转日期字符串
     */
    public static String timeStamp2Date(long timeStamp, String format) {
        // A new SimpleDateFormat is created on each call and uses the default locale and time
        // zone.
        return new SimpleDateFormat(format).format(new Date(timeStamp));
    }

    /**
     * 日期字符串换格式，例如 "2020-01-02 03:04:05" 按 "yyyy.MM.dd HH:mm:ss" 输出；
     * 解析不了时原样返回
     */
    public static String toString(String date, String fromFormat, String toFormat) {
        try {
            // parse reads from the start of the string and may ignore trailing text. Only a
            // ParseException falls back to returning the input.
            Date d = new SimpleDateFormat(fromFormat).parse(date);
            return new SimpleDateFormat(toFormat).format(d);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * 定位结果的文字说明
     */
    public static String getLocationStr(AMapLocation location) {
        StringBuffer sb = new StringBuffer();
        // Error code 0 marks a successful fix. Any other code prints the code and its info instead
        // of coordinates.
        if (location.getErrorCode() == 0) {
            sb.append("定位成功" + "\n");
            sb.append("经    度    : " + location.getLongitude() + "\n");
            sb.append("纬    度    : " + location.getLatitude() + "\n");
            sb.append("省            : " + location.getProvince() + "\n");
            sb.append("市            : " + location.getCity() + "\n");
        } else {
            sb.append("定位失败" + "\n");
            sb.append("错误码:" + location.getErrorCode() + "\n");
            sb.append("错误信息:" + location.getErrorInfo() + "\n");
        }
        return sb.toString();
    }
}
