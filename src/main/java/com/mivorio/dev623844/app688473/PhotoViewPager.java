/*
 * A ViewPager that can be inflated from XML and adds only pendingItem, a boxed page index where
 * null means no page is waiting.
 */
package com.mivorio.dev623844.app688473;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {
    /**
     * A page waiting to be shown; cleared once a page is selected.
     */
    Integer pendingItem = null;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
