/*
 * Answers fixed device checks; isWallpaperUnsupported always returns false, so no caller reaches
 * the unsupported branch.
 */
package com.mivorio.dev623844.app688473;

public final class DeviceCapabilities {

    /**
     * WallpaperManager exists from API 5, below the app's minimum SDK, so every device it runs on
     * can set a wallpaper.
     */
    public static boolean isWallpaperUnsupported() {
        return false;
    }
}
