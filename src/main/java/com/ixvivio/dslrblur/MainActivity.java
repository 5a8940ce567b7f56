/*
 * Copies the cropped photo's pixels once and keeps a blurred copy of them. The shown bitmap is
 * composed by choosing, per pixel, the sharp or the blurred value. The seek bar recomputes the
 * blurred copy and the touch listener moves the focus, and both then recompose into the one result
 * bitmap that the image view holds. The done handler writes that bitmap to a new file, has the
 * media scanner index it, and hands the bitmap and file to the next screen through AppConfig.
 */
package com.ixvivio.dslrblur;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.ixvivio.util.AppConfig;
import com.ixvivio.util.ImageFileFactory;

import java.io.File;
import java.io.FileOutputStream;

import photos.dslrcamerablur.R;

/**
 * The blur editor. It shows AppConfig.croppedBitmap with its background box-blurred, as strongly
 * as the SeekBar says, and keeps the subject sharp inside a circle around the last touched point
 * (the centre at first). Done saves the result as a JPEG and moves on to ShareActivity.
 */
public class MainActivity extends Activity {
    ImageView blurImageView;
    SeekBar blurSeekBar;
    LinearLayout doneLayout;
    private int width, height;
    /**
     * Both are row-major ARGB arrays with pixel (x, y) at index y * width + x; photoPixels is
     * never changed after onCreate.
     */
    private int[] photoPixels, blurredPixels;
    /**
     * One bitmap serves the whole session: the view shows it and the done handler passes it on, so
     * recomposing rewrites it in place.
     */
    private Bitmap resultBitmap;
    private float focusX, focusY;

    /**
     * Averages each pixel with its neighbours up to radius away, first along rows and then along
     * columns; the window is cut at the edges.
     */
    private static int[] boxBlur(int[] pixels, int width, int height, int radius) {
        // The first pass walks each of the height rows with step 1; the second treats each of the
        // width columns as a line with step width. A radius of 0 copies every pixel unchanged.
        return blurPass(blurPass(pixels, width, height, radius, 1, width), height, width, radius, width, 1);
    }

    /**
     * Works in either direction: line l starts at l * lineStep, and its k-th pixel is at base + k
     * * step.
     */
    private static int[] blurPass(int[] in, int length, int lines, int radius, int step, int lineStep) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at both ends and n counts only the pixels summed, so edge
                // pixels average fewer neighbours: with radius 2, i = 0 sums k = 0..2 and n = 3. n
                // is at least 1 because the window always holds i.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++, n++) {
                    int color = in[base + k * step];
                    // The unsigned shift keeps an alpha of 255 positive; a signed shift would give
                    // -1.
                    a += color >>> 24;
                    r += (color >> 16) & 0xff;
                    g += (color >> 8) & 0xff;
                    b += color & 0xff;
                }
                // Integer division truncates, so across a window of black, black, white each
                // colour channel becomes 255 / 3 = 85.
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
        return out;
    }

    // Sharp photo inside the focus circle, blurred photo outside it.
    private void showResult() {
        // A quarter of the shorter side, so a 200 × 150 photo gives 37.5 pixels.
        float radius = Math.min(width, height) / 4f;
        int[] result = new int[photoPixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                // Squared distances avoid a square root: pixel (31, 35) against focus (30, 30)
                // gives 1 + 25 = 26, well under 37.5² ≈ 1406, so it stays sharp.
                boolean sharp = (x - focusX) * (x - focusX) + (y - focusY) * (y - focusY) <= radius * radius;
                result[i] = sharp ? photoPixels[i] : blurredPixels[i];
            }
        }
        resultBitmap.setPixels(result, 0, width, 0, 0, width, height);
        // The view already holds resultBitmap, so only a redraw is needed.
        blurImageView.invalidate();
    }

    SeekBar.OnSeekBarChangeListener strengthListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The progress is the radius, and each change blurs photoPixels afresh, so blurs never
            // stack; the cost grows with the radius times the pixel count.
            blurredPixels = boxBlur(photoPixels, width, height, progress);
            showResult();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    // Moves the focus to the touched point, mapped from view to photo coordinates.
    View.OnTouchListener focusTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Matrix viewToPhoto = new Matrix();
            // The image matrix maps photo to view coordinates, so its inverse maps the touch back
            // onto the photo. A touch beyond the drawn photo yields a focus outside it, leaving
            // fewer or no sharp pixels.
            blurImageView.getImageMatrix().invert(viewToPhoto);
            float[] point = {event.getX(), event.getY()};
            viewToPhoto.mapPoints(point);
            focusX = point[0];
            focusY = point[1];
            showResult();
            // Consuming the down event keeps the following move events coming here, so dragging
            // moves the focus.
            return true;
        }
    };

    // Saves the result; a photo that can't be written leaves the user on this screen.
    View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Null when the folder can't be made; the FileOutputStream constructor then throws,
            // and the catch below shows the toast.
            File file = ImageFileFactory.createImageFile();
            try {
                FileOutputStream out = new FileOutputStream(file);
                resultBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                out.close();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Could not save the photo", Toast.LENGTH_LONG).show();
                return;
            }
            // Runs only after the file is written, so the scanner indexes the finished JPEG; no
            // completion callback is awaited.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getPath()}, null, null);
            AppConfig.finalBitmap = resultBitmap;
            AppConfig.savedImageFile = file;
            startActivity(new Intent(getApplicationContext(), ShareActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        blurImageView = findViewById(R.id.blurImageView);
        blurSeekBar = findViewById(R.id.blurSeekBar);
        doneLayout = findViewById(R.id.lydone);
        // AppConfig.croppedBitmap must be set before this screen starts.
        width = AppConfig.croppedBitmap.getWidth();
        height = AppConfig.croppedBitmap.getHeight();
        photoPixels = new int[width * height];
        AppConfig.croppedBitmap.getPixels(photoPixels, 0, width, 0, 0, width, height);
        resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        focusX = width / 2f;
        focusY = height / 2f;
        // The first blur uses whatever progress the layout gives the seek bar.
        blurredPixels = boxBlur(photoPixels, width, height, blurSeekBar.getProgress());
        showResult();
        blurImageView.setImageBitmap(resultBitmap);
        // Listeners are attached last, after both pixel arrays and resultBitmap exist, since each
        // handler reads them.
        blurSeekBar.setOnSeekBarChangeListener(strengthListener);
        blurImageView.setOnTouchListener(focusTouchListener);
        doneLayout.setOnClickListener(doneClickListener);
    }
}
