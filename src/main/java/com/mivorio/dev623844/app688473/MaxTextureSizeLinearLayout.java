/*
 * LinearLayout that measures the largest bitmap a hardware canvas accepts. The constructors turn
 * drawing on so onDraw runs. The first draw copies the canvas's maximum bitmap width and height
 * into MaxTextureSize's static fields, only on API 14+ with hardware acceleration. It then turns
 * drawing off, so later passes skip onDraw.
 */
package com.mivorio.dev623844.app688473;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // ViewGroups skip onDraw by default; this flag makes the first draw run.
        setWillNotDraw(false);
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * Records the maximum bitmap width and height of a hardware accelerated canvas,
     * then stops drawing this layout.
     */
    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            if (canvas.isHardwareAccelerated())
            {
                MaxTextureSize.width = canvas.getMaximumBitmapWidth();
                MaxTextureSize.height = canvas.getMaximumBitmapHeight();
            }
        }
        setWillNotDraw(true);
    }

}
