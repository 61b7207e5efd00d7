/*
 * Builds MainActivity under Robolectric and checks its splash, consent dialog, ad listener and
 * back key by advancing the main looper's clock. start optionally stores the consent flag before
 * setup; splashShown idles and reads whether the splash fragment is shown, asserting the main
 * fragment is visible exactly when it is not. flags is the assertion message, so a splash that
 * stays reports its last "mumu" log entry and whether a dialog is up. heldAd replaces the SDK's
 * scheduled ad calls with a listener the test drives itself.
 */
package com.braletor.pick.start.ui;

import static com.braletor.TestApp.expectExit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAWelcomeListener;

import com.braletor.base.R;
import com.braletor.base.manager.AppUrls;
import com.braletor.base.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String AGREED = "agree_privacy_service";
    private ActivityController<MainActivity> main;

    @After
    public void destroy() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    private MainActivity start(boolean agreed) {
        // With false nothing is written, so the consent dialog opens unless an earlier start in
        // the same test stored the flag.
        if (agreed) {
            PreferenceHelper.getInstance().putBoolean(AGREED, true);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    private static void idle(long ms) {
        // Advances the looper clock by ms and runs every task due by then; idle(0) runs only tasks
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private boolean splashShown() {
        idle(0);
        // The two fragments must be in opposite states; the assertion fails if both or neither are
        // showing.
        boolean splash = !main.get().getSupportFragmentManager().findFragmentById(R.id.fm_splash).isHidden();
        assertEquals(splash, !main.get().getSupportFragmentManager().findFragmentById(R.id.fm_main).isVisible());
        return splash;
    }

    /** The splash's last check of its conditions, and whether a dialog is up: why it stays. */
    private static String flags() {
        List<ShadowLog.LogItem> checks = ShadowLog.getLogsForTag("mumu");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Uses the newest entry, e.g. "no check dialog : false" when the splash never logged under
        // its tag.
        return (checks.isEmpty() ? "no check" : checks.get(checks.size() - 1).msg)
                + " dialog : " + (dialog != null && dialog.isShowing());
    }

    private SplashFragment splash() {
        return (SplashFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.fm_splash);
    }

    /** Drops the ad stand-in's pending calls. */
    private static void dropAdCalls() throws Exception {
        // Reads the SDK object's private handler field and clears every callback and message on
        // it; a null token matches all of them.
        Field handler = NGASDKFactory.getNGASDK().getClass().getDeclaredField("handler");
        handler.setAccessible(true);
        ((Handler) handler.get(NGASDKFactory.getNGASDK())).removeCallbacksAndMessages(null);
    }

    /** The splash's ad listener, bound to the splash; the stand-in's pending ticks and close are dropped. */
    private NGAWelcomeListener heldAd() throws Exception {
        dropAdCalls();
        // Tries $1, $2 and on until a nested class of SplashFragment implements
        // NGAWelcomeListener; if none does, Class.forName throws ClassNotFoundException.
        for (int i = 1; ; i++) {
            Class<?> type = Class.forName(SplashFragment.class.getName() + "$" + i);
            if (NGAWelcomeListener.class.isAssignableFrom(type)) {
                // The constructor takes the enclosing SplashFragment, so the new listener acts on
                // the live splash.
                Constructor<?> make = type.getDeclaredConstructor(SplashFragment.class);
                make.setAccessible(true);
                return (NGAWelcomeListener) make.newInstance(splash());
            }
        }
    }

    @Test
    public void startServesTheGamePageAndShowsItWhenTheSplashGoes() throws Exception {
        MainActivity activity = start(true);
        assertTrue(ShadowLog.getLogsForTag(MainActivity.class.getName()).stream()
                .anyMatch(log -> log.msg.equals("initSdk-->onInitSucc")));
        // The web URL is also fetched over HTTP, so the page must really be served, not only
        // recorded as loaded by the WebView.
        HttpURLConnection page = (HttpURLConnection) new URL(AppUrls.getInstance().getWebUrl()).openConnection();
        assertEquals(200, page.getResponseCode());
        assertEquals("text/html", page.getContentType());
        assertTrue(new String(page.getInputStream().readAllBytes(), "UTF-8").contains("<title>"));
        WebView web = activity.findViewById(R.id.web_view);
        assertEquals(AppUrls.getInstance().getWebUrl(), shadowOf(web).getLastLoadedUrl());
        // At 2900 ms the splash stays; 200 ms more, 3100 ms in all, must hide it, so it goes
        // between those two points.
        idle(2900);
        assertTrue(splashShown());
        idle(200);
        assertFalse(flags(), splashShown());
    }

    @Test
    public void firstStartWaitsForConsentWhichIsKept() {
        start(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Without consent the splash stays even past 4000 ms; the agree click alone must hide it.
        idle(4000);
        assertTrue(splashShown());
        dialog.findViewById(R.id.privacy_agree).performClick();
        assertFalse(flags(), splashShown());
        assertTrue(PreferenceHelper.getInstance().getBoolean(AGREED, false));
        destroy();
        start(false);
        // The second start reads the stored flag, so no dialog is added to the one shown before.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void cancellingConsentLeavesTheApp() {
        start(false);
        expectExit(() -> ShadowDialog.getLatestDialog().findViewById(R.id.privacy_cancel).performClick());
        assertTrue(main.get().isFinishing());
        assertFalse(PreferenceHelper.getInstance().getBoolean(AGREED, false));
    }

    @Test
    public void thePrivacyLinkReopensTheTermsAndTheSplashWaitsForAgree() {
        start(true).findViewById(R.id.privacy_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Opened from the link, the dialog has no cancel button, so agree is the only way on.
        assertEquals(View.GONE, dialog.findViewById(R.id.privacy_cancel).getVisibility());
        idle(4000);
        assertTrue(splashShown());
        dialog.findViewById(R.id.privacy_agree).performClick();
        assertFalse(flags(), splashShown());
    }

    @Test
    public void afterAClickOnTheAdTheSplashGoesWhenTheUserReturns() throws Exception {
        start(true);
        NGAWelcomeListener ad = heldAd();
        idle(4000);
        assertTrue(splashShown());
        // After an ad click and a pause the splash stays even 1000 ms later; resuming alone must
        // hide it.
        ad.onClickAd();
        main.pause();
        idle(1000);
        assertTrue(splashShown());
        main.resume();
        assertFalse(flags(), splashShown());
    }

    @Test
    public void aFailedAdLetsTheSplashGoAfterThreeSeconds() throws Exception {
        start(true);
        // After an ad error the splash still holds until about 3000 ms from start, as in the first
        // test.
        heldAd().onErrorAd(4001, "no ad");
        idle(2900);
        assertTrue(splashShown());
        idle(200);
        assertFalse(flags(), splashShown());
    }

    @Test
    public void backGoesBackInThePageAndLeavesAtItsStart() {
        MainActivity activity = start(true);
        // 3100 ms is past the point where the splash goes, so back reaches the page.
        idle(3100);
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.web_view));
        web.setCanGoBack(true);
        activity.onBackPressed();
        // With history, back calls goBack once; without it, back exits and goBack is not called
        // again.
        assertEquals(flags(), 1, web.getGoBackInvocations());
        web.setCanGoBack(false);
        expectExit(activity::onBackPressed);
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void backWhileTheAdSdkInitIsPendingGoesToTheSystem() throws Exception {
        // Dropping the SDK's scheduled calls between create and start leaves its init pending when
        // back is pressed; the test passes if onBackPressed does not throw.
        main = Robolectric.buildActivity(MainActivity.class).create();
        dropAdCalls();
        main.start().resume();
        main.get().onBackPressed();
    }
}
