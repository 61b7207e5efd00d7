/*
 * Contract for screens that expose their swipe-back layout, switch the gesture on or off, and
 * close themselves the swipe way.
 */
package com.braletor.base.base.back;

public interface SwipeBackable {
    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    void scrollToFinishActivity();
}
