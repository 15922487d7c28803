/*
 * Collects title-bar settings in fields and writes them onto the bar's views only when build()
 * runs; until then the bar is unchanged. Each setter returns the builder so calls chain. build
 * returns the same TitleBar it was given, so calling it again applies the settings again. from and
 * of are the same factory, and the three back-listener setters all write one field.
 */
package ks.cm.antivirus.common.view;

import android.view.View;

/**
 * Sets up a TitleBar: what is given is applied by build().
 */
public class TitleBarBuilder {
    /** Text colour for each style: 0 light text on a coloured bar, 1 dark text. */
    private static final int[] STYLE_TEXT_COLORS = {0xFFFFFFFF, 0xFF212121};

    private final TitleBar titleBar;
    /**
     * Null means the bar keeps its own background; an Integer is used so any colour, even 0, can
     * be told apart from unset.
     */
    private Integer backgroundColor;
    private View.OnClickListener backListener;
    /**
     * A string resource id; 0, the default, means no action was set, and build then leaves the
     * action view untouched.
     */
    private int firstActionText;
    private View.OnClickListener firstActionListener;
    private String title;
    private int style;

    private TitleBarBuilder(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    public static TitleBarBuilder from(TitleBar titleBar) {
        return new TitleBarBuilder(titleBar);
    }

    public static TitleBarBuilder of(TitleBar titleBar) {
        return from(titleBar);
    }

    public TitleBarBuilder setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public TitleBarBuilder setBackClickListener(View.OnClickListener listener) {
        backListener = listener;
        return this;
    }

    public TitleBarBuilder setOnBackClickListener(View.OnClickListener listener) {
        return setBackClickListener(listener);
    }

    public TitleBarBuilder setBackListener(View.OnClickListener listener) {
        return setBackClickListener(listener);
    }

    public TitleBarBuilder setFirstAction(int textRes, View.OnClickListener listener) {
        firstActionText = textRes;
        firstActionListener = listener;
        return this;
    }

    public TitleBarBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public TitleBarBuilder setStyle(int style) {
        this.style = style;
        return this;
    }

    public TitleBar build() {
        if (backgroundColor != null) {
            titleBar.setBackgroundColor(backgroundColor);
        }
        // Runs even when no listener was given, so a null listener replaces one set earlier.
        titleBar.back.setOnClickListener(backListener);
        if (title != null) {
            titleBar.title.setText(title);
        }
        if (firstActionText != 0) {
            titleBar.firstAction.setText(firstActionText);
            titleBar.firstAction.setOnClickListener(firstActionListener);
            titleBar.firstAction.setVisibility(View.VISIBLE);
        }
        // Only style 1 picks index 1; 0, the default, and any other value such as 2 fall to index
        // 0, so the lookup never goes out of range.
        int textColor = STYLE_TEXT_COLORS[style == 1 ? 1 : 0];
        titleBar.back.setTextColor(textColor);
        titleBar.title.setTextColor(textColor);
        titleBar.firstAction.setTextColor(textColor);
        return titleBar;
    }

    public TitleBar apply() {
        return build();
    }
}
