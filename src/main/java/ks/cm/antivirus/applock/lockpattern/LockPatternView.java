/*
 * A touch-driven 3x3 pattern grid. onTouchEvent sends every touch point through handleMove and
 * detectAndAddHit, which map it to a dot and append it, filling in a dot that was jumped over. The
 * ordered list pattern and the grid drawn always change together through addCell and resetPattern.
 * Listener callbacks fire as a stroke starts, grows, ends or is cleared. onDraw paints dots,
 * rings, the joining path, a trailing line to the finger and direction arrows from that same
 * state, coloured by the display mode.
 */
package ks.cm.antivirus.applock.lockpattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid on which the user draws a pattern by joining dots. Drawing reports to a
 * PatternListener; the drawn pattern can be shown as correct, wrong or highlighted.
 */
public class LockPatternView extends View {

    /**
     * One dot of the grid.
     */
    public static class Cell {
        /**
         * Every dot is made once here, so Cell.of returns the same object for the same position
         * and cells can be compared by identity; a row or column outside 0..2 throws
         * ArrayIndexOutOfBoundsException.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        final int row;
        final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    /**
     * Only the central 60% of a cell counts as a hit: with a cell 100 px high, a touch must be
     * within 30 px of the dot's centre row to hit it.
     */
    private static final float HIT_FACTOR = 0.6f;

    private PatternListener listener;
    /**
     * Dots in the order they were joined; at most nine, because a dot marked in drawn is never
     * added again by touch.
     */
    private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
    /**
     * Indexed [row][column]; lets hit detection and onDraw test a dot in constant time instead of
     * searching pattern.
     */
    private final boolean[][] drawn = new boolean[3][3];
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    /**
     * When true, rings and path are hidden unless the display mode is Wrong.
     */
    private boolean inStealthMode = false;
    private boolean inArrowMode = true;
    /**
     * True from the first hit of a stroke until the finger lifts or the stroke is cancelled; while
     * true, onDraw extends the path to the finger.
     */
    private boolean patternInProgress = false;
    /**
     * Last finger position, the end of the trailing line; -1 until the first touch.
     */
    private float inProgressX = -1;
    private float inProgressY = -1;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int regularColor = Color.WHITE;
    private int correctColor = Color.WHITE;
    private int wrongColor = Color.parseColor("#f96e79");
    private int highlightColor = Color.parseColor("#8fd3ff");

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    void setColors(int regular, int correct, int wrong) {
        regularColor = regular;
        correctColor = correct;
        wrongColor = wrong;
        invalidate();
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public void setInArrowMode(boolean inArrowMode) {
        this.inArrowMode = inArrowMode;
        invalidate();
    }

    /**
     * A copy of the pattern drawn so far.
     */
    public List<Cell> getPattern() {
        // A copy, so listeners cannot change the view's own list.
        return new ArrayList<Cell>(pattern);
    }

    /**
     * The cells are added exactly as given, without filling in jumped dots; the old pattern is
     * cleared first so drawn matches the new list.
     */
    public void setPattern(DisplayMode mode, List<Cell> cells) {
        resetPattern();
        for (Cell cell : cells) {
            addCell(cell);
        }
        setDisplayMode(mode);
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        resetPattern();
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    /**
     * Drops the drawn pattern and any stroke in progress.
     */
    public void release() {
        // Ends any stroke before clearing, so onDraw draws no trailing line to the old finger
        // position.
        patternInProgress = false;
        clearPattern();
    }

    /**
     * A still preview of the lock screen: the grid is drawn but takes no input.
     */
    public void setPreviewMode() {
        disableInput();
        // Not clickable and with input disabled, onTouchEvent returns false at once and touches
        // pass through.
        setClickable(false);
    }

    private void resetPattern() {
        pattern.clear();
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                drawn[i][j] = false;
            }
        }
    }

    private void addCell(Cell cell) {
        drawn[cell.row][cell.column] = true;
        pattern.add(cell);
    }

    private float cellWidth() {
        // One third of the space inside the padding; dot centres sit in the middle of each third.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    /**
     * Returns the first row whose hit band holds y, or -1 for a touch between dots or outside the
     * grid.
     */
    private int rowHit(float y) {
        float hitSize = cellHeight() * HIT_FACTOR;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(y - centerY(i)) <= hitSize / 2f) {
                return i;
            }
        }
        return -1;
    }

    private int columnHit(float x) {
        float hitSize = cellWidth() * HIT_FACTOR;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(x - centerX(i)) <= hitSize / 2f) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds the dot under (x, y) if it is not drawn yet; a dot jumped over on the way is added
     * first.
     */
    private Cell detectAndAddHit(float x, float y) {
        // Row and column are found separately, so a hit needs both coordinates inside a dot's
        // band; an already drawn dot returns null, so passing over it again adds nothing.
        int row = rowHit(y);
        int column = columnHit(x);
        if (row < 0 || column < 0 || drawn[row][column]) {
            return null;
        }
        Cell cell = Cell.of(row, column);
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            // A jump happens only when neither step is 1. From (0,0) to (0,2), dRow is 0 and
            // dColumn is 2, so (0,1) is added first; from (0,0) to (2,2) the middle (1,1) is
            // added; from (0,0) to (1,2), dRow is 1, so nothing is filled in.
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
                int midRow = last.row + dRow / 2;
                int midColumn = last.column + dColumn / 2;
                if (!drawn[midRow][midColumn]) {
                    addCell(Cell.of(midRow, midColumn));
                }
            }
        }
        addCell(cell);
        return cell;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves disabled or preview touches to other views.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts a fresh pattern and resets Wrong or HighLight to Correct;
                // patternInProgress is cleared so the first hit fires onPatternStart.
                resetPattern();
                displayMode = DisplayMode.Correct;
                if (listener != null) {
                    listener.onPatternCleared();
                }
                patternInProgress = false;
                handleMove(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Batched intermediate points are replayed in order, so a fast swipe across a dot
                // still adds it.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    handleMove(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                handleMove(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // The lift point can still add a dot; onPatternDetected fires only when at least
                // one dot was joined, and the pattern stays on screen.
                handleMove(event.getX(), event.getY());
                if (!pattern.isEmpty()) {
                    patternInProgress = false;
                    if (listener != null) {
                        listener.onPatternDetected(getPattern());
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is dropped entirely and reported as cleared, not as detected.
                patternInProgress = false;
                resetPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                invalidate();
                return true;
            default:
                return false;
        }
    }

    /**
     * The finger position is kept even when no dot is hit, so the trailing line follows the finger
     * between dots.
     */
    private void handleMove(float x, float y) {
        inProgressX = x;
        inProgressY = y;
        Cell hit = detectAndAddHit(x, y);
        if (hit != null) {
            // onPatternStart fires once per stroke, before the first onPatternCellAdded.
            if (!patternInProgress) {
                patternInProgress = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
            }
            if (listener != null) {
                listener.onPatternCellAdded(getPattern());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for at least 240 dp on each side and keeps the smaller result so the view is
        // square: at density 2 the minimum is 480 px, and an exact width of 720 with a height of
        // at most 1000 gives 720 and 480, so 480 x 480.
        int min = (int) (240 * getResources().getDisplayMetrics().density);
        int width = resolveSize(min, widthMeasureSpec);
        int height = resolveSize(min, heightMeasureSpec);
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    /**
     * Correct and any other mode use correctColor; regularColor is used only for the dots.
     */
    private int pathColor() {
        switch (displayMode) {
            case Wrong:
                return wrongColor;
            case HighLight:
                return highlightColor;
            default:
                return correctColor;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sizes follow the smaller cell side so circles fit in non-square cells: a 100 px cell
        // gives dots of radius 8 and rings of radius 30.
        float cell = Math.min(cellWidth(), cellHeight());
        float dotRadius = cell * 0.08f;
        float ringRadius = cell * 0.3f;
        // A Wrong result is shown even in stealth mode, so the user sees which pattern failed.
        boolean showPath = !inStealthMode || displayMode == DisplayMode.Wrong;
        int color = pathColor();

        ringPaint.setStrokeWidth(cell * 0.03f);
        ringPaint.setColor(color);
        dotPaint.setColor(regularColor);
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                canvas.drawCircle(centerX(j), centerY(i), dotRadius, dotPaint);
                if (showPath && drawn[i][j]) {
                    canvas.drawCircle(centerX(j), centerY(i), ringRadius, ringPaint);
                }
            }
        }
        // Stops after the dots when the path is hidden or nothing has been drawn, so moveTo is
        // never skipped for a path that gets lines.
        if (!showPath || pattern.isEmpty()) {
            return;
        }

        pathPaint.setColor(color);
        pathPaint.setStrokeWidth(cell * 0.05f);
        // The one Path object is reused on every frame and rewound first so old segments are not
        // drawn again.
        path.rewind();
        for (int i = 0; i < pattern.size(); i++) {
            Cell c = pattern.get(i);
            if (i == 0) {
                path.moveTo(centerX(c.column), centerY(c.row));
            } else {
                path.lineTo(centerX(c.column), centerY(c.row));
            }
        }
        if (patternInProgress) {
            path.lineTo(inProgressX, inProgressY);
        }
        canvas.drawPath(path, pathPaint);

        if (inArrowMode) {
            dotPaint.setColor(color);
            // One arrow per joined pair, placed on the earlier dot; the last dot gets none.
            for (int i = 0; i + 1 < pattern.size(); i++) {
                drawArrow(canvas, pattern.get(i), pattern.get(i + 1), ringRadius);
            }
        }
    }

    /**
     * A small triangle on the ring of one dot, pointing at the next dot.
     */
    private void drawArrow(Canvas canvas, Cell from, Cell to, float ringRadius) {
        float fx = centerX(from.column);
        float fy = centerY(from.row);
        // Direction from this dot's centre towards the next one, in screen coordinates where y
        // grows downward.
        double angle = Math.atan2(centerY(to.row) - fy, centerX(to.column) - fx);
        // The tip sits just inside the ring, at 90% of its radius along that direction.
        float tipX = fx + (float) Math.cos(angle) * ringRadius * 0.9f;
        float tipY = fy + (float) Math.sin(angle) * ringRadius * 0.9f;
        float size = ringRadius * 0.3f;
        Path arrow = new Path();
        arrow.moveTo(tipX, tipY);
        // The two back corners lie 0.5 radians either side of the direction, set back by 30% of
        // the ring radius from the tip.
        arrow.lineTo(tipX - (float) Math.cos(angle - 0.5) * size, tipY - (float) Math.sin(angle - 0.5) * size);
        arrow.lineTo(tipX - (float) Math.cos(angle + 0.5) * size, tipY - (float) Math.sin(angle + 0.5) * size);
        arrow.close();
        canvas.drawPath(arrow, dotPaint);
    }
}
