// Replacement for SimpleCropView's CropImageView (com.isseiaoki.simplecropview), which no registry
// here serves: an ImageView whose getCroppedBitmap() cuts the largest centred frame of the chosen
// ratio from its bitmap; FREE and FIT_IMAGE keep the whole image.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    public enum CropMode {FREE, FIT_IMAGE, SQUARE}

    private int ratioX;
    private int ratioY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCropMode(CropMode mode) {
        ratioX = ratioY = mode == CropMode.SQUARE ? 1 : 0;
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
    }

    /**
     * Ignores any frame the user could drag, unlike the real view. For example, 400x300 at 1:1
     * gives the centred 300x300 starting at x=50. The drawable must be a BitmapDrawable, or the
     * cast throws.
     */
    public Bitmap getCroppedBitmap() {
        Bitmap source = ((BitmapDrawable) getDrawable()).getBitmap();
        int width = source.getWidth();
        int height = source.getHeight();
        if (ratioX > 0) {
            if ((long) width * ratioY > (long) height * ratioX) {
                width = height * ratioX / ratioY;
            } else {
                height = width * ratioY / ratioX;
            }
        }
        return Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
    }
}
