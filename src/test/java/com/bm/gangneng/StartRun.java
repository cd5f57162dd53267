/*
 * Launches StartAc and follows at most three hand-overs to the next screen, saving each screen it
 * reaches as a PNG and printing its texts. When a GuideAc has started nothing by itself, the loop
 * pages to its last page and taps 立即体验 to move on. The loop stops as soon as a screen has started
 * no activity. NATIVE graphics mode makes draw produce real pixels for the PNGs.
 */
package com.bm.gangneng;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the host's part of starting the app. Launches StartAc as Android
 * would, lets the splash hand over, writes a PNG of each screen it reaches under target/ and
 * prints their visible texts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun extends AppRun {

    @Test
    public void start() throws Exception {
        StartTest.grant();
        Activity screen = open(StartAc.class);
        show(screen);
        // Each step idles one second, so delayed hand-overs such as a splash timer can fire.
        for (int i = 0; i < 3 && screen != null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            settle();
            // peekNextStartedActivity leaves the intent queued, so next can still consume it
            // below.
            if (shadowOf(screen).peekNextStartedActivity() == null && screen instanceof GuideAc) {
                android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) screen.findViewById(R.id.vp_guide);
                pages.setCurrentItem(pages.getAdapter().getCount() - 1);
                settle();
                show(screen);
                tap(screen, "立即体验");
            }
            if (shadowOf(screen).peekNextStartedActivity() == null) break;
            screen = next(screen);
            show(screen);
        }
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view is measured exactly at 1080×1920 and laid out before drawing; without
        // layout it would draw at zero size.
        int w = 1080, h = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")");
        System.out.print(texts(root));
    }
}
