package com.braletor.pick.webview.client;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braletor.base.manager.ActivityTracker;
import com.braletor.pick.LsApplication;
import com.braletor.pick.webview.WebViewCallback;
import com.braletor.pick.webview.cookie.CookieHelper;

import java.util.Map;

public class UrlWebViewClient extends WebViewClient {

    private WebViewCallback callback;

    //cookie管理
    private CookieManager cookieManager;

    //上下文
    private Activity mActivity;

    public UrlWebViewClient(WebViewCallback callback) {
        this.callback = callback;
        // The callback must also be an Activity, or construction throws ClassCastException.
        mActivity = (Activity) callback;

        CookieSyncManager.createInstance(LsApplication.getInstance());
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
    }

    @Override
    public void onPageStarted(final WebView webView, final String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);

        // A new thread per page start keeps the cookie sync off the UI thread, and the load
        // proceeds without waiting for it, unlike in CallbackWebViewClient.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //同步cookie
                CookieHelper.getInstance().syncCookie(cookieManager, url, LsApplication.getInstance());
            }
        }).start();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // When no app handles the link, the exception is swallowed and true is still
                // returned, so the tap does nothing.
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {

            }
            return true;
        } else {
            // Any scheme not containing "http" is intercepted here and true is returned, so http
            // and https both fall through to the WebView.
            if (isExternalScheme(url)) {
                if (url.startsWith("file://")) {
                    // A file link from a non-file page is dropped and nothing loads.
                    if (isLocalPage(webView)) {
                        callback.loadUrl(url);
                    }
                } else if (url.startsWith("lsgame://")) {
                    openGameLink(url);
                } else {
                    openInExternalApp(url);
                }
                return true;
            } else {
                callback.startProgress();
                // The base WebViewClient returns false, so the WebView loads the URL itself after
                // the progress bar starts.
                return super.shouldOverrideUrlLoading(webView, url);
            }
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        //关闭进度条
        if (null != callback) {
            // Runs only while callback is set, in order: hide the progress bar, attach image click
            // listeners, then pass on a non-empty title.
            callback.hideProgressBar();
            //设置图片
            callback.addImageClickListener();
            //更新标题
            String title = webView.getTitle();
            if (!TextUtils.isEmpty(title)) {
                callback.setTitle(title);
            }
        }
        super.onPageFinished(webView, url);
    }


    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        // A zoom jump of more than 7, for example from 0.5 to 8.0, sets the initial scale to
        // (0.5/8.0)*100 = 6.25, which is truncated to 6 percent.
        if ((newScale - oldScale) > 7.0f) {
            //异常放大webView的时，判定当前的网页不适配手机屏幕的
            view.setInitialScale((int) ((oldScale / newScale) * 100));
        }
    }


    /***********************外部处理链接开始*********************/
    //是否能打开外部scheme的链接
    private boolean isExternalScheme(String url) {
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && !scheme.contains("http");
    }

    //当前页面是否为本地页面
    private boolean isLocalPage(WebView webView) {
        String current = webView.getUrl();
        return current != null && current.startsWith("file://");
    }


    //打开外部链接
    private void openInExternalApp(String url) {
        if (mActivity != null) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //打开游戏
    private void openGameLink(String url) {
        Map<String, String> map = ActivityTracker.parseParams(url);
        String type = map.get("type");
        if (!"4".equals(type))
            ActivityTracker.start(url);
    }
    /***********************外部处理链接结束*********************/
}
