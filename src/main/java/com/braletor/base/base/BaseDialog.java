/*
 * Gives dialogs a base that keeps the Activity that launched them and calls the subclass's
 * initViews right after a layout resource is set as the content. Two helpers size the window to
 * the default display's width, either full or 120 pixels narrower, with wrap-content height and
 * the given gravity. The Activity reference is kept only until dismiss, which clears it.
 */
package com.braletor.base.base;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.braletor.base.R;

/**
 * Description: diaglog 父类，给窗口设置宽度
 */
public abstract class BaseDialog extends AppCompatDialog {

    //发起activity
    protected Activity mActivity;


    public BaseDialog(Activity context) {
        // Without an explicit theme, the dialog uses the module's CenterDialogAnimationStyle.
        super(context, R.style.CenterDialogAnimationStyle);
        mActivity = context;
    }

    public BaseDialog(Activity context, int theme) {
        super(context, theme);
        mActivity = context;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // initViews runs only after this overload has inflated the layout, so subclasses can look
        // up views in it; the View-based setContentView overloads do not call it.
        initViews();
    }

    public abstract void initViews();

    /**
     * set the dialog full screen width
     */
    protected void applyFullWidth(int gravity) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        WindowManager m = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(metrics);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width is the display width in pixels, so on a 1080-pixel-wide display the dialog is 1080
        // wide.
        params.width = m.getDefaultDisplay().getWidth();
        params.gravity = gravity;
    }

    /**
     * set the dialog inset screen width
     */
    protected void applyInsetWidth(int gravity) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        WindowManager m = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(metrics);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // On a 1080-pixel-wide display this gives 1080 - 120 = 960 pixels, leaving a margin beside
        // the dialog.
        params.width = m.getDefaultDisplay().getWidth() - 120;
        params.gravity = gravity;
    }

    protected Activity getActivity() {
        return mActivity;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // From here on getActivity returns null, so subclass code that runs after dismiss cannot
        // use the Activity.
        mActivity = null;
    }
}
