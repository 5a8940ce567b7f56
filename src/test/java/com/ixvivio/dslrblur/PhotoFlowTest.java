/*
 * Robolectric tests that walk a photo through the app. The photo is picked from the gallery or
 * captured with the camera on the home screen, cropped to a chosen frame, blurred and saved in the
 * editor, then previewed and sent from the share screen. Tests that start mid-flow fill
 * AppConfig's static fields themselves, since the screens pass bitmaps and files through those
 * fields.
 */
package com.ixvivio.dslrblur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.ixvivio.util.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import photos.dslrcamerablur.R;

public class PhotoFlowTest extends AppDriver {
    @Test
    public void galleryAsksForStorageThenPicksDecodesAndCrops() throws Exception {
        final PhotoSelectActivity home = startLauncher(null);
        home.findViewById(R.id.lygallery).performClick();
        // Without storage, the gallery click only requests it, with request code 2.
        assertEquals(2, shadowOf(home).getLastRequestedPermission().requestCode);
        grantStorage();
        home.findViewById(R.id.lygallery).performClick();
        IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The pick is started for a result, with request code 102.
        assertEquals(102, pick.requestCode);
        File photo = writeJpeg("picked.jpg", 1200, 900, Color.RED);
        shadowOf(home).clearNextStartedActivities();
        // The result carries a file uri, which the path resolver turns straight into the file's
        // path.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // idleUntil lets both the looper and other threads run until the crop screen has been
        // started.
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        nextStarted(home, CropImageActivity.class);
        // The 1200 × 900 photo arrives as 300 × 225, a quarter of each side.
        assertEquals(300, AppConfig.croppedBitmap.getWidth());
        assertEquals(225, AppConfig.croppedBitmap.getHeight());
    }

    @Test
    public void cameraCapturesIntoANewPhotoFileThenCrops() throws Exception {
        grantStorage();
        ActivityController<PhotoSelectActivity> controller = Robolectric.buildActivity(PhotoSelectActivity.class).setup();
        final PhotoSelectActivity home = controller.get();
        home.findViewById(R.id.lycamera).performClick();
        IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        // Capture needs no permission request here, since storage was granted before the screen
        // was built.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(103, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(PHOTO_FOLDER, output.getLastPathSegment());
        // The output is a content uri from the app's provider, and its last segment is the new
        // file's name in the photo folder.
        assertEquals(FileProvider.getUriForFile(home, "photos.dslrcamerablur.provider", photo), output);
        // Writes the photo that the camera app would have written to that file.
        writeJpeg(photo.getName(), 400, 300, Color.BLUE);
        shadowOf(home).clearNextStartedActivities();
        // After a cancel, half a second of idling starts nothing.
        shadowOf(home).callOnActivityResult(103, Activity.RESULT_CANCELED, null);
        final long waited = SystemClock.uptimeMillis() + 500;
        idleUntil(() -> SystemClock.uptimeMillis() > waited);
        assertNull(shadowOf(home).getNextStartedActivity());
        // The home screen is recreated while the camera is open, and the camera returns no data.
        final PhotoSelectActivity recreated = controller.recreate().get();
        shadowOf(recreated).callOnActivityResult(103, Activity.RESULT_OK, null);
        idleUntil(() -> shadowOf(recreated).peekNextStartedActivity() != null);
        nextStarted(recreated, CropImageActivity.class);

        // A home screen that lost its file field takes the path of the uri the camera returns.
        final PhotoSelectActivity started = startLauncher(null);
        // A file uri in the result supplies the path instead.
        shadowOf(started).callOnActivityResult(103, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idleUntil(() -> shadowOf(started).peekNextStartedActivity() != null);
        nextStarted(started, CropImageActivity.class);
    }

    @Test
    public void cropCutsTheChosenFrameThenOpensTheEditor() {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // Each row pairs a frame button with the size it cuts from 400 × 300: a 300 × 300 square,
        // 400 × 225, 225 × 300, or the whole photo.
        int[][] frames = {{R.id.lycrop4, 300, 300}, {R.id.lycrop7, 400, 225}, {R.id.lycrop8, 225, 300}, {R.id.lycrop1, 400, 300}};
        for (int[] frame : frames) {
            // Reset on every round, because cropping replaces AppConfig.croppedBitmap with the
            // cut.
            AppConfig.croppedBitmap = photo;
            CropImageActivity crop = start(new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class));
            crop.findViewById(frame[0]).performClick();
            crop.findViewById(R.id.imgdone).performClick();
            assertEquals(frame[1], AppConfig.croppedBitmap.getWidth());
            assertEquals(frame[2], AppConfig.croppedBitmap.getHeight());
            nextStarted(crop, MainActivity.class);
            // Done starts the editor and finishes the crop screen.
            assertTrue(crop.isFinishing());
        }
    }

    /** Black and white stripes two pixels wide, which any blur turns grey. */
    private static MainActivity openEditorOnStripes() {
        Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 150; y++) {
                // x / 2 % 2 makes columns 0–1 black, columns 2–3 white, and so on.
                photo.setPixel(x, y, x / 2 % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        AppConfig.croppedBitmap = photo;
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    @Test
    public void editorKeepsTheTouchedPointSharpBlursTheRestAndSaves() {
        MainActivity editor = openEditorOnStripes();
        Bitmap photo = AppConfig.croppedBitmap;
        ImageView view = editor.findViewById(R.id.blurImageView);
        float[] touch = {30, 30};
        // Maps photo point (30, 30) into view coordinates, the inverse of the editor's touch
        // mapping, so the focus lands on (30, 30).
        view.getImageMatrix().mapPoints(touch);
        // Down time, event time and meta state are all zero; only the position matters.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, touch[0], touch[1], 0));
        editor.findViewById(R.id.lydone).performClick();

        Bitmap result = AppConfig.finalBitmap;
        assertEquals(photo.getPixel(30, 30), result.getPixel(30, 30));
        // (31, 35) lies inside the 37.5-pixel circle of a 200 × 150 photo, at a squared distance
        // of 26 from the focus.
        assertEquals(photo.getPixel(31, 35), result.getPixel(31, 35));
        // (100, 75) lies 70 pixels across from the focus, outside the circle; its black pixel
        // turns grey only if the seek bar starts above zero, since radius 0 copies pixels.
        assertNotEquals(photo.getPixel(100, 75), result.getPixel(100, 75));
        assertNotEquals(photo.getPixel(190, 140), result.getPixel(190, 140));
        File saved = AppConfig.savedImageFile;
        // The photo is saved in the photo folder at the uncropped width of 200.
        assertEquals(PHOTO_FOLDER, saved.getParentFile());
        assertEquals(200, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        // Robolectric's default media scanner shadow records the path, because this class does not
        // install the completing one.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
        nextStarted(editor, ShareActivity.class);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void editorStaysWhenThePhotoCannotBeSaved() throws Exception {
        MainActivity editor = openEditorOnStripes();
        // A file where the photo folder should be.
        PHOTO_FOLDER.getParentFile().mkdirs();
        // The folder then can't be created, so the editor gets no file and shows the toast;
        // teardown deletes this file.
        PHOTO_FOLDER.createNewFile();
        editor.findViewById(R.id.lydone).performClick();
        assertEquals("Could not save the photo", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void shareScreenPreviewsAndSharesTheSavedPhoto() throws Exception {
        // Fills both fields as the editor's done step would.
        AppConfig.savedImageFile = writeJpeg("saved.jpg", 200, 150, Color.GREEN);
        AppConfig.finalBitmap = BitmapFactory.decodeFile(AppConfig.savedImageFile.getPath());
        ShareActivity share = start(new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class));
        ShadowLooper.idleMainLooper();
        ImageView shown = share.findViewById(R.id.shareImageView);
        // The screen shows the very bitmap object held in AppConfig.
        assertEquals(AppConfig.finalBitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());
        // Save-photo opens a preview dialog whose image appears only after the looper and other
        // threads have run.
        share.findViewById(R.id.lysavephoto).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        final ImageView previewImage = preview.findViewById(R.id.dialog_image);
        idleUntil(() -> previewImage.getDrawable() != null);
        assertTrue(preview.isShowing());

        // The uri every share is expected to carry, built with the app's provider authority.
        Uri saved = FileProvider.getUriForFile(share, "photos.dslrcamerablur.provider", AppConfig.savedImageFile);
        int[] targets = {R.id.lyshareinsta, R.id.lysharetwitter, R.id.lysharefacebook, R.id.lysharemsg, R.id.lysharewhatsapp};
        String[] packages = {"com.instagram.android", "com.twitter.android", "com.facebook.katana", "com.facebook.orca", "com.whatsapp"};
        for (int i = 0; i < targets.length; i++) {
            share.findViewById(targets[i]).performClick();
            // Robolectric checks no handlers here, so the intent aimed at each uninstalled app is
            // recorded instead of falling back to its store page.
            Intent sent = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(packages[i], sent.getPackage());
            assertEquals(saved, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // More offers the same stream through a chooser.
        share.findViewById(R.id.lysharemore).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(saved, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.imagehome).performClick();
        ShadowLooper.idleMainLooper();
        // The home button finishes the share screen.
        assertTrue(share.isFinishing());
    }
}
