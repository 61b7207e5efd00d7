/*
 * Host hooks that UrlWebViewClient and CustomChromeClient call for progress, titles, image-click
 * setup and showing or hiding the WebView.
 */
package com.braletor.pick.webview;

public interface WebViewCallback {
    void startProgress();

    void progressChanged(int newProgress);

    void hideProgressBar();

    void loadUrl(String url);

    void setTitle(String title);

    void reload();

    void stopLoading();

    void addImageClickListener();

    void showWebView();

    void hideWebView();
}
