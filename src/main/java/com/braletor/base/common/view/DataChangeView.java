/*
 * Vertical, centered overlay that builds a progress bar, an image and a text in code. Every show
 * method starts from reset, so only the children of the current state are visible. showError
 * builds on showMessage and then makes the whole view tappable so it calls the refresh listener,
 * while reset removes that handler, so the idle view passes touches on.
 */
package com.braletor.base.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading, error and message states over a screen's content. At rest it shows nothing and
 * lets touches through; a tap on an error asks for a refresh.
 */
public class DataChangeView extends LinearLayout {
    private final ProgressBar progressBar;
    private final ImageView imageView;
    private final TextView textView;
    private OnRefreshListener refreshListener;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public DataChangeView(Context context) {
        this(context, null);
    }

    public DataChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(progressBar);
        addView(imageView);
        addView(textView);
        // Starts in the idle state, with all three children hidden.
        reset();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void reset() {
        progressBar.setVisibility(GONE);
        imageView.setVisibility(GONE);
        textView.setVisibility(GONE);
        setOnClickListener(null);
        // Needed because setting a non-null click listener makes the view clickable, and clearing
        // the listener with null does not undo that.
        setClickable(false);
    }

    public void showLoading() {
        reset();
        progressBar.setVisibility(VISIBLE);
    }

    public void showMessage(String message) {
        reset();
        textView.setText(message);
        textView.setVisibility(VISIBLE);
    }

    /**
     * The image is shown under the text set by showMessage, so the error state has both.
     */
    public void showError(String message, int imageRes) {
        showMessage(message);
        imageView.setImageResource(imageRes);
        imageView.setVisibility(VISIBLE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after showError still receives the
                // tap.
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
    }
}
