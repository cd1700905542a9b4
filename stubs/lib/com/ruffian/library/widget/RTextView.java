// Stand-in for RWidgetHelper's RTextView: a small replacement written from the app's callers; not
// the vendor's code.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ruffian.library.widget.helper.RTextViewHelper;

/** A TextView whose background colour is changed through its helper. */
public class RTextView extends TextView {

    private final RTextViewHelper helper;

    public RTextView(Context context) {
        this(context, null);
    }

    public RTextView(Context context, AttributeSet attrs) {
        // Library attributes such as corners are ignored here.
        super(context, attrs);
        helper = new RTextViewHelper(this);
    }

    public RTextViewHelper getHelper() {
        return helper;
    }
}
