/*
 * Builds and starts view and send intents. Store links try the market scheme first and fall back
 * to the web page. Shares attach the photo as a content uri with read access granted, either aimed
 * at one package, falling back to that package's store page, or offered through a chooser.
 */
package com.ixvivio.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Store pages, the network check and sharing a saved photo. Photos go out as content uris of the
 * "<package>.provider" FileProvider.
 */
public class AppStoreHelper {
    /**
     * Opens the store app on the given package, or the store's web page when no app takes the
     * market uri.
     */
    public static void openPlayStore(Activity activity, String packageName) {
        try {
            // startActivity throws ActivityNotFoundException when nothing handles the market
            // scheme, which selects the web page below.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Shares AppConfig.savedImageFile to the app with the given package, or opens that app's
     * store page when it is not installed.
     */
    public static void shareToApp(Activity activity, String packageName) {
        // AppConfig.savedImageFile must already name the photo to send.
        shareToApp(activity, packageName, AppConfig.savedImageFile);
    }

    public static void shareToWhatsApp(Activity activity, File file) {
        shareToApp(activity, "com.whatsapp", file);
    }

    private static void shareToApp(Activity activity, String packageName, File file) {
        Intent intent = imageIntent(activity, file);
        // Limiting the intent to one package makes startActivity throw when that app is missing,
        // which sends the user to its store page instead.
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            openPlayStore(activity, packageName);
        }
    }

    public static void shareImage(Activity activity, File file) {
        activity.startActivity(Intent.createChooser(imageIntent(activity, file), "Share image"));
    }

    private static Intent imageIntent(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        // The authority is the app's package plus ".provider" and must match the provider the app
        // declares; getUriForFile rejects a file outside the provider's configured paths with
        // IllegalArgumentException.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file));
        // Lets the receiving app read the content uri without a storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
