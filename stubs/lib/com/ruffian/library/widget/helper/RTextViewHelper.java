// Stand-in for RWidgetHelper's RTextViewHelper: a small replacement written from the app's
// callers; not the vendor's code.
package com.ruffian.library.widget.helper;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

/** Changes the background colour of its text view. */
public class RTextViewHelper {

    private final TextView view;

    public RTextViewHelper(TextView view) {
        this.view = view;
    }

    /**
     * Sets the background colour. A shape background keeps its shape (corners) and only changes
     * its fill; any other background is replaced by the plain colour.
     */
    public RTextViewHelper setBackgroundColorNormal(int color) {
        // Unlike the library, pressed and disabled state colours are dropped.
        Drawable background = view.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(color);
        } else {
            view.setBackgroundColor(color);
        }
        return this;
    }
}
