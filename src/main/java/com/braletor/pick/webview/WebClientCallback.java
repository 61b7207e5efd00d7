/*
 * Host hooks CallbackWebViewClient uses for loading state, errors, titles and URLs.
 */
package com.braletor.pick.webview;

public interface WebClientCallback {
    void showLoading();

    void hideLoading();

    void onLoadError();

    void loadUrl(String url);

    void setTitle(String title);
}
