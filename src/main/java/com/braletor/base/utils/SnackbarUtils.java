package com.braletor.base.utils;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braletor.base.common.listener.SnackbarClickListener;
import com.braletor.base.manager.ActivityTracker;
import com.braletor.pick.LsApplication;

/**
 * A bar at the foot of the screen for two seconds.
 */
public class SnackbarUtils {

    /**
     * On the screen in front, or as a toast when no screen is in front.
     */
    public static void show(String message) {
        Activity activity = ActivityTracker.getInstance().getActiveActivity();
        if (activity == null || activity.isFinishing()) {
            Toast.makeText(LsApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
            return;
        }
        show(activity.getWindow().getDecorView(), message, null, 0, "snackbar", null);
    }

    /**
     * The icon, the message and the name in a bar over the view's window; a bar with the same tag
     * is replaced, and a tap on the bar reaches the listener and closes it.
     */
    public static void show(View view, String message, final SnackbarClickListener listener, int iconRes, String tag, String name) {
        final ViewGroup root = (ViewGroup) view.getRootView();
        View old = root.findViewWithTag(tag);
        if (old != null) {
            ((ViewGroup) old.getParent()).removeView(old);
        }
        final LinearLayout bar = new LinearLayout(view.getContext());
        bar.setTag(tag);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.parseColor("#E6333333"));
        int padding = ScreenUtils.dpToPx(12);
        bar.setPadding(padding, padding, padding, padding);
        if (iconRes != 0) {
            ImageView icon = new ImageView(view.getContext());
            icon.setImageResource(iconRes);
            bar.addView(icon);
        }
        bar.addView(text(bar, message, Color.WHITE));
        if (!TextUtils.isEmpty(name)) {
            bar.addView(text(bar, name, Color.parseColor("#FFD54F")));
        }
        final Runnable dismiss = new Runnable() {
            @Override
            public void run() {
                root.removeView(bar);
            }
        };
        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss.run();
            }
        });
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bar.postDelayed(dismiss, 2000);
    }

    private static TextView text(LinearLayout bar, String text, int color) {
        TextView view = new TextView(bar.getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setPadding(ScreenUtils.dpToPx(8), 0, 0, 0);
        return view;
    }
}
