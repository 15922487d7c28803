/*
 * The constructor walks the view tree once to find the keys and the display, shuffles the digit
 * labels in LockScreen mode when the random keypad is on, and then draws the empty input. onClick
 * is the single handler for every key, and input is the only typed state; each change redraws the
 * dots and reports onInputChanged. No check happens until setExpectedPassword is called. A
 * mismatch leaves red dots that clearTask removes 500 ms later, unless a new key or reset clears
 * them first.
 */
package ks.cm.antivirus.applock.ui;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ks.cm.antivirus.applock.util.AppLockPrefs;

/**
 * Numeric keypad over a content view (layout bd): keys tagged "0" to "9" type a digit, the key
 * tagged "delete" removes the last one, the TextView tagged "input" shows the typed digits as dots.
 * Once the input is as long as the expected password it is compared: a match is reported, a
 * mismatch is reported, shown and cleared.
 */
public class PasswordManager implements View.OnClickListener {
    /**
     * A seventeenth digit is refused with onInputInvalid, but delete still works.
     */
    static final int MAX_LENGTH = 16;

    private final View contentView;
    private final PasswordMode mode;
    private final List<TextView> digitKeys = new ArrayList<TextView>();
    private TextView inputView;
    private PasswordListener listener;
    private String expectedPassword;
    private final StringBuilder input = new StringBuilder();
    private int textColor = Color.WHITE;

    public PasswordManager(View contentView, PasswordMode mode) {
        this.contentView = contentView;
        this.mode = mode;
        // Binding comes first because shuffleKeys only reorders the digit keys that bind
        // collected.
        bind(contentView);
        if (mode == PasswordMode.LockScreen && AppLockPrefs.getInstance().getUseRandomKeypad()) {
            shuffleKeys();
        }
        updateInputView();
    }

    private void bind(View view) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag();
        if (tag instanceof String) {
            String key = (String) tag;
            if ("input".equals(key) && view instanceof TextView) {
                inputView = (TextView) view;
            } else if ("delete".equals(key)) {
                view.setOnClickListener(this);
            } else if (key.length() == 1 && Character.isDigit(key.charAt(0))) {
                view.setOnClickListener(this);
                if (view instanceof TextView) {
                    digitKeys.add((TextView) view);
                }
            }
        }
        // The walk is depth-first, so keys nested at any layout level are found; a later view
        // tagged "input" replaces an earlier one.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bind(group.getChildAt(i));
            }
        }
    }

    /**
     * The random keypad: the digits change places on the keys.
     */
    private void shuffleKeys() {
        List<String> digits = new ArrayList<String>();
        for (TextView key : digitKeys) {
            digits.add((String) key.getTag());
        }
        Collections.shuffle(digits);
        for (int i = 0; i < digitKeys.size(); i++) {
            // Tag and text move together, so onClick, which reads the tag, types the digit shown
            // on the key.
            digitKeys.get(i).setTag(digits.get(i));
            digitKeys.get(i).setText(digits.get(i));
        }
    }

    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    public void setPasswordListener(PasswordListener listener) {
        setListener(listener);
    }

    /**
     * 0 draws the keypad in white (over the lock screen's colours), any other style in dark grey.
     */
    public void setViewStyle(int style) {
        // The colour is also kept in textColor, so later redraws, including the end of the red
        // mismatch display, use it.
        textColor = style == 0 ? Color.WHITE : Color.parseColor("#58595b");
        for (TextView key : digitKeys) {
            key.setTextColor(textColor);
        }
        if (inputView != null) {
            inputView.setTextColor(textColor);
        }
    }

    public void setExpectedPassword(String password) {
        expectedPassword = password;
    }

    public String getInput() {
        return input.toString();
    }

    public void reset() {
        input.setLength(0);
        if (inputView != null) {
            // Cancels a clear still pending from a mismatch, so it cannot redraw after the reset.
            inputView.removeCallbacks(clearTask);
        }
        updateInputView();
    }

    public void release() {
        reset();
    }

    @Override
    public void onClick(View v) {
        String key = (String) v.getTag();
        if ("delete".equals(key)) {
            // Delete on an empty input does nothing and sends no onInputChanged.
            if (input.length() > 0) {
                input.setLength(input.length() - 1);
                updateInputView();
                notifyChanged();
            }
            return;
        }
        if (input.length() >= MAX_LENGTH) {
            if (listener != null) {
                listener.onInputInvalid();
            }
            return;
        }
        if (inputView != null) {
            // A new digit cancels the pending clear; the redraw below replaces the red dots at
            // once and restores the normal colour.
            inputView.removeCallbacks(clearTask);
        }
        input.append(key);
        updateInputView();
        notifyChanged();
        // Checked only when the lengths are equal, so nothing is compared while expectedPassword
        // is null. Example: with expected "1234" in lock screen mode, keys 1, 2, 3, 5 report
        // onPasswordMismatch("1235", "LockScreen") on the fourth press and clear the input. Keys
        // 1, 2, 3, 4 report onPasswordMatched and keep the input.
        if (expectedPassword != null && input.length() == expectedPassword.length()) {
            String typed = input.toString();
            if (typed.equals(expectedPassword)) {
                if (listener != null) {
                    listener.onPasswordMatched();
                }
            } else {
                // showMismatch runs before the listener, so the input is already empty when
                // onPasswordMismatch receives the typed copy.
                showMismatch();
                if (listener != null) {
                    listener.onPasswordMismatch(typed, mode.name());
                }
            }
        }
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onInputChanged(input.toString());
        }
    }

    private void updateInputView() {
        if (inputView != null) {
            StringBuilder dots = new StringBuilder();
            for (int i = 0; i < input.length(); i++) {
                // One dot per digit; the digits themselves are never shown.
                dots.append('\u25CF');
            }
            inputView.setText(dots);
            inputView.setTextColor(textColor);
        }
    }

    private final Runnable clearTask = new Runnable() {
        @Override
        public void run() {
            // Redraws from input, which showMismatch has emptied, so the red dots vanish and
            // textColor returns.
            updateInputView();
        }
    };

    /**
     * A wrong password is cleared at once; its dots stay on show in red for a moment.
     */
    private void showMismatch() {
        // The view is not redrawn here, so the old dots stay on show until clearTask runs.
        input.setLength(0);
        if (inputView != null) {
            inputView.setTextColor(Color.parseColor("#f96e79"));
            inputView.postDelayed(clearTask, 500);
        }
    }
}
