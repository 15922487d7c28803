/*
 * Interpolates the indicator's position between two keyframed path segments. The start point is
 * always the previous segment's end point, and the end segment's type picks the shape: a quadratic
 * curve through its first control point, a straight line, or a jump to its end point. Each result
 * is wrapped as a line-to segment, so setMovingLoc reads only its end coordinates.
 */
package ks.cm.antivirus.vault.widgets;

import android.animation.TypeEvaluator;

import ks.cm.antivirus.scan.path.PathSegment;

public class MovingLocEvaluator implements TypeEvaluator {
    final VaultLoadingLayout owner;

    public MovingLocEvaluator(VaultLoadingLayout owner) {
        this.owner = owner;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (PathSegment)startValue, (PathSegment)endValue);
    }

    public PathSegment interpolate(float fraction, PathSegment startValue, PathSegment endValue) {
        float x, y;
        // Quadratic Bézier (1-t)²P0 + 2(1-t)tP1 + t²P2. At fraction 0.5 with P0.x 0, P1.x 40 and
        // P2.x 100 this gives 0 + 20 + 25 = 45.
        if(endValue.type == 2) {
            x = (1-fraction) * (1-fraction) * startValue.endX +
                    2 * (1 - fraction) * fraction * endValue.control1X +
                    fraction * fraction * endValue.endX;
            y = (1-fraction) * (1-fraction) * startValue.endY +
                    2 * (1 - fraction) * fraction * endValue.control1Y +
                    fraction * fraction * endValue.endY;
        } else if (endValue.type == 1) {
            x = startValue.endX + (endValue.endX - startValue.endX) * fraction;
            y = startValue.endY + (endValue.endY - startValue.endY) * fraction;
        } else {
            // Any other type holds the end point for the whole interval, so the indicator jumps
            // there.
            x = endValue.endX;
            y = endValue.endY;
        }
        return PathSegment.lineTo(x, y);
    }
}
