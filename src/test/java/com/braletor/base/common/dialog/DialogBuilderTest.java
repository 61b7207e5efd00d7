/*
 * Checks that DialogBuilder shows an AlertDialog with the given message and button text, and that
 * a button tap calls the listener once and closes the dialog.
 */
package com.braletor.base.common.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogBuilderTest {

    @Test
    public void showsMessageAndButtonThatCallsTheListener() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // An array so the lambda can change the count.
        int[] clicks = {0};
        DialogBuilder.create(host).setTitleVisible(false).setMessage("No network")
                .setButtonText("Retry").setButtonListener(() -> clicks[0]++).show();
        // Robolectric keeps the most recently shown dialog, which here is the built one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No network", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Retry", button.getText().toString());
        button.performClick();
        // The click posts its work to the main looper, so the looper runs before the count and the
        // dismissal are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks[0]);
        assertFalse(dialog.isShowing());
    }
}
