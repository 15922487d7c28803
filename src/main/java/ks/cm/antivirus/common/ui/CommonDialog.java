/*
 * Wraps one inflated layout held by a DialogWrapper: the constructor looks up every part once,
 * setters change those views' text, visibility and colours, and showing, cancelling and listeners
 * go straight to the wrapper. Many public methods only forward to one implementation (setStyle,
 * setTitle, setMessage, reset, setButtonMode), so a change there changes every alias. setButton
 * fills a button and reveals the bar; reset and removeButtons hide the buttons again and drop
 * their listeners, which lets addButton start over from the positive button.
 */
package ks.cm.antivirus.common.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmsecurity.notimanager.R;

/**
 * The app's dialog: optional header with icon, title, message, a content area and up to three
 * buttons. Built on DialogWrapper, so it shows from an Activity or, as an overlay window, from an
 * application context. Buttons run the listener their caller set and do not dismiss on their own.
 */
public class CommonDialog implements DialogInterface {
    /** Colour of a button's text for the button styles 0 (plain), 1 (primary) and 2 (warning). */
    private static final int[] BUTTON_COLORS = {0xFF616161, 0xFF1E88E5, 0xFFE53935};
    /** Title colour for each dialog style (0 to 4); 8 and other values use the first. */
    private static final int[] STYLE_COLORS = {0xFF212121, 0xFF1E88E5, 0xFFFB8C00, 0xFFE53935, 0xFF212121};

    protected final Context mContext;
    /**
     * Owns the real window; show, dismiss, cancel and every listener setter below forward to it.
     */
    private final DialogWrapper mWrapper;
    protected final View mRoot;
    protected final ImageView mBanner;
    protected final View mHeader;
    protected final ImageView mIcon;
    protected final TextView mTitle;
    protected final TextView mMessage;
    protected final RelativeLayout mContent;
    private final View mProgress;
    protected final LinearLayout mButtonBar;
    protected final Button mPositive;
    protected final Button mNegative;
    protected final Button mNeutral;

    public CommonDialog(Context context) {
        mContext = context;
        // The wrapper inflates the layout; each id looked up below must exist in it with the cast
        // view type.
        mWrapper = new DialogWrapper(context, R.layout.common_dialog);
        mRoot = mWrapper.getView();
        mBanner = (ImageView) mRoot.findViewById(R.id.common_dialog_banner);
        mHeader = mRoot.findViewById(R.id.common_dialog_header);
        mIcon = (ImageView) mRoot.findViewById(R.id.common_dialog_icon);
        mTitle = (TextView) mRoot.findViewById(R.id.common_dialog_title);
        mMessage = (TextView) mRoot.findViewById(R.id.common_dialog_message);
        mContent = (RelativeLayout) mRoot.findViewById(R.id.common_dialog_content);
        mProgress = mRoot.findViewById(R.id.common_dialog_progress);
        mButtonBar = (LinearLayout) mRoot.findViewById(R.id.common_dialog_buttons);
        mPositive = (Button) mRoot.findViewById(R.id.vv);
        mNegative = (Button) mRoot.findViewById(R.id.vt);
        mNeutral = (Button) mRoot.findViewById(R.id.common_dialog_neutral);
    }

    // ---- showing ----

    public void show() {
        mWrapper.show();
    }

    @Override
    public void dismiss() {
        mWrapper.dismiss();
    }

    @Override
    public void cancel() {
        mWrapper.cancel();
    }

    public boolean isShowing() {
        return mWrapper.isShowing();
    }

    public void setCancelable(boolean cancelable) {
        mWrapper.setCancelable(cancelable);
    }

    /** Whether the back key closes the dialog. */
    public void setBackKeyDismiss(boolean dismiss) {
        // Back-key closing is the same flag as cancelable, so whichever of the two is called last
        // wins.
        setCancelable(dismiss);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        mWrapper.setCanceledOnTouchOutside(cancel);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mWrapper.setOnDismissListener(listener);
    }

    public void setOnCancelListener(OnCancelListener listener) {
        mWrapper.setOnCancelListener(listener);
    }

    public void setOnKeyListener(OnKeyListener listener) {
        mWrapper.setOnKeyListener(listener);
    }

    public void setOnShowListener(OnShowListener listener) {
        mWrapper.setOnShowListener(listener);
    }

    // ---- style ----

    /** One switch under several names: the dialog style (0 to 4, 8). */
    public void setStyle(int style) {
        // Out-of-range values fall back to index 0: style 2 takes STYLE_COLORS[2], while 8 or -1
        // take STYLE_COLORS[0].
        mTitle.setTextColor(style >= 0 && style < STYLE_COLORS.length ? STYLE_COLORS[style] : STYLE_COLORS[0]);
    }

    /**
     * setDialogStyle through setLayoutType all pass their argument unchanged to setStyle.
     */
    public void setDialogStyle(int style) {
        setStyle(style);
    }

    public void setContentStyle(int style) {
        setStyle(style);
    }

    public void setDialogType(int style) {
        setStyle(style);
    }

    public void setType(int style) {
        setStyle(style);
    }

    public void setMode(int style) {
        setStyle(style);
    }

    public void setTheme(int style) {
        setStyle(style);
    }

    public void setLayoutType(int style) {
        setStyle(style);
    }

    /** Title colour from a colour resource. */
    public void setColor(int colorRes) {
        // colorRes must be a colour resource id, not a colour value; an unknown id makes getColor
        // throw NotFoundException.
        mTitle.setTextColor(mContext.getResources().getColor(colorRes));
    }

    // ---- title ----

    public void setTitle(int resId) {
        // getText keeps the string resource's styling spans; an unknown id throws
        // NotFoundException.
        setTitle(mContext.getText(resId));
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
        // A null or empty title hides the view so no blank line stays; reset relies on this by
        // passing null.
        mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /**
     * setTitleRes and both setTitleText forms go through setTitle, so they share its
     * hide-when-empty rule.
     */
    public void setTitleRes(int resId) {
        setTitle(resId);
    }

    public void setTitleText(int resId) {
        setTitle(resId);
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public void setTitleVisibility(int visibility) {
        mTitle.setVisibility(visibility);
    }

    public void setTitleVisible(boolean visible) {
        // false means GONE, so the title frees its space; setTitleVisibility takes INVISIBLE when
        // the space must stay.
        setTitleVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void hideTitle() {
        setTitleVisibility(View.GONE);
    }

    public void setTitleGravity(int gravity) {
        mTitle.setGravity(gravity);
    }

    public TextView getTitleView() {
        return mTitle;
    }

    /** Shows or hides the top of the dialog: header and title. */
    public void setShowTopBar(boolean show) {
        // Both get the same visibility, so showing the top bar makes the title visible even when
        // its text is empty, unlike setTitle.
        int visibility = show ? View.VISIBLE : View.GONE;
        mHeader.setVisibility(visibility);
        mTitle.setVisibility(visibility);
    }

    // ---- message ----

    public void setMessage(int resId) {
        setMessage(mContext.getText(resId));
    }

    public void setMessage(CharSequence message) {
        mMessage.setText(message);
        // Same rule as the title: null or empty text hides the message view.
        mMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * setMessageRes, setMessageResId, setMessageText and the int forms of setContent and
     * setContentText all set the message text, not the content area.
     */
    public void setMessageRes(int resId) {
        setMessage(resId);
    }

    public void setMessageResId(int resId) {
        setMessage(resId);
    }

    public void setMessageText(int resId) {
        setMessage(resId);
    }

    public void setMessageText(CharSequence message) {
        setMessage(message);
    }

    public void setContent(int resId) {
        setMessage(resId);
    }

    public void setContentText(int resId) {
        setMessage(resId);
    }

    public void setMessageGravity(int gravity) {
        mMessage.setGravity(gravity);
    }

    public void setMessagePadding(int left, int top, int right, int bottom) {
        mMessage.setPadding(left, top, right, bottom);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        // Pads the message view only, not the whole dialog.
        setMessagePadding(left, top, right, bottom);
    }

    public LinearLayout.LayoutParams getMessageLayoutParams() {
        // The cast holds only while the message's parent in the layout is a LinearLayout.
        return (LinearLayout.LayoutParams) mMessage.getLayoutParams();
    }

    public void setMessageLayoutParams(LinearLayout.LayoutParams params) {
        mMessage.setLayoutParams(params);
    }

    public TextView getMessageView() {
        return mMessage;
    }

    // ---- content ----

    public void setContentView(View view) {
        // Default content size: full dialog width, only as tall as the view needs.
        setContentView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Content as wide as the dialog when fullWidth, and only as tall as it needs when wrapHeight. */
    public void setContentView(View view, boolean fullWidth, boolean wrapHeight) {
        // Example: (view, true, false) gives MATCH_PARENT width and MATCH_PARENT height.
        setContentView(view, new RelativeLayout.LayoutParams(
                fullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                wrapHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setContentView(View view, RelativeLayout.LayoutParams params) {
        // Any earlier content view is removed, so mContent holds at most one child; it is made
        // visible because reset leaves it GONE.
        mContent.removeAllViews();
        mContent.addView(view, params);
        mContent.setVisibility(View.VISIBLE);
    }

    public LinearLayout.LayoutParams getContentLayoutParams() {
        return (LinearLayout.LayoutParams) mContent.getLayoutParams();
    }

    public void setContentLayoutParams(LinearLayout.LayoutParams params) {
        mContent.setLayoutParams(params);
    }

    public void setContentGravity(int gravity) {
        mContent.setGravity(gravity);
    }

    public void setContentVisibility(int visibility) {
        mContent.setVisibility(visibility);
    }

    /** Lets the content view take the full width of the dialog. */
    public void applyContentLayout() {
        for (int i = 0; i < mContent.getChildCount(); i++) {
            // Editing the params object in place does not lay anything out again, hence the
            // requestLayout below.
            mContent.getChildAt(i).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mContent.requestLayout();
    }

    /** Progress form: a spinning indicator under the message. */
    public void setIndeterminate() {
        // Only reset hides the indicator again.
        mProgress.setVisibility(View.VISIBLE);
    }

    public void setIcon(Bitmap icon) {
        mIcon.setImageBitmap(icon);
        showIcon();
    }

    public void setIcon(Drawable icon, int sizeDp) {
        // dp to px with rounding: 48 dp at density 2.0 gives 96 px, 33 dp at 1.5 gives 49.5 and
        // rounds to 50.
        int size = Math.round(sizeDp * mContext.getResources().getDisplayMetrics().density);
        mIcon.getLayoutParams().width = size;
        mIcon.getLayoutParams().height = size;
        mIcon.setImageDrawable(icon);
        showIcon();
    }

    protected void showIcon() {
        // The header is shown too, so an icon set after setShowTopBar(false) appears together with
        // its header.
        mIcon.setVisibility(View.VISIBLE);
        mHeader.setVisibility(View.VISIBLE);
    }

    /**
     * Back to an empty dialog: no title, message, content, progress or buttons. The style and the
     * listeners stay.
     */
    public void reset() {
        // Null text hides title and message through the empty check in setTitle and setMessage.
        setTitle(null);
        setMessage(null);
        mContent.removeAllViews();
        mContent.setVisibility(View.GONE);
        mProgress.setVisibility(View.GONE);
        removeButtons();
        // The bar itself is left visible with all three buttons GONE, so a dialog hidden by
        // hideButtons gets its bar back here.
        mButtonBar.setVisibility(View.VISIBLE);
    }

    /**
     * initView, prepare and setupDefaults are further names for reset.
     */
    public void initView() {
        reset();
    }

    public void prepare() {
        reset();
    }

    public void setupDefaults() {
        reset();
    }

    // ---- buttons ----

    private void setButton(Button button, CharSequence text, View.OnClickListener listener, int style) {
        // The new listener replaces any earlier one; each call also reveals the whole bar, undoing
        // hideButtons.
        button.setText(text);
        button.setOnClickListener(listener);
        // Same fallback as setStyle: styles outside 0 to 2 take BUTTON_COLORS[0].
        button.setTextColor(style >= 0 && style < BUTTON_COLORS.length ? BUTTON_COLORS[style] : BUTTON_COLORS[0]);
        button.setVisibility(View.VISIBLE);
        mButtonBar.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        // Overloads without a style use 0, the plain colour.
        setPositiveButton(textId, listener, 0);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener, int style) {
        setPositiveButton(mContext.getText(textId), listener, style);
    }

    public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
        setPositiveButton(text, listener, 0);
    }

    public void setPositiveButton(CharSequence text, View.OnClickListener listener, int style) {
        setButton(mPositive, text, listener, style);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        setNegativeButton(textId, listener, 0);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener, int style) {
        setNegativeButton(mContext.getText(textId), listener, style);
    }

    public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
        setNegativeButton(text, listener, 0);
    }

    public void setNegativeButton(CharSequence text, View.OnClickListener listener, int style) {
        setButton(mNegative, text, listener, style);
    }

    public void setCancelButton(int textId, View.OnClickListener listener) {
        // The cancel button is the negative button under another name.
        setNegativeButton(textId, listener);
    }

    public void setNeutralButton(int textId, View.OnClickListener listener) {
        setNeutralButton(mContext.getText(textId), listener);
    }

    public void setNeutralButton(CharSequence text, View.OnClickListener listener) {
        // The neutral button always takes style 0.
        setButton(mNeutral, text, listener, 0);
    }

    /** The dialog's only button. */
    public void setButton(int textId, View.OnClickListener listener) {
        setButton(textId, listener, 0);
    }

    public void setButton(int textId, View.OnClickListener listener, int style) {
        // The positive button is set before negative and neutral are hidden; setSingleButton does
        // not touch the positive button.
        setPositiveButton(textId, listener, style);
        setSingleButton();
    }

    public void setButtonText(int textId) {
        // Only the text changes; visibility and listener stay as they were.
        mPositive.setText(textId);
    }

    /** Fills the buttons in order: positive, then negative, then neutral. */
    public void addButton(int textId, View.OnClickListener listener) {
        addButton(textId, listener, 0);
    }

    public void addButton(int textId, View.OnClickListener listener, int style) {
        // Takes the first of positive, negative, neutral that is not VISIBLE (INVISIBLE counts as
        // free). After reset, three calls fill all three; a fourth call overwrites the neutral
        // button's text and listener.
        Button button = mPositive.getVisibility() != View.VISIBLE ? mPositive
                : mNegative.getVisibility() != View.VISIBLE ? mNegative : mNeutral;
        setButton(button, mContext.getText(textId), listener, style);
    }

    public void setSingleButton() {
        // The positive button keeps whatever visibility it had.
        mNegative.setVisibility(View.GONE);
        mNeutral.setVisibility(View.GONE);
    }

    public void hideNegativeButton() {
        mNegative.setVisibility(View.GONE);
    }

    public void setButtonsVisibility(int visibility) {
        // Affects the whole bar; the buttons keep their own visibility, so showing the bar again
        // brings back the same buttons.
        mButtonBar.setVisibility(visibility);
    }

    public void setShowBottomBar(boolean show) {
        // setShowBottomBar, hideButtons and hideBottomButtons all end here.
        setButtonsVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void hideButtons() {
        setButtonsVisibility(View.GONE);
    }

    public void hideBottomButtons() {
        hideButtons();
    }

    public void removeButtons() {
        for (Button button : new Button[] {mPositive, mNegative, mNeutral}) {
            // Clearing the listener drops the old callback; GONE makes addButton pick this button
            // again.
            button.setOnClickListener(null);
            button.setVisibility(View.GONE);
        }
    }

    /** One switch under several names: 0 keeps the buttons at their own width, others share the row. */
    public void setButtonMode(int mode) {
        for (Button button : new Button[] {mPositive, mNegative, mNeutral}) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) button.getLayoutParams();
            // Mode 0 keeps each button's own width with no weight; any other value gives width 0
            // and weight 1, so visible buttons split the row equally, e.g. two visible buttons in
            // a 600 px bar take 300 px each, margins aside.
            lp.width = mode == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
            lp.weight = mode == 0 ? 0 : 1;
            // Setting the params back makes the button lay itself out again with the new width and
            // weight.
            button.setLayoutParams(lp);
        }
    }

    /**
     * setButtonStyle, setButtonLayout, setButtonCount and setButtonFlags pass their argument
     * unchanged to setButtonMode.
     */
    public void setButtonStyle(int mode) {
        setButtonMode(mode);
    }

    public void setButtonLayout(int mode) {
        setButtonMode(mode);
    }

    public void setButtonCount(int mode) {
        setButtonMode(mode);
    }

    public void setButtonFlags(int mode) {
        setButtonMode(mode);
    }
}
