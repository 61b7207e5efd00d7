/*
 * Shared constants: a notification channel id, intent action and preference key names, two package
 * names, a default delay, snackbar tags, and storage paths. The three paths are computed once,
 * when the interface is first initialised. Each ends with a separator, so callers can append file
 * names directly. scratchCachePath calls LsApplication.getInstance(), so the application instance
 * must exist before any constant here is first read.
 */
package com.braletor.base.api;

import android.os.Environment;

import com.braletor.base.utils.StorageUtils;
import com.braletor.pick.LsApplication;

import java.io.File;

public interface MiniConstants {

    String CHANNEL_ID = "com.minigame.pick.notice";
    //主通知栏通知
    String noticeMainAction = "com.minigame.action.notice.main";

    /**
     * miniGDirName names the directory used in both storage paths below.
     */
    String miniGameDirName = "mini_game";
    String miniGDirName = "mini_g";

    int defaultDelay = 300;

    /**
     * Passed to SnackbarUtils as tags by BaseFragment's error and done toasts.
     */
    String snackbarErrorTag = "snackbar_error";
    String snackbarDoneTag = "snackbar_done";
    //跳转链接
    String jumpUrlKey = "jump_url";
    //是否删除图片目录
    String deletePhotoDirKey = "is_delete_photo_dir";
    //微信包名
    String wechatPackage = "com.tencent.mm";
    //qq包名
    String qqPackage = "com.tencent.mobileqq";
    //启动app时间
    String startAppTimeKey = "start_app_time";

    /*SD卡根路径下的目录*/
    String miniGStoragePath = Environment.getExternalStorageDirectory().getAbsoluteFile() +
            File.separator + miniGDirName + File.separator;

    /*刮刮乐图片缓存路径*/
    String scratchCachePath = StorageUtils.getRootPath(LsApplication.getInstance()) + "lsScratch" + File.separator + "cache"
            + File.separator;

    /*相册下的图片保存路径*/
    String dcimMiniGPath = Environment.getExternalStoragePublicDirectory
            (Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator
            + miniGDirName + File.separator;
}
