/*
 * Links one decode request to its view; ImageLoader calls onLoaded on the main thread. The weak
 * reference lets a discarded view be collected.
 */
package com.mivorio.dev623844.app688473;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Sets a drawable the ImageLoader decoded on the view, unless the view's tag has moved on to
 * another path.
 */
public final class ThumbnailTask {
    private final WeakReference<ImageView> view;
    private final String path;

    public ThumbnailTask(ImageView view, String path) {
        this.view = new WeakReference<ImageView>(view);
        this.path = path;
    }

    void onLoaded(BitmapDrawable drawable) {
        ImageView imageView = view.get();
        if (imageView != null && drawable != null && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag makes a second delivery for the same path do nothing.
            imageView.setTag(null);
        }
    }
}
