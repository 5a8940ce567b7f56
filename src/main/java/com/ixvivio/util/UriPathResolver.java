/*
 * Tries two routes: a file uri yields its own path part, and any other uri is queried through the
 * content resolver for the data column of its first row.
 */
package com.ixvivio.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a file or media content uri back into a file path.
 */
public class UriPathResolver {
    /**
     * The path of a file uri, or the media store's data column of a content uri; null when the
     * provider has no such column.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // A missing column gives index -1 and an empty result fails moveToFirst; both cases
            // return null.
            return column >= 0 && cursor.moveToFirst() ? cursor.getString(column) : null;
        } finally {
            cursor.close();
        }
    }
}
