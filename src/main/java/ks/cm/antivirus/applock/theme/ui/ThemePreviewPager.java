/*
 * ViewPager that tracks the selected page and reports a tap on the first page. The constructor
 * installs its own page change listener through super. The overridden setOnPageChangeListener only
 * stores the caller's listener, and the internal listener forwards each event to it after updating
 * currentPage. onTouchEvent lets the pager handle every event first, then tracks whether a press
 * on page 0 stays within the touch slop until release.
 */
package ks.cm.antivirus.applock.theme.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import ks.cm.antivirus.main.MobileDubaApplication;

import uk.co.senab.photoview.HackyViewPager;

public class ThemePreviewPager extends HackyViewPager {
    /**
     * X position of the last ACTION_DOWN, compared against during moves.
     */
    private float downX = 0.0f;
    private int touchSlop;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private CompleteCallback tapListener;
    /**
     * True from a down on page 0 until the finger moves past the slop or the gesture is cancelled.
     */
    private boolean tapPending = false;
    /**
     * Updated only from onPageSelected, so it stays 0 until a page is selected.
     */
    int currentPage;
    
    public ThemePreviewPager(Context context, AttributeSet attr) {
        super(context, attr);

        // Registered through super directly, because the override below would only store the
        // listener.
        super.setOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                        if (pageChangeListener != null) {
                            pageChangeListener.onPageScrolled(arg0, arg1, arg2);
                        }
                    }

                    @Override
                    public void onPageSelected(int arg0) {
                        currentPage = arg0;
                        if (pageChangeListener != null) {
                            pageChangeListener.onPageSelected(arg0);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                        if (pageChangeListener != null) {
                            pageChangeListener.onPageScrollStateChanged(arg0);
                        }
                    }
                }
        );
        // The slop comes from the application context's ViewConfiguration.
        touchSlop = ViewConfiguration.get(MobileDubaApplication.getInstance()).getScaledTouchSlop();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnTapListener(CompleteCallback listener) {
        this.tapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Called first so paging sees every event, including an ACTION_UP that is then consumed as
        // a tap.
        boolean ret = super.onTouchEvent(event);
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tapPending = (currentPage == 0);
                downX = x;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                tapPending = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (tapPending) {
                    // Once cleared, the flag is not checked again, so moving back does not restore
                    // the tap. For example, with slop 16 and a down at 100, a move to 110 keeps
                    // it, and a move to 120 clears it for the rest of the gesture.
                    tapPending = (Math.abs((int)(x - downX)) <= touchSlop);
                }
                break;

            case MotionEvent.ACTION_UP:
                // A tap returns true instead of the pager's own result.
                if (tapListener != null && tapPending) {
                    tapListener.onComplete();
                    return true;
                }
                break;

            default:
                break;
        }

        return ret;
    }
    
}
