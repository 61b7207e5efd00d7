/*
 * Hosts the app as two fragments from activity_main, a splash and a web page, and runs a local
 * AssetServer on ApiUrls.localServerPort from onCreate until onDestroy. When
 * LsApplication.IS_ALIBABA is set, onCreate first initialises UCGameSdk and the ad SDK, and the
 * fragments are wired only from the ad SDK's init callback, on success or failure alike; otherwise
 * they are wired at once. The splash is shown first, and SplashFragment later calls dismissSplash
 * to swap in the web fragment. Back presses and activity results go to the web fragment, and
 * finish also exits the game SDK and AppManager.
 */
package com.braletor.pick.start.ui;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.uc.gamesdk.UCGameSdk;

import com.braletor.base.R;
import com.braletor.base.api.ApiUrls;
import com.braletor.base.manager.ActivityTracker;
import com.braletor.base.manager.AppManager;
import com.braletor.base.manager.AppUrls;
import com.braletor.base.utils.LogUtils;
import com.braletor.base.utils.WindowUtils;
import com.braletor.pick.LsApplication;
import com.braletor.pick.server.AssetServer;
import com.braletor.pick.webview.ui.X5WebFragment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * app入口
 */
public class MainActivity extends AppCompatActivity {
    private static final String TAG = MainActivity.class.getName();

    private FragmentManager mFragmentManager;
    private X5WebFragment webFragment;
    private AssetServer localServer;
    private SplashFragment splashFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏状态栏和导航栏
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Sticky immersive mode keeps both bars hidden; a swipe shows them only briefly before
        // they hide again.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().setAttributes(params);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        setContentView(R.layout.activity_main);

        // Registered in both branches, before initSdk, so its init events are not missed;
        // onDestroy unregisters it.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(sdkEventReceiver);
        WindowUtils.configure(false, this);
        //启动内部web服务
        localServer = new AssetServer(this, ApiUrls.localServerPort);
        // A failed start is only printed and startup continues without the server; onDestroy still
        // calls stop because localServer is non-null.
        try {
            localServer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // In this branch initView waits for the ad SDK callback, so webFragment stays null until
        // then.
        if (LsApplication.IS_ALIBABA) {
            initUcSdk();
            initAdSdk();
        } else {
            initView();
        }
    }

    /**
     * Runs directly in the non-IS_ALIBABA case or on the UI thread from the ad SDK callback. Both
     * fragments must exist in activity_main under these ids, since the casts and setUrl assume
     * them.
     */
    private void initView() {
        mFragmentManager = getSupportFragmentManager();
        //欢迎页面
        splashFragment = (SplashFragment) mFragmentManager.findFragmentById(R.id.fm_splash);
        //web页面
        webFragment = (X5WebFragment) mFragmentManager.findFragmentById(R.id.fm_main);
        // The URL is handed over before the web fragment is ever shown.
        webFragment.setUrl(AppUrls.getInstance().getWebUrl());

        showSplash();
    }

    private void initUcSdk() {
        ParamInfo info = new ParamInfo();
        info.setGameId(0);
        info.setOrientation(UCOrientation.PORTRAIT);
        SDKParams params = new SDKParams();
        params.put("gameParams", info);
        // Only AliLackActivityException is caught here; the init result arrives later through
        // sdkEventReceiver.
        try {
            UCGameSdk.defaultSdk().initSdk(this, params);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            LogUtils.d(TAG, "initSdk-->error" + e.toString());
        }
    }

    private void initAdSdk() {
        LogUtils.d(TAG, "initAdSdk-->");
        NGASDK ngasdk = NGASDKFactory.getNGASDK();
        Map<String, Object> map = new HashMap<>();
        map.put("appId", "YOUR_NGA_APP_ID");
        map.put("debugMode", false);
        // Both outcomes call initView, so a failed ad SDK init still opens the app; runOnUiThread
        // is used because initView performs fragment transactions, which belong on the main
        // thread.
        ngasdk.init(this, map, new NGASDK.InitCallback() {

            @Override
            public void success() {
                LogUtils.d(TAG, "initAdSdk-->success");
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        initView();
                    }
                });
            }

            @Override
            public void fail(Throwable t) {
                LogUtils.d(TAG, "initAdSdk-->fail:" + t.toString());
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initView();
                    }
                });
            }
        });
    }

    private void showSplash() {
        // commitAllowingStateLoss commits even after state has been saved, at the cost that the
        // change may be lost if the activity is restored.
        mFragmentManager.beginTransaction()
                .hide(webFragment)
                .show(splashFragment)
                .commitAllowingStateLoss();
        // Called in both branches, so the splash ad load starts regardless of IS_ALIBABA.
        splashFragment.showAlibabaSplash();
    }

    /**
     * Public because SplashFragment calls it once its dismissal conditions hold; it may run more
     * than once, repeating the swap and onWebShown each time.
     */
    public void dismissSplash() {//隐藏闪屏，显示web
        mFragmentManager.beginTransaction()
                .hide(splashFragment)
                .show(webFragment)
                .commitAllowingStateLoss();
        ActivityTracker.getInstance().setSkipTracking(true);
        webFragment.onWebShown();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers results arriving before initView has run.
        if (null != webFragment) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // While the splash is shown the web fragment is hidden, so back falls to the default,
        // which finishes the activity and reaches the finish override below.
        if (null != webFragment && webFragment.isVisible()) {
            webFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Both SDK exceptions are swallowed so finish still completes when UCGameSdk was never
        // initialised, as in the non-IS_ALIBABA path.
        super.finish();
        try {
            UCGameSdk.defaultSdk().exit(this, null);
        } catch (AliNotInitException e) {

        } catch (AliLackActivityException e) {

        }
        AppManager.getInstance().exit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (localServer != null) {
            localServer.stop();
        }
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(sdkEventReceiver);
    }


    SDKEventReceiver sdkEventReceiver = new SDKEventReceiver() {

        // 监听初始化成功的事件
        @Subscribe(event = 1)
        private void onInitSucc() {
            LogUtils.d(TAG, "initSdk-->onInitSucc");
        }

        // 监听初始化失败的事件
        @Subscribe(event = 2)
        private void onInitFailed() {
            LogUtils.d(TAG, "initSdk-->onInitFailed");
        }
    };

}
