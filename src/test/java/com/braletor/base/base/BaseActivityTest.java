/*
 * Tests BaseActivity through Screen, a minimal subclass that counts refreshes. The tests cover the
 * loading, error and content states of the base loading view, closing the progress dialog,
 * swipe-to-close from the left edge, and how screens enter and leave ActivityStack. Swipes are
 * made by dispatching raw touch events to the decor view.
 */
package com.braletor.base.base;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletor.base.R;
import com.braletor.base.common.view.LoadingDialog;
import com.braletor.base.manager.ActivityStack;
import com.braletor.base.utils.ScreenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Uses any small layout; BaseActivity places it inside its own container, next to the loading
     * view.
     */
    public static class Screen extends BaseActivity {
        int refreshes;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_loading);
        }

        @Override
        public void initViews() { }

        @Override
        public void initData() { }

        @Override
        protected void onRefresh() {
            // Counting the calls lets a test check that tapping the error view starts exactly one
            // refresh.
            refreshes++;
        }
    }

    private static Screen screen() {
        // setup takes the screen through create, start and resume, so the views are laid out and
        // have sizes.
        return Robolectric.buildActivity(Screen.class).setup().get();
    }

    /** Drags across the middle of the screen. */
    private static void drag(Screen a, float from, float to) {
        // Events go to the decor view so they pass through the swipe-back layout before any child.
        View decor = a.getWindow().getDecorView();
        float y = decor.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Four points: down at from, a move to the midpoint, a move to to, and up at to. For
        // example, from 2 to 700 gives 2, 351, 700 and 700, with the events 10 ms apart.
        float[] xs = {from, (from + to) / 2, to, to};
        int[] actions = {ACTION_DOWN, ACTION_MOVE, ACTION_MOVE, ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], xs[i], y, 0));
        }
    }

    @Test
    public void loadingErrorAndContentStates() {
        Screen a = screen();
        // The loading view's children, as these asserts use them: 0 the progress indicator, 1 the
        // image, 2 the message text.
        ViewGroup loading = (ViewGroup) a.findViewById(R.id.base_loading_view);
        View content = ((ViewGroup) a.findViewById(R.id.container)).getChildAt(0);
        ImageView image = (ImageView) loading.getChildAt(1);

        a.showLoading();
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.VISIBLE, loading.getChildAt(0).getVisibility());

        a.showErrorView();
        // The error state hides the content with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, content.getVisibility());
        assertEquals(R.drawable.ic_net_error, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(a.getString(R.string.net_error), ((TextView) loading.getChildAt(2)).getText().toString());
        // The error view can be tapped, and a tap calls onRefresh once.
        loading.performClick();
        assertEquals(1, a.refreshes);

        a.showContent();
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());

        a.applyLoadingTopMargin(true);
        // Asks for the 80 dp top margin that applyLoadingTopMargin(true) should set.
        assertEquals(ScreenUtils.dpToPx(80), ((FrameLayout.LayoutParams) loading.getLayoutParams()).topMargin);
        a.setLoadingBackground(0xFF102030);
        assertEquals(0xFF102030, ((ColorDrawable) loading.getBackground()).getColor());
        // Changing the background leaves the progress indicator visible.
        assertEquals(View.VISIBLE, loading.getChildAt(0).getVisibility());
    }

    @Test
    public void progressDialogCloses() {
        Screen a = screen();
        // Sets the field directly, so the test does not depend on the method that shows it.
        LoadingDialog dialog = a.progressDialog = new LoadingDialog(a);
        dialog.show();
        a.closeProgressDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void swipeFromTheLeftEdgeClosesTheScreen() {
        Screen a = screen();
        int width = a.getWindow().getDecorView().getWidth();
        // A drag to 70 percent of the width does not close the screen, and the content slides back
        // to zero offset.
        drag(a, 2, width * 0.7f);
        assertFalse(a.isFinishing());
        assertEquals(0f, a.getSwipeBackLayout().getChildAt(0).getTranslationX(), 0f);
        // A drag from the edge to the last pixel closes it.
        drag(a, 2, width - 1);
        assertTrue(a.isFinishing());

        Screen off = screen();
        off.setSwipeBackEnable(false);
        drag(off, 2, width - 1);
        assertFalse(off.isFinishing());
        // With swipe turned off, scrollToFinishActivity still finishes the screen.
        off.scrollToFinishActivity();
        assertTrue(off.isFinishing());
    }

    @Test
    public void screensEnterAndLeaveTheStack() {
        // Reads the static list directly; TestApp resets it before each application starts.
        List<?> stack = ReflectionHelpers.getStaticField(ActivityStack.class, "activities");
        Screen kept = screen();
        ActivityController<Screen> gone = Robolectric.buildActivity(Screen.class).setup();
        assertTrue(stack.contains(kept) && stack.contains(gone.get()));
        // Destroying a screen takes it out of the stack.
        gone.destroy();
        assertFalse(stack.contains(gone.get()));
        // finishAll finishes every screen still in the stack.
        ActivityStack.finishAll();
        assertTrue(kept.isFinishing());
    }

    // Faults: a swipe must start at the edge; a spent error state takes no tap.
    @Test
    public void swipeAndTapRules() {
        Screen a = screen();
        int width = a.getWindow().getDecorView().getWidth();
        drag(a, ScreenUtils.dpToPx(30), width - 1);
        assertFalse(a.isFinishing());

        View loading = a.findViewById(R.id.base_loading_view);
        a.showErrorView();
        a.showLoading();
        assertFalse(loading.isClickable());
        loading.performClick();
        assertEquals(0, a.refreshes);
    }
}
