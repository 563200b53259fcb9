package com.bralalor.kiplingkorea;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ScrollableWebView extends WebView {
    /**
     * Adds no behaviour to WebView; this two-argument constructor is the one layout inflation
     * calls.
     */
    public ScrollableWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
