/*
 * Tests BaseFragment through Page, a minimal subclass hosted in a plain AppCompatActivity. The
 * tests cover the loading, message, network-error and content states of the loading view, the
 * progress dialog, including closing it after the fragment has been removed, and the two snackbars
 * with their tap handlers.
 */
package com.braletor.base.base;

import static com.braletor.TestApp.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletor.base.R;
import com.braletor.base.common.view.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * The type argument is left open; the page uses no model.
     */
    public static class Page extends BaseFragment<BaseModel<?>> {
        int refreshes;

        @Override
        protected void initViews() { }

        @Override
        protected int getLayoutId() {
            return R.layout.dialog_loading;
        }

        /**
         * Counted so a test can check that one tap on the error view starts one refresh.
         */
        @Override
        protected void onRefresh() {
            refreshes++;
        }
    }

    private static Page page() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Page page = new Page();
        // commitNow runs the transaction at once, so the fragment's views exist when this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void loadingErrorMessageAndContentStates() {
        Page p = page();
        ViewGroup loading = (ViewGroup) p.findViewById(R.id.base_loading_view);
        // The fragment's own layout is the first child of content_view.
        View content = ((ViewGroup) p.findViewById(R.id.content_view)).getChildAt(0);
        ImageView image = (ImageView) loading.getChildAt(1);
        TextView text = (TextView) loading.getChildAt(2);

        p.showLoadingMessage();
        // The default loading text is shown while the content stays visible under it.
        assertEquals("加载中，请稍后...", text.getText().toString());
        assertEquals(View.VISIBLE, content.getVisibility());

        p.showNetworkError();
        assertEquals(View.INVISIBLE, content.getVisibility());
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(R.drawable.ic_net_error, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(p.getString(R.string.net_error), text.getText().toString());
        // In the error state the loading view takes a tap and calls onRefresh once.
        loading.performClick();
        assertEquals(1, p.refreshes);

        p.showMessage("empty");
        assertEquals("empty", text.getText().toString());
        // A plain message hides the error image.
        assertEquals(View.GONE, image.getVisibility());

        p.showContent();
        assertEquals(View.GONE, text.getVisibility());
        // The content state ends the clickable error behaviour.
        assertFalse(loading.isClickable());
        assertEquals(View.VISIBLE, content.getVisibility());
    }

    @Test
    public void progressDialogShowsAndCloses() {
        Page p = page();
        p.showProgressDialog("wait");
        // The latest dialog Robolectric has seen is the one showProgressDialog just opened.
        LoadingDialog dialog = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("wait", ((TextView) dialog.findViewById(R.id.loading_message)).getText().toString());
        p.closeProgressDialog();
        assertFalse(dialog.isShowing());
        // Closed from a callback after the fragment has left its screen.
        p.showProgressDialog("wait");
        p.getFragmentManager().beginTransaction().remove(p).commitNow();
        // Closing after the fragment is removed has to pass without an exception.
        p.closeProgressDialog();
    }

    @Test
    public void errorAndDoneSnackbarsReachTheirListener() {
        Page p = page();
        ViewGroup decor = (ViewGroup) p.getActivity().getWindow().getDecorView();
        p.showNetWorkTips();
        // The views are found by the tags the snackbars carry in the decor view.
        decor.findViewWithTag("snackbar_error").performClick();
        // A tap on the error bar opens the airplane mode settings and removes the bar.
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());
        assertNull(decor.findViewWithTag("snackbar_error"));

        List<View> taps = new ArrayList<>();
        p.showFinishToast("saved", taps::add, "more");
        View bar = decor.findViewWithTag("snackbar_done");
        // The bar's second child holds the message text.
        assertEquals("saved", ((TextView) ((ViewGroup) bar).getChildAt(1)).getText().toString());
        bar.performClick();
        // A tap on the done bar reaches the given listener exactly once.
        assertEquals(1, taps.size());
    }
}
