/*
 * Opens WebViewActivity from the intent an lsgame link produces through ActivityTracker.start,
 * then drives its WebChromeClient and WebViewClient by hand. Tests cover the progress bar and
 * title, which links go to other apps, open new screens or load in place, the page's file callback
 * getting a picked image or none, and the orientation and view changes for full-screen video.
 */
package com.braletor.pick.webview.ui;

import static com.braletor.TestApp.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braletor.base.R;
import com.braletor.base.manager.ActivityTracker;
import com.braletor.pick.webview.client.CustomChromeClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * The query holds an &, so the url must come through Uri.encode and decoding intact.
     */
    private static final String PAGE = "http://h.example/news.html?id=1&t=2";
    private ActivityController<WebViewActivity> screen;
    private WebView web;

    /** The screen as a page's lsgame link opens it. */
    @Before
    public void open() {
        // Uri.encode makes PAGE one query value; the intent this starts is taken next and used to
        // build the activity.
        ActivityTracker.start("lsgame://open?url=" + Uri.encode(PAGE));
        // setup runs create, start, resume and visible, so the page load has been issued before
        // each test.
        screen = Robolectric.buildActivity(WebViewActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        web = (WebView) screen.get().findViewById(R.id.web_view);
    }

    @After
    public void destroy() {
        screen.pause().stop().destroy();
    }

    @Test
    public void progressAndTitleFollowThePage() {
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        ProgressBar progress = (ProgressBar) screen.get().findViewById(R.id.web_progress);
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        chrome.onProgressChanged(web, 40);
        assertEquals(40, progress.getProgress());
        assertEquals(View.VISIBLE, progress.getVisibility());
        // At 100 the bar hides; below it, as at 40, it shows the value.
        chrome.onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());
        TextView title = (TextView) screen.get().findViewById(R.id.web_title);
        chrome.onReceivedTitle(web, "News");
        assertEquals("News", title.getText().toString());
        // A title shaped like the page's host and path leaves the shown title unchanged.
        chrome.onReceivedTitle(web, "h.example/news.html");
        assertEquals("News", title.getText().toString());
        // A link loaded in place shows the bar again until onPageFinished.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://h.example/b.html"));
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://h.example/b.html");
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void linksOpenTheirAppsPagesOrFilePages() {
        WebViewClient client = shadowOf(web).getWebViewClient();
        for (String link : new String[]{"tel:10086", "sms:10086", "mailto:a@b.c", "market://details?id=x"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, link));
            assertEquals(link, shadowOf(app()).getNextStartedActivity().getDataString());
        }
        // type=4 returns true but starts nothing, while type=1 opens a screen with the decoded
        // url.
        assertTrue(client.shouldOverrideUrlLoading(web, "lsgame://open?type=4&url=http%3A%2F%2Fh.example%2F"));
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(web, "lsgame://open?type=1&url=http%3A%2F%2Fh.example%2F"));
        assertEquals("http://h.example/", shadowOf(app()).getNextStartedActivity().getStringExtra("url"));
        // A file link under /sdcard returns true without loading: the last loaded url is still
        // PAGE.
        assertTrue(client.shouldOverrideUrlLoading(web, "file:///sdcard/a.html"));
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // After an asset page is loaded, another asset link returns true and is loaded through
        // loadUrl.
        web.loadUrl("file:///android_asset/a.html");
        assertTrue(client.shouldOverrideUrlLoading(web, "file:///android_asset/b.html"));
        assertEquals("file:///android_asset/b.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aPickedImageOrNoneGoesBackToThePage() {
        List<Uri[]> answers = new ArrayList<>();
        Uri image = Uri.parse("content://media/external/images/media/7");
        // The first pass answers RESULT_OK with the image as data; the second answers
        // RESULT_CANCELED with a null intent.
        for (Intent picked : new Intent[]{new Intent().setData(image), null}) {
            shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null);
            IntentForResult chooser = shadowOf(screen.get()).getNextStartedActivityForResult();
            // The chooser is started for result with CustomChromeClient's request code, and the
            // result sent back for it reaches the callback given to onShowFileChooser.
            assertEquals(CustomChromeClient.chooserRequestCode, chooser.requestCode);
            shadowOf(screen.get()).receiveResult(chooser.intent, picked == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, picked);
        }
        assertEquals(2, answers.size());
        assertArrayEquals(new Uri[]{image}, answers.get(0));
        // A cancel still answers the callback, with an empty array.
        assertArrayEquals(new Uri[0], answers.get(1));
    }

    @Test
    public void fullScreenVideoTurnsTheScreenAndBack() {
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        View video = new View(screen.get());
        boolean[] hidden = {false};
        // hidden is an array so the lambda can write to it.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.get().getRequestedOrientation());
        assertEquals(View.GONE, web.getVisibility());
        assertTrue(video.isAttachedToWindow());
        // Hiding restores portrait, shows the WebView again, detaches and hides the video view and
        // runs the custom view callback.
        chrome.onHideCustomView();
        assertFalse(video.isAttachedToWindow());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.get().getRequestedOrientation());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, video.getVisibility());
        assertTrue(hidden[0]);
    }
}
