/*
 * Checks the drawer's QR row and its 扫一扫 row. drawer signs in and opens the drawer, and thumbs
 * reads the bitmaps cached for the user's QR URL from the image loader's memory cache. The QR test
 * compares the viewer's top-left pixel with the cached thumbnail. The scan test answers the camera
 * permission request first with a denial and then with a grant.
 */
package com.bm.gangneng;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.bm.gangneng.mime.SYSAc;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's QR image row and its 扫一扫 row. */
public class ScanTest extends AppRun {

    static MainAc drawer() {
        signIn("13800000001");
        MainAc main = open(MainAc.class);
        main.findViewById(R.id.img_right).performClick();
        settle();
        return main;
    }

    static List<Bitmap> thumbs() {
        // findCachedBitmapsForImageUri returns every cached size of that URI, so a non-empty list
        // means the thumbnail has loaded.
        return MemoryCacheUtils.findCachedBitmapsForImageUri("http://203.0.113.10:8080/img/qr_1.png", ImageLoader.getInstance().getMemoryCache());
    }

    @Test
    public void qrRowShowsUsersQrImage() {
        MainAc main = drawer();
        // the drawer's QR thumbnail, loaded from the image server's address for the user's QR image
        waitFor(() -> !thumbs().isEmpty());
        main.findViewById(R.id.ll_qrCode).performClick();
        settle();
        ViewPager pages = (ViewPager) next(main).findViewById(R.id.vp_image);
        // The viewer gets a single page for the one QR image.
        assertEquals(1, pages.getAdapter().getCount());
        ImageView page = (ImageView) pages.getChildAt(0);
        // the viewer shows the same image once it has loaded (the loading image shows until then)
        waitFor(() -> page.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) page.getDrawable()).getBitmap().getPixel(0, 0) == thumbs().get(0).getPixel(0, 0));
    }

    @Test
    public void scanRowOpensScanScreenOnceCameraIsAllowed() {
        MainAc main = drawer();
        main.findViewById(R.id.ll_6).performClick();
        String[] camera = {"android.permission.CAMERA"};
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(camera, asked.requestedPermissions);
        // The permission request is recorded as a started REQUEST_PERMISSIONS activity; reading it
        // here clears it, so the following checks see only later starts.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        assertNull(shadowOf(main).getNextStartedActivity()); // no scan screen before the answer
        // The result is delivered by hand. A denial must bring only a toast and start no activity.
        main.onRequestPermissionsResult(asked.requestCode, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("权限被拒绝"));
        assertNull(shadowOf(main).getNextStartedActivity());

        // The shadow application is granted the permission as well, so any check of it succeeds
        // before the granted result is delivered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(camera);
        main.onRequestPermissionsResult(asked.requestCode, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        SYSAc scan = next(main);
        assertTrue(texts(scan).contains("扫一扫\n将二维码放入框内，即可自动扫描"));
    }
}
