/*
 * Keeps the splash up until four flags all hold: a 3-second timer has fired, the privacy terms are
 * agreed, no review dialog is open, and the splash ad has ended. Every event that can change a
 * flag calls tryDismissSplash, which asks MainActivity to dismiss only when all four are true, so
 * the order of events does not matter. onActivityCreated checks the stored agreement and starts
 * the user-info presenter, while MainActivity calls showAlibabaSplash to load the ad. The
 * presenter's result sets no flag; it only triggers another check.
 */
package com.braletor.pick.start.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAWelcomeListener;
import cn.sirius.nga.properties.NGAWelcomeProperties;
import cn.sirius.nga.properties.NGAdController;

import com.kk.securityhttp.net.config.HttpConfig;
import com.braletor.base.R;
import com.braletor.base.base.BaseFragment;
import com.braletor.base.common.http.ParamsUtils;
import com.braletor.base.utils.LogUtils;
import com.braletor.base.utils.PreferenceHelper;
import com.braletor.pick.start.contract.SplashContract;
import com.braletor.pick.start.presenter.SplashPresenterImpl;
import com.umeng.analytics.MobclickAgent;

/**
 * 引导页
 */
public class SplashFragment extends BaseFragment implements SplashContract.SplashView {
    private static final String TAG = SplashFragment.class.getName();

    private SplashPresenterImpl splashPresenter;
    /**
     * Set true only by the 3000 ms timer posted in onViewCreated, which makes it a minimum splash
     * time.
     */
    private boolean gameHomeLoaded = false;
    /**
     * Read from preferences and set true on agreement; nothing sets it back to false.
     */
    private boolean privacyAgreed;

    private MainActivity mainActivity;
    private RelativeLayout adsContainer;
    /**
     * Set by an ad error, an ad close, a missing container, or a return after an ad click.
     */
    private boolean splashAdsFinished = false;
    private boolean dialogShowing = false;
    /**
     * Once set it stays true, so the next resume counts the ad as finished.
     */
    private boolean adClicked = false;
    private TextView tipsView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adsContainer = (RelativeLayout) findViewById(R.id.ads_Ly);
        tipsView = (TextView) findViewById(R.id.tips_tv);
        TextView privacyTv = (TextView) findViewById(R.id.privacy_tv);
        SpannableString ss = new SpannableString("查看完整《服务协议》及《隐私政策》");
        // Spans are half-open: [4,10) colours 《服务协议》 (six characters) and [11,17) colours 《隐私政策》,
        // skipping 及 at index 10; editing the text means moving these indices.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#73c1f9")), 4, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#73c1f9")), 11, 17, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        privacyTv.setText(ss);
        // Even if every other condition is met earlier, dismissal waits at least this 3000 ms.
        privacyTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                gameHomeLoaded = true;
                tryDismissSplash();
            }
        }, 3000);

        privacyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyDialog();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assumes the host is MainActivity; this must be set before checkPrivacyAgreement, which
        // uses it.
        mainActivity = (MainActivity) getActivity();
        checkPrivacyAgreement();
    }

    public void showAlibabaSplash() {
        LogUtils.d(TAG, "showAlibabaSplash-->adsParent : " + adsContainer);
        // Without a container no ad can be shown, so the ad step is marked done at once instead of
        // being waited on.
        if (adsContainer == null) {
            splashAdsFinished = true;
            tryDismissSplash();
            return;
        }
        NGAWelcomeProperties properties = new NGAWelcomeProperties(
                getActivity(), "YOUR_NGA_APP_ID", "YOUR_SPLASH_AD_ID", adsContainer
        );

        properties.setListener(new NGAWelcomeListener() {
            @Override
            public void onShowAd() {
                LogUtils.d(TAG, "onShowAd-->");
                // Showing the ad only hides the tips text; it does not end the ad step.
                tipsView.setVisibility(View.GONE);
            }

            @Override
            public void onErrorAd(final int code, final String error) {
                LogUtils.d(TAG, "onShowAd-->onErrorAd:code:" + code + ",message:" + error);
                splashAdsFinished = true;
                tryDismissSplash();
            }

            @Override
            public void onCloseAd() {
                LogUtils.d(TAG, "onCloseAd-->");
                splashAdsFinished = true;
                // The ad view is cleared before the check so it is gone when the web page is
                // shown.
                adsContainer.removeAllViews();
                tryDismissSplash();
            }

            @Override
            public void onClickAd() {
                LogUtils.d(TAG, "onClickAd-->");
                // A click does not end the ad step here; onUserVisible does that when the user
                // returns.
                adClicked = true;
            }

            @Override
            public void onTimeTickAd(long time) {
                LogUtils.d(TAG, "onTimeTickAd-->" + time);
            }

            @Override
            public void onRequestAd() {
                LogUtils.d(TAG, "onRequestAd-->");
            }

            @Override
            public <T extends NGAdController> void onReadyAd(T adController) {
                LogUtils.d(TAG, "onReadyAd-->");
            }
        });

        NGASDKFactory.getNGASDK().loadAd(properties);
    }


    private void checkPrivacyAgreement() {
        // Defaults to false, so a first launch always shows the agreement dialog; the same key is
        // written on agree.
        privacyAgreed = PreferenceHelper.getInstance().getBoolean("agree_privacy_service", false);
        if (!privacyAgreed) {
            if (null != mainActivity && !mainActivity.isFinishing()) {
                PrivacyDialog.with(mainActivity)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setListener(new PrivacyDialog.OnActionListener() {
                            @Override
                            public void onCancel() {
                                // Declining finishes the activity, which through
                                // MainActivity.finish also exits the game SDK and AppManager.
                                mainActivity.finish();
                            }

                            @Override
                            public void onAgree() {
                                privacyAgreed = true;
                                PreferenceHelper.getInstance().putBoolean("agree_privacy_service", true);
                                tryDismissSplash();
                            }
                        }).show();
            }
        } else {
            tryDismissSplash();
        }
        // Runs in both branches right after the dialog is shown, before any answer, so the default
        // HTTP params are set before the presenter sends its first request.
        initSecurityHttp();
        initPresenter();
    }

    private void showPrivacyDialog() {
        if (null != mainActivity && !mainActivity.isFinishing()) {
            // While this dialog is open the splash cannot close. Either answer clears the flag.
            dialogShowing = true;
            // This review dialog never changes privacyAgreed or the stored preference; either
            // answer only closes it and rechecks.
            PrivacyDialog.with(mainActivity)
                    .reviewMode()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setListener(new PrivacyDialog.OnActionListener() {
                        @Override
                        public void onCancel() {
                            dialogShowing = false;
                            tryDismissSplash();
                        }

                        @Override
                        public void onAgree() {
                            dialogShowing = false;
                            tryDismissSplash();
                        }
                    }).show();
        }
    }

    private void initSecurityHttp() {
        HttpConfig.setDefaultParams(ParamsUtils.getDefaultParams());
    }

    private void initPresenter() {
        splashPresenter = new SplashPresenterImpl();
        splashPresenter.setView(this);
        splashPresenter.onCreate();
    }


    // 首页加载完成、已同意协议、无弹窗且开屏广告结束后才关闭闪屏
    private void tryDismissSplash() {
        LogUtils.log("mumu", "gameHomeLoaded : " + gameHomeLoaded + " agreeService : " + privacyAgreed + " dialogShowing : "
                + dialogShowing + " splashAdsFinish : " + splashAdsFinished);
        // Example: the timer fires with terms agreed and no dialog, but the ad is still playing,
        // so nothing happens; onCloseAd then makes all four true and the splash closes. Nothing
        // records that dismissal already happened, so a later call with all flags true, such as
        // onLoadSuccess, calls dismissSplash again.
        if (gameHomeLoaded && privacyAgreed && !dialogShowing && splashAdsFinished) {
            if (null != mainActivity) {
                mainActivity.dismissSplash();
            }
        }
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        // adClicked is never cleared, so every later resume repeats this check.
        if (adClicked) {
            splashAdsFinished = true;
            tryDismissSplash();
        }

    }

    @Override
    protected void onUserInvisible() {
        super.onUserInvisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user sees the splash again, e.g. back from a clicked ad.
        onUserVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the pause to MobclickAgent with the fragment's context.
        MobclickAgent.onPause(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadFailed() {
        // A failed user-info load does not block the splash; it only triggers another check.
        tryDismissSplash();
    }

    @Override
    public void onLoadSuccess() {
        // Success sets no flag either; dismissal still depends on the four conditions.
        tryDismissSplash();
    }

}
