/*
 * Tests the avatar and the profile drawer by playing the camera, gallery and crop activities that
 * the app starts for results. pick answers each of these in turn with a generated PNG of a chosen
 * size, shows checks that an ImageView ends up with a bitmap of that size or a reduced one, fetch
 * downloads an uploaded file, and drawer opens the drawer and draws its slide-in frames. The
 * avatar test compares the uploaded bytes with the generated PNG. The drawer test changes the
 * nickname on the server, checks that the drawer refreshes, opens the QR viewer and logs out.
 * QualificationTest reuses these helpers through a static import.
 */
package com.bm.gangneng;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bm.api.UserManager;
import com.bm.app.App;
import com.bm.entity.User;
import com.bmlib.http.ServiceCallback;
import com.bmlib.http.result.CommonResult;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The avatar and the profile drawer. */
public class ProfileTest extends AppRun {

    /** Taps the photo slot (or a grid's add tile) and the dialog's button (拍照 or 从手机相册选择), answers the camera or the gallery with a w×h PNG, then crops. */
    static byte[] pick(Activity a, View slot, int w, int h, String button) throws Exception {
        while (shadowOf(a).getNextStartedActivityForResult() != null) ;
        // Pending started-for-result intents were drained just above, so the next one read is the
        // one this tap causes. An AdapterView is tapped at its last position.
        if (slot instanceof AdapterView) ((AdapterView<?>) slot).performItemClick(null, ((AdapterView<?>) slot).getCount() - 1, 0); // its add tile
        else slot.performClick();
        settle();
        // The chooser is taken as the latest dialog once settle has run, and the button with the
        // given text is pressed in it.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The PNG is made with ImageIO on the JVM and is all black, so only its size tells
        // pictures apart; this is why callers vary w.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", png);
        if (button.equals("拍照")) { // the camera writes to the Uri that the media provider gave
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
            // The camera's part is played by writing the PNG to the EXTRA_OUTPUT Uri that the app
            // put in the capture intent.
            try (OutputStream out = a.getContentResolver().openOutputStream(r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                out.write(png.toByteArray());
            }
            shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
        } else {
            assertEquals(Intent.ACTION_PICK, r.intent.getAction());
            // Putting w in the Uri gives each picked image its own content Uri, so successive
            // picks do not share one registered stream.
            Uri picked = Uri.parse("content://media/external/images/media/" + w);
            shadowOf(a.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
            shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(picked));
        }
        IntentForResult[] crop = new IntentForResult[1];
        // The crop intent is started only after the pick result has been handled, so it is polled
        // for; the one-element array lets the lambda pass it out.
        waitFor(() -> (crop[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
        assertEquals("com.android.camera.action.CROP", crop[0].intent.getAction());
        Uri out = crop[0].intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // the cropper keeps the whole image
        // Copies the source file byte for byte onto the crop output path, so the cropped image
        // keeps its w×h size.
        Files.write(new File(out.getPath()).toPath(), Files.readAllBytes(new File(crop[0].intent.getData().getPath()).toPath()));
        shadowOf(a).receiveResult(crop[0].intent, Activity.RESULT_OK, new Intent());
        return png.toByteArray();
    }

    /** Whether the view shows a w×h bitmap (or one the image loader sampled down by a power of 2). */
    static boolean shows(ImageView v, int w, int h) {
        if (!(v.getDrawable() instanceof BitmapDrawable)) return false;
        android.graphics.Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        // Accepts w>>k by h>>k for k from 0 to 3. For example, w=48 and h=36 give 48×36, 24×18,
        // 12×9 or 6×4.
        for (int k = 0; k < 4; k++) if (b.getWidth() == w >> k && b.getHeight() == h >> k) return true;
        return false;
    }

    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            // Reads one byte at a time until read returns -1 at the end of the stream.
            for (int c; (c = in.read()) >= 0; ) b.write(c);
            return b.toByteArray();
        }
    }

    static View drawer(MainAc main) {
        main.findViewById(R.id.img_right).performClick();
        settle();
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 480, android.graphics.Bitmap.Config.RGB_565));
        // Forty frames of 25 ms each cover one second of animation time, and each frame is drawn
        // into the offscreen canvas.
        for (int i = 0; i < 40; i++) { // frames of the slide-in
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
            main.getWindow().getDecorView().draw(frame);
        }
        return main.findViewById(R.id.drawer_content);
    }

    @Test
    public void avatarTakenCroppedAndUploaded() throws Exception {
        signIn("13800000001");
        MainAc main = open(MainAc.class);
        ImageView head = (ImageView) drawer(main).findViewById(R.id.iv_head);
        byte[] png = pick(main, head, 48, 36, "拍照");
        // The head view is polled until it holds a 48×36 bitmap or a reduced one.
        waitFor(() -> shows(head, 48, 36));
        drawer(main);
        String url = App.getInstance().getLoginUser().userHeadImg;
        // The stored head URL must name a head image for user 1 on the image server.
        assertTrue(url, url.startsWith("http://203.0.113.10:8080/img/head1_"));
        // The server must return exactly the bytes that were picked, since the crop step copied
        // them unchanged.
        assertArrayEquals(png, fetch(url));
    }

    @Test
    public void drawerRefreshesShowsQrAndLogsOut() throws Exception {
        signIn("13800000001");
        MainAc main = open(MainAc.class);
        HashMap<String, String> m = new HashMap<>();
        m.put("userId", "1");
        m.put("userNickname", "新昵称");
        // The nickname is changed through the app's own API before the drawer opens, so the drawer
        // has to show the new value; an error fails the test.
        UserManager.getInstance().getUserUpdateUser(main, m, new ServiceCallback<CommonResult<User>>() {
            public void done(int what, CommonResult<User> r) { }
            public void error(String msg) { fail(msg); }
        });
        settle();
        View drawer = drawer(main);
        waitFor(() -> texts(drawer).contains("新昵称"));
        assertTrue(texts(drawer), texts(drawer).contains("13800000001\n") && texts(drawer).contains("GN8800001"));
        // The drawer's iv_4 image must load at 160×100 or a reduced size.
        waitFor(() -> shows((ImageView) drawer.findViewById(R.id.iv_4), 160, 100));

        drawer.findViewById(R.id.ll_qrCode).performClick();
        ImageViewActivity qr = next(main);
        // The viewer's first page is child 0 of its ViewPager.
        ImageView page = (ImageView) ((android.view.ViewGroup) qr.findViewById(R.id.vp_image)).getChildAt(0);
        waitFor(() -> shows(page, 160, 100));

        tap(drawer, "退出登录");
        // Confirms the logout dialog. After that, no user is logged in and the main screen offers
        // 登录.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertNull(App.getInstance().getLoginUser());
        assertTrue(texts(main), texts(main).contains("登录\n"));
    }
}
