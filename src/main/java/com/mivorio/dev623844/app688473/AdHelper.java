/*
 * Keeps the app's single interstitial helper and fills banner layouts. getInterstitialHelper
 * creates the helper on first use, and onInterstitialHandled asks it to load the next ad; until
 * the helper exists, onInterstitialHandled does nothing.
 */
package com.mivorio.dev623844.app688473;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import adnetwork.AdNetwork;

public final class AdHelper {
    private static InterstitialHelper interstitialHelper = null;

    static InterstitialHelperBase getInterstitialHelper(Context context) {
        // Only the first caller's context builds the helper; contexts passed later are ignored.
        if (interstitialHelper == null)
            interstitialHelper = new InterstitialHelper(context);
        return interstitialHelper;
    }

    public static void showAds(Activity activity, LinearLayout layout) {
        loadBannerAd(activity, layout, AdSettings.AdPlacement.CONTENT);
    }

    /**
     * Puts the placement's banner into the layout; without a banner the layout takes no room.
     */
    public static void loadBannerAd(Activity activity, LinearLayout layout, AdSettings.AdPlacement placement) {
        if (layout == null)
            return;
        // Clearing first keeps a repeated load from stacking banners.
        layout.removeAllViews();
        View banner = AdNetwork.loadBanner(activity, placement.name());
        if (banner != null)
            layout.addView(banner);
        // Without this, a layout made visible earlier would stay visible but empty.
        layout.setVisibility(banner != null ? View.VISIBLE : View.GONE);
    }

    /**
     * Readies the interstitial for the next time.
     */
    static void onInterstitialHandled() {
        if (interstitialHelper != null)
            interstitialHelper.loadAd();
    }
}
