// Stand-in for the Audience Network's AdChoicesView (com.facebook.ads), an ad service that is not
// rebuilt here: an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
    /**
     * Ignores the ad and expandable flag and draws nothing, unlike the real AdChoices icon.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
