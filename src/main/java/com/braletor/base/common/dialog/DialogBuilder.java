/*
 * Fluent builder that collects options for an AlertDialog. setMessage and setCancelable go
 * straight to the platform builder, while the title, button, outside-touch and line-limit settings
 * are stored and only applied in show. show creates and displays the dialog first, then caps the
 * message lines, because the message view exists only after that.
 */
package com.braletor.base.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

/**
 * Builds a message dialog with one button.
 */
public class DialogBuilder {
    private final AlertDialog.Builder builder;
    private boolean titleVisible = true;
    private String title;
    /**
     * 0 means no line limit.
     */
    private int messageLines;
    private String buttonText = "确定";
    private ButtonListener buttonListener;
    private boolean canceledOnTouchOutside = true;

    public interface ButtonListener {
        void onClick();
    }

    private DialogBuilder(Activity activity) {
        builder = new AlertDialog.Builder(activity);
    }

    public static DialogBuilder create(Activity activity) {
        return new DialogBuilder(activity);
    }

    public DialogBuilder setTitleVisible(boolean visible) {
        titleVisible = visible;
        return this;
    }

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public DialogBuilder setMessageLines(int lines) {
        messageLines = lines;
        return this;
    }

    public DialogBuilder setButtonText(String text) {
        buttonText = text;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    /**
     * The button calls the listener, then closes the dialog.
     */
    public DialogBuilder setButtonListener(ButtonListener listener) {
        buttonListener = listener;
        return this;
    }

    /**
     * Returns nothing, so it cannot be chained and must be called as a separate statement before
     * show.
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
    }

    public AlertDialog show() {
        // When the title is hidden it is never passed on, so the dialog has no title even if
        // setTitle was called.
        if (titleVisible) {
            builder.setTitle(title);
        }
        builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (buttonListener != null) {
                    buttonListener.onClick();
                }
            }
        });
        AlertDialog dialog = builder.create();
        // Set on the created dialog, because this option is held by the dialog rather than by the
        // builder.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
        // Looked up only after show, because the dialog builds its views when it is first shown.
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        // Without a found view or a positive limit, the message keeps its default line count.
        if (message != null && messageLines > 0) {
            message.setMaxLines(messageLines);
        }
        return dialog;
    }
}
