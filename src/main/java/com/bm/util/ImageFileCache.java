/*
 * Writes bitmaps as JPEG files into an imgCache folder in the app cache directory. getUrlImageName
 * derives a file name from a URL so a downloaded image can be saved under its last path segment.
 */
package com.bm.util;

import android.graphics.Bitmap;

import com.bm.app.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把下载好的图片存到应用缓存目录的 imgCache 下
 */
public class ImageFileCache {
    private File dir;

    public ImageFileCache() {
        dir = new File(App.getInstance().getCacheDir(), "imgCache");
    }

    /**
     * 以name为文件名保存图片（JPEG）
     */
    public void saveBitmap(Bitmap bitmap, String name) {
        // The folder is created on first save, not in the constructor.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            // A failed write removes the partial file.
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 网址最后一个"/"之后的部分作为文件名；取不到时返回null
     */
    public static String getUrlImageName(String url) {
        if (url == null) {
            return null;
        }
        // With no slash, lastIndexOf gives -1, so the whole URL is kept. A URL ending in "/"
        // yields an empty name and returns null.
        String name = url.substring(url.lastIndexOf("/") + 1);
        if (name.length() == 0) {
            return null;
        }
        return name;
    }
}
