/*
 * A LinearLayout that clips one child, the target's view, to a circle whose radius can be
 * animated. setRevealRadius stores the radius, turns clipping on and invalidates only that child's
 * rectangle. drawChild then clips the canvas to a circle at the target centre for that child alone
 * and restores it afterwards. Other children draw normally.
 */
package io.codetail.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import io.codetail.anim.Revealable;
import io.codetail.anim.RevealTarget;

public class RevealLinearLayout extends LinearLayout implements Revealable {

  private float revealRadius;
  private RevealTarget target;
  private final Rect hitRect = new Rect();
  private Path clipPath = new Path();

  private boolean clipEnabled;

  public RevealLinearLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RevealLinearLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs);
  }

  @Override public void setRevealRadius(float radius) {
    this.revealRadius = radius;

    final View view = target.getView();
    // Fills hitRect with the child's bounds in this layout's coordinates, so only that area is
    // redrawn.
    view.getHitRect(hitRect);

    // Nothing in this class turns clipping back off.
    clipEnabled = true;
    invalidate(hitRect);
  }

  @Override public float getRevealRadius() {
    return revealRadius;
  }

  @Override protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
    final boolean more;

    if (clipEnabled && child == target.getView()) {
      //first save canvas count
      final int save = canvas.save();
      // The path is reused, so reset drops the previous frame's circle before the new one is
      // added.
      clipPath.reset();
      clipPath.addCircle(target.centerX, target.centerY, revealRadius, Path.Direction.CW);
      canvas.clipPath(clipPath);

      more = super.drawChild(canvas, child, drawingTime);

      //restore canvas, parent will draw content in it's coordinates space
      canvas.restoreToCount(save);
    } else {
      more = super.drawChild(canvas, child, drawingTime);
    }
    return more;
  }
}
