/*
 * Routes an activity start through the shared interstitial helper. showThen takes the start as its
 * action and reports whether an ad is loaded, and the ad is shown only when it is.
 */
package com.mivorio.dev623844.app688473;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {

    /**
     * Starts the intent when the interstitial helper's state picks; an ad that has loaded is
     * shown.
     */
    public static void start(final Activity activity, final Intent intent) {
        InterstitialHelperBase helper = AdHelper.getInterstitialHelper(activity);
        boolean adLoaded = helper.showThen(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
        if (adLoaded)
            helper.showInterstitial(activity);
    }
}
