/*
 * Checks AppManager's start-up: preferences, the HTTP timeout, the analytics channel and the cache
 * helper. Also checks that the preferences store keeps a value saved during a concurrent init,
 * that the channel follows the site and user metadata, and that a media broadcast rebuilds the
 * storage path. The start work runs off the main thread, so the tests poll with idleUntil, and
 * they read channels back from the last UMConfigure log line.
 */
package com.braletor.base.manager;

import static com.braletor.TestApp.app;
import static com.braletor.TestApp.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.braletor.TestApp;
import com.braletor.base.common.config.HttpConfig;
import com.braletor.base.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    /**
     * Returns the text between "channel=" and " deviceType" in the latest UMConfigure log message;
     * 8 is the length of "channel=". Returns null when that tag has logged nothing.
     */
    private static String lastChannel() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("UMConfigure");
        if (logs.isEmpty()) {
            return null;
        }
        String msg = logs.get(logs.size() - 1).msg;
        return msg.substring(msg.indexOf("channel=") + 8, msg.indexOf(" deviceType"));
    }

    @Test
    public void startSetsUpPreferencesNetworkAndAnalytics() throws Exception {
        // The splash reads preferences on the main thread while the start runs on its own.
        PreferenceHelper.getInstance().getBoolean("agree_privacy_service", false);
        // Both values are set by the background start, so this waits until a channel is logged and
        // the HTTP library's timeout equals the configured value.
        idleUntil(() -> lastChannel() != null && com.kk.securityhttp.net.a.a.getTimeout() == HttpConfig.getConfig());
        assertEquals("default", lastChannel());
        // The start time lives in the preferences file named after the package plus "mini_game"; a
        // positive value shows that this step ran.
        idleUntil(() -> app().getSharedPreferences(app().getPackageName() + "mini_game", 0).getLong("start_app_time", 0) > 0);
        assertTrue(CacheDirManager.getInstance().getCacheHelper() != null);
    }

    // Fault: the start opened the store again in multi-process mode, which reloaded it from disk and
    // could drop a value that the main thread had just saved, such as the consent.
    @Test
    public void aValueSavedWhileTheStartOpensTheStoreIsKept() throws Exception {
        // Each round clears the helper singleton by reflection and uses a new store name, so the
        // background multi-process init and the foreground private init race on a fresh store a
        // hundred times.
        for (int i = 0; i < 100; i++) {
            TestApp.set(PreferenceHelper.class, "instance", null);
            String name = "store" + i;
            Thread start = new Thread(() -> PreferenceHelper.init(app(), name, Context.MODE_MULTI_PROCESS));
            start.start();
            PreferenceHelper.init(app(), name, Context.MODE_PRIVATE);
            PreferenceHelper.getInstance().putBoolean("agree_privacy_service", true);
            start.join();
            assertTrue(PreferenceHelper.getInstance().getBoolean("agree_privacy_service", false));
        }
    }

    @Test
    public void channelFollowsTheSharingUserAndSite() throws Exception {
        idleUntil(() -> lastChannel() != null);
        // Each case is user id, site id and expected channel. A user id of "0" or empty gives
        // "group_" plus the site id, while any other user id gives "fenxiang".
        String[][] cases = {{"0", "12", "group_12"}, {"", "7", "group_7"}, {"55", "12", "fenxiang"}};
        for (String[] c : cases) {
            Bundle data = new Bundle();
            data.putString("user_id", c[0]);
            data.putString("site_id", c[1]);
            shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).applicationInfo.metaData = data;
            ShadowLog.clear();
            AppManager.getInstance().onCreate();
            // Waits for this case's channel: a start from an earlier case may still log its own.
            idleUntil(() -> c[2].equals(lastChannel()));
        }
    }

    @Test
    public void mediaEventsRecomputeTheStoragePath() throws Exception {
        // This name becomes the last segment of the expected path, which ends with a separator.
        AppManager.storageDirName = "games";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
        // Idling the main looper delivers the broadcast to AppManager before the private static
        // field is read by reflection.
        shadowOf(Looper.getMainLooper()).idle();
        Field path = AppManager.class.getDeclaredField("storagePath");
        path.setAccessible(true);
        assertEquals(new File(app().getExternalFilesDir(null), "games").getAbsolutePath() + File.separator, path.get(null));
    }
}
