/*
 * Adapts the ad network's interstitial to the base helper's hooks. The constructor builds the ad
 * with callbacks that forward to onPaused and onResumed, then starts a load. getState gives
 * RUN_ON_RESUME while enabled and DISABLED otherwise. Showing an ad needs both enabled and a
 * loaded ad.
 */
package com.mivorio.dev623844.app688473;

import android.app.Activity;
import android.content.Context;

import adnetwork.AdNetwork;

/**
 * The app's interstitial helper over the ad network's interstitial. While the ad is open the app
 * is paused, and it resumes when the ad closes.
 */
final class InterstitialHelper extends InterstitialHelperBase {
    private final AdNetwork.Interstitial ad;

    InterstitialHelper(Context context) {
        super(context);
        ad = new AdNetwork.Interstitial(getAdUnitId(), new Runnable() {
            @Override
            public void run() {
                onPaused();
            }
        }, new Runnable() {
            @Override
            public void run() {
                onResumed();
            }
        });
        // Loading here lets the first showThen find an ad ready.
        loadAd();
    }

    @Override
    protected int getState() {
        return enabled ? InterstitialState.RUN_ON_RESUME : InterstitialState.DISABLED;
    }

    @Override
    protected boolean isLoaded() {
        return ad.isLoaded();
    }

    @Override
    protected void loadAd() {
        // An ad that has already loaded is kept rather than replaced.
        if (!ad.isLoaded())
            ad.load();
    }

    @Override
    protected boolean canShow() {
        return enabled;
    }

    @Override
    protected boolean showInterstitial(Activity activity) {
        // Short-circuit: ad.show is never reached while disabled or unloaded.
        return hasAdLoaded() && ad.show(activity);
    }

    @Override
    protected boolean hasAdLoaded() {
        return canShow() && isLoaded();
    }
}
