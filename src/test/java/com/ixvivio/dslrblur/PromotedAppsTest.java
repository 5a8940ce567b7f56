/*
 * Drives the promoted-apps screen, AdViewActivity, under Robolectric through AppDriver's helpers.
 * Each test points AppConfig.url at a body given to serve, then opens the screen the way the home
 * screen's exit flow does. The first test checks the query sent, a row's texts and the store link
 * a click starts. The second expects an empty list to finish the screen. The third times back
 * presses against the main looper's clock.
 */
package com.ixvivio.dslrblur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivio.util.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import adview.AdViewActivity;
import photos.dslrcamerablur.R;

public class PromotedAppsTest extends AppDriver {
    private static final String TWO_APPS = "{\"playstorelist\":["
            + "{\"name\":\"Notes\",\"image\":\"\",\"link\":\"com.example.notes\"},"
            + "{\"name\":\"Weather\",\"image\":\"\",\"link\":\"com.example.weather\"}]}";

    /** The promoted-apps screen as the home screen's exit flow opens it. */
    private static AdViewActivity openFromHome() {
        PhotoSelectActivity home = startLauncher(new Intent().putExtra("Ad", "true"));
        return start(nextStarted(home, AdViewActivity.class));
    }

    @Test
    public void listsServedAppsThatOpenTheirStorePage() {
        AppConfig.url = serve(200, TWO_APPS);
        AdViewActivity screen = openFromHome();
        final ListView apps = screen.findViewById(R.id.lstplaystorelist);
        // Rows exist only after the served body has been read, so the test idles until both are
        // there instead of counting at once.
        idleUntil(() -> apps.getChildCount() == 2);
        // The request sent names this app's own package as its link parameter.
        assertEquals("link=photos.dslrcamerablur", lastQuery);
        View row = apps.getChildAt(1);
        assertEquals("Weather", ((TextView) row.findViewById(R.id.txtname)).getText().toString());
        assertEquals("Get it on Google Play", ((TextView) row.findViewById(R.id.txtdescription)).getText().toString());
        row.performClick();
        assertEquals("market://details?id=com.example.weather", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void emptyListClosesTheScreen() {
        AppConfig.url = serve(200, "{\"playstorelist\":[]}");
        final AdViewActivity screen = openFromHome();
        idleUntil(screen::isFinishing);
    }

    @Test
    public void secondBackWithinThreeSecondsExits() {
        AppConfig.url = serve(200, TWO_APPS);
        AdViewActivity screen = openFromHome();
        screen.onBackPressed();
        assertEquals("Tap Again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // At 3001 ms the three-second window has passed, so this press only shows the prompt
        // again. The next press, 2900 ms later, falls inside the window and finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3001));
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
