/*
 * Callback interface whose one method takes no arguments and returns nothing.
 */
package app.ads;

public interface AdLoadedListener {
    void onAdLoaded();
}
