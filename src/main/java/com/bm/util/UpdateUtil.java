/*
 * Downloads an APK update on a worker thread and hands it to the system installer. showDialog
 * opens a 0-100 progress dialog, sets apkFile and starts the thread. downloadApk streams into that
 * file and reports through a main-looper Handler: it updates progress, dismisses the dialog and
 * launches the install intent on completion, or shows a toast on failure. showDialog must run
 * first, because both the Handler and the download use the dialog and file it sets.
 */
package com.bm.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：显示下载进度框，下载安装包，下载完成后交给系统安装
 */
public class UpdateUtil {
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_ERROR = 3;

    private Context context;
    private ProgressDialog progressDialog;
    private File apkFile;

    /**
     * Bound to the main looper, so the dialog and toast calls made here run on the UI thread even
     * though the messages are sent from the download thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    progressDialog.setProgress(msg.arg1);
                    break;
                case DOWN_OVER:
                    progressDialog.dismiss();
                    installApk();
                    break;
                case DOWN_ERROR:
                    progressDialog.dismiss();
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    public UpdateUtil(Context context) {
        this.context = context;
    }

    /**
     * 显示下载进度框并开始下载url指向的安装包
     */
    public void showDialog(final String url) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("正在下载新版本");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        // Not cancelable, so the dialog stays up until the Handler dismisses it on success or
        // failure.
        progressDialog.setCancelable(false);
        progressDialog.show();
        apkFile = new File(context.getExternalCacheDir(), "gangneng.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadApk(url);
            }
        }).start();
    }

    private void downloadApk(String url) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.connect();
            // A non-200 status is turned into an IOException so it takes the same DOWN_ERROR path
            // as network failures.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // This is -1 when the server sends no length. In that case no progress messages are
            // sent and the bar stays at 0 until completion.
            int length = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(apkFile);
            byte[] buf = new byte[8192];
            int count = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                count += n;
                if (length > 0) {
                    // Multiplying as a long avoids int overflow on large files; for example, 4096
                    // of 8192 bytes gives 50.
                    handler.obtainMessage(DOWN_UPDATE, (int) (count * 100L / length), 0).sendToTarget();
                }
            }
            out.flush();
            handler.sendEmptyMessage(DOWN_OVER);
        } catch (IOException e) {
            handler.sendEmptyMessage(DOWN_ERROR);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * 交给系统安装程序
     */
    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
