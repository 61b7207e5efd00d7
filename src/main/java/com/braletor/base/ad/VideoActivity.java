/*
 * Shows one video ad from the NGA SDK in its own activity and reports the outcome through
 * AdEventHub. onCreate sets the layout, turns off swipe-back and starts loadAd. The SDK then
 * drives adListener: a ready ad is shown at once, completion sets adCompleted, and closing
 * finishes the activity with that flag. On an error the message replaces the loading text and the
 * back text appears; clicking it finishes with a failed result. Back presses are ignored, so these
 * are the only exits.
 */
package com.braletor.base.ad;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAdController;

import com.braletor.base.R;
import com.braletor.base.ad.config.AdConstants;
import com.braletor.base.ad.events.AdEventHub;
import com.braletor.base.base.BaseActivity;
import com.braletor.base.utils.LogUtils;

public class VideoActivity extends BaseActivity {

    private final static String TAG = VideoActivity.class.getName();

    /**
     * Set when the SDK reports a ready ad and cleared on close or error, so onDestroy only
     * destroys an ad that is still held.
     */
    private NGAVideoController adController;

    /**
     * 广告播放完成后设置该标记，onCloseAd()时据此回传播放结果
     */
    private boolean adCompleted = false;

    /**
     * 不能回退
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Empty on purpose: BaseActivity.setContentView calls this and initData after attaching the
     * layout.
     */
    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_ad_control);
        // Together with the empty onBackPressed, this blocks the user from leaving except through
        // the ad's close callback or the back text.
        setSwipeBackEnable(false);
        // Runs after setContentView so that showAdError can find the loading and back views if the
        // SDK reports an error.
        loadAd(this);
        findViewById(R.id.video_back_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always reports failure, because this exit is taken without the ad being closed
                // normally.
                finishWithAdResult(false);
            }
        });
    }

    NGAVideoListener adListener = new NGAVideoListener() {

        @Override
        public void onShowAd() {
            LogUtils.log(TAG, "onShowAd");
        }

        @Override
        public void onClickAd() {
            LogUtils.log(TAG, "onClickAd");
        }

        @Override
        public void onCloseAd() {
            adController = null;
            LogUtils.log(TAG, "onCloseAd");
            // Reports success only if onCompletedAd ran first; closing before the end sends an
            // empty string.
            finishWithAdResult(adCompleted);
        }

        @Override
        public void onErrorAd(int code, String message) {
            adController = null;
            LogUtils.log(TAG, String.format("onErrorAd code=%s, message=%s", code, message));
            // The back text revealed here is then the only way out, since back presses and swipes
            // are disabled.
            showAdError(String.format("视频播放错误 code=%s, message=%s", code, message));
        }

        @Override
        public void onRequestAd() {
            LogUtils.log(TAG, "onRequestAd");
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T controller) {
            // The cast holds because loadAd only requests video ads, and the ad is shown as soon
            // as it is ready.
            adController = (NGAVideoController) controller;
            LogUtils.log(TAG, "onReadyAd");
            adController.showAd();
        }

        @Override
        public void onCompletedAd() {
            LogUtils.log(TAG, "onCompletedAd");
            adCompleted = true;
        }
    };


    /**
     * 加载视频广告
     *
     * @param activity 用于生命周期
     */
    public void loadAd(Activity activity) {
        // Reuses an ad the current controller has already cached. From onCreate the controller is
        // still null, so a fresh load always starts.
        if (adController != null && adController.hasCacheAd()) {
            adController.showAd();
            return;
        }

        // Each new request registers adListener, so every outcome reaches finishWithAdResult or
        // showAdError.
        NGAVideoProperties videoProperties = new NGAVideoProperties(activity, AdConstants.videoAppId, AdConstants.videoPosId);
        videoProperties.setListener(adListener);
        NGASDKFactory.getNGASDK().loadAd(videoProperties);
    }

    private void showAdError(String errorMessage) {
        TextView textView = (TextView) findViewById(R.id.video_loading_text);
        textView.setText(errorMessage);
        findViewById(R.id.video_back_text).setVisibility(View.VISIBLE);
    }

    /**
     * Emits the position id on success or an empty string otherwise, then completes the subject. A
     * subscriber therefore gets exactly one value; emissions after completion are ignored.
     */
    private void finishWithAdResult(boolean completed) {
        if (completed) {
            AdEventHub.getInstance().getSubject().onNext(AdConstants.videoPosId);
        } else {
            AdEventHub.getInstance().getSubject().onNext("");
        }
        AdEventHub.getInstance().getSubject().onCompleted();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when close or error already cleared the controller.
        if (adController != null) {
            adController.destroyAd();
        }
    }
}
