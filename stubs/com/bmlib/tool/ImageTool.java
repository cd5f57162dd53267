// Stand-in for com.bmlib.tool.ImageTool of the maker's base library (bmlib), which is not served.
package com.bmlib.tool;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageTool {

    /**
     * Copies the content behind uri into file on a background thread, then sends an empty message
     * (what 1 when copied, 0 when it failed) to handler.
     */
    public static void saveToFile(final Context context, final Uri uri, final File file, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved = false;
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = context.getContentResolver().openInputStream(uri);
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                    saved = true;
                } catch (IOException e) {
                    file.delete();
                } finally {
                    try {
                        if (in != null) in.close();
                        if (out != null) out.close();
                    } catch (IOException e) {
                        saved = false;
                    }
                }
                handler.sendEmptyMessage(saved ? 1 : 0);
            }
        }).start();
    }
}
