/*
 * Names the banner placements; loadBannerAd passes a placement's name() to the ad network.
 */
package com.mivorio.dev623844.app688473;

public final class AdSettings {

    public enum AdPlacement {
        CONTENT
    }
}
