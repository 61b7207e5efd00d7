/*
 * Application subclass that runs once per process. onCreate registers with the activity tracker,
 * publishes the singleton, caches the device uuid, starts the app manager, and then sets the
 * hidden-API warning flag by reflection. Other code reaches the singleton through getInstance and
 * shares two mutable values through it: the signing-digest string and the download flag. Neither
 * value is set by this class itself. isExistActivity and isTopActivity query the running task list
 * to check whether a given activity class is a task root or sits on top.
 */
package com.braletor.pick;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDexApplication;

import com.kk.securityhttp.domain.DeviceInfo;
import com.braletor.base.manager.ActivityTracker;
import com.braletor.base.manager.AppManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class LsApplication extends MultiDexApplication {
    /**
     * Set in onCreate, so getInstance returns null before onCreate runs.
     */
    private static LsApplication instance;

    public static boolean IS_ALIBABA = true;

    private boolean downloadApk;

    private String appSignToMd5 = null;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static LsApplication getInstance() {
        return instance;
    }

    /**
     * Copied once from DeviceInfo after its init call, so it reads null if accessed before
     * onCreate.
     */
    public static String mUuid;


    @Override
    public void onCreate() {
        super.onCreate();
        ActivityTracker.getInstance().register(this);
        // Published before the remaining setup steps, so those steps and anything they trigger see
        // a non-null getInstance.
        instance = this;
        //设备id
        DeviceInfo.getInstance().init(getApplicationContext());
        mUuid = DeviceInfo.getInstance().uuid;
        AppManager.getInstance().onCreate();
        disableHiddenApiWarning();
    }

    /**
     * 通过反射关闭隐藏API警告弹窗
     **/
    private void disableHiddenApiWarning() {

        try {
            // This step only makes a private constructor accessible. Any failure, such as the
            // class not existing, is logged and the method still goes on to the second block.
            Class.forName("android.content.pm.PackageParser$Package").
                    getDeclaredConstructor(String.class)
                    .setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver and returns
            // the process's ActivityThread.
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Writes true into the flag on the current ActivityThread instance. If the field does
            // not exist, NoSuchFieldException is logged and nothing changes.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (RuntimeException | NoSuchFieldException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAppSignToMd5(String md5) {
        this.appSignToMd5 = md5;
    }

    public String getAppSignToMd5() {
        return appSignToMd5;
    }

    public boolean isDownloadAPK() {
        return downloadApk;
    }

    public void setDownloadAPK(boolean downloadApk) {
        this.downloadApk = downloadApk;
    }

    public boolean isExistActivity(Class<?> cls) {
        // Returns true only when the class resolves to an activity and is the base activity of one
        // of up to 10 running tasks. A class that does not resolve gives false without the task
        // list being queried.
        Intent intent = new Intent(this, cls);
        ComponentName cmpName = intent.resolveActivity(getPackageManager());
        boolean flag = false;
        if (cmpName != null) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // On newer platform versions getRunningTasks returns only the caller's own tasks, so
            // only this app's tasks are checked.
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) {
                    flag = true;
                    break;
                }
            }

        }
        return flag;
    }


    /**
     * 判断指定的Activity是否位于栈顶
     */
    private boolean isTopActivity(Class clazz, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
        // Requires at least one running task, since index 0 is read without a size check. The
        // comparison is by fully qualified class name.
        ComponentName cn = runningTaskInfo.get(0).topActivity;
        String currentClassName = cn.getClassName();

        if (currentClassName.equals(clazz.getName())) {
            return true;
        }
        return false;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Mirrors the register call in onCreate.
        ActivityTracker.getInstance().unregister(this);
    }

}
