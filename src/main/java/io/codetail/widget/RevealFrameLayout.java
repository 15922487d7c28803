package io.codetail.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import io.codetail.anim.Revealable;
import io.codetail.anim.RevealTarget;

/**
 * Class used for "reveal" animation.
 * <br/>
 * <br/>The approach is based on {@link Path#addCircle(float, float, float, android.graphics.Path.Direction)}
 * method and {@link Canvas#clipPath(Path)}
 *
 * @see android.view.ViewGroup#drawChild(Canvas, View, long)
 * @see Canvas#clipPath(Path)
 */
public class RevealFrameLayout extends FrameLayout implements Revealable {

  private float revealRadius;
  private RevealTarget target;
  private final Rect hitRect = new Rect();
  private Path clipPath = new Path();

  private boolean clipEnabled;

  public RevealFrameLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RevealFrameLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Only the target's hit rectangle is invalidated, so target must be set first; a null target or
   * collected view throws here.
   */
  @Override public void setRevealRadius(float radius) {
    this.revealRadius = radius;

    final View view = target.getView();
    view.getHitRect(hitRect);

    clipEnabled = true;
    invalidate(hitRect);
  }

  @Override public float getRevealRadius() {
    return revealRadius;
  }

  /**
   * Only the target child is clipped, and only while clipEnabled is set; every other child draws
   * normally.
   */
  @Override protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
    boolean more;

    if (clipEnabled && child == target.getView()) {
      //first save canvas count
      final int save = canvas.save();
      // One Path is reused across frames, so it must be reset before the new circle is added.
      clipPath.reset();
      // centerX/centerY are in this layout's coordinates, because the clip is applied before the
      // child's own offset.
      clipPath.addCircle(target.centerX, target.centerY, revealRadius, Path.Direction.CW);

      try {
        canvas.clipPath(clipPath);
      } catch (Exception e) {
        // clipping may be unsupported by this canvas; the child is drawn unclipped
      }

      more = super.drawChild(canvas, child, drawingTime);
      //restore canvas, parent will draw content in it's coordinates space
      canvas.restoreToCount(save);
    } else {
      more = super.drawChild(canvas, child, drawingTime);
    }
    return more;
  }
}
