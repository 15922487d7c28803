/*
 * Holds the title, keyword input, input layout and hint views of a keyword dialog.
 */
package ks.cm.antivirus.notification.intercept.ui;

import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

class KeywordDialogViewHolder {
    TextView titleView;
    EditText keywordInput;
    RelativeLayout inputLayout;
    TextView hintView;
}
