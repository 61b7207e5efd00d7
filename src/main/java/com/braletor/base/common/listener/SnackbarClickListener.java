/*
 * Callback for a tap on a snackbar, given the tapped view.
 */
package com.braletor.base.common.listener;

import android.view.View;

public interface SnackbarClickListener {
    void onClick(View v);
}
