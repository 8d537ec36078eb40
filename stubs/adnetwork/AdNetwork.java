/*
 * Stand-in for the ad network's SDK, which has no network here: no banner or interstitial ad
 * ever loads, so nothing is shown and the listeners are never called.
 */
package adnetwork;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class AdNetwork {

    /**
     * The banner for the placement, or null when there is none.
     */
    public static View loadBanner(Context context, String placement) {
        return null;
    }

    public static final class Interstitial {

        public Interstitial(String adUnitId, Runnable onOpened, Runnable onClosed) {
        }

        public void load() {
        }

        public boolean isLoaded() {
            return false;
        }

        public boolean show(Activity activity) {
            return false;
        }
    }
}
