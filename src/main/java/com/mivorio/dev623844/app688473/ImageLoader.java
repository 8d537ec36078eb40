/*
 * Loads asset images as drawables for views, one decode at a time. getInstance keeps one loader
 * tied to the application context, and loadDrawable queues the work on a single background thread.
 * decode reads the asset twice, first for its size and then at the sample size that sampleSize
 * picks. The ThumbnailTask then gets the drawable, or null on failure, on the main thread.
 */
package com.mivorio.dev623844.app688473;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes asset images off the main thread, no larger than MaxTextureSize.
 */
public final class ImageLoader {
    private static ImageLoader instance = null;

    private final Resources resources;
    /**
     * One worker thread, so queued decodes run one after another in the order they were asked.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ImageLoader(Context context) {
        resources = context.getResources();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null)
            instance = new ImageLoader(context.getApplicationContext());
        return instance;
    }

    /**
     * Decodes the asset in the background and hands it to the callback on the main thread; null
     * is returned, as no drawable is at hand yet.
     */
    public BitmapDrawable loadDrawable(final String path, final ThumbnailTask callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = decode(path);
                // The callback touches views, so it is posted to the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(drawable);
                    }
                });
            }
        });
        return null;
    }

    private BitmapDrawable decode(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only outWidth and outHeight and returns no bitmap.
            options.inJustDecodeBounds = true;
            decodeAsset(path, options);
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decodeAsset(path, options);
            return bitmap != null ? new BitmapDrawable(resources, bitmap) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decodeAsset(String path, BitmapFactory.Options options) throws IOException {
        // Each pass opens the asset afresh, since decoding consumes the stream.
        InputStream in = resources.getAssets().open(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * The smallest power of two that brings both sides within MaxTextureSize.
     */
    static int sampleSize(int width, int height) {
        int sample = 1;
        // Ceiling division gives each sampled side. For 5000 x 3000 within 2048, sample 2 gives
        // 2500, still too wide, and sample 4 gives 1250 x 750, so 4 is returned. A failed bounds
        // read leaves sides of -1, which keeps sample 1.
        while ((width + sample - 1) / sample > MaxTextureSize.width
                || (height + sample - 1) / sample > MaxTextureSize.height)
            sample *= 2;
        return sample;
    }
}
