/*
 * Draws one month as a grid of day cells and turns taps into day selections. The constructor,
 * moveMonth and setCalendarData2 each refill the 42-entry days array from curDate through fillDays
 * and then invalidate. onDraw and the touch handlers both read that array, so it must be refilled
 * before the next draw. A tap goes from onTouchEvent through indexAt and isClickable to
 * onDayClick, which updates the three selection dates and calls the listener. Every stored date
 * passes through dayStart, so equals and before compare whole days.
 */
package com.yl.shuazhanggui.myView.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * 日历控件：一次显示一个月（周日开头，6 行 7 列），点击日期选中。
 * It opens on the current month. Single selection (setSelectMore(false)): a tap selects that day
 * and reports it as start, end and downDate. Multiple selection: the first tap sets the start, the
 * next one the end (the earlier day becomes the start), a third tap starts again; every tap is
 * reported. Days of the neighbouring months in the grid, and days before the date given to
 * setCalendarData, are grey and ignore taps. Reported dates are at 00:00 of the day.
 */
public class CalendarView extends View {

    /**
     * The index into WEEK is the grid column, matching fillDays, which starts each row on Sunday.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int COLOR_TEXT = Color.rgb(0x33, 0x33, 0x33);
    private static final int COLOR_DISABLED = Color.rgb(0xCC, 0xCC, 0xCC);
    /**
     * Used as the fill of selected cells and as the text colour of today when today is not
     * selected.
     */
    private static final int COLOR_SELECTED = Color.rgb(0x2E, 0x8B, 0xF0);

    /**
     * 今天 00:00
     */
    private final Date today;
    /**
     * 当前显示月份的 1 日
     */
    private Date curDate;
    /**
     * 最早可选日期（setCalendarData），null 表示不限
     */
    private Date minDate;
    /**
     * In range mode selectedEndDate is null between the first and second tap, and isSelected then
     * highlights only the start day; downDate is the day tapped last.
     */
    private Date selectedStartDate, selectedEndDate, downDate;
    private boolean selectMore = false;
    private OnItemClickListener onItemClickListener;
    /**
     * The 42 days of the grid, from the Sunday on or before the 1st.
     */
    private final Date[] days = new Date[42];
    /**
     * Cell under the finger at ACTION_DOWN; a tap counts only if ACTION_UP lands on the same cell,
     * and -1 means no cell.
     */
    private int downIndex = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed at construction; onDraw compares each cell against this midnight to colour today.
        today = dayStart(new Date());
        curDate = monthStart(today);
        paint.setTextAlign(Paint.Align.CENTER);
        // 15 sp converted to px with scaledDensity, so the text follows the user's font scale.
        paint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        // onDraw reads every entry of days, so the array must be filled before the first draw.
        fillDays();
    }

    public interface OnItemClickListener {
        void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * true: 选择一段日期；false: 单选
     */
    public void setSelectMore(boolean selectMore) {
        this.selectMore = selectMore;
    }

    public boolean isSelectMore() {
        return selectMore;
    }

    /**
     * 设置最早可选的日期
     */
    public void setCalendarData(Date date) {
        // Normalising to midnight keeps the whole first day selectable: 10:30 on the 5th becomes
        // 00:00 on the 5th, and the 5th is then not before minDate. days is not refilled because
        // only the greying changes.
        minDate = dayStart(date);
        invalidate();
    }

    /**
     * 跳到某天所在的月份并选中这一天（不回调）
     */
    public void setCalendarData2(Date date) {
        // All three dates are set and the listener is not called; in range mode the non-null end
        // makes the next tap start a new range.
        Date day = dayStart(date);
        selectedStartDate = day;
        selectedEndDate = day;
        downDate = day;
        curDate = monthStart(day);
        fillDays();
        invalidate();
    }

    public Date getToDay() {
        return today;
    }

    /**
     * 当前显示的月份（该月 1 日）
     */
    public Date getCurDate() {
        return curDate;
    }

    /**
     * 上一月
     */
    public void clickLeftMonth() {
        moveMonth(-1);
    }

    /**
     * 下一月
     */
    public void clickRightMonth() {
        moveMonth(1);
    }

    /**
     * curDate is always a 1st, so adding months never has to clamp the day: 1 March minus one is 1
     * February, and 1 January minus one is 1 December of the year before.
     */
    private void moveMonth(int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(curDate);
        calendar.add(Calendar.MONTH, months);
        curDate = calendar.getTime();
        fillDays();
        invalidate();
    }

    private void fillDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(curDate);
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so this steps back to the Sunday on or
        // before the 1st. If the 1st is a Wednesday (4), it steps back 3 days. At most 6 leading
        // days plus 31 make 37 cells, so 42 always holds the month.
        calendar.add(Calendar.DATE, -(calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        for (int i = 0; i < days.length; i++) {
            days[i] = calendar.getTime();
            calendar.add(Calendar.DATE, 1);
        }
    }

    /**
     * Midnight in the default time zone; Date.equals compares milliseconds, so every date compared
     * in this view must come through here.
     */
    private static Date dayStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private static Date monthStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dayStart(date));
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /**
     * Compares year and month, so cells from the neighbouring months in the grid count as outside.
     */
    private boolean inCurrentMonth(Date day) {
        Calendar a = Calendar.getInstance();
        a.setTime(day);
        Calendar b = Calendar.getInstance();
        b.setTime(curDate);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }

    private boolean isClickable(Date day) {
        // A null minDate means no lower limit; minDate itself is clickable, since only days
        // strictly before it are refused.
        return inCurrentMonth(day) && (minDate == null || !day.before(minDate));
    }

    /**
     * With no end date only the start day matches; otherwise the range is inclusive at both ends.
     * In single mode start equals end, so one day matches.
     */
    private boolean isSelected(Date day) {
        if (selectedStartDate == null) {
            return false;
        }
        if (selectedEndDate == null) {
            return day.equals(selectedStartDate);
        }
        return !day.before(selectedStartDate) && !day.after(selectedEndDate);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Example: a width of 700 px gives columns of 100, rows of 75 and a height of 525. An
        // exact height from the layout wins, and rows then follow getHeight() / 7.
        int height;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            // A row of weekday names and six rows of days, each row 3/4 of a column wide.
            height = (int) (width / 7f * 0.75f) * 7;
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        }
        setMeasuredDimension(width, height);
    }

    /**
     * onDraw and indexAt both use these sizes, so a tap lands on the cell drawn at that place.
     */
    private float cellWidth() {
        return getWidth() / 7f;
    }

    private float rowHeight() {
        return getHeight() / 7f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = cellWidth();
        float rh = rowHeight();
        // ascent is negative and descent positive, so their mean is the text's vertical centre
        // measured from the baseline. Example: ascent -14 and descent 4 give -5, so the baseline
        // goes 5 px below the cell centre.
        float textOffset = (paint.descent() + paint.ascent()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        // The weekday names fill row 0; the days start in row 1.
        for (int i = 0; i < WEEK.length; i++) {
            paint.setColor(COLOR_TEXT);
            canvas.drawText(WEEK[i], cw * i + cw / 2f, rh / 2f - textOffset, paint);
        }
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < days.length; i++) {
            float cx = cw * (i % 7) + cw / 2f;
            // i / 7 + 1 skips the header row: i = 8 gives column 1 of view row 2, the second week.
            float cy = rh * (i / 7 + 1) + rh / 2f;
            Date day = days[i];
            int textColor;
            // The order matters: a greyed day gets no circle even if it is selected, and a
            // selected today is drawn as selected.
            if (!isClickable(day)) {
                textColor = COLOR_DISABLED;
            } else if (isSelected(day)) {
                paint.setColor(COLOR_SELECTED);
                // 45% of the smaller cell side keeps the circle inside its cell.
                canvas.drawCircle(cx, cy, Math.min(cw, rh) * 0.45f, paint);
                textColor = Color.WHITE;
            } else if (day.equals(today)) {
                textColor = COLOR_SELECTED;
            } else {
                textColor = COLOR_TEXT;
            }
            calendar.setTime(day);
            paint.setColor(textColor);
            canvas.drawText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)), cx, cy - textOffset, paint);
        }
    }

    /**
     * Index in days of the cell at (x, y), or -1 outside the day rows.
     */
    private int indexAt(float x, float y) {
        // The int cast truncates toward zero, so x just left of 0 would give column 0; the x < 0
        // test rejects it. A negative y always gives row -1.
        int column = (int) (x / cellWidth());
        int row = (int) (y / rowHeight()) - 1;
        // row > 5 is below the sixth week, which happens when the finger is lifted below the grid.
        if (x < 0 || column > 6 || row < 0 || row > 5) {
            return -1;
        }
        return row * 7 + column;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downIndex = indexAt(event.getX(), event.getY());
                // Claiming ACTION_DOWN makes the view receive the matching ACTION_UP.
                return true;
            case MotionEvent.ACTION_UP:
                int index = indexAt(event.getX(), event.getY());
                // The tap must start and end on the same cell, so a slide across cells selects
                // nothing; clickability is checked at release.
                if (index >= 0 && index == downIndex && isClickable(days[index])) {
                    onDayClick(days[index]);
                }
                downIndex = -1;
                return true;
            case MotionEvent.ACTION_CANCEL:
                downIndex = -1;
                return true;
            default:
                return true;
        }
    }

    /**
     * Range trace: tap the 10th to get start 10 and end null; tap the 5th, which is earlier, to
     * get start 5 and end 10; tap the 20th to get start 20 and end null, a new range. The listener
     * hears every step, including a null end.
     */
    private void onDayClick(Date day) {
        downDate = day;
        if (!selectMore) {
            selectedStartDate = day;
            selectedEndDate = day;
        } else if (selectedStartDate == null || selectedEndDate != null) {
            selectedStartDate = day;
            selectedEndDate = null;
        } else if (day.before(selectedStartDate)) {
            selectedEndDate = selectedStartDate;
            selectedStartDate = day;
        } else {
            selectedEndDate = day;
        }
        invalidate();
        if (onItemClickListener != null) {
            onItemClickListener.OnItemClick(selectedStartDate, selectedEndDate, downDate);
        }
    }
}
