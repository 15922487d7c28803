/*
 * Value object for one path command: a move, a line or a cubic Bezier curve. The constructors are
 * private, so instances come only from the three static factories. The type field tells which
 * coordinates matter. MOVE and LINE use only the end point, and CUBIC also uses two control
 * points.
 */
package ks.cm.antivirus.scan.path;

public class PathSegment
{
    public static final int LINE = 0;
    public static final int MOVE = 1;
    public static final int CUBIC = 2;

    /**
     * Holds LINE, MOVE or CUBIC; the fields are public and can be changed after construction.
     */
    public int type;

    public float endX;
    public float endY;

    public float control1X;
    public float control1Y;

    public float control2X;
    public float control2Y;

    /**
     * Used for MOVE and LINE, so the four control fields keep their default of 0.0f.
     */
    private PathSegment(int type, float x, float y)
    {
        this.type = type;
        this.endX = x;
        this.endY = y;
    }

    /**
     * This constructor always sets type to CUBIC, so it takes no type argument.
     */
    private PathSegment(float control1X, float control1Y, float control2X, float control2Y, float endX, float endY)
    {
        this.control1X = control1X;
        this.control1Y = control1Y;
        this.control2X = control2X;
        this.control2Y = control2Y;
        this.endX = endX;
        this.endY = endY;

        this.type = CUBIC;
    }


    public static PathSegment moveTo(float x, float y)
    {
        return new PathSegment(MOVE, x, y);
    }

    public static PathSegment cubicTo(
        float control1X, float control1Y,
        float control2X, float control2Y,
        float endX, float endY)
    {
        return new PathSegment(
            control1X, control1Y,
            control2X, control2Y,
            endX, endY);
    }

    public static PathSegment lineTo(float x, float y)
    {
        return new PathSegment(LINE, x, y);
    }
}
