package com.braletor.base.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.braletor.base.common.view.LoadingDialog;
import com.braletor.base.manager.ActivityStack;

/**
 * The root of the app's screens: each is in ActivityStack from its creation to its destruction.
 */
public class TopBaseActivity extends AppCompatActivity {
    protected LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.addActivity(this);
    }

    /**
     * 关闭进度条
     */
    protected void closeProgressDialog() {
        // Dismisses only a dialog that is showing on a screen that is not finishing; the field is
        // cleared in every case, so a later call finds null and does nothing.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.removeActivity(this);
    }
}
