/*
 * Shows a transparent activity that asks the system for the permissions named in its launch
 * intent. It then hands each result, plus a per-permission rationale flag, to the
 * PermissionManager singleton and closes itself.
 */
package com.braletor.base.permissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class CLPermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests only on a fresh start, so an instance recreated from saved state does not ask
        // the system a second time.
        if (savedInstanceState == null) {
            requestFromIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        requestFromIntent(intent);
    }

    @TargetApi(23)
    private void requestFromIntent(Intent intent) {
        String[] permissions = intent.getStringArrayExtra("permissions");
        // The fullscreen extra only picks which translucent theme is applied before the system
        // prompt appears.
        boolean isFullScreen = intent.getBooleanExtra("isFullScreen", false);
        if (isFullScreen) {
            setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        } else {
            setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        }
        // The request code is not checked here; it is passed through unchanged to
        // PermissionManager, which ignores it.
        requestPermissions(permissions, 42);
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // For denied entries this holds the system's rationale answer; granted entries are
            // always marked true, so downstream checks see granted permissions as "rationale
            // available".
            boolean[] shouldShowRequestPermissionRationale = new boolean[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    shouldShowRequestPermissionRationale[i] = shouldShowRequestPermissionRationale(permissions[i]);
                } else {
                    shouldShowRequestPermissionRationale[i] = true;
                }
            }

            PermissionManager.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults, shouldShowRequestPermissionRationale);
            // Finishes only after the manager has pushed results to its subjects; if that throws,
            // the throwable is printed and the activity stays open.
            finish();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
