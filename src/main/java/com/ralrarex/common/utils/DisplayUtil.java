package com.ralrarex.common.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 *
 * 尺寸单位转换
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    /**
     * sp to pixels, with the user's font scale.
     */
    public static float sp2px(Context context, float spValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                context.getResources().getDisplayMetrics());
    }
}
