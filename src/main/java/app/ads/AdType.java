/*
 * Lists three ad kinds; declaration order fixes their ordinals, from INTERSTITIAL at 0 to BANNER
 * at 2.
 */
package app.ads;

public enum AdType {
    INTERSTITIAL, REWARDED, BANNER
}
