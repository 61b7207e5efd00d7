package com.braletor.base.utils;

import android.content.res.Resources;

public class ScreenUtils {

    /**
     * Uses the system display density and rounds, so 20dp at a density of 2.75 gives 55 pixels.
     */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
