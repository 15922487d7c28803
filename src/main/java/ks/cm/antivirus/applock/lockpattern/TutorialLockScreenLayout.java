package ks.cm.antivirus.applock.lockpattern;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A small picture of the lock screen over an app, shown beside the pattern while a new user sets
 * the password: it slides in by the given movement when shown.
 */
public class TutorialLockScreenLayout extends FrameLayout {
    private int movement = 0;

    public TutorialLockScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        setTranslationX(movement);
        animate().translationX(0).setDuration(300).start();
    }

    public void hide() {
        animate().cancel();
        setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void setLockScreenMovement(int px) {
        movement = px;
    }

    public void setLockScreenMarginLeft(int px) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).leftMargin = px;
            setLayoutParams(params);
        }
    }
}
