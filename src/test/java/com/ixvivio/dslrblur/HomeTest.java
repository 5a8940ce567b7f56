/*
 * Robolectric tests of the launcher screen. They cover the promoted-apps row, filled from the
 * served catalogue and hidden when the fetch fails or is empty. They also cover the rate, share
 * and more-apps buttons that open store pages or a chooser, and leaving by back or by the "Ad"
 * extra for the ad screen.
 */
package com.ixvivio.dslrblur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixvivio.util.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import adview.AdViewActivity;
import photos.dslrcamerablur.R;

public class HomeTest extends AppDriver {
    /**
     * Keys match WeLoveRespone's fields; the links are package names and the banners are empty.
     */
    private static final String TWO_APPS = "{\"weLoveArrayList\":["
            + "{\"name\":\"Notes\",\"banner\":\"\",\"link\":\"com.example.notes\"},"
            + "{\"name\":\"Weather\",\"banner\":\"\",\"link\":\"com.example.weather\"}]}";

    @Test
    public void launcherShowsPromotedAppsThatOpenTheirStorePage() {
        // Replaces the empty catalogue the setup served, before the screen is launched.
        AppConfig.weLoveUrl = serve(200, TWO_APPS);
        final PhotoSelectActivity home = startLauncher(null);
        final RecyclerView apps = home.findViewById(R.id.hl_itemwelove);
        // The ad header row goes once the native ad fails; the two apps remain.
        idleUntil(() -> apps.getChildCount() == 2 && apps.getChildAt(0).findViewById(R.id.txtWeLove) != null);
        // The request carries the app's own package in a link parameter, which the server handler
        // captures.
        assertEquals("link=photos.dslrcamerablur", lastQuery);
        assertEquals(View.VISIBLE, home.findViewById(R.id.lyNewApps).getVisibility());
        assertEquals("Notes", ((TextView) apps.getChildAt(0).findViewById(R.id.txtWeLove)).getText().toString());
        assertEquals("Weather", ((TextView) apps.getChildAt(1).findViewById(R.id.txtWeLove)).getText().toString());
        apps.getChildAt(1).findViewById(R.id.imgWeLove).performClick();
        // Tapping the second app's image opens that package's market page.
        assertEquals("market://details?id=com.example.weather", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void failingOrEmptyPromoListHidesItAndHomeStays() {
        // Two failures are tried: a 500 with no body, and a well-formed but empty list; each gets
        // a fresh home screen.
        for (String url : new String[]{serve(500, ""), serve(200, "{\"weLoveArrayList\":[]}")}) {
            AppConfig.weLoveUrl = url;
            final PhotoSelectActivity home = startLauncher(null);
            idleUntil(() -> home.findViewById(R.id.lyNewApps).getVisibility() == View.GONE);
            // Neither failure closes the screen.
            assertFalse(home.isFinishing());
        }
    }

    @Test
    public void rateShareAndMoreAppsGoToTheStore() {
        PhotoSelectActivity home = startLauncher(null);
        home.findViewById(R.id.lypick1).performClick();
        assertEquals("market://details?id=photos.dslrcamerablur", shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.lypick2).performClick();
        // Sharing goes through a chooser wrapping a send intent whose text holds the web store
        // link.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=photos.dslrcamerablur"));
        home.findViewById(R.id.lymoreapps).performClick();
        // More-apps opens the developer page named by the account string resource.
        assertEquals("market://dev?id=" + home.getString(R.string.account),
                shadowOf(home).getNextStartedActivity().getDataString());

        // With no store app, only a browser takes the store's web page.
        Intent webPage = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=photos.dslrcamerablur"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Registers a handler for the web page intent only.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(webPage, browser);
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // nothing handles, so the market uri fails and the fallback is taken.
        shadowOf(home.getApplication()).checkActivities(true);
        home.findViewById(R.id.lypick1).performClick();
        assertEquals(webPage.getData(), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void backOrAdExtraLeavesThroughLoadingAndPromotedApps() {
        PhotoSelectActivity home = startLauncher(null);
        // Online, back first shows a loading dialog; idling the looper dismisses it, starts the ad
        // screen and finishes home.
        home.onBackPressed();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        ShadowLooper.idleMainLooper();
        assertFalse(loading.isShowing());
        nextStarted(home, AdViewActivity.class);
        assertTrue(home.isFinishing());

        // The "Ad" extra set to "true" goes straight to the ad screen on launch.
        home = startLauncher(new Intent().putExtra("Ad", "true"));
        nextStarted(home, AdViewActivity.class);
        assertTrue(home.isFinishing());

        // Offline, back does nothing.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home = startLauncher(null);
        home.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Nothing is started and the home screen stays open.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }
}
