/*
 * Tests X5WebFragment as MainActivity hosts it: page() stores consent, builds the activity, idles
 * four seconds past the splash and keeps the fragment's WebView in web, so it must run before web
 * is used. One test walks a failed navigation to the error view and a tap that reloads; the other
 * answers the file chooser with a picked image and then with none.
 */
package com.braletor.pick.webview.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.braletor.base.R;
import com.braletor.base.common.view.DataChangeView;
import com.braletor.base.utils.PreferenceHelper;
import com.braletor.pick.start.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class X5WebFragmentTest {
    private ActivityController<MainActivity> main;
    private WebView web;

    @After
    public void destroy() {
        main.pause().stop().destroy();
    }

    /** The main screen with the game page shown. */
    private X5WebFragment page() {
        PreferenceHelper.getInstance().putBoolean("agree_privacy_service", true);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        X5WebFragment fragment = (X5WebFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.fm_main);
        web = fragment.getView().findViewById(R.id.web_view);
        return fragment;
    }

    @Test
    public void aFailedLoadShowsTheErrorViewAndATapReloads() {
        DataChangeView error = page().getView().findViewById(R.id.base_loading_view);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The first page is marked finished before the next navigation begins.
        client.onPageFinished(web, web.getUrl());
        // The link matters only as a url; the connect error is delivered by hand below.
        String link = "http://127.0.0.1:1/next.html";
        assertFalse(client.shouldOverrideUrlLoading(web, link));
        // Callbacks come in the order a WebView gives them: started, error, finished; the error
        // view is checked only after finished.
        client.onPageStarted(web, link, null);
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", link);
        client.onPageFinished(web, link);
        assertTrue(error.isShown());
        // The third child of the error view shows the net_error string.
        assertEquals(main.get().getString(R.string.net_error), ((TextView) error.getChildAt(2)).getText().toString());
        // A tap on the error view calls reload once.
        error.performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void aPickedImageOrNoneGoesBackToThePage() {
        page();
        List<Uri[]> answers = new ArrayList<>();
        Uri image = Uri.parse("content://media/external/images/media/7");
        for (Intent picked : new Intent[]{new Intent().setData(image), null}) {
            shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null);
            IntentForResult chooser = shadowOf(main.get()).getNextStartedActivityForResult();
            // Here the chooser is an ACTION_CHOOSER intent started for result by the main screen,
            // and each result is fed back to that activity.
            assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
            shadowOf(main.get()).receiveResult(chooser.intent, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, picked);
        }
        // Two answers, one per pass: the image, then an empty array for the cancel.
        assertEquals(2, answers.size());
        assertArrayEquals(new Uri[]{image}, answers.get(0));
        assertArrayEquals(new Uri[0], answers.get(1));
    }
}
