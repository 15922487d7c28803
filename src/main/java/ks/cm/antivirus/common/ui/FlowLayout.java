/*
 * Measures and places the children in rows: each visible child goes to the right of the previous
 * one plus the fixedWidth gap that child left, and a child wraps to a new row when its right edge
 * would pass the content edge. onMeasure and onLayout walk the children with the same wrap rule,
 * so the rows that are measured are the rows that are drawn. Every child must carry
 * SizedLayoutParams, which the generate and check methods enforce.
 */
package ks.cm.antivirus.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right at their own size, starting a new row when one does not
 * fit. Each child's SizedLayoutParams gives the gaps after it: fixedWidth across, fixedHeight
 * down.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children get at most the content width, so none is measured wider than a row; their
        // height is unconstrained.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no right edge, so every child stays on one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int childWidthSpec = bounded ? MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int x = 0, rowHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthSpec, childHeightSpec);
            SizedLayoutParams lp = (SizedLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            // x > 0 keeps the first child of a row from wrapping, so a child as wide as the row
            // starts its own row instead of leaving an empty one. Example: maxWidth 100, widths
            // 40, 40, 40, fixedWidth 10: x goes 0, 50, 100, and the third child needs 140 > 100,
            // so it starts row two.
            if (bounded && x > 0 && x + w > maxWidth) {
                height += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            // Width counts the child's right edge, not the gap after it, so trailing gaps add no
            // width.
            width = Math.max(width, x + w);
            x += w + lp.fixedWidth;
            // Row height is the tallest child plus its fixedHeight, which also serves as the gap
            // before the next row.
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.fixedHeight);
        }
        // The last row is never closed by a wrap, so its height is added here.
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        width += getPaddingLeft() + getPaddingRight();
        // resolveSize lets an EXACTLY spec win and caps the size at an AT_MOST limit.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right content edge in this view's own coordinates.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            SizedLayoutParams lp = (SizedLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            // Same wrap test as onMeasure, counted from the left padding.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w + lp.fixedWidth;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.fixedHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Every params object this view creates has zero gaps; XML attributes and foreign params
        // are not read.
        return new SizedLayoutParams(0, 0);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new SizedLayoutParams(0, 0);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new SizedLayoutParams(0, 0);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // A child added with other params fails this check, and ViewGroup then replaces them
        // through generateLayoutParams(p), so the casts in onMeasure and onLayout hold.
        return p instanceof SizedLayoutParams;
    }
}
