/*
 * Exposes setJsContent to page JavaScript and forwards the title and content to a
 * JsContentListener, which must be set before the page calls it.
 */
package com.braletor.pick.webview.client;

import android.webkit.JavascriptInterface;

public class JsBridge {
    private JsContentListener listener;

    public void setListener(JsContentListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void setJsContent(String title, String content) {
        this.listener.setJsContent(title, content);
    }

    public interface JsContentListener {
        void setJsContent(String title, String content);
    }
}
