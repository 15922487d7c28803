/*
 * WebView subclass that adds no behaviour of its own; its two constructors let it be built in code
 * or inflated from an XML layout.
 */
package ks.cm.antivirus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's WebView, placed in layouts.
 */
public class WebViewEx extends WebView {

    public WebViewEx(Context context) {
        super(context);
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
