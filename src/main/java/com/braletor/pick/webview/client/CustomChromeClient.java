/*
 * Handles a WebView's fullscreen video, progress, title and image-upload requests on behalf of a
 * WebViewActivity. Fullscreen views are added over the activity's decor view in landscape and
 * removed on exit, and the WebView is hidden and shown again through WebViewCallback. Each upload
 * request stores the page's ValueCallback and starts an image picker with startActivityForResult.
 * The activity must pass the result back through handleChooserResult or handleChooserResultArray,
 * chosen by request code, and these deliver the picked Uri and drop the stored callback. Progress
 * and titles are forwarded to the callback.
 */
package com.braletor.pick.webview.client;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.braletor.base.R;
import com.braletor.pick.webview.WebViewCallback;
import com.braletor.pick.webview.ui.WebViewActivity;

public class CustomChromeClient extends WebChromeClient {
    private View videoLoadingView;
    private View customView;
    private CustomViewCallback customViewCallback;
    private WebViewCallback callback;
    private String title = "";
    private WebViewActivity activity;

    // 旧接口使用的参数
    public static int FILECHOOSER_RESULTCODE = 1;
    /**
     * Set by launchFileChooser and cleared by handleChooserResult after one delivery; results with
     * request code FILECHOOSER_RESULTCODE belong to this callback.
     */
    private ValueCallback<Uri> uploadCallback;//旧接口上传图片使用的

    // 5.0以上使用的参数
    public static int chooserRequestCode = 2;
    /**
     * Set by launchChooserIntent and cleared by handleChooserResultArray; results with request
     * code chooserRequestCode belong to this callback.
     */
    private ValueCallback<Uri[]> uploadCallbackArray;//5.0以上上传图片使用的

    public CustomChromeClient(WebViewCallback callback) {
        this.callback = callback;
        // Throws ClassCastException unless the callback is a WebViewActivity, because the
        // orientation, window and startActivityForResult calls all go through it.
        activity = (WebViewActivity) callback;
    }

    /**
     * 点击全屏
     */
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        //设置横屏
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        //把这个webview隐藏掉
        this.callback.hideWebView();
        //如果已经在全屏显示,直接通知隐藏新的视图
        if (customView != null) {
            // Here callback is the CustomViewCallback parameter, which shadows the field. A second
            // fullscreen request while one is shown is declined at once and the existing view
            // stays, although the orientation change and hideWebView above have already run.
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        // Kept so onHideCustomView can tell the WebView the view was dismissed.
        customViewCallback = callback;
        //视频View铺满窗口
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view);
    }

    /**
     * 取消全屏
     */
    @Override
    public void onHideCustomView() {
        // A hide with no view shown changes nothing, so orientation and WebView visibility are
        // touched only after a real show.
        if (customView == null) {
            return;
        }
        //设置成竖屏
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //隐藏视频View
        customView.setVisibility(View.GONE);
        ((ViewGroup) activity.getWindow().getDecorView()).removeView(customView);
        //清除引用
        customView = null;
        // The WebView is notified after the view is detached, and then the host shows the page
        // again.
        customViewCallback.onCustomViewHidden();
        callback.showWebView();
    }

    /**
     * 加载视频时的进度条
     */
    @Override
    public View getVideoLoadingProgressView() {
        // Inflated once against the activity and reused for every later video.
        if (videoLoadingView == null) {
            videoLoadingView = LayoutInflater.from(activity).inflate(R.layout.video_loading_progress, null);
        }
        return videoLoadingView;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        this.callback.progressChanged(newProgress);
    }

    public boolean isCustomViewShowing() {
        // True between onShowCustomView storing a view and onHideCustomView clearing it.
        return customView != null;
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        // A title contained in the current URL, such as its host or path, is skipped and the
        // previous title is kept.
        if (title != null && !webView.getUrl().contains(title)) {
            callback.setTitle(title);
            this.title = title;
        }
    }

    public String getTitle() {
        // Appends a space, so the result is never empty: it is " " before any title arrives.
        return title + " ";
    }

    // 旧接口的文件选择入口
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        // None of these overloads overrides a public WebChromeClient method; each ignores
        // acceptType and capture and always asks for images.
        launchFileChooser(valueCallback);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        launchFileChooser(valueCallback);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        launchFileChooser(valueCallback);
    }

    // For Android 5.0+
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        // Returning true tells the WebView this client will answer filePathCallback; params are
        // ignored, so the picker is image-only and returns one file.
        launchChooserIntent(filePathCallback);
        return true;
    }

    //旧接口使用
    private void launchFileChooser(ValueCallback<Uri> valueCallback) {
        uploadCallback = valueCallback;
        Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
        imageIntent.addCategory(Intent.CATEGORY_OPENABLE);
        imageIntent.setType("image/*");
        // Request code FILECHOOSER_RESULTCODE (1) marks this result for handleChooserResult.
        activity.startActivityForResult(Intent.createChooser(imageIntent, "文件选择"), FILECHOOSER_RESULTCODE);
    }

    //5.0以上使用
    private void launchChooserIntent(ValueCallback<Uri[]> filePathCallback) {
        uploadCallbackArray = filePathCallback;
        Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
        imageIntent.addCategory(Intent.CATEGORY_OPENABLE);
        imageIntent.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, imageIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "图片选择");
        // Request code chooserRequestCode (2) marks this result for handleChooserResultArray.
        activity.startActivityForResult(chooserIntent, chooserRequestCode);
    }

    /**
     * 旧接口的文件选择返回值处理
     *
     * @param data
     * @param resultCode
     */
    public void handleChooserResult(Intent data, int resultCode) {
        // Returns early when no old-style request is pending, so a result routed here twice is
        // delivered only once.
        if (null == uploadCallback) {
            return;
        }
        Uri result = null;
        // A cancelled pick or missing data reaches the page as null.
        if (data != null && resultCode == Activity.RESULT_OK) {
            result = data.getData();
        }
        uploadCallback.onReceiveValue(result);
        uploadCallback = null;
    }

    /**
     * 5.0以上的文件选择返回值处理
     *
     * @param data
     * @param resultCode
     */
    public void handleChooserResultArray(Intent data, int resultCode) {
        if (null == uploadCallbackArray) {
            return;
        }
        Uri result = null;
        // Only data.getData() is read, so at most one Uri reaches the page, and a cancel yields an
        // empty array.
        if (data != null && resultCode == Activity.RESULT_OK) {
            result = data.getData();
        }
        //防止崩溃
        if (null != result) {
            uploadCallbackArray.onReceiveValue(new Uri[]{result});
        } else {
            uploadCallbackArray.onReceiveValue(new Uri[0]);
        }
        // Cleared after delivery, so the next onShowFileChooser starts with no pending callback.
        uploadCallbackArray = null;
    }

}
