/*
 * Wraps one BaseDialog that is built over the privacy layout, with its two buttons wired up in the
 * constructor. The with method creates the dialog, the chained setters each return the same
 * object, and show comes last. Each button first closes the dialog and then tells the listener.
 * The listener is read at the moment of the tap, so setting it at any time before a tap is enough.
 * With no listener set, a tap only closes the dialog. The layout is attached in the constructor,
 * so reviewMode can reach the cancel button before the dialog is shown.
 */
package com.braletor.pick.start.ui;

import android.app.Activity;
import android.view.View;

import com.braletor.base.R;
import com.braletor.base.base.BaseDialog;

/**
 * The service agreement and the privacy policy, with agree and cancel. Either button closes it.
 */
public class PrivacyDialog {
    /**
     * Created once in the constructor; every setter and show act on this same dialog.
     */
    private final BaseDialog dialog;
    /**
     * Null until setListener is called; each click checks it, so a missing listener is skipped
     * rather than failing.
     */
    private OnActionListener listener;

    public interface OnActionListener {
        void onCancel();

        void onAgree();
    }

    private PrivacyDialog(Activity activity) {
        dialog = new BaseDialog(activity) {
            @Override
            public void initViews() {
                findViewById(R.id.privacy_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the callback runs, so the listener sees it
                        // already gone.
                        dismiss();
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
                findViewById(R.id.privacy_agree).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (listener != null) {
                            listener.onAgree();
                        }
                    }
                });
            }
        };
        // Attaching the layout here, not in show, is what lets reviewMode find the cancel button
        // right after with.
        dialog.setContentView(R.layout.dialog_privacy);
    }

    /**
     * The only way to build one, since the constructor is private; chain the setters, then call
     * show.
     */
    public static PrivacyDialog with(Activity activity) {
        return new PrivacyDialog(activity);
    }

    /**
     * For reading again: agree is the only way out.
     */
    public PrivacyDialog reviewMode() {
        // Only the cancel button is hidden; whether back or an outside tap still closes the dialog
        // depends on the two setters below.
        dialog.findViewById(R.id.privacy_cancel).setVisibility(View.GONE);
        return this;
    }

    public PrivacyDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public PrivacyDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public PrivacyDialog setListener(OnActionListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }
}
