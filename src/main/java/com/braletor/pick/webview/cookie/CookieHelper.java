/*
 * Copies the signed-in user's id and login token from UserManager into the WebView cookie store
 * for one url, then flushes the store. A single eager instance is shared by all callers.
 */
package com.braletor.pick.webview.cookie;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.braletor.pick.user.session.UserManager;

/**
 * Gives the pages the signed-in user's session.
 */
public class CookieHelper {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final CookieHelper instance = new CookieHelper();

    public static CookieHelper getInstance() {
        return instance;
    }

    /**
     * Sets the user's id and token as cookies of the url.
     */
    @SuppressWarnings("deprecation")
    public void syncCookie(CookieManager cookieManager, String url, Context context) {
        // Without a manager or a url nothing is set and nothing is flushed.
        if (cookieManager == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Each setCookie call stores one name=value pair, so the id and the token need two calls.
        cookieManager.setCookie(url, "userid=" + UserManager.getInstance().getUserId());
        cookieManager.setCookie(url, "login_token=" + UserManager.getInstance().getLoginToken());
        // Pushes the cookies to storage so that the page requests that follow carry them.
        CookieSyncManager.createInstance(context).sync();
    }
}
