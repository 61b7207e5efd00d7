/*
 * Checks GoldSettlementActivity's screen: the reward text rendered from HTML, the light's spin,
 * and the close countdown with its fallback and restart on a new intent. It also checks the close
 * button that appears at zero, and that back is ignored while close finishes. The tests advance
 * the main looper by hand so each assertion sees the screen at a known time.
 */
package com.braletor.pick.settlement.ui;

import static com.braletor.TestApp.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.braletor.base.R;
import com.braletor.pick.settlement.bean.SettlementTemplateBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GoldSettlementActivityTest {

    /**
     * Opens the screen through startVideoRewardActivity and returns the intent it launched, so
     * tests build the activity from exactly that intent.
     */
    private static Intent start(String text, String countdown) {
        SettlementTemplateBean template = new SettlementTemplateBean();
        template.setText(text);
        template.setCountdown(countdown);
        GoldSettlementActivity.startVideoRewardActivity(template);
        // Frames take no time, so the endless spin of the light cannot run the clock away.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        return shadowOf(app()).getNextStartedActivity();
    }

    private static ActivityController<GoldSettlementActivity> build(Intent intent) {
        return Robolectric.buildActivity(GoldSettlementActivity.class, intent).setup();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Returns "gone" when the label is not visible, so one string covers both states.
     */
    private static String countdown(Activity a) {
        TextView view = a.findViewById(R.id.close_time_countdown);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "gone";
    }

    @Test
    public void showsTheRewardSpinsCountsDownThenCloses() {
        Intent intent = start("<b>+50</b> gold", "2");
        assertEquals(GoldSettlementActivity.class.getName(), intent.getComponent().getClassName());
        GoldSettlementActivity a = build(intent).get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.root_reward).getVisibility());
        // The bold tags are rendered, leaving "+50 gold" as plain text.
        assertEquals("+50 gold", ((TextView) a.findViewById(R.id.tv_reward_monery)).getText().toString());
        assertEquals("2", countdown(a));
        View close = a.findViewById(R.id.close_icon);
        assertEquals(View.GONE, close.getVisibility());

        // After 750 ms the light is near 90 degrees, with 10 degrees of slack.
        idleFor(750);
        assertEquals(90f, a.findViewById(R.id.reward_head_light).getRotation(), 10f);
        // At 1250 ms the label reads 1. At 2050 ms it is hidden and the close icon shows, so each
        // step lasts about one second.
        idleFor(500);
        assertEquals("1", countdown(a));
        idleFor(800);
        assertEquals("gone", countdown(a));
        assertEquals(View.VISIBLE, close.getVisibility());

        // Back is pressed and released while the close icon shows, yet the screen stays open; only
        // the close click finishes it.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        close.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void countdownFallsBackToThreeRestartsAndEnds() {
        // A null countdown falls back to 3, and after 2 s it reads 1.
        ActivityController<GoldSettlementActivity> c = build(start("+1", null));
        GoldSettlementActivity a = c.get();
        assertEquals("3", countdown(a));
        idleFor(2000);
        assertEquals("1", countdown(a));

        // "soon" is not a number, so it also falls back to 3. The new intent replaces the text and
        // restarts the count.
        c.newIntent(start("+2", "soon"));
        idleFor(0);
        assertEquals("+2", ((TextView) a.findViewById(R.id.tv_reward_monery)).getText().toString());
        assertEquals("3", countdown(a));

        // A count of 0 hides the label and shows the close icon at once.
        c.newIntent(start("+3", "0"));
        assertEquals("gone", countdown(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.close_icon).getVisibility());

        // Without a template extra, the screen finishes as soon as it is created.
        assertTrue(build(new Intent(app(), GoldSettlementActivity.class)).get().isFinishing());
    }

    // Faults: a first tick that comes late still shows the full count; a closed screen stops it.
    @Test
    public void countdownLabelAndTimerRules() {
        ActivityController<GoldSettlementActivity> late =
                Robolectric.buildActivity(GoldSettlementActivity.class, start("+1", "3")).create();
        // 20 ms pass between create and resume. One second after resume, the label reads 2.
        SystemClock.sleep(20);
        late.start().resume().visible();
        assertEquals("3", countdown(late.get()));
        idleFor(1000);
        assertEquals("2", countdown(late.get()));

        ActivityController<GoldSettlementActivity> c = build(start("+1", "2"));
        // The screen is destroyed right after setup, then three seconds pass. The label keeps 2
        // and the close icon stays hidden.
        c.pause().stop().destroy();
        idleFor(3000);
        assertEquals("2", countdown(c.get()));
        assertEquals(View.GONE, c.get().findViewById(R.id.close_icon).getVisibility());
    }
}
