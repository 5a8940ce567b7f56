/*
 * Robolectric tests of the saved-photos album. They cover reaching it from the home screen's
 * my-work button once storage is granted, listing what the photo folder holds, and the full-screen
 * dialog that deletes or shares a tapped photo. The nested shadow replaces the media scanner so
 * that each completion callback runs at once, inside scanFile.
 */
package com.ixvivio.dslrblur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixvivio.util.AppConfig;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import photos.dslrcamerablur.R;

/**
 * The shadow applies to every test in this class, in place of Robolectric's recording one.
 */
@Config(shadows = AlbumsTest.CompletingMediaScanner.class)
public class AlbumsTest extends AppDriver {
    /** The device's media scanner, which reports each scan done; Robolectric's only records them. */
    @Implements(MediaScannerConnection.class)
    public static class CompletingMediaScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                if (callback != null) {
                    // Each path is reported once, with a null uri.
                    callback.onScanCompleted(path, null);
                }
            }
        }
    }

    /**
     * Granting storage first makes the my-work click start the album directly instead of asking.
     */
    private static AlbumsActivity openFromHome() {
        grantStorage();
        PhotoSelectActivity home = startLauncher(null);
        home.findViewById(R.id.lymywork).performClick();
        return start(nextStarted(home, AlbumsActivity.class));
    }

    @Test
    public void myWorkAsksForStorageThenOpensTheAlbum() {
        PhotoSelectActivity home = startLauncher(null);
        home.findViewById(R.id.lymywork).performClick();
        // Without the permission, the click only requests it, with request code 1.
        assertEquals(1, shadowOf(home).getLastRequestedPermission().requestCode);
        grantStorage();
        // Drops anything queued so far, so nextStarted sees only what the second click starts.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.lymywork).performClick();
        nextStarted(home, AlbumsActivity.class);
    }

    @Test
    public void albumShowsEverySavedPhotoOrSaysThereIsNone() throws Exception {
        openFromHome();
        // The setup moved any earlier photo folder aside, so the album opens on nothing.
        assertEquals("Not photo yet", ShadowToast.getTextOfLatestToast());
        writeJpeg("one.jpg", 40, 30, Color.RED);
        writeJpeg("two.jpg", 40, 30, Color.BLUE);
        AlbumsActivity album = openFromHome();
        // Lets the grid lay out its cells; getChildCount counts only views that have been laid
        // out.
        ShadowLooper.idleMainLooper();
        assertEquals(2, ((GridView) album.findViewById(R.id.gridview)).getChildCount());
    }

    @Test
    public void tappedPhotoOpensFullScreenToDeleteOrShare() throws Exception {
        File red = writeJpeg("red.jpg", 40, 30, Color.RED);
        File blue = writeJpeg("blue.jpg", 40, 30, Color.BLUE);
        // An empty subfolder, which becomes a third cell beside the two photos.
        File folder = new File(PHOTO_FOLDER, "folder");
        folder.mkdir();
        AlbumsActivity album = openFromHome();
        final GridView grid = album.findViewById(R.id.gridview);
        ShadowLooper.idleMainLooper();
        // A subfolder is listed too, and tapping it opens nothing.
        int folderCell = AlbumsTest.position(grid, folder);
        // The position is passed as the id too, matching the adapter's ids.
        grid.performItemClick(grid.getChildAt(folderCell), folderCell, folderCell);
        assertNull(ShadowDialog.getLatestDialog());
        int redCell = AlbumsTest.position(grid, red);
        grid.performItemClick(grid.getChildAt(redCell), redCell, redCell);
        Dialog dialog = ShadowDialog.getLatestDialog();
        final ImageView image = dialog.findViewById(R.id.dialog_image);
        // Glide loads the image off the main thread, so the looper is spun until the image
        // appears.
        idleUntil(() -> image.getDrawable() != null);
        dialog.findViewById(R.id.lydelete).performClick();
        assertFalse(red.exists());
        assertEquals("Delete Successfully", ShadowToast.getTextOfLatestToast());
        // Three cells drop to two: the blue photo and the subfolder.
        idleUntil(() -> grid.getChildCount() == 2);
        assertFalse(dialog.isShowing());

        int blueCell = AlbumsTest.position(grid, blue);
        grid.performItemClick(grid.getChildAt(blueCell), blueCell, blueCell);
        ShadowDialog.getLatestDialog().findViewById(R.id.lyshare).performClick();
        ShareActivity share = start(nextStarted(album, ShareActivity.class));
        assertTrue(album.isFinishing());
        ShadowLooper.idleMainLooper();
        // Sharing from the dialog names the tapped file as the photo to send.
        assertEquals(blue, AppConfig.savedImageFile);
        ImageView shown = share.findViewById(R.id.shareImageView);
        int color = ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(5, 5);
        // JPEG compression shifts colours slightly, so the check uses thresholds rather than an
        // exact blue.
        assertTrue(Color.blue(color) > 200 && Color.red(color) < 50);
    }

    /**
     * Matches by path string because the grid's items are paths; no order of cells is assumed.
     */
    private static int position(GridView grid, File file) {
        for (int i = 0; i < grid.getCount(); i++) {
            if (file.getPath().equals(grid.getItemAtPosition(i))) {
                return i;
            }
        }
        throw new AssertionError(file + " not in the grid");
    }
}
