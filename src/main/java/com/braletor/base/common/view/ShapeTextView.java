/*
 * AppCompatTextView subclass with no behavior of its own; its two constructors only pass the code
 * and XML inflation arguments to the superclass.
 */
package com.braletor.base.common.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class ShapeTextView extends AppCompatTextView {

    public ShapeTextView(Context context) {
        super(context);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
