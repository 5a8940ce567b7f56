/*
 * Builds new photo paths in one fixed folder and creates the folder on demand; imagePath is a
 * shared static string that other screens set and read.
 */
package com.ixvivio.util;

import java.io.File;

/**
 * Names the app's photo files in /sdcard/DSLRPhoto, the folder AlbumsActivity lists. imagePath
 * holds the photo last opened from that folder.
 */
public class ImageFileFactory {
    public static String imagePath = "";

    /**
     * A new .jpg path in the photo folder, which is made if missing; null when it can't be. The
     * file itself is left to the camera or the saver to write.
     */
    public static File createImageFile() {
        File folder = new File("/sdcard/DSLRPhoto");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        // Names come from the millisecond clock, so two calls within one millisecond return the
        // same path.
        return new File(folder, "DSLR_" + System.currentTimeMillis() + ".jpg");
    }
}
