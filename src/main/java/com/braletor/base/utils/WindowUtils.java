package com.braletor.base.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class WindowUtils {

    /**
     * Dark status bar icons on a light screen when darkIcons is set, light ones otherwise. The
     * other system UI flags stay as they are.
     */
    public static void configure(boolean darkIcons, Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
