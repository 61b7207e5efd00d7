package com.braletor.pick.webview.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braletor.base.manager.ActivityTracker;
import com.braletor.base.utils.LogUtils;
import com.braletor.pick.LsApplication;
import com.braletor.pick.webview.WebClientCallback;
import com.braletor.pick.webview.cookie.CookieHelper;

/**
 * - webView回调客户端
 */

public class CallbackWebViewClient extends WebViewClient {
    private static final String TAG = CallbackWebViewClient.class.getName();

    private WebClientCallback callback;

    //cookie管理
    private CookieManager cookieManager;

    //上下文
    private Activity mActivity;

    /**
     * The activity used to launch intents comes from the callback only when the callback is an
     * Activity; otherwise it stays null until setActivity runs, and a tel, sms or mailto tap then
     * throws a NullPointerException that the catch prints.
     */
    public CallbackWebViewClient(WebClientCallback callback) {
        this.callback = callback;
        if (callback instanceof Activity){
            mActivity = (Activity) this.callback;
        }

        CookieSyncManager.createInstance(LsApplication.getInstance());
        // CookieManager is a process-wide singleton, so accepting cookies here applies to every
        // WebView in the app.
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
    }

    public void setActivity(FragmentActivity activity){
        this.mActivity = activity;
    }

    /**
     * Syncs cookies on the UI thread before calling super, so the sync completes before this
     * callback returns; UrlWebViewClient does the same work on a background thread instead.
     */
    @Override
    public void onPageStarted(final WebView webView, final String url, Bitmap bitmap) {
        //同步cookie
        CookieHelper.getInstance().syncCookie(cookieManager, url, LsApplication.getInstance());
        super.onPageStarted(webView, url, bitmap);
        LogUtils.d(TAG, "onPageStarted:" + url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // These schemes are checked before isExternalScheme, which would also match them.
        // Returning true stops the WebView from loading them itself, even when no app handled the
        // intent.
        if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                mActivity.startActivity(intent);
            } catch (RuntimeException e) {
                e.printStackTrace();
                // The result of super is discarded; true is still returned below.
                super.shouldOverrideUrlLoading(webView, url);
            }
            return true;
        } else {
            if (isExternalScheme(url)) {//外部链接
                try {
                    if (url.startsWith("file://")) {//file:/
                        // A file link from a non-file page is dropped: true is returned and
                        // nothing loads.
                        if (isLocalPage(webView)) {
                            callback.loadUrl(url);
                        }
                    } else if (url.startsWith("lsgame://")) {//打开游戏
                        openGameLink(url);
                    } else {
                        openInExternalApp(url);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    super.shouldOverrideUrlLoading(webView, url);
                }
                return true;
            } else {
                LogUtils.d(TAG,"url:"+url);
                // Returning false lets the WebView load the URL itself after the host shows its
                // loading state; a URL with no scheme, for which getScheme returns null, also
                // takes this path.
                callback.showLoading();
                return false;
            }
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        //关闭进度条
        if (null != callback) {
            callback.hideLoading();
            //更新标题
            String title = webView.getTitle();
            // An empty title leaves the host's current title unchanged.
            if (!TextUtils.isEmpty(title)) {
                callback.setTitle(title);
            }
        }
        super.onPageFinished(webView, url);
    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Uses the older errorCode/description overload; the host hears of the failure only while
        // callback is set, so after onDestroy this does nothing.
        if (null != callback) {
            callback.onLoadError();
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        // A zoom jump of more than 7, for example from 1.0 to 9.0, sets the initial scale to
        // (1.0/9.0)*100 = 11.11, which is truncated to 11 percent.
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
    private void openInExternalApp(String url) throws RuntimeException {
        LogUtils.d(TAG, "jumpToOtherApps-->jumpurl:" + url);
        // Does nothing without an activity; when no app handles the URI, the
        // ActivityNotFoundException propagates to the catch in shouldOverrideUrlLoading.
        if (mActivity != null) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        }
    }

    //打开游戏
    private void openGameLink(String url) {
        ActivityTracker.start(url);
    }
    /***********************外部处理链接结束*********************/

    public void onDestroy() {
        // After this, onPageFinished and onReceivedError skip their callback calls.
        this.mActivity = null;
        this.callback = null;
        this.cookieManager = null;
    }
}
