// Stand-in for MPAndroidChart's CombinedChart (outside library, not served here): a View (inflatable from XML) that
// draws the bar data it is given as plain bars, one rectangle per BarEntry in the slot of its x index, scaled to the
// largest value, with the value text (through the set's ValueFormatter) over each bar and the x labels under them.
// A tap (ACTION_UP) on a slot that holds a bar is reported to the OnChartValueSelectedListener with that entry; a tap
// elsewhere as onNothingSelected. Other settings (drag, scale, zoom, shadow, legend, y axes) are kept only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Collections;
import java.util.List;

public class CombinedChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CombinedData data;
    private OnChartValueSelectedListener listener;
    private String description = "Description";
    private boolean drawGridBackground = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean touchEnabled = true;
    private float extraLeftOffset;
    private float extraRightOffset;
    private float extraBottomOffset;

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(CombinedData data) {
        this.data = data;
    }

    public CombinedData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /**
     * Neither y axis is drawn or applied in this stub: bars always rise from zero and scale to the
     * largest value, while the library's chart draws both axes and scales bars to their range,
     * including a set axis minimum.
     */
    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * The legend is kept but never drawn here, unlike the library's chart, which draws one from
     * the data sets' labels and colours.
     */
    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    public void setDescription(String desc) {
        description = desc;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /**
     * Drag, scale and pinch zoom are only stored in this stub; the library's chart lets the user
     * pan and zoom the content when they are on.
     */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    /**
     * Only stored here; the library's chart draws a shadow behind each bar when this is on.
     */
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setExtraLeftOffset(float offset) {
        extraLeftOffset = offset;
    }

    public void setExtraRightOffset(float offset) {
        extraRightOffset = offset;
    }

    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = offset;
    }

    /** Where the bar of the entry is drawn (view coordinates), or null if the entry is not in the chart's data. */
    public RectF getBarBounds(BarEntry e) {
        List<BarDataSet> sets = dataSets();
        for (int i = 0; i < sets.size(); i++) {
            if (sets.get(i).getYVals().contains(e)) {
                calculateOffsets();
                return barBounds(i, e);
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        if (data == null) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(12f * density);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        calculateOffsets();
        RectF content = viewPortHandler.getContentRect();
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        List<BarDataSet> sets = dataSets();
        for (int i = 0; i < sets.size(); i++) {
            BarDataSet set = sets.get(i);
            for (BarEntry e : set.getYVals()) {
                RectF bar = barBounds(i, e);
                paint.setColor(set.getColor());
                canvas.drawRect(bar, paint);
                String text = set.getValueFormatter() != null
                        ? set.getValueFormatter().getFormattedValue(e.getVal(), e, i, viewPortHandler)
                        : String.valueOf(e.getVal());
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(set.getValueTextSize() * density);
                float y = drawValueAboveBar ? bar.top - 4f * density : bar.top + paint.getTextSize();
                canvas.drawText(text, bar.centerX(), y, paint);
            }
        }
        if (xAxis.isEnabled() && data.getXVals() != null) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(xAxis.getTextSize() * density);
            float slot = content.width() / slotCount();
            for (int x = 0; x < data.getXVals().size(); x++) {
                canvas.drawText(data.getXVals().get(x), content.left + slot * (x + 0.5f),
                        content.bottom + paint.getTextSize() * 1.2f, paint);
            }
        }
        if (description != null && !description.isEmpty()) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(9f * density);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight() - 10f, getHeight() - getPaddingBottom() - 10f,
                    paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return false;
        }
        // A tap only calls the listener here; the library's chart also draws a highlight over the
        // chosen bar and handles drag and zoom gestures.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            selectAt(event.getX());
        }
        return true;
    }

    /** Reports the bar in the x slot under x (the set whose bar spans x, else the first with a bar there). */
    private void selectAt(float x) {
        if (listener == null) {
            return;
        }
        calculateOffsets();
        RectF content = viewPortHandler.getContentRect();
        if (content.width() > 0 && x >= content.left && x < content.right) {
            int xIndex = (int) ((x - content.left) / (content.width() / slotCount()));
            List<BarDataSet> sets = dataSets();
            int found = -1;
            for (int i = 0; i < sets.size(); i++) {
                BarEntry e = sets.get(i).getEntryForXIndex(xIndex);
                if (e != null && found < 0) {
                    found = i;
                }
                if (e != null && x >= barBounds(i, e).left && x <= barBounds(i, e).right) {
                    found = i;
                    break;
                }
            }
            if (found >= 0) {
                listener.onValueSelected(sets.get(found).getEntryForXIndex(xIndex), found,
                        new Highlight(xIndex));
                return;
            }
        }
        listener.onNothingSelected();
    }

    /** The content rect: the view less padding, extra offsets, a line of value text above and of x labels below. */
    private void calculateOffsets() {
        float density = getResources().getDisplayMetrics().density;
        float valueRoom = 0;
        for (BarDataSet set : dataSets()) {
            valueRoom = Math.max(valueRoom, set.getValueTextSize() * density * 1.5f);
        }
        float labelRoom = xAxis.isEnabled() ? xAxis.getTextSize() * density * 1.5f : 0;
        viewPortHandler.setChartDimens(getWidth(), getHeight());
        viewPortHandler.restrainViewPort(getPaddingLeft() + extraLeftOffset * density, getPaddingTop() + valueRoom,
                getPaddingRight() + extraRightOffset * density,
                getPaddingBottom() + extraBottomOffset * density + labelRoom);
    }

    /** Bar of entry e of set setIndex: its share of the slot's bar width (1 - bar space), height value / largest. */
    private RectF barBounds(int setIndex, BarEntry e) {
        RectF content = viewPortHandler.getContentRect();
        List<BarDataSet> sets = dataSets();
        float slot = content.width() / slotCount();
        float group = slot * (1f - sets.get(setIndex).getBarSpace());
        float width = group / sets.size();
        float left = content.left + slot * e.getXIndex() + (slot - group) / 2f + width * setIndex;
        float max = 0;
        for (BarDataSet set : sets) {
            for (BarEntry entry : set.getYVals()) {
                max = Math.max(max, entry.getVal());
            }
        }
        float height = max > 0 ? content.height() * Math.max(e.getVal(), 0) / max : 0;
        return new RectF(left, content.bottom - height, left + width, content.bottom);
    }

    /** One slot per x label, or up to the highest x index if that is further. */
    private int slotCount() {
        int count = data.getXVals() != null ? data.getXVals().size() : 0;
        for (BarDataSet set : dataSets()) {
            for (BarEntry e : set.getYVals()) {
                count = Math.max(count, e.getXIndex() + 1);
            }
        }
        return Math.max(count, 1);
    }

    private List<BarDataSet> dataSets() {
        if (data == null || data.getBarData() == null) {
            return Collections.emptyList();
        }
        return data.getBarData().getDataSets();
    }
}
