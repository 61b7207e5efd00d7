/*
 * Checks that ForegroundTracker reports foreground when the first activity starts and background
 * when the last one stops, and passes that activity's class name to the listener.
 */
package com.braletor.base.manager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.ListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForegroundTrackerTest {

    @Test
    public void reportsForegroundOnFirstStartAndBackgroundOnLastStop() {
        final List<String> states = new ArrayList<>();
        ForegroundTracker.getInstance().setListener((activity, name, foreground) -> states.add(name + " " + foreground));

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<ListActivity> second = Robolectric.buildActivity(ListActivity.class).setup();
        // The second activity is still started when the first stops, so no background event fires
        // yet. Only the second stop reports false, and it brings the started count back to zero.
        first.pause().stop();
        assertEquals(1, states.size());
        second.pause().stop();

        assertEquals("android.app.Activity true", states.get(0));
        assertEquals("android.app.ListActivity false", states.get(1));
        assertEquals(0, ActivityTracker.getInstance().getStartedCount());
    }
}
