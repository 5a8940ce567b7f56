// Stand-in for the Audience Network's Ad (com.facebook.ads), an ad service that is not rebuilt here.
package com.facebook.ads;

/**
 * Declares no methods here, unlike the real Ad, which declares destroy().
 */
public interface Ad {
}
