// Stand-in for the Audience Network's AdError (com.facebook.ads), an ad service that is not rebuilt
// here: the one error its loads report.
package com.facebook.ads;

public class AdError {
    /**
     * Carries no code or message, unlike the real AdError.
     */
    public static final AdError NO_FILL = new AdError();
}
