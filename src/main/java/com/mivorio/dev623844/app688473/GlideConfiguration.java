package com.mivorio.dev623844.app688473;

import com.bumptech.glide.GlideBuilder;

public class GlideConfiguration implements com.bumptech.glide.d.a_2 {

    @Override
    public final void a(GlideBuilder builder) {
        // Decodes at 4 bytes per pixel, e.g. about 8.3 million bytes for 1080x1920.
        builder.decodeFormat = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }

}
