/*
 * Checks that SnackbarUtils shows a bar tagged "snackbar" in the resumed activity's decor view,
 * replaces any bar already showing, and removes it after two seconds. When no activity is in
 * front, it shows a toast.
 */
package com.braletor.base.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SnackbarUtilsTest {

    @Test
    public void showsABarOnTheFrontScreenElseAToast() {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).setup();
        ViewGroup decor = (ViewGroup) c.get().getWindow().getDecorView();
        // Counting children before showing lets the check after two calls prove that only one bar
        // was added.
        int children = decor.getChildCount();
        SnackbarUtils.show("first");
        SnackbarUtils.show("saved");
        // A bar with the same tag replaces the last; it leaves after 2 s.
        assertEquals(children + 1, decor.getChildCount());
        ViewGroup bar = decor.findViewWithTag("snackbar");
        assertEquals("saved", ((TextView) bar.getChildAt(0)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(decor.findViewWithTag("snackbar"));

        // Once paused, the activity is not in front, so the message becomes a toast and no bar is
        // added.
        c.pause();
        SnackbarUtils.show("offscreen");
        assertEquals("offscreen", ShadowToast.getTextOfLatestToast());
        assertNull(decor.findViewWithTag("snackbar"));
    }
}
