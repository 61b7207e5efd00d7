/*
 * Sets up app-wide services at startup. onCreate first stops the finalizer watchdog through
 * reflection and registers a receiver for storage mount changes. It then starts a background
 * thread that sets up preferences, the cache, the network config and analytics, and saves the
 * start time. Each media broadcast recomputes the static storage path: an app-specific external
 * folder when storage is mounted, the internal files folder otherwise. One lazily created instance
 * also holds a channel string and a ready flag set by callers.
 */
package com.braletor.base.manager;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.text.TextUtils;

import com.braletor.base.api.MiniConstants;
import com.braletor.base.common.bean.AppConfigInfo;
import com.braletor.base.utils.AppConfigHelper;
import com.braletor.base.utils.CacheHelper;
import com.braletor.base.utils.PreferenceHelper;
import com.braletor.pick.LsApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class AppManager {


    private static AppManager instance;
    /**
     * Read once when the class is initialized, so every method here uses the same Application
     * reference.
     */
    private static Application application = LsApplication.getInstance();
    private String channel;
    private boolean ready = false;

    /**
     * Subfolder name appended to the external files folder; callers set it before a media
     * broadcast for the path to include it.
     */
    public static String storageDirName;
    /**
     * Last computed storage folder, always ending with a separator; null until the first handled
     * media broadcast, and it keeps its old value if recomputing throws.
     */
    private static String storagePath;


    private AppManager() {

    }

    public static AppManager getInstance() {
        synchronized (AppManager.class) {
            if (instance == null) {
                instance = new AppManager();
            }
        }
        return instance;
    }

    public void onCreate() {

        disableFinalizerWatchdog();
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_SHARED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
        // Media broadcasts carry a file: URI, so without this scheme the filter would not match
        // them.
        filter.addDataScheme("file");
        application.registerReceiver(new DetectSdcard(), filter);
        //异步调动
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs first because it initializes PreferenceHelper, which the putLong below
                // relies on.
                initComponents();
                initAnalytics();

                com.kk.securityhttp.c.c.J(false);
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
                PreferenceHelper.getInstance().putLong(MiniConstants.startAppTimeKey, System.currentTimeMillis());
            }
        }).start();
    }

    private void initComponents() {

        //初始化缓存
        PreferenceHelper.init(application, application.getPackageName() + "mini_game", Context.MODE_MULTI_PROCESS);

        CacheHelper cacheHelper = CacheHelper.getInstance(application);
        CacheDirManager.getInstance().setCacheHelper(cacheHelper);

        initNetwork();
    }

    private void initAnalytics() {
        // Example: a config with user id "" or "0" and site id 7 gives "group_7"; any other user
        // id gives "fenxiang"; no config keeps "default".
        AppConfigInfo appConfig = AppConfigHelper.getInstance().getAppConfig(LsApplication.getInstance());
        //友盟渠道
        String channel = "default";
        if (appConfig != null) {
            if (TextUtils.isEmpty(appConfig.getUser_id()) || "0".equals(appConfig.getUser_id())) {
                channel = "group_" + appConfig.getSite_id();
            } else {
                channel = "fenxiang";
            }
        }

        UMConfigure.init(application, "YOUR_UMENG_APP_KEY", channel, 1, null);
    }

    public void exit() {
        // Lets analytics store its session data before System.exit ends the process.
        MobclickAgent.onKillProcess(application);
        System.exit(0);
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }


    /**
     * Finds the running process whose pid equals this one; returns "" for a null context or when
     * no entry matches.
     */
    public String getProcessName(Context context) {
        if (context == null) {
            return "";
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == android.os.Process.myPid()) {
                return procInfo.processName;
            }
        }
        return "";
    }

    /**
     * Recomputes before returning, so the value reflects the current storage state; the receiver
     * calls it only for that side effect.
     */
    private String getStoragePath() {
        updateStoragePath();

        return storagePath;
    }

    public class DetectSdcard extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // All five actions registered in onCreate lead to the same recompute; any other action
            // is ignored.
            if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
                getStoragePath();
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                getStoragePath();
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {
                getStoragePath();
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_SHARED)) {
                getStoragePath();
            } else if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTABLE)) {
                getStoragePath();
            }
        }
    }

    private void updateStoragePath() {
        try {
            // Example: when mounted, the path is the external files folder plus storageDirName
            // plus a separator, and whether mkdirs succeeds does not change it; otherwise the
            // internal files folder is used.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(LsApplication.getInstance().getExternalFilesDir(null) + File.separator + storageDirName + File.separator);
                //判断是否能 获取到指定的目录
                if (!file.exists()) {
                    boolean ok = file.mkdirs();   //mkdirs();可以生成多层级的目录
                    if (!ok) {
                        storagePath = file.getAbsolutePath() + File.separator;
                    } else {
                        storagePath = file.getAbsolutePath() + File.separator;
                    }
                } else {
                    storagePath = file.getAbsolutePath() + File.separator;
                }
            } else {
                storagePath = application.getFilesDir().getAbsolutePath() + File.separator;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 通过反射停止FinalizerWatchdogDaemon，并把MAX_FINALIZE_NANOS设为最大值
    private void disableFinalizerWatchdog() {
        // Each step has its own try, so the timeout below is still raised if stopping the daemon
        // fails.
        try {
            Class<?> clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Method method = clazz.getSuperclass().getDeclaredMethod("stop");
            method.setAccessible(true);
            Field field = clazz.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            // stop is declared on the daemon's superclass and is invoked on the static INSTANCE,
            // which is read with a null receiver.
            method.invoke(field.get(null));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            Class<?> clazz = Class.forName("java.lang.Daemons");
            Field field = clazz.getDeclaredField("MAX_FINALIZE_NANOS");
            field.setAccessible(true);
            // Static field, so the receiver is null; Long.MAX_VALUE puts the finalizer time limit
            // out of reach.
            field.set(null, Long.MAX_VALUE);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void initNetwork() {
        com.kk.securityhttp.net.a.a.d(com.braletor.base.common.config.HttpConfig.getConfig());
    }

    /**
     * False until a caller sets it through setReady; nothing in this class changes it.
     */
    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
