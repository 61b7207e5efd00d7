package com.braletor.pick;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.braletor.base.R;
import com.braletor.pick.user.session.UserManager;

import gameserver.GameServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

/**
 * Runs the app with Robolectric as its host, for the seconds given: mvn test -Dtest=AppStart -Dseconds=30.
 * Not a test: the test command leaves it out. It starts the game-server stand-in and points the app
 * at it, launches the launcher's activity and runs the main looper. It answers the privacy dialog as
 * a user would, and stands in for the web view's engine: it reads each page the web view is told to
 * load from its server and reports the load to the page's client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LsApplication.class)
public class AppStart {

    @BeforeClass
    public static void printLog() {
        ShadowLog.stream = System.out;
    }

    @Test
    public void run() throws Exception {
        GameServer server = new GameServer(0);
        server.start();
        System.setProperty("api.url", "http://127.0.0.1:" + server.getListeningPort() + "/api/");
        System.out.println("runner: game server at " + System.getProperty("api.url"));

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        ShadowWebView page = shadowOf(webView);

        String loaded = null;
        long end = System.currentTimeMillis() + Long.getLong("seconds", 30) * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.privacy_agree) != null) {
                System.out.println("runner: agrees to the privacy dialog");
                dialog.findViewById(R.id.privacy_agree).performClick();
            }
            if (page.getLastLoadedUrl() != null && !page.getLastLoadedUrl().equals(loaded)) {
                loaded = page.getLastLoadedUrl();
                try (InputStream in = new URL(loaded).openStream()) {
                    System.out.println("runner: page " + loaded + " read, " + in.readAllBytes().length + " bytes");
                }
                page.getWebViewClient().onPageStarted(webView, loaded, null);
                page.getWebViewClient().onPageFinished(webView, loaded);
            }
            Thread.sleep(100);
        }
        System.out.println("runner: signed in as user " + UserManager.getInstance().getUserId());
        server.stop();
    }
}
