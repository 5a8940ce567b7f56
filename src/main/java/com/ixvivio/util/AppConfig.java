/*
 * Static fields shared by every screen: the two catalogue URLs, which tests repoint at their own
 * server, and the bitmaps and saved file that each screen reads from the one before.
 */
package com.ixvivio.util;

import android.graphics.Bitmap;

import java.io.File;

/**
 * Settings and the state handed from screen to screen. The two promo URLs point at the promo
 * stand-in on this machine (stubs/promo); the bitmaps and the saved file travel through these
 * static fields rather than intent extras.
 */
public class AppConfig {
    public static String url = "http://127.0.0.1:8089/playstore.json";
    public static String weLoveUrl = "http://127.0.0.1:8089/welove.json";
    // The picked photo, replaced by its crop on the crop screen.
    public static Bitmap croppedBitmap;
    // The photo shown on the share screen, and its file.
    public static Bitmap finalBitmap;
    public static File savedImageFile;
}
