/*
 * Keeps a static list of activities that callers register and unregister, so finishAll can finish
 * every one still registered and then empty the list.
 */
package com.braletor.base.manager;

import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

    private static List<AppCompatActivity> activities = new ArrayList<>();

    public static void addActivity(AppCompatActivity activity) {
        activities.add(activity);
    }

    public static void removeActivity(AppCompatActivity activity) {
        try {
            activities.remove(activity);
        } catch (Exception e) {

        }
    }

    public static void finishAll() {
        if (activities != null) {
            for (AppCompatActivity activity : activities) {
                activity.finish();
            }
            // Cleared after the loop, because finish does not take entries out of this list.
            activities.clear();
        }
    }
}
