/*
 * Checks PackageHelper's app name, package lookup, launching of other apps and file-name helpers
 * against Robolectric's package manager and MIME map. Packages exist only if a test installs them
 * with install, so each launch result depends on what that test added.
 */
package com.braletor.base.manager;

import static com.braletor.TestApp.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.webkit.MimeTypeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PackageHelperTest {
    private final PackageHelper helper = PackageHelper.getInstance();

    /**
     * Installs a package. When launchable is true, it also adds a Main activity with a
     * MAIN/LAUNCHER filter so a launch intent resolves; without it the package exists but cannot
     * be started.
     */
    private void install(String pkg, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app().getPackageManager()).installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    @Test
    public void namesAndFindsPackages() {
        assertEquals("小游戏", helper.getAppName());
        assertTrue(helper.isPackageInstalled(app(), app().getPackageName()));
        assertFalse(helper.isPackageInstalled(app(), "com.example.absent"));
        assertFalse(helper.isPackageInstalled(app(), ""));
    }

    @Test
    public void launchesAnotherAppOrSaysWhyNot() {
        install("com.example.game", true);
        assertTrue(helper.launchApp(app(), "com.example.game"));
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.example.game", started.getComponent().getPackageName());
        // The launch comes from the application context, which can start an activity only with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        install("com.example.service", false);
        // A package without a launcher activity and a package that is absent both return false and
        // show the same toast, and neither starts anything.
        assertFalse(helper.launchApp(app(), "com.example.service"));
        assertEquals("手机还未安装该应用", ShadowToast.getTextOfLatestToast());

        assertFalse(helper.launchApp(app(), "com.example.absent"));
        assertEquals("手机还未安装该应用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void readsFileTypesAndApkUrls() {
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        // The upper-case ".PNG" suffix still matches the "png" mapping, so the extension's case
        // does not matter.
        assertEquals("image/png", helper.getMimeType(new File("/sdcard/Photo.PNG")));
        // A query after ".apk" still counts as an APK link, and getFileName drops the query and
        // keeps the last path segment.
        assertTrue(helper.isApkUrl("http://host/dl/game.apk?v=2"));
        assertEquals("game.apk", helper.getFileName("http://host/dl/game.apk?v=2"));
        assertFalse(helper.isApkUrl("http://host/page.html"));
        assertEquals("page.html", helper.getFileName("http://host/page.html"));
    }
}
