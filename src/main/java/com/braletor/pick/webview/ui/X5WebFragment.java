/*
 * Hosts a WebView page inside a fragment and acts as the WebClientCallback of
 * CallbackWebViewClient. That client reports loading, load errors, titles and new urls back here,
 * and they are mapped onto the base fragment's loading, error and content states. The loadError
 * flag ties those states together: a failure sets it, and hideLoading then keeps the error view in
 * place until onRefresh clears it and reloads. A url may be given before or after the views exist,
 * and both orders lead to exactly one load. File-chooser results are passed on to
 * FileChooserClient.
 */
package com.braletor.pick.webview.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.braletor.base.R;
import com.braletor.base.base.BaseFragment;
import com.braletor.base.utils.LogUtils;
import com.braletor.pick.webview.WebClientCallback;
import com.braletor.pick.webview.client.CallbackWebViewClient;
import com.braletor.pick.webview.client.FileChooserClient;

/**
 * The game page. It loads behind the splash and is shown when the splash goes.
 */
public class X5WebFragment extends BaseFragment implements WebClientCallback {
    private static final String TAG = X5WebFragment.class.getName();

    private WebView webView;
    private String url;
    private CallbackWebViewClient webViewClient;
    /**
     * The chrome client, kept so activity results can be handed to it.
     */
    private FileChooserClient fileChooserClient;
    // Set by a failed load, so that the page's end does not hide the error view.
    private boolean loadError;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews() {
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webViewClient = new CallbackWebViewClient(this);
        // The client gets the hosting activity as well as this callback.
        webViewClient.setActivity(getActivity());
        webView.setWebViewClient(webViewClient);
        fileChooserClient = new FileChooserClient(getActivity());
        webView.setWebChromeClient(fileChooserClient);
        // A url given through setUrl before the views existed is loaded here.
        if (url != null) {
            loadUrl(url);
        }
    }

    /**
     * If the views already exist the url loads right away; otherwise it is stored for initViews.
     */
    public void setUrl(String url) {
        this.url = url;
        if (webView != null) {
            loadUrl(url);
        }
    }

    public void onWebShown() {
        LogUtils.d(TAG, "onWebShown: " + webView.getUrl());
        // Gives the page focus once it becomes visible.
        webView.requestFocus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, whatever its request code.
        fileChooserClient.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back in the page's history; at its start, the screen closes.
     */
    public void onBackPressed() {
        // Steps back through the page history first; at its start the whole activity is finished,
        // not just this fragment.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void showLoading() {
        showLoadingMessage();
    }

    @Override
    public void hideLoading() {
        // After an error, the end of the failed load would otherwise replace the error view with
        // an empty page.
        if (!loadError) {
            showContent();
        }
    }

    @Override
    public void onLoadError() {
        loadError = true;
        showNetworkError();
    }

    @Override
    public void loadUrl(String url) {
        LogUtils.d(TAG, "loadUrl: " + url);
        webView.loadUrl(url);
    }

    @Override
    public void setTitle(String title) {
        // getActivity is null once the fragment has left its activity, and then the title is
        // dropped.
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    @Override
    protected void onRefresh() {
        // Cleared before the reload so that the reload's end can show the content again.
        loadError = false;
        showLoadingMessage();
        webView.reload();
    }

    @Override
    public void onDestroy() {
        // The client is set in initViews only after webView, so a non-null client also means
        // webView exists.
        if (webViewClient != null) {
            webViewClient.onDestroy();
            webView.destroy();
        }
        super.onDestroy();
    }
}
