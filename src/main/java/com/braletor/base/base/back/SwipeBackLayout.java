/*
 * Gesture host placed between the window's decor view and its original content.
 * onInterceptTouchEvent decides on each ACTION_DOWN whether the touch began within edgeSize of the
 * left edge, and takes the stream once the finger moves right by more than the touch slop.
 * onTouchEvent then slides the content with the finger and, on release, either finishes the
 * activity or puts the content back. Because edgeFlags starts at 0, nothing is tracked until
 * setEdgeTrackingEnabled includes EDGE_LEFT, and attachToActivity must run first, since it stores
 * the activity and the content view.
 */
package com.braletor.base.base.back;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.braletor.base.utils.ScreenUtils;

/**
 * Holds a screen's content. A drag that starts at the left edge moves the content with the finger;
 * let go past the threshold (a fraction of the width), it closes the screen, else the content
 * moves back.
 */
public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = 1;

    private Activity activity;
    private View contentView;
    private int edgeFlags;
    private float scrollThreshold = 0.3f;
    private boolean enableGesture = true;
    /**
     * 20dp of start zone; on a density of 3 this is 60 pixels.
     */
    private final int edgeSize = ScreenUtils.dpToPx(20);
    private final int touchSlop;
    private boolean tracking;
    private float downX;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    public void setScrollThresHold(float threshold) {
        this.scrollThreshold = threshold;
    }

    public void setEnableGesture(boolean enable) {
        this.enableGesture = enable;
    }

    /**
     * Moves the window's content into this layout.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's first child is the content; it is reparented under this layout, and this
        // layout is added to the decor in its place.
        contentView = decor.getChildAt(0);
        decor.removeView(contentView);
        addView(contentView);
        decor.addView(this);
    }

    public void scrollToFinishActivity() {
        if (contentView != null) {
            // Moves the content fully off to the right at once, with no animation, before
            // finishing.
            contentView.setTranslationX(getWidth());
        }
        activity.finish();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Clearing tracking here as well keeps onTouchEvent from acting on a drag that began
        // before the gesture was turned off.
        if (!enableGesture || (edgeFlags & EDGE_LEFT) == 0) {
            tracking = false;
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            // Only a down event decides; every later event in the same gesture keeps this result.
            tracking = downX <= edgeSize;
        }
        // Small moves and leftward moves stay with the children; only a rightward move past the
        // slop is taken over.
        return tracking && event.getX() - downX > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a tracked drag the layout falls back to the default FrameLayout handling.
        if (!tracking || contentView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Clamped at 0, so dragging back past the starting point leaves the content at its
                // resting place instead of moving it left.
                contentView.setTranslationX(Math.max(0, event.getX() - downX));
                break;
            case MotionEvent.ACTION_UP:
                tracking = false;
                // With the default 0.3 on a 1080-pixel-wide layout, a release beyond 324 pixels
                // finishes the screen; 324 or less moves the content back.
                if (contentView.getTranslationX() > getWidth() * scrollThreshold) {
                    scrollToFinishActivity();
                } else {
                    contentView.setTranslationX(0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                contentView.setTranslationX(0);
                break;
        }
        return true;
    }
}
