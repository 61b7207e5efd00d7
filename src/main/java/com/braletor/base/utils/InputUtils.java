/*
 * Stateless static helpers: hiding the soft keyboard, reading the processor name, the full display
 * size from system resources, an MD5 string through the HTTP library, and the telephony device id.
 * Each call reads the system anew, and nothing is cached.
 */
package com.braletor.base.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class InputUtils {

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view, the decor view's window token is used, so the keyboard of this
        // window is still hidden.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The processor's name from /proc/cpuinfo, or the hardware name when it has none.
     */
    public static String getCpuInfo() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The first line that starts with either key wins; "Hardware : XYZ" gives "XYZ". A
                // line with no colon is returned whole, trimmed, because indexOf gives -1 and
                // substring then starts at 0.
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
            // A read error falls through to Build.HARDWARE, the same result as a file with no
            // matching line.
            e.printStackTrace();
        }
        return Build.HARDWARE;
    }

    public static int getScreenWidth() {
        // System resources give the size of the whole display in pixels, independent of any
        // activity or window.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static String getMD5(String text) {
        return com.kk.securityhttp.c.a.c.md5(text);
    }

    /**
     * The phone's device id, or "0" when it has none or may not be read.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service is treated like a missing id.
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "0" : id;
        } catch (RuntimeException e) {
            return "0";
        }
    }
}
