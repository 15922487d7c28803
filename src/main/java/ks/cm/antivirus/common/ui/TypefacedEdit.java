/*
 * EditText subclass that passes the framework's three constructors straight to EditText and
 * overrides nothing, so its look comes only from attributes and theme.
 */
package ks.cm.antivirus.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Text field of the app's screens and dialogs.
 */
public class TypefacedEdit extends EditText {

    public TypefacedEdit(Context context) {
        super(context);
    }

    public TypefacedEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypefacedEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
