/*
 * Base fragment that wraps the layout from getLayoutId inside fragment_base's content_view, beside
 * a shared loading/error view. onCreateView builds the views. onViewCreated finds the loading
 * view, connects its refresh callback to onRefresh and then calls initViews. Helpers show
 * messages, errors, snackbars and a progress dialog. Visibility hints are forwarded to
 * onUserVisible and onUserInvisible. onDestroy releases the loading view and detaches the
 * presenter that subclasses assign.
 */
package com.braletor.base.base;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.braletor.base.R;
import com.braletor.base.api.MiniConstants;
import com.braletor.base.common.listener.SnackbarClickListener;
import com.braletor.base.common.view.DataChangeView;
import com.braletor.base.common.view.LoadingDialog;
import com.braletor.base.utils.SnackbarUtils;

public abstract class BaseFragment<P extends BaseModel> extends Fragment {
    /**
     * Created lazily by showProgressDialog and set to null by closeProgressDialog, so the next
     * show builds a new dialog.
     */
    protected LoadingDialog progressDialog;
    protected P presenter;
    private View mChildView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base, null);
        // A null parent drops the child root's layout_ attributes, which is why match-parent
        // params are set below.
        mChildView = getActivity().getLayoutInflater().inflate(getLayoutId(), null);
        if (mChildView != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mChildView.setLayoutParams(layoutParams);

            FrameLayout contentContainer = view.findViewById(R.id.content_view);
            contentContainer.addView(mChildView);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lookup works here because getView returns the tree once onCreateView has returned;
        // in onCreateView it would return null.
        loadingView = (DataChangeView)findViewById(R.id.base_loading_view);
        loadingView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                BaseFragment.this.onRefresh();
            }
        });
        // Called after the refresh listener is in place, so initViews can already use the loading
        // helpers.
        initViews();
    }

    protected View findViewById(int id) {
        return findViewTyped(id);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The framework can call this before the view exists; overrides of onUserVisible and
        // onUserInvisible must then cope with view lookups returning null.
        if (getUserVisibleHint()) {
            onUserVisible();
        } else {
            onUserInvisible();
        }
    }

    protected <T extends View> T findViewTyped(int id) {
        // Returns null until onCreateView has returned, and again after the view is destroyed.
        if (getView() == null) {
            return null;
        }
        return getView().findViewById(id);
    }

    protected abstract void initViews();

    /**
     * 用户可见时执行的操作
     */
    protected void onUserVisible() {

    }

    /**
     * 用户不可见执行
     */
    protected void onUserInvisible() {

    }

    /**
     * 重新加载
     */
    protected void onRefresh() {

    }

    /**
     * 展示内容
     */
    protected void showContent() {
        // Resets the loading view but, unlike BaseActivity, does not change its visibility.
        if (loadingView != null) {
            loadingView.reset();
        }
        if (mChildView != null)
            mChildView.setVisibility(View.VISIBLE);
    }

    /**
     * 展示提示信息
     */
    protected void showMessage(final String messageConstant) {
        showMessageView(false, messageConstant);
    }

    /**
     * 展示加载中提示信息
     */
    protected void showLoadingMessage() {
        // Passes false, so the content stays visible under the message.
        showMessageView(false, "加载中，请稍后...");
    }

    /**
     * 展示网络错误
     */
    protected void showNetworkError() {
        showErrorIcon(R.drawable.ic_net_error, getString(R.string.net_error));
    }


    /**
     * Set in onViewCreated; each helper checks it for null, because it is null before then and
     * after onDestroy.
     */
    private DataChangeView loadingView;

    /**
     * 显示错误信息
     */
    protected void showErrorMessage(String message) {
        showErrorIcon(R.drawable.ic_net_error, message);
    }

    /**
     * 显示错误icon
     *
     * @param imageId 错误图标资源
     * @param message 错误信息
     */
    protected void showErrorIcon(int imageId, final String message) {
        if (mChildView != null) {
            mChildView.setVisibility(View.INVISIBLE);
        }

        // loadingView visibility is left unchanged: it stays visible, at rest after showContent.
        if (loadingView != null) {
            loadingView.showError(message, imageId);
        }
    }

    /**
     * 展示提示信息
     *
     * @param needClearChild 是否隐藏子内容
     */
    protected void showMessageView(boolean needClearChild, final String message) {
        // When false, the message appears without hiding the content.
        if (needClearChild) {
            if (mChildView != null) {
                mChildView.setVisibility(View.INVISIBLE);
            }
        }

        if (loadingView != null) {
            loadingView.showMessage(message);
        }
    }

    /**
     * 显示errorToast
     */
    protected void showErrorToast(final String message, SnackbarClickListener listener, String name) {
        // Does nothing while the fragment is detached; the snackbar is anchored on the window's
        // decor view.
        if (getActivity() != null) {
            View view = getActivity().getWindow().getDecorView();
            SnackbarUtils.show(view, message, listener, R.drawable.snack_bar_error_white, MiniConstants.snackbarErrorTag,name);
        }
    }


    /**
     * 显示完成的Toast
     */
    protected void showFinishToast(final String message, SnackbarClickListener listener, String name) {
        if (getActivity() != null) {
            // Anchored on the content view instead of the decor view used by the error toast.
            SnackbarUtils.show(getActivity().getWindow().findViewById(android.R.id.content), message, listener, R.drawable.snack_bar_done_white, MiniConstants.snackbarDoneTag,name);
        }
    }



    /**
     * 展示进度条
     */
    protected void showProgressDialog(String message) {
        // Shows only while attached and the activity is not finishing; an existing dialog is
        // reused with its message updated.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(getActivity());
            }
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    /**
     * 关闭进度条
     */
    protected void closeProgressDialog() {
        // Dismisses only when the dialog is showing and the activity is still alive, but clears
        // the reference in every case.
        if (progressDialog != null && progressDialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }


    protected void showNetWorkTips() {
        // The text "网络设置" goes in as the message and "没有可用的网络链接" as the name; clicking opens the
        // airplane-mode settings screen.
        showErrorToast("网络设置", new SnackbarClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                BaseFragment.this.startActivity(intent);
            }
        }, "没有可用的网络链接");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingView != null) {
            loadingView.reset();
            loadingView = null;
        }
        if (presenter != null) {
            // Detaches the presenter from its view before dropping it, so it is not used after
            // destroy.
            presenter.detachView();
            presenter = null;
        }
        // Only requests a collection; the runtime may ignore it.
        Runtime.getRuntime().gc();
    }

    protected void onLoadOnce() {

    }

    /**
     * Layout inflated into content_view by onCreateView.
     */
    protected abstract int getLayoutId();

}
