package com.britezo.godoxflash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of WebManagerActivity (agreements, privacy, help, rate us); the activity sets it up.
 */
public class MyWebView extends WebView {

    /**
     * The constructors only pass through, so layouts inflate it like a plain WebView.
     */
    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
