/*
 * Lets a page's file input pick an image. Each WebView entry point stores the page's ValueCallback
 * and starts an image-only chooser with request code 1001, and the host activity forwards its
 * onActivityResult here. The three openFileChooser overloads feed the single-Uri callback,
 * onShowFileChooser feeds the Uri-array one, and onActivityResult answers whichever is set,
 * preferring the array callback. Nothing is launched when the activity is null.
 */
package com.braletor.pick.webview.client;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.braletor.base.utils.LogUtils;
import com.braletor.base.utils.SnackbarUtils;

/**
 * - 处理网页上传文件
 */

public class FileChooserClient extends WebChromeClient {
    private static final String TAG = FileChooserClient.class.getName();
    /**
     * Shared by both picker paths; onActivityResult ignores results with any other code.
     */
    public static int requestCode = 1001;
    private Activity mActivity;

    private ValueCallback<Uri> uploadCallback;//旧接口上传图片使用的
    private ValueCallback<Uri[]> uploadCallbackArray;//5.0以上上传图片使用的

    public FileChooserClient(Activity activity) {
        this.mActivity = activity;
    }


    /**
     * -旧接口
     *
     * @param uploadMessage
     * @param acceptType
     */
    public void openFileChooser(ValueCallback<Uri> uploadMessage, String acceptType) {
        // The 11/22/33 suffix in each log line tells which overload the WebView called; acceptType
        // and capture are otherwise ignored.
        LogUtils.d(TAG, "openFileChooser-->11" + "-" + Build.VERSION.SDK_INT);
        launchLegacyChooser(uploadMessage);
    }

    /**
     * -旧接口
     *
     * @param uploadMsg
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        LogUtils.d(TAG, "openFileChooser-->22" + "-" + Build.VERSION.SDK_INT);
        launchLegacyChooser(uploadMsg);
    }

    /**
     * -旧接口
     *
     * @param uploadMsg
     * @param acceptType
     * @param capture
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        LogUtils.d(TAG, "openFileChooser-->33" + "-" + Build.VERSION.SDK_INT);
        launchLegacyChooser(uploadMsg);
    }


    /**
     * - 5.0以上
     *
     * @param webView
     * @param filePathCallback
     * @param fileChooserParams
     * @return
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        LogUtils.d(TAG, "openFileChooser-->22" + Build.VERSION.SDK_INT);
        launchChooser(filePathCallback);
        // Returning true promises the WebView an answer through filePathCallback;
        // fileChooserParams are ignored.
        return true;
    }

    /**
     * - 5.0以上
     *
     * @param uploadMsg
     */
    private void launchChooser(ValueCallback<Uri[]> uploadMsg) {
        LogUtils.d(TAG, "openFileChooser-->");
        // The callback is stored before the activity check, so with no activity it stays pending
        // and no chooser appears.
        uploadCallbackArray = uploadMsg;
        if (mActivity != null) {
            try {
                Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
                imageIntent.addCategory(Intent.CATEGORY_OPENABLE);
                imageIntent.setType("image/*");
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, imageIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择图片");
                mActivity.startActivityForResult(chooserIntent, requestCode);
            } catch (RuntimeException e) {
                e.printStackTrace();
                SnackbarUtils.show("在您的设备上找不到相册应用！");
            }
        }
    }

    /**
     * - 旧接口
     *
     * @param uploadMsg
     */
    private void launchLegacyChooser(ValueCallback<Uri> uploadMsg) {
        uploadCallback = uploadMsg;
        // This path has no catch, so an exception from startActivityForResult reaches the
        // WebView's call.
        if (mActivity != null) {
            Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
            imageIntent.addCategory(Intent.CATEGORY_OPENABLE);
            imageIntent.setType("image/*");
            mActivity.startActivityForResult(Intent.createChooser(imageIntent, "选择图片"), requestCode);
        }
    }

    /**
     * 处理返回的活动结果
     *
     * @param _requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int _requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult-->requestCode:" + _requestCode + ",resultCode:" + resultCode);
        if (data != null) {
            LogUtils.d(TAG, "onActivityResult-->data:" + data.toString());
        }

        // The array callback wins when both are set; a result with another request code touches
        // neither callback.
        if (null != uploadCallbackArray && _requestCode == requestCode) {
            Uri result = null;
            // Only data.getData() is read, so a cancel or empty data gives an empty array and a
            // pick gives one Uri.
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }
            //防止崩溃
            if (null != result) {
                uploadCallbackArray.onReceiveValue(new Uri[]{result});
            } else {
                uploadCallbackArray.onReceiveValue(new Uri[0]);
            }

        } else if (null != uploadCallback && _requestCode == requestCode) {
            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }
            // Both branches pass result through, so a cancelled pick reaches the page as null.
            if (result != null) {
                uploadCallback.onReceiveValue(result);
            } else {
                uploadCallback.onReceiveValue(null);
            }
        }
    }
}
