/*
 * Declares one callback that passes the chosen item's link string on to its implementer.
 */
package adview;

/**
 * Told when a promoted app is tapped; link is that app's package name.
 */
public interface AdViewListener {
    void onWeLoveClick(String link);
}
