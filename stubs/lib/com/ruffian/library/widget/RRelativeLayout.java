// Stand-in for RWidgetHelper's RRelativeLayout: a small replacement written from the app's
// callers; not the vendor's code.
package com.ruffian.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A RelativeLayout usable from layouts under this name. */
public class RRelativeLayout extends RelativeLayout {

    public RRelativeLayout(Context context) {
        super(context);
    }

    public RRelativeLayout(Context context, AttributeSet attrs) {
        // Library shape attributes are ignored.
        super(context, attrs);
    }
}
