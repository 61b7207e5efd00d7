/*
 * Checks that CacheDirManager's folders follow the external storage state, that the photo folder
 * is wiped only once, and how its observer list behaves. The tests switch the storage state with
 * ShadowEnvironment between calls on the same instance, and the answers change with it.
 */
package com.braletor.base.manager;

import static com.braletor.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.braletor.base.api.MiniConstants;
import com.braletor.base.utils.PreferenceHelper;
import com.braletor.base.utils.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
public class CacheDirManagerTest {

    @Test
    public void foldersFollowStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CacheDirManager manager = CacheDirManager.getInstance();
        // With storage mounted, the cache dir is the one StorageUtils reports. Video indexes 0 and
        // 1 give paths, and the path for 1 exists as a directory. Index 2 gives null.
        assertEquals(StorageUtils.getCacheDirPath(app()), manager.getCacheDir());
        assertTrue(manager.getVideoDir(0).endsWith("/mini_g/Video"));
        assertTrue(new File(manager.getVideoDir(1)).isDirectory());
        assertNull(manager.getVideoDir(2));
        assertTrue(MiniConstants.scratchCachePath.endsWith("lsScratch/cache/"));

        // When unmounted, the video folder and the primary cache dir become null, and the cache
        // dir falls back to the app's internal cache directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertNull(manager.getVideoDir(0));
        assertNull(manager.getPrimaryCacheDir());
        assertEquals(app().getCacheDir().getAbsolutePath(), manager.getCacheDir());
    }

    @Test
    public void photoFolderIsWipedOnce() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File old = new File(MiniConstants.dcimMiniGPath, "old.jpg");
        old.getParentFile().mkdirs();
        old.createNewFile();

        CacheDirManager.getInstance().initStorageDirs();
        assertFalse(old.exists());
        // The wipe stores 1 under deletePhotoDirKey. The second initStorageDirs finds that mark
        // and leaves the recreated file in place.
        assertEquals(1, PreferenceHelper.getInstance().getInt(MiniConstants.deletePhotoDirKey));
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "mini_g/Video/Comple").isDirectory());

        old.getParentFile().mkdirs();
        old.createNewFile();
        CacheDirManager.getInstance().initStorageDirs();
        assertTrue(old.exists());
    }

    @Test
    public void observersHearEventsUntilDestroyed() {
        final List<Object> heard = new ArrayList<>();
        Observer observer = (o, data) -> heard.add(data);
        CacheDirManager manager = CacheDirManager.getInstance();
        manager.addObserver(observer);
        manager.notifyObservers("cleaned");
        // After onDestroy the observer no longer hears events, so only "cleaned" is recorded.
        manager.onDestroy();
        manager.notifyObservers("lost");
        assertEquals(1, heard.size());
        assertEquals("cleaned", heard.get(0));
    }
}
