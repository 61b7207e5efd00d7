/*
 * Checks ActivityTracker's handling of deep links: parseParams turns a link's query into a map of
 * percent-decoded names and values, and start opens nothing when the url parameter is empty or
 * absent.
 */
package com.braletor.base.manager;

import static com.braletor.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    @Test
    public void linkParamsAreDecodedAndBadOnesSkipped() {
        // The encoded url keeps its own query after decoding. "flag" without "=" maps to an empty
        // string, "+" becomes a space, and "bad=%zz" fails to decode and is dropped, which leaves
        // four entries.
        Map<String, String> params = ActivityTracker.parseParams(
                "lsgame://open?url=http%3A%2F%2Fh.example%2Fa%3Fb%3D1%26c%3D2&type=4&flag&name=a+b%E4%B8%AD&bad=%zz");
        assertEquals("http://h.example/a?b=1&c=2", params.get("url"));
        assertEquals("4", params.get("type"));
        assertEquals("", params.get("flag"));
        assertEquals("a b\u4e2d", params.get("name"));
        assertEquals(4, params.size());
        assertTrue(ActivityTracker.parseParams("lsgame://open").isEmpty());
        assertTrue(ActivityTracker.parseParams(null).isEmpty());
    }

    @Test
    public void aLinkWithoutAPageOpensNothing() {
        ActivityTracker.start("lsgame://open?url=&type=1");
        ActivityTracker.start("lsgame://open");
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
