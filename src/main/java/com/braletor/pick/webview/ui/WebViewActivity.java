/*
 * Shows a web page inside the app and serves as the WebViewCallback of its two clients.
 * UrlWebViewClient and CustomChromeClient get this activity and call back to move the progress
 * bar, set the title, load, reload and show or hide the page. The address comes from the "url"
 * intent extra and is loaded in initData. File-chooser results come back through onActivityResult
 * and go to the same chrome client instance. Back goes through the page history before it closes
 * the screen, and the WebView is destroyed with the activity.
 */
package com.braletor.pick.webview.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braletor.base.R;
import com.braletor.base.base.BaseActivity;
import com.braletor.pick.webview.WebViewCallback;
import com.braletor.pick.webview.client.CustomChromeClient;
import com.braletor.pick.webview.client.UrlWebViewClient;

/**
 * Shows the page of the "url" extra in the app, with its title and a loading bar.
 */
public class WebViewActivity extends BaseActivity implements WebViewCallback {
    private WebView webView;
    private ProgressBar progressBar;
    private TextView titleView;
    private CustomChromeClient chromeClient;

    /**
     * Only the layout is set here; the views are looked up later in initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initViews() {
        titleView = findViewTyped(R.id.web_title);
        progressBar = findViewTyped(R.id.web_progress);
        webView = findViewTyped(R.id.web_view);
        // Needed for pages that use scripts, and for the script that addImageClickListener runs.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new UrlWebViewClient(this));
        // Kept in a field because onActivityResult has to hand chooser results to this same
        // client.
        chromeClient = new CustomChromeClient(this);
        webView.setWebChromeClient(chromeClient);
    }

    @Override
    public void initData() {
        // If the extra is missing this passes null on to the WebView.
        loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two request codes, one per kind of chooser callback: a single result or an array of
        // results.
        if (requestCode == CustomChromeClient.FILECHOOSER_RESULTCODE) {
            chromeClient.handleChooserResult(data, resultCode);
        } else if (requestCode == CustomChromeClient.chooserRequestCode) {
            chromeClient.handleChooserResultArray(data, resultCode);
        }
    }

    @Override
    public void onBackPressed() {
        // For example, after two links the first back goes to the second page, the next back to
        // the first page, and only the third back closes the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void startProgress() {
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void progressChanged(int newProgress) {
        progressBar.setProgress(newProgress);
        // The bar stays while progress is below 100 and goes once the page reports 100.
        progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    /**
     * A tap on a picture of the page opens the picture.
     */
    @Override
    public void addImageClickListener() {
        // A javascript: url runs the script in the current page. Each img tag gets a click handler
        // that navigates to its own src, and that navigation then passes through UrlWebViewClient
        // like any other.
        webView.loadUrl("javascript:(function(){var imgs=document.getElementsByTagName('img');"
                + "for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){window.location.href=this.src;};}})()");
    }

    @Override
    public void showWebView() {
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideWebView() {
        webView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the activity finishes its own teardown.
        webView.destroy();
        super.onDestroy();
    }
}
