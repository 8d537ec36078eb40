/*
 * Fixed policy for setting a wallpaper: prefer the set-as chooser, and when no chooser exists, do
 * not fall back to the system picker.
 */
package com.mivorio.dev623844.app688473;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperHelper {

    /**
     * The photo is offered to the set-as chooser rather than set directly.
     */
    public static boolean prefersChooser() {
        return true;
    }

    /**
     * Without a chooser the photo itself is set through WallpaperManager; the system picker
     * alternative would not set this photo.
     */
    public static boolean shouldHandleMissingChooser() {
        return false;
    }

    /**
     * Opens the system's wallpaper picker.
     */
    public static void handleMissingChooser(Activity activity) {
        // startActivity throws ActivityNotFoundException if no picker is installed.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
