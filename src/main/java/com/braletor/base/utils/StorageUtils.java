package com.braletor.base.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class StorageUtils {

    /**
     * The app's own files folder, on external storage when it is mounted. Ends with a separator.
     */
    public static String getRootPath(Context context) {
        String primary = getPrimaryDirPath(context);
        return (primary != null ? primary : context.getFilesDir().getAbsolutePath()) + File.separator;
    }

    /**
     * The app's cache folder, external first; null when there is none.
     */
    public static String getCacheDirPath(Context context) {
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalCacheDir() : null;
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir == null ? null : dir.getAbsolutePath();
    }

    /**
     * The app's files folder on external storage; null when it is not mounted.
     */
    public static String getPrimaryDirPath(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = context.getExternalFilesDir(null);
        return dir == null ? null : dir.getAbsolutePath();
    }

    /**
     * Deletes the folder with all it holds. A missing folder is not an error.
     */
    public static void deleteDirectory(File dir) throws IOException {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        if (dir.exists() && !dir.delete()) {
            throw new IOException("cannot delete " + dir);
        }
    }
}
