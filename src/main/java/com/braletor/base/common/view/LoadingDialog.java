/*
 * Dialog that shows the dialog_loading layout and keeps its loading_message text view so the
 * message can be changed later.
 */
package com.braletor.base.common.view;

import android.app.Activity;
import android.widget.TextView;

import com.braletor.base.R;
import com.braletor.base.base.BaseDialog;

/**
 * A spinner with a message.
 */
public class LoadingDialog extends BaseDialog {
    private TextView messageView;

    public LoadingDialog(Activity context) {
        super(context);
        setContentView(R.layout.dialog_loading);
    }

    @Override
    public void initViews() {
        // setMessage uses this view, so it needs initViews to have run first.
        messageView = (TextView) findViewById(R.id.loading_message);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
