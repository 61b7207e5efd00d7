/*
 * Resolves storage directories for caches, downloaded videos, gifts and images, creating each
 * chosen folder with mkdirs before returning its path. Most getters choose between a path from
 * StorageUtils and a fixed folder under the external storage root, in an order that differs per
 * method, and return null when neither is available. One weakly held instance comes from
 * getInstance and keeps a weakly held CacheHelper, while an observer list shared by all instances
 * carries events from notifyObservers. onDestroy clears the observers, the helper and the instance
 * reference, so the next getInstance builds a new manager.
 */
package com.braletor.base.manager;

import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;

import com.braletor.base.api.MiniConstants;
import com.braletor.base.common.event.EventObservable;
import com.braletor.base.utils.CacheHelper;
import com.braletor.base.utils.DeviceUtils;
import com.braletor.base.utils.PreferenceHelper;
import com.braletor.base.utils.StorageUtils;
import com.braletor.pick.LsApplication;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Observer;

@SuppressWarnings({"StaticFieldLeak", "SpellCheckingInspection", "deprecation"})
public class CacheDirManager {
    // Weak, so the helper can be collected when nothing else holds it; setCacheHelper and
    // getCacheHelper both treat a collected helper like a missing one.
    public WeakReference<CacheHelper> cacheHelper = null;
    // Shared by every instance. It stays null until the first addObserver call and is reset to
    // null by onDestroy.
    public static EventObservable observers;
    // Weak as well: once no caller holds the manager it may be collected, and getInstance then
    // builds a new one, running the constructor again.
    private static WeakReference<CacheDirManager> instance;

    public CacheDirManager() {
        // On API 24 and up, installs a VM policy built with no detections, replacing any VM policy
        // set earlier, so earlier VM-level StrictMode checks no longer apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }

    public static CacheDirManager getInstance() {
        synchronized (CacheDirManager.class) {
            // Held strongly from the check to the return, so a collection in between cannot
            // make this null.
            CacheDirManager manager = instance == null ? null : instance.get();
            if (manager == null) {
                manager = new CacheDirManager();
                instance = new WeakReference<CacheDirManager>(manager);
            }

            return manager;
        }
    }

    public void setCacheHelper(CacheHelper helper) {
        // 只允许维护一个
        if (this.cacheHelper == null || this.cacheHelper.get() == null) {
            this.cacheHelper = new WeakReference<CacheHelper>(helper);
        }
    }

    /**
     * 获取磁盘缓存管理
     */
    public CacheHelper getCacheHelper() {

        // Lazily builds a helper from the application context when none is held or the held one
        // has been collected.
        if (this.cacheHelper == null || this.cacheHelper.get() == null) {
            CacheHelper helper = CacheHelper.get(LsApplication.getInstance().getApplicationContext());
            this.cacheHelper = new WeakReference<CacheHelper>(helper);
        }

        return this.cacheHelper.get();
    }

    /**
     * 获取磁盘缓存目录
     */
    public String getCacheDir() {
        // The StorageUtils path wins; /mini_g/Cache/ on external storage is used only when that
        // path is null and storage is mounted, otherwise null is returned.
        String dir = StorageUtils.getCacheDirPath(LsApplication.getInstance().getApplicationContext());
        if (dir == null) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File cacheDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/mini_g/Cache/");
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                return cacheDir.getAbsolutePath();
            }
        }
        return dir;
    }

    /**
     * 获取保存下载的视频的目录
     */
    public String getVideoCacheDir() {
        // Same order as getCacheDir with /mini_g/Cache/Video/ as the fallback; the StorageUtils
        // path is returned as is, with no Video subfolder appended.
        String dir = StorageUtils.getCacheDirPath(LsApplication.getInstance().getApplicationContext());
        if (dir == null) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File cacheDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/mini_g/Cache/Video/");
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                return cacheDir.getAbsolutePath();
            }
        }
        return dir;
    }

    /**
     * 获取下载的视频缓存的隐藏的目录
     */
    public String getHiddenVideoCacheDir() {
        // Reverse order from the other getters: the external .videoCache folder comes first, and
        // the StorageUtils path is used only when storage is not mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File cacheDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/mini_g/Cache/Video/.videoCache");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            return cacheDir.getAbsolutePath();
        } else {
            return StorageUtils.getCacheDirPath(LsApplication.getInstance().getApplicationContext());
        }
    }


    /**
     * 获取保存下载的礼物的目录
     */
    public String getGiftCacheDir() {
        // StorageUtils path when set; otherwise /mini_g/.GiftCache on mounted external storage, or
        // null when storage is not mounted either.
        String dir = StorageUtils.getCacheDirPath(LsApplication.getInstance().getApplicationContext());
        if (dir != null) {
            return dir;
        } else {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File cacheDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/mini_g/.GiftCache");
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                return cacheDir.getAbsolutePath();
            } else {
                return null;
            }
        }
    }

    /**
     * 获取主缓存目录
     */
    public String getPrimaryCacheDir() {
        // Returns getPrimaryDirPath's result when non-null and null otherwise; the path is looked
        // up twice, once to test and once to return.
        if (StorageUtils.getPrimaryDirPath(LsApplication.getInstance().getApplicationContext()) != null) {
            return StorageUtils.getPrimaryDirPath(LsApplication.getInstance().getApplicationContext());
        }
        return null;
    }

    /**
     * 创建目录
     */
    public void initStorageDirs() {
        // 创建相关目录
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Without mounted external storage nothing is created, not even the folders in the
            // finally block below.
            return;
        }

        // 创建所需文件夹
        final File mini_g = new File(MiniConstants.dcimMiniGPath);

        if (!mini_g.exists() && !mini_g.isDirectory()) {
            mini_g.mkdirs();
        }

        try {
            // The preference flag makes the deletion run once: while it reads 0 the folder is
            // deleted and 1 is stored. If the delete throws IOException the flag stays 0 and the
            // next call retries; a RuntimeException is swallowed without a trace.
            if (PreferenceHelper.getInstance().getInt(MiniConstants.deletePhotoDirKey) == 0) {
                StorageUtils.deleteDirectory(mini_g);
                PreferenceHelper.getInstance().putInt(MiniConstants.deletePhotoDirKey, 1);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
        } finally {

            // The finally block runs whether or not the deletion failed, so the /mini_g/ root and
            // both DCIM video folders are created on every mounted call.
            File parent = new File(Environment.getExternalStorageDirectory()
                    .getAbsoluteFile() + "/mini_g/");
            if (!parent.exists() && !parent.isDirectory()) {
                parent.mkdirs();
            }

            String videoPath;
            String videoCompartPath;
            File dcimExternal = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

            // Only an SD card with no existing DCIM folder gets the rewrite, e.g. /sdcard/DCIM
            // becomes /sdcard-ext/DCIM/mini_g/Video; a DCIM path without the segment /sdcard/ is
            // left unchanged by replace.
            if (DeviceUtils.hasExternalSdCard()) {
                if (dcimExternal.exists()) {
                    videoPath = dcimExternal + "/mini_g/Video";
                    videoCompartPath = dcimExternal + "/mini_g/Video/Comple";
                } else {
                    videoPath = dcimExternal.getPath().replace("/sdcard/", "/sdcard-ext/")
                            + "/mini_g/Video";
                    videoCompartPath = dcimExternal.getPath()
                            .replace("/sdcard/", "/sdcard-ext/")
                            + "/mini_g/Video/Comple";
                }
            } else {
                videoPath = dcimExternal + "/mini_g/Video";
                videoCompartPath = dcimExternal + "/mini_g/Video/Comple";
            }

            File concatFile = new File(videoPath);
            if (!concatFile.exists()) {
                concatFile.mkdirs();
            }

            concatFile = new File(videoCompartPath);
            if (!concatFile.exists()) {
                concatFile.mkdirs();
            }
        }
    }

    /**
     * 获取图片加载缓存目录
     */
    public String getImageCacheDir() {
        String imageDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Unlike getDefaultImageCacheDir, the mounted case uses a folder named after
            // PackageHelper's app name directly under the external storage root.
            File cacheDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + PackageHelper.getInstance().getAppName() + File.separator);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            imageDir = cacheDir.getAbsolutePath();
        }

        // Reached only when storage is not mounted. Without a StorageUtils path it stays null.
        if (imageDir == null && StorageUtils.getCacheDirPath(LsApplication.getInstance().getApplicationContext()) != null) {
            imageDir = StorageUtils.getCacheDirPath(LsApplication.getInstance().getApplicationContext())
                    + File.separator + "Cache" + File.separator + "Image" + File.separator;

            File cacheDir = new File(imageDir);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

        }

        return imageDir;
    }

    // type selects the result: 0 gives the DCIM mini_g/Video folder, 1 its Comple subfolder, any
    // other value null; both folders are created whatever the type, and null is returned when
    // storage is not mounted.
    public String getVideoDir(int type) {

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String dir = null;
            String videoCompartPath = null;
            File file = null;
            File dcimExternal = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

            // Same path choice as initStorageDirs, including the /sdcard-ext/ rewrite when an SD
            // card is present but DCIM does not exist.
            if (DeviceUtils.hasExternalSdCard()) {
                if (dcimExternal.exists()) {
                    dir = dcimExternal + "/mini_g/Video";
                    videoCompartPath = dcimExternal + "/mini_g/Video/Comple";
                    file = new File(dir);
                } else {
                    dir = dcimExternal.getPath().replace("/sdcard/", "/sdcard-ext/") + "/mini_g/Video";
                    videoCompartPath = dcimExternal.getPath()
                            .replace("/sdcard/", "/sdcard-ext/")
                            + "/mini_g/Video/Comple";
                    file = new File(dir);
                }
            } else {
                dir = dcimExternal + "/mini_g/Video";
                videoCompartPath = dcimExternal + "/mini_g/Video/Comple";
                file = new File(dir);
            }

            if (!file.exists()) {
                file.mkdirs();
            }


            File concatFile = new File(videoCompartPath);
            if (!concatFile.exists()) {
                concatFile.mkdirs();
            }


            if (0 == type) {
                return dir;
            } else if (1 == type) {
                return videoCompartPath;
            }
        }

        return null;
    }

    /**
     * 获取图片加载缓存目录
     */
    public String getDefaultImageCacheDir() {
        String imageDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // Fixed folder /mini_g/Cache/Image/ under the external root when mounted; the
            // StorageUtils fallback below is reached only otherwise.
            File cacheDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + "mini_g" + File.separator + "Cache" + File.separator + "Image" + File.separator);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            imageDir = cacheDir.getAbsolutePath();
        }

        if (imageDir == null && StorageUtils.getCacheDirPath(LsApplication.getInstance().getApplicationContext()) != null) {
            imageDir = StorageUtils.getCacheDirPath(LsApplication.getInstance().getApplicationContext())
                    + File.separator + "Cache" + File.separator + "Image" + File.separator;

            File cacheDir = new File(imageDir);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }

        }

        return imageDir;

    }


    /**
     * 监听事件通知
     */
    public void addObserver(Observer observer) {
        // The shared list is created on first use even when observer is null; a null observer is
        // then skipped rather than added.
        if (CacheDirManager.observers == null) {
            CacheDirManager.observers = new EventObservable();
        }
        if (observer != null) {
            CacheDirManager.observers.addObserver(observer);
        }
    }

    public void removeObserver(Observer observer) {
        // Does nothing while the list has not been created or after onDestroy.
        if (CacheDirManager.observers != null) {
            CacheDirManager.observers.deleteObserver(observer);
        }
    }

    public void clearObservers() {
        if (CacheDirManager.observers != null) {
            CacheDirManager.observers.deleteObservers();
        }
    }

    // Does nothing before the first addObserver call or after onDestroy.
    public void notifyObservers(Object data) {
        if (CacheDirManager.observers != null) {
            CacheDirManager.observers.notifyEvent(data);
        }
    }


    // A caller still holding this manager can keep using it, but without a helper until
    // getCacheHelper rebuilds one, and observers added afterwards go to a newly created list.
    public void onDestroy() {
        clearObservers();

        if (cacheHelper != null) {
            cacheHelper.clear();
            cacheHelper = null;
        }

        if (instance != null) {
            instance.clear();
            instance = null;
        }

        CacheDirManager.observers = null;
    }
}
