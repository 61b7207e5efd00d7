/*
 * Keeps app-wide activity state from the lifecycle callbacks it receives once register adds it to
 * the Application: how many activities are started, whether one is resumed, and which. Start and
 * stop events are also passed on to ForegroundTracker. The static helpers start screens from the
 * application context, and start opens WebViewActivity with the url parameter that parseParams
 * decodes from a link.
 */
package com.braletor.base.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.braletor.pick.LsApplication;
import com.braletor.pick.webview.ui.WebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"unused", "SpellCheckingInspection"})
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    // Set on every resume and cleared on every pause, so it is null between one activity's pause
    // and the next resume.
    private Activity activeActivity;
    // True on resume, false on pause, and false again when startedCount reaches 0; setForeground
    // can override it at any time.
    private boolean foreground;
    // Unlike activeActivity, never cleared: it keeps the last resumed activity after that activity
    // pauses or stops.
    private Activity resumedActivity;
    // Started minus stopped activities since register; e.g. A starts (1), B starts over it (2), A
    // stops (1), B stops (0) and foreground is forced false.
    private int startedCount;
    // Only stored and returned here; none of the callbacks read it.
    private boolean skipTracking;

    private static volatile ActivityTracker instance;

    private ActivityTracker() {
        this.startedCount = 0;
        this.skipTracking = false;
    }

    public static ActivityTracker getInstance() {
        if (ActivityTracker.instance == null) {
            synchronized (ActivityTracker.class) {
                if (ActivityTracker.instance == null) {
                    ActivityTracker.instance = new ActivityTracker();
                }
            }
        }

        return ActivityTracker.instance;
    }


    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }


    public boolean isForeground() {
        return this.foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public Activity getActiveActivity() {
        return this.activeActivity;
    }

    public void setActiveActivity(Activity activeActivity) {
        this.activeActivity = activeActivity;
    }

    public Activity getResumedActivity() {
        return this.resumedActivity;
    }

    public int getStartedCount() {
        return this.startedCount;
    }


    @Override
    public void onActivityStarted(Activity activity) {
        ++this.startedCount;
        ForegroundTracker.getInstance().onActivityStarted(activity, activity.getComponentName().getClassName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.resumedActivity = activity;
        this.setForeground(true);
        this.setActiveActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Switching between two activities runs A's pause before B's resume, so foreground and
        // activeActivity are briefly false and null in between.
        this.setForeground(false);
        this.setActiveActivity(null);
    }

    @Override
    public void onActivityStopped(Activity activity) {

        --this.startedCount;
        if (this.startedCount == 0) {
            this.foreground = false;
        }
        ForegroundTracker.getInstance().onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    // The next getInstance builds a fresh tracker with a zero count; this object's other fields
    // keep their values.
    public void unregister(Application application) {
        application.unregisterActivityLifecycleCallbacks(ActivityTracker.instance);
        ActivityTracker.instance = null;
        this.activeActivity = null;
    }

    public boolean getSkipTracking() {
        return this.skipTracking;
    }

    public void setSkipTracking(boolean skipTracking) {
        this.skipTracking = skipTracking;
    }

    /**
     * An intent for one of this app's screens, started from the application context.
     */
    public static Intent buildIntent(String className) {
        Intent intent = new Intent();
        intent.setClassName(LsApplication.getInstance(), className);
        // Required because the intent is started from the application context, which is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void startActivity(String className) {
        startActivity(buildIntent(className));
    }

    public static void startActivity(Intent intent) {
        LsApplication.getInstance().startActivity(intent);
    }

    /**
     * Opens the page that an lsgame:// link names in its "url" parameter, e.g.
     * lsgame://open?url=http%3A%2F%2Fhost%2Fgame.html. A link without one opens nothing.
     */
    public static void start(String url) {
        String page = parseParams(url).get("url");
        if (page != null && page.length() > 0) {
            Intent intent = buildIntent(WebViewActivity.class.getName());
            intent.putExtra("url", page);
            startActivity(intent);
        }
    }

    /**
     * The link's query parameters, decoded. A link without a query gives an empty map.
     */
    public static Map<String, String> parseParams(String url) {
        Map<String, String> params = new HashMap<>();
        // A null link or one without '?' yields the empty map.
        int start = url == null ? -1 : url.indexOf('?');
        if (start < 0) {
            return params;
        }
        // Each piece is split at its first '='; e.g. a=1&b&c=x%3Dy gives a→1, b→empty (no '='),
        // c→x=y. A repeated key keeps its last value, and a '#' fragment stays in the last value.
        for (String pair : url.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            try {
                // URLDecoder turns '+' into a space; a malformed % escape throws
                // IllegalArgumentException, which is caught, so only that pair is dropped.
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return params;
    }
}
