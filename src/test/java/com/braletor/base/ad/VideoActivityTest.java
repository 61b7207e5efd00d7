/*
 * Tests VideoActivity through the ad results it sends on AdEventHub. Each test subscribes first,
 * then builds the screen from the intent the app started. Three endings are covered: a finished
 * video, a video closed early and an ad error. Each checks the values received, whether the stream
 * completed and whether the screen is finishing.
 */
package com.braletor.base.ad;

import static com.braletor.TestApp.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.braletor.base.R;
import com.braletor.base.ad.config.AdConstants;
import com.braletor.base.ad.events.AdEventHub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    /**
     * Every value sent on the ad result stream, in order of arrival.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Set when the stream completes.
     */
    private boolean completed;

    /** Subscribes for an ad result and builds the screen it opens. */
    private VideoActivity watch() {
        // Subscribing before the screen exists means no result can be missed; an error on the
        // stream fails the test.
        AdEventHub.getInstance().observeAdResult().subscribe(results::add, e -> fail(e.toString()), () -> completed = true);
        // Takes the last intent started on the app, checks that it targets VideoActivity, and
        // builds the screen from it so its extras come along.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void aCompletedVideoGivesThePositionId() {
        VideoActivity a = watch();
        // Zero seconds runs only the tasks already due; no result has arrived yet.
        idleFor(0);
        assertTrue(results.isEmpty());
        // One more second of main-looper time lets the ad finish, and it gives the position id.
        idleFor(1);
        assertEquals(List.of(AdConstants.videoPosId), results);
        assertTrue(completed);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aVideoClosedBeforeItsEndGivesEmpty() {
        VideoActivity a = watch();
        // Closing before the end gives an empty string as the result.
        a.adListener.onCloseAd();
        assertEquals(List.of(""), results);
        assertTrue(completed);
        assertTrue(a.isFinishing());
        // The result is given once: the ad's own end after that is not a second one.
        idleFor(2);
        assertEquals(List.of(""), results);
    }

    @Test
    public void anAdErrorShowsItsMessageAndABackText() {
        VideoActivity a = watch();
        a.adListener.onErrorAd(5004, "no fill");
        String shown = ((TextView) a.findViewById(R.id.video_loading_text)).getText().toString();
        assertTrue(shown, shown.contains("no fill"));
        View back = a.findViewById(R.id.video_back_text);
        assertEquals(View.VISIBLE, back.getVisibility());
        // A full back press, down and then up, does not close the screen after an error.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        // Only the back text ends it, and it also gives the empty result.
        back.performClick();
        assertTrue(a.isFinishing());
        assertEquals(List.of(""), results);
        assertTrue(completed);
    }
}
