/*
 * Starts camera, gallery and crop activities for a fragment-based page. It keeps the image source
 * in CapturePhotoFile and the crop target in CropPhotoFile between calls. Unlike the plain
 * Activity variant it does not handle results itself. The flow moves forward only when a
 * subclass's onActivityResult calls getPath, then cropImage, then onPhotoTaked with
 * CropPhotoFile's path.
 */
package com.bm.base;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 可以拍照或从相册选图的FragmentActivity。请求码：3021 相册，3022 裁剪，3023 拍照；
 * 子类在onActivityResult里处理结果（相册图片用getPath取路径，然后cropImage），裁剪结果交给onPhotoTaked
 */
public abstract class BaseCaptureFragmentActivity extends BaseFragmentActivity {
    /**
     * The three codes must stay distinct, because subclasses tell the results apart only by these
     * values.
     */
    protected static final int REQUEST_PICK = 3021;
    protected static final int REQUEST_CROP = 3022;
    protected static final int REQUEST_CAPTURE = 3023;

    /** 拍照写入的文件；相册图片不在存储卡上时也先复制到这里 */
    protected File CapturePhotoFile;
    /** 裁剪结果 */
    protected File CropPhotoFile;

    /**
     * 拿到裁剪后图片的本地路径
     */
    protected abstract void onPhotoTaked(String photoPath);

    private File newPhotoFile(String prefix) {
        // The cache directory is created on demand. A millisecond timestamp in the name keeps
        // successive files from overwriting each other.
        File dir = getExternalCacheDir();
        dir.mkdirs();
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    public void takePhoto() {
        CapturePhotoFile = newPhotoFile("capture_");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes into CapturePhotoFile, so a subclass can crop right after
        // REQUEST_CAPTURE without reading the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(CapturePhotoFile));
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    public void pickPhoto() {
        // Prepared before picking, so a subclass has a target file ready if the picked image must
        // be copied.
        CapturePhotoFile = newPhotoFile("capture_");
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * 裁剪CapturePhotoFile，结果写入CropPhotoFile
     */
    protected void cropImage() {
        CropPhotoFile = newPhotoFile("crop_");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(CapturePhotoFile), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("scale", true);
        // With return-data false the cropped image arrives only as the file at CropPhotoFile, not
        // in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(CropPhotoFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * 相册Uri对应的文件路径；不是本地文件时返回null
     */
    protected String getPath(Uri uri) {
        // Same lookup as in the Activity variant: a file URI returns its path, and a failed or
        // empty query returns null.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
