/*
 * Opens MainActivity with consent stored, idles four seconds past the splash, and takes the
 * WebViewClient of the main fragment's WebView. It checks that tel, sms, mailto and market links
 * go to other apps as ACTION_VIEW intents, that an lsgame link opens WebViewActivity with its
 * decoded url, and that an https link loads in place with the loading view shown until
 * onPageFinished, which also copies the page title to the activity.
 */
package com.braletor.pick.webview.client;

import static com.braletor.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.braletor.base.R;
import com.braletor.base.utils.PreferenceHelper;
import com.braletor.pick.start.ui.MainActivity;
import com.braletor.pick.webview.ui.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CallbackWebViewClientTest {
    private ActivityController<MainActivity> main;

    @After
    public void destroy() {
        main.pause().stop().destroy();
    }

    @Test
    public void theGamePageLinksOpenTheirAppsPagesOrLoadInPlace() {
        PreferenceHelper.getInstance().putBoolean("agree_privacy_service", true);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        View page = main.get().getSupportFragmentManager().findFragmentById(R.id.fm_main).getView();
        WebView web = page.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // Each link returns true and starts one activity, which getNextStartedActivity reads and
        // removes, so each pass sees only its own intent.
        for (String link : new String[]{"tel:10086", "sms:10086", "mailto:a@b.c", "market://details?id=x"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, link));
            Intent opened = shadowOf(app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(link, opened.getDataString());
        }
        // The url query value is percent-decoded: %3A%2F%2F becomes ://, %3F becomes ?, %3D
        // becomes =.
        assertTrue(client.shouldOverrideUrlLoading(web, "lsgame://open?url=http%3A%2F%2Fh.example%2Fg.html%3Fa%3D1"));
        Intent game = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("http://h.example/g.html?a=1", game.getStringExtra("url"));

        // false lets the WebView load the link itself, and no activity is started.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://h.example/next.html"));
        assertNull(shadowOf(app()).getNextStartedActivity());
        // The third child of the loading view holds its text.
        TextView loading = (TextView) ((ViewGroup) page.findViewById(R.id.base_loading_view)).getChildAt(2);
        assertTrue(loading.isShown());
        web.loadUrl("https://h.example/next.html");
        client.onPageFinished(web, "https://h.example/next.html");
        assertFalse(loading.isShown());
        assertEquals(web.getTitle(), main.get().getTitle().toString());
    }
}
