/*
 * Always returns index 0, whatever context is passed.
 */
package com.mivorio.dev623844.app688473;

import android.content.Context;

public final class IndexHelper {

    /**
     * The index of the gallery shown; the app ships one, gallery_0.
     */
    public static int getIndex(Context context) {
        return 0;
    }
}
