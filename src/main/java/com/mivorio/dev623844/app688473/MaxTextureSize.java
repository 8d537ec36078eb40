/*
 * Mutable static limits read by ImageLoader.sampleSize; assigning new values changes every later
 * decode.
 */
package com.mivorio.dev623844.app688473;

/**
 * The largest bitmap the screen can draw. Until a hardware canvas reports its own limits, 2048,
 * the smallest texture size devices support, is assumed.
 */
public final class MaxTextureSize {
    public static int width = 2048;
    public static int height = 2048;
}
