/*
 * Gives the display width in pixels from the context's display metrics, through a static helper
 * that cannot be instantiated.
 */
package com.ralrarex.common.utils;

import android.content.Context;

/**
 *
 * 屏幕尺寸工具类
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
