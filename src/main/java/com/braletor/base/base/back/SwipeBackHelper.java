/*
 * Lets an activity wrap its content in a SwipeBackLayout in two steps: onActivityCreate builds the
 * layout, and onPostCreate then moves the window's content into it. The order matters because
 * onPostCreate uses the layout built by onActivityCreate and throws a NullPointerException without
 * it.
 */
package com.braletor.base.base.back;

import android.app.Activity;
import android.view.View;

/**
 * Puts a screen's content into a SwipeBackLayout once the screen has built it.
 */
public class SwipeBackHelper {
    private final Activity activity;
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    public void onActivityCreate() {
        swipeBackLayout = new SwipeBackLayout(activity);
    }

    public void onPostCreate() {
        swipeBackLayout.attachToActivity(activity);
    }

    public View findViewById(int id) {
        // Null before onActivityCreate; after onPostCreate the search covers the moved content
        // view.
        return swipeBackLayout == null ? null : swipeBackLayout.findViewById(id);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
