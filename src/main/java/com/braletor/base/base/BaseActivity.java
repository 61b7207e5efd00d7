/*
 * Base activity that wraps each subclass layout inside a shared frame with a loading/error view,
 * and adds left-edge swipe-back through SwipeBackHelper. On API 21+ it also makes the status bar
 * transparent and draws the content under it. Subclasses must call super.onCreate before
 * setContentView: the helper it creates is needed by findViewById, getSwipeBackLayout and
 * setSwipeBackEnable. setContentView then calls initViews and initData. The show helpers switch
 * between the content view and the loading view.
 */
package com.braletor.base.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.braletor.base.R;
import com.braletor.base.base.back.SwipeBackHelper;
import com.braletor.base.base.back.SwipeBackLayout;
import com.braletor.base.base.back.SwipeBackable;
import com.braletor.base.common.view.DataChangeView;
import com.braletor.base.utils.InputUtils;
import com.braletor.base.utils.ScreenUtils;

public abstract class BaseActivity extends TopBaseActivity implements SwipeBackable {
    private boolean swipeEnabled;
    private DataChangeView loadingView;
    public abstract void initViews();

    public abstract void initData();

    private SwipeBackHelper swipeBackHelper;

    /**
     * Unchecked cast: asking for the wrong view type fails with ClassCastException when the result
     * is assigned.
     */
    protected <T extends View> T findViewTyped(int id) {
        return (T)findViewById(id);
    }

    private View mChildView;

    protected void setTitleText(String text) {

    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before getSwipeBackLayout, which returns null while the helper is missing.
        swipeBackHelper = new SwipeBackHelper(this);
        swipeBackHelper.onActivityCreate();

        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);

        swipeBackLayout.setScrollThresHold(0.8f);

        // setStatusBarColor exists from API 21, so older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // The layout flags let content extend under the status bar, which is now transparent.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    protected void setSwipeFlag(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public void setContentView(int layoutResID) {

        View view = getLayoutInflater().inflate(R.layout.activity_base, null);

        // Inflating with a null parent drops the root's layout_ attributes, so match-parent params
        // are set explicitly on the next lines.
        mChildView = View.inflate(this, layoutResID, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mChildView.setLayoutParams(layoutParams);

        FrameLayout contentContainer = view.findViewById(R.id.container);
        contentContainer.addView(mChildView);
        getWindow().setContentView(view);
        // activity_base must contain base_loading_view, and the cast requires it to be a
        // DataChangeView.
        loadingView = (DataChangeView)findViewById(R.id.base_loading_view);
        loadingView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                BaseActivity.this.onRefresh();
            }
        });
        // Runs on every setContentView call, after the child is attached, so subclasses can look
        // up their views here.
        initViews();
        initData();

    }

    /**
     * 重新加载
     */
    protected void onRefresh() {

    }

    protected void applyLoadingTopMargin(boolean needTopMargin) {
        if (needTopMargin && loadingView != null) {
            // The cast requires the loading view's parent in activity_base to be a FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)loadingView.getLayoutParams();
            // Pushes the loading view 80 dp down, converted to pixels for the current screen
            // density.
            layoutParams.setMargins(0, ScreenUtils.dpToPx(80.0f), 0, 0);
            loadingView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The helper finishes its setup here, after onCreate has run.
        if (swipeBackHelper != null)
            swipeBackHelper.onPostCreate();
    }

    /**
     * Looks up the window first and falls back to the swipe-back helper's views. Before onCreate
     * creates the helper it returns null for every id.
     */
    @Override
    public View findViewById(int id) {
        if (swipeBackHelper != null) {
            View v = super.findViewById(id);
            if (v == null && swipeBackHelper != null) {
                return swipeBackHelper.findViewById(id);
            }
            return v;
        }

        return null;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        if (swipeBackHelper != null)
            return swipeBackHelper.getSwipeBackLayout();
        return null;

    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        // Throws NullPointerException if called before onCreate, because getSwipeBackLayout is
        // null then.
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // Hides the keyboard before the layout animates the activity away.
        InputUtils.hideKeyboard(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    /**
     * 展示内容
     */
    protected void showContent() {
        if (loadingView != null) {
            loadingView.reset();
            loadingView.setVisibility(View.GONE);
        }
        if (mChildView != null)
            mChildView.setVisibility(View.VISIBLE);
    }

    /**
     * 展示loading
     */
    protected void showLoading() {
        showLoadingView(false);
    }

    /**
     * 网络错误
     */
    protected void showErrorView() {
        showErrorState(R.drawable.ic_net_error, getString(R.string.net_error));
    }

    /**
     * 展示loading
     *
     * @param canNotContent 是否隐藏内容
     */
    protected void showLoadingView(boolean canNotContent) {
        // INVISIBLE hides the content but keeps its space in the layout.
        if (canNotContent) {
            if (mChildView != null) {
                mChildView.setVisibility(View.INVISIBLE);
            }
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showLoading();
        }
    }

    /**
     * 设置加载状态页面背景，-1 时使用白色
     */
    protected void setLoadingBackground(int color) {
        if (loadingView != null) {
            // -1 as an ARGB int is 0xFFFFFFFF, the same opaque white, so both branches paint
            // white. Either way, the loading state is also shown.
            if (color == -1) {
                loadingView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                loadingView.setBackgroundColor(color);
            }
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showLoading();
        }
    }

    /**
     * 展示错误界面
     *
     * @param errorMessage 错误信息
     */
    protected void showErrorState(final int imageId, final String errorMessage) {
        // Unlike showLoadingView, always hides the content behind the error.
        if (mChildView != null) {
            mChildView.setVisibility(View.INVISIBLE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showError(errorMessage, imageId);
        }
    }

    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Applies to the whole window; the value is an opacity from 0 (transparent) to 1 (opaque).
        lp.alpha = alpha;
        this.getWindow().setAttributes(lp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the loading view and drops the reference, so the null checks above skip it after
        // destroy.
        if (loadingView != null) {
            loadingView.reset();
            loadingView = null;
        }

    }

    protected Context getContext() {
        return this;
    }
}
