/*
 * Starts the launcher with no intent and waits until the new-apps section is hidden or holds a
 * txtWeLove view. It then lets about half a second more pass. Finally it walks the window's view
 * tree to print visible texts and draws the decor view into a PNG.
 */
package com.ixvivio.dslrblur;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.time.Duration;

import photos.dslrcamerablur.R;

/**
 * The app's start, outside the plain test run: the manifest's launcher under Robolectric, with
 * the promo catalogues of AppConfig's defaults (the stand-in in stubs/promo). Prints the texts on
 * the home screen and saves it as target/start.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        PhotoSelectActivity home = AppDriver.startLauncher(null);
        final View newApps = home.findViewById(R.id.lyNewApps);
        // Either outcome counts as settled, so the wait ends whether the promo section is shown or
        // hidden.
        AppDriver.idleUntil(() -> newApps.getVisibility() != View.VISIBLE || home.findViewById(R.id.txtWeLove) != null);
        // Each of the 25 rounds advances the looper clock and real time by 20 ms. Posted work and
        // work on other threads both get about 500 ms to finish before the capture.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        View root = home.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; a width or height of zero would make
        // createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved as target/start.png");
    }

    /**
     * Depth-first walk. An invisible view returns before its children, so its whole subtree is
     * skipped, and TextViews with empty text print nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
