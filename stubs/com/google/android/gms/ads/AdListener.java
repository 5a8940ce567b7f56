// Stand-in for AdMob's AdListener (com.google.android.gms.ads), an ad service that is not rebuilt
// here: the callbacks the app overrides, empty by default.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
