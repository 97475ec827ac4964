/*
 * setDisplay must run before WIDTH or HEIGHT is read; until then both stay 0.
 */
package com.belvilor.android.framework.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸, WIDTH 为竖屏宽度(短边), HEIGHT 为长边
 */
public class ScreenUtil {

    public static int WIDTH;
    public static int HEIGHT;

    public static void setDisplay(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Taking min and max makes both values independent of the orientation at the time of the
        // call.
        WIDTH = Math.min(dm.widthPixels, dm.heightPixels);
        HEIGHT = Math.max(dm.widthPixels, dm.heightPixels);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5,
        // which is 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
