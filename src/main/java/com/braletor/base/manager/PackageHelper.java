/*
 * Gathers package and app utilities behind one lazily created instance. These cover the app's own
 * label (cached after the first lookup), whether another package is installed, its install and
 * update times, launching it, usage access checks, URL and file name helpers, and a
 * running-service check. buildQuery turns a parameter map into a sorted, URL-encoded query string,
 * which buildSign passes through the HTTP library's encode and md5 calls. Most package lookups
 * turn failures into false, 0 or a snackbar message instead of throwing.
 */
package com.braletor.base.manager;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.braletor.base.BuildConfig;
import com.braletor.base.utils.SnackbarUtils;
import com.braletor.pick.LsApplication;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PackageHelper {
    private static PackageHelper instance;
    /**
     * Cached label, filled on the first getAppName call and reused while it is non-empty.
     */
    private String mAppName;

    public static PackageHelper getInstance() {
        synchronized (PackageHelper.class) {
            if (instance == null) {
                instance = new PackageHelper();
            }
        }
        return instance;
    }

    private PackageHelper() {
    }

    public String getAppName() {
        // If the package lookup throws, the label falls back to the string resource named by
        // labelRes.
        if (TextUtils.isEmpty(mAppName)) {
            Context context = LsApplication.getInstance().getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (applicationInfo != null) {
                mAppName = (String) packageManager.getApplicationLabel(applicationInfo);
            } else {
                mAppName = context.getResources().getString(context.getApplicationInfo().labelRes);
            }
        }
        return mAppName;
    }

    public boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        boolean isInstalled = false;
        try {
            // Only whether this throws matters, since the returned info is discarded; an empty
            // name returns false without any lookup.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {

        }
        return isInstalled;
    }

    /**
     * 获取应用安装时间
     */
    public long getFirstInstallTime(Context context, String packageName) {
        // Returns 0 when the package is missing or any other error occurs, so 0 means unknown.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
            return packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public long getLastUpdateTime(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
            long lastUpdateTime = packageInfo.lastUpdateTime;
            // Example: lastUpdateTime 0 with firstInstallTime 1000 returns 1000; a positive
            // lastUpdateTime is returned as is.
            if (lastUpdateTime > 0) {
                return lastUpdateTime;
            } else {
                return packageInfo.firstInstallTime;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * @param paramsMap 需要加密的参数
     */
    private String buildSign(Map<String, String> paramsMap) {
        // Sorted, URL-encoded query string whose bytes use the platform default charset before the
        // library's encode and md5.
        String baseStr4Sign = buildQuery(paramsMap, true, true);
        return com.kk.securityhttp.c.a.c.md5(com.kk.securityhttp.c.a.a.encode(baseStr4Sign.getBytes()));
    }

    /**
     * 取query string
     *
     * @param params         请求参数
     * @param sort           是否排序
     * @param isKeyUrlEncode 是否对key和value进行URL编码
     */
    private String buildQuery(Map<String, String> params, boolean sort, boolean isKeyUrlEncode) {
        // Stays "" for a null or empty map, and also if encoding throws midway.
        String result = "";
        if (params == null || params.isEmpty()) {
            return result;
        }

        try {
            ArrayList<String> keys = new ArrayList<String>(params.keySet());
            if (sort) {
                // Sorting makes the result independent of the map's iteration order, which matters
                // when it feeds a signature.
                Collections.sort(keys);
            }
            StringBuilder query = new StringBuilder();
            String paramName;
            if (isKeyUrlEncode) {
                for (String key : keys) {
                    paramName = URLEncoder.encode(key, "UTF-8");
                    // Example: {b="x y", a=null}, sorted and encoded, builds "&a=&b=x+y"; a null
                    // value becomes empty and a space becomes a plus.
                    String paramValue = URLEncoder.encode(nullToEmpty(params.get(key)), "UTF-8");
                    query.append("&").append(paramName).append("=").append(paramValue);
                }
            } else {
                for (String key : keys) {
                    query.append("&").append(key).append("=").append(nullToEmpty(params.get(key)));
                }
            }
            // Drops the leading & that every pair adds, giving "a=&b=x+y".
            result = query.substring(1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * 字符串为空转换为空串“”
     */
    private static String nullToEmpty(String in) {
        if (in == null) {
            return "";
        }
        return in;
    }

    /**
     * 获取文件mimeType
     *
     * @param file
     * @return
     */
    public String getMimeType(File file) {
        String suffix = "";
        String name = file.getName();
        // Example: "Photo.JPG" gives the suffix "jpg"; with no dot, idx is -1, so the whole
        // lowercased name is looked up.
        final int idx = name.lastIndexOf(".");

        suffix = name.substring(idx + 1, name.length());
        suffix = suffix.toLowerCase();

        // Returns null when the extension has no known MIME type.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
    }

    /**
     * 打开其他app
     * 1.是否安装
     */
    public boolean launchApp(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        PackageManager packageManager = context.getPackageManager();
        try {
            // A missing package throws NameNotFoundException, which is handled below with a
            // snackbar and false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                return false;
            } else {
                Intent resolveIntent = packageManager.getLaunchIntentForPackage(packageName);
                if (resolveIntent != null) {
                    resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK lets a non-activity context start the activity;
                    // RESET_TASK_IF_NEEDED lets the system reset an existing task of that app when
                    // bringing it forward.
                    resolveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    context.startActivity(resolveIntent);
                    // Returns true only here, after startActivity returns without throwing.
                    return true;
                } else {
                    SnackbarUtils.show("手机还未安装该应用");

                    return false;
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            SnackbarUtils.show("手机还未安装该应用");
        } catch (Exception e) {
            // Any other failure, such as startActivity throwing, shows a message and opens the
            // self-start settings screen.
            e.printStackTrace();
            SnackbarUtils.show("打开应用失败，请检查关联启动权限是否授予");

            openSelfStartSettings(context);
        }

        return false;
    }

    public static void openSelfStartSettings(Context context) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String brand = Build.BRAND;
            ComponentName comp = null;
            // Build.BRAND is matched by case-sensitive substring; only these two brands get a
            // component, and other brands leave it null.
            if (brand.contains("nubia")) {
                comp = new ComponentName("cn.nubia.security2", "cn.nubia.security.appmanage.selfstart.ui.SelfStartActivity");
            } else if (brand.contains("vivo")) {
                comp = new ComponentName("com.vivo.appfilter", "com.vivo.appfilter.activity.StartupManagerActivityRom30");
            }

            intent.setComponent(comp);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure from startActivity is caught and shown as a snackbar rather than thrown.
            e.printStackTrace();
            SnackbarUtils.show("打开应用失败");
        }
    }

    /**
     * 是否有设定权限界面
     *
     * @param context
     * @return
     */
    public boolean isUsageAccessSettingAvailable(Context context) {
        // True when at least one activity resolves the usage access settings action.
        boolean settingAvailable = context.getPackageManager().queryIntentActivities(
                new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
                PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
        if (!settingAvailable) {
            return false;
        }
        return true;
    }

    public boolean hasUsageStatsPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                //检测是否有权限
                final long end = System.currentTimeMillis();
                final UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                // Permission is inferred from data: stats from time 0 to now come back empty
                // without access, so an empty list counts as no permission, even on a device with
                // no recorded usage.
                List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, end);
                if (appList != null && !appList.isEmpty()) {
                    return true;
                } else {
                    return false;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                return false;
            }
        } else {

            // Below Lollipop the usage stats API does not exist, so the check reports true.
            return true;

        }
    }

    public boolean isApkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // Any URL containing ".apk" passes, for example "x/d/a.apk?v=2"; the contains check
        // already covers the endsWith case.
        if (url.endsWith(".apk")) {
            return true;
        }
        if (url.contains(".apk")) {
            return true;
        }
        return false;
    }

    public String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Example: "x/d/a.apk?v=2" gives "a.apk?v=2", which is cut after ".apk" to "a.apk";
        // "x/i.png?k=1" is cut at "?" to "i.png"; a URL with no slash is kept whole.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        if (fileName.contains("?")) {
            return fileName.substring(0, fileName.contains(".apk") ? fileName.indexOf(".apk") + 4 : fileName.indexOf("?"));
        }
        return fileName;
    }

    public String getPackageName() {
        // Compile-time value from the base module's BuildConfig, not read from a context.
        return BuildConfig.APPLICATION_ID;

    }

    /**
     * 判断服务是否运行
     *
     * @param context
     * @param serviceClassName，如果需要查看的是当前的应用可以使用getClass().getName()
     * @return
     */
    public boolean isServiceRunning(Context context, String serviceClassName) {
        // Checks at most 100 running services by exact class name; since Android 8.0 this call
        // reports only the caller's own services.
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningServiceInfo> services = activityManager
                .getRunningServices(100);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
            if (serviceClassName.equals(runningServiceInfo.service
                    .getClassName())) {
                return true;
            }
        }
        return false;
    }
}
