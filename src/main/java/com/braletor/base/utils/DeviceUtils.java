package com.braletor.base.utils;

import android.os.Environment;

import com.braletor.pick.LsApplication;

import java.io.File;

public class DeviceUtils {

    /**
     * True when a second, mounted external storage (an SD card) is there.
     */
    public static boolean hasExternalSdCard() {
        File[] dirs = LsApplication.getInstance().getExternalFilesDirs(null);
        return dirs.length > 1 && dirs[1] != null
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dirs[1]));
    }
}
