// Stand-in for the Audience Network's MediaView (com.facebook.ads), an ad service that is not
// rebuilt here: an empty view.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here; the real MediaView shows the ad's image or video.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
