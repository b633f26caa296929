/*
 * Takes touch input on a 3x3 grid and turns it into an ordered list of cells. onTouchEvent feeds
 * each touch point through moveTo and detectAndAddHit, which finds the circle under the finger
 * with checkForNewHit and appends its Cell through addCell. mPattern keeps the order and
 * mPatternDrawLookup marks used cells, so no cell appears twice. Listener callbacks report the
 * start, each added cell, completion on lift and clearing. onDraw renders from the same state plus
 * the live finger position, and the owner switches to Wrong or clears the pattern after judging
 * it.
 */
package com.yl.shuazhanggui.myView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.yl.shuazhanggui.activity.CacheInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码：3x3 个点，手指划过的点按顺序连成图案。
 * A drawn pattern is reported as its cells in the order they were reached. Cell.toString() is
 * "(row=R,clmn=C)", so the screens keep only the digits of pattern.toString() as the stored
 * password: the pattern top-left, top-middle, centre, bottom-right becomes "00011122".
 * Colours follow CacheInstance.getLock_color(): true (the unlock screen) draws white, false (the
 * setting screens) blue; DisplayMode.Wrong draws red.
 */
public class LockPatternView extends View {

    /**
     * 图案中的一个点。Each row/column pair has one instance, so cells compare with equals().
     */
    public static class Cell {
        private final int row;
        private final int column;

        /**
         * Nine shared instances are built once and of() returns them, so equal cells are the same
         * object; of() throws ArrayIndexOutOfBoundsException for indexes outside 0 to 2.
         */
        private static final Cell[][] sCells = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    sCells[i][j] = new Cell(i, j);
                }
            }
        }

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return sCells[row][column];
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    /**
     * 图案显示方式：Correct 正常颜色，Wrong 红色（输入错误）。
     */
    public enum DisplayMode {
        Correct, Wrong
    }

    /**
     * 绘制过程的回调
     */
    public interface OnPatternListener {
        /**
         * Called once per gesture, when the first cell is added, whether that happens on
         * touch-down or later during a move.
         */
        void onPatternStart();

        /**
         * Called on every touch-down before any hit test, and on cancel, even if nothing was
         * drawn.
         */
        void onPatternCleared();

        /**
         * Receives the live list, not a copy, so it changes as more cells are added.
         */
        void onPatternCellAdded(List<Cell> pattern);

        /**
         * Called on lift only if at least one cell was hit; it gets the same live list, which
         * clearPattern empties, so convert or copy it before the view is cleared.
         */
        void onPatternDetected(List<Cell> pattern);
    }

    private OnPatternListener mOnPatternListener;
    /**
     * Capacity 9, since each cell can be added at most once.
     */
    private final ArrayList<Cell> mPattern = new ArrayList<>(9);
    /**
     * Mirrors mPattern by row and column, so checkForNewHit and onDraw test a flag instead of
     * searching the list.
     */
    private final boolean[][] mPatternDrawLookup = new boolean[3][3];
    private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
    private boolean mInputEnabled = true;
    /**
     * True only after a hit while the finger is down; onDraw draws the trailing line to
     * mInProgressX and mInProgressY only then.
     */
    private boolean mPatternInProgress = false;
    private float mInProgressX = -1;
    private float mInProgressY = -1;

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mCirclePaint.setStyle(Paint.Style.STROKE);
        // Stroke widths scale with density: 2dp for circles and 4dp for lines, so at density 3
        // they are 6px and 12px.
        mCirclePaint.setStrokeWidth(2 * density);
        mDotPaint.setStyle(Paint.Style.FILL);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeWidth(4 * density);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        mOnPatternListener = onPatternListener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        // Does not clear the pattern; the drawn cells stay and only change colour.
        mPatternDisplayMode = displayMode;
        invalidate();
    }

    /**
     * 清除图案，恢复正常显示
     */
    public void clearPattern() {
        mPattern.clear();
        clearPatternDrawLookup();
        // Resets Wrong so that the next drawing starts in normal colours.
        mPatternDisplayMode = DisplayMode.Correct;
        invalidate();
    }

    public void enableInput() {
        mInputEnabled = true;
    }

    /**
     * Blocks only touch; the current pattern and display mode stay as they are.
     */
    public void disableInput() {
        mInputEnabled = false;
    }

    private void clearPatternDrawLookup() {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                mPatternDrawLookup[i][j] = false;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square: the smaller of the two sizes.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Example: 1080 wide by 1500 tall measures as a 1080 square.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    private float cellWidth() {
        // Each cell is a third of the padded area, and cell centres sit in the middle of each
        // third.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerXForColumn(int column) {
        // Example: 900px wide with no padding gives 300px cells, so column 2 is centred at 600 +
        // 150 = 750.
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    private float centerYForRow(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    /**
     * The cell whose circle (a third of the cell's size from its centre) holds the point, or null.
     */
    private Cell checkForNewHit(float x, float y) {
        // With 300px cells the finger must be within 100px of a centre; the gaps between circles
        // hit nothing.
        float radius = Math.min(cellWidth(), cellHeight()) / 3f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerXForColumn(column);
                float dy = y - centerYForRow(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    // The circles do not overlap, so the first match is the only one; an already
                    // used cell gives null instead of a search for another.
                    return mPatternDrawLookup[row][column] ? null : Cell.of(row, column);
                }
            }
        }
        return null;
    }

    /**
     * Adds the cell hit at (x, y). A line passing straight over an unused cell (as from a corner
     * to the opposite corner) adds that middle cell first.
     */
    private boolean detectAndAddHit(float x, float y) {
        Cell cell = checkForNewHit(x, y);
        if (cell == null) {
            return false;
        }
        if (!mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            // A cell is skipped only when neither step is 1. For example, (0,0) to (0,2) has dRow
            // 0 and dColumn 2, so the middle cell (0,1) is added first. (0,0) to (1,2) has dRow 1,
            // so no middle cell is added.
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
                int middleRow = last.row + dRow / 2;
                int middleColumn = last.column + dColumn / 2;
                // A middle cell that is already used is not added again, which keeps each cell
                // unique in the pattern.
                if (!mPatternDrawLookup[middleRow][middleColumn]) {
                    addCell(Cell.of(middleRow, middleColumn));
                }
            }
        }
        // The middle cell goes in before the hit cell, so the list order follows the finger's
        // path.
        addCell(cell);
        return true;
    }

    private void addCell(Cell cell) {
        mPatternDrawLookup[cell.row][cell.column] = true;
        mPattern.add(cell);
        if (mOnPatternListener != null) {
            // Fires once per cell, including a middle cell added by a jump.
            mOnPatternListener.onPatternCellAdded(mPattern);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN also means the rest of that gesture is not delivered to
        // this view.
        if (!mInputEnabled || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch starts from an empty pattern, so a Wrong display left from the
                // last attempt clears as soon as the finger lands.
                clearPattern();
                if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternCleared();
                }
                if (detectAndAddHit(x, y)) {
                    mPatternInProgress = true;
                    if (mOnPatternListener != null) {
                        mOnPatternListener.onPatternStart();
                    }
                } else {
                    // A touch that starts between circles is still tracked, and moveTo starts the
                    // pattern when the finger reaches a circle.
                    mPatternInProgress = false;
                }
                mInProgressX = x;
                mInProgressY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Batched intermediate points are replayed in order, so a fast swipe cannot skip a
                // circle that lies between two delivered events.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    moveTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                moveTo(x, y);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // The lift point can still add a cell.
                moveTo(x, y);
                // A lift with no cells reports nothing.
                if (!mPattern.isEmpty()) {
                    // Stops the trailing line, so only the lines from cell to cell stay drawn.
                    mPatternInProgress = false;
                    invalidate();
                    if (mOnPatternListener != null) {
                        mOnPatternListener.onPatternDetected(mPattern);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel discards the pattern instead of reporting it.
                mPatternInProgress = false;
                clearPattern();
                if (mOnPatternListener != null) {
                    mOnPatternListener.onPatternCleared();
                }
                return true;
            default:
                return false;
        }
    }

    private void moveTo(float x, float y) {
        boolean wasEmpty = mPattern.isEmpty();
        // wasEmpty is read before the add, so onPatternStart fires here only for the first cell of
        // a gesture that began outside the circles.
        if (detectAndAddHit(x, y) && wasEmpty) {
            mPatternInProgress = true;
            if (mOnPatternListener != null) {
                mOnPatternListener.onPatternStart();
            }
        }
        mInProgressX = x;
        mInProgressY = y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color;
        if (mPatternDisplayMode == DisplayMode.Wrong) {
            color = Color.rgb(0xF5, 0x4D, 0x4D);
        } else if (CacheInstance.getInstance().getLock_color()) {
            color = Color.WHITE;
        } else {
            color = Color.rgb(0x2E, 0x8B, 0xF0);
        }
        // Unused circles are translucent white on the unlock screen and light grey elsewhere.
        int idleColor = CacheInstance.getInstance().getLock_color() ? Color.argb(0x99, 0xFF, 0xFF, 0xFF) : Color.LTGRAY;
        float radius = Math.min(cellWidth(), cellHeight()) / 3f;

        // 连线
        mPathPaint.setColor(color);
        // Lines run from centre to centre between consecutive cells and are drawn before the
        // circles, so the circles sit on top.
        for (int i = 1; i < mPattern.size(); i++) {
            Cell from = mPattern.get(i - 1);
            Cell to = mPattern.get(i);
            canvas.drawLine(centerXForColumn(from.column), centerYForRow(from.row),
                    centerXForColumn(to.column), centerYForRow(to.row), mPathPaint);
        }
        // Draws the trailing line from the last cell to the finger, only while the gesture is
        // live.
        if (mPatternInProgress && !mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            canvas.drawLine(centerXForColumn(last.column), centerYForRow(last.row), mInProgressX, mInProgressY, mPathPaint);
        }

        // 圆圈
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float cx = centerXForColumn(column);
                float cy = centerYForRow(row);
                boolean selected = mPatternDrawLookup[row][column];
                mCirclePaint.setColor(selected ? color : idleColor);
                // The ring uses the stroke paint, so circles are drawn as outlines.
                canvas.drawCircle(cx, cy, radius, mCirclePaint);
                if (selected) {
                    mDotPaint.setColor(color);
                    // A filled dot a third of the ring's radius marks a selected cell.
                    canvas.drawCircle(cx, cy, radius / 3f, mDotPaint);
                }
            }
        }
    }
}
