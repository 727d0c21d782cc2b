/*
 * Interface for showing an ad, given the Activity that is passed in as its context.
 */
package app.ads;

import android.app.Activity;

public interface AdDisplayer {
    void display(Activity context);
}
