/*
 * Turns per-activity start and stop callbacks into app-level foreground and background events for
 * a single listener: true on a start while not started, false once the last tracked activity
 * stops. It counts distinct activities started while already in the foreground, so a stop that
 * overlaps another start is absorbed instead of reported.
 */
package com.braletor.base.manager;

import android.app.Activity;

import com.braletor.base.utils.NameHelper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class ForegroundTracker {

    private static ForegroundTracker instance;

    private ForegroundTracker() {
        foreground = new AtomicBoolean(false);
        activityCount = new AtomicInteger(0);
    }

    public static ForegroundTracker getInstance() {
        if (ForegroundTracker.instance == null) {
            synchronized (ForegroundTracker.class) {
                if (ForegroundTracker.instance == null) {
                    ForegroundTracker.instance = new ForegroundTracker();
                }
            }
        }
        return ForegroundTracker.instance;
    }

    private boolean started = false;
    private String currentName;

    private final int STATE_RUNNING = 0;
    private final int STATE_STARTED = 1;
    private final int STATE_STOPPED = 2;
    private int state;

    private Listener listener;
    private AtomicBoolean foreground;
    private AtomicInteger activityCount;

    /**
     * Example: A starts first, so nothing is counted, state is RUNNING and the listener gets true.
     * B then starts with a different name while in the foreground: the count becomes 1 and state
     * becomes STARTED, with no notification.
     */
    public void onActivityStarted(Activity activity, String name) {

        if (!NameHelper.getInstance().normalize(name).equals(currentName)&&foreground.get()) {
                activityCount.incrementAndGet();
        }

        currentName = name;
        foreground.set(true);

        if (!started) {
            state = STATE_RUNNING;
            notifyListener(activity, currentName, true);
        } else {
            state = STATE_STARTED;
        }

        started = true;
    }

    /**
     * Example continuing: A stops, and the count of 1 is not above 1, so foreground clears and
     * state moves to STOPPED silently. B stops next; state is not STARTED and started is true, so
     * the count resets and the listener gets false.
     */
    public void onActivityStopped(Activity activity) {
        if (activityCount.get() > 1) {
            activityCount.decrementAndGet();
            return;
        }

        foreground.set(false);

        if (state == STATE_STARTED) {
            state = STATE_STOPPED;
        } else if (started) {
            activityCount.set(0);
            started = false;
            notifyListener(activity, currentName, false);
        }

    }

    public boolean isStarted() {
        return started;
    }

    private void notifyListener(Activity activity, String activityName, boolean started) {
        if (listener == null) {
            return;
        }

        listener.onStateChanged(activity, activityName, started);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onStateChanged(Activity activity, String activityName, boolean foreground);
    }
}
