/*
 * Draws a vertical wheel of numbered items from a NumericWheelAdapter and lets the user drag or
 * tap to choose one. currentItem and scrollingOffset together place the items: onDraw puts item
 * currentItem + i at the middle row, shifted by i item heights plus the offset. onTouchEvent adds
 * finger movement to the offset and turns each half item height crossed into a step of currentItem
 * through setCurrentItem, which notifies the listeners. setViewAdapter resets the offset, clamps
 * the index and drops the cached item views.
 */
package com.yl.shuazhanggui.myView.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：竖排显示 5 项，中间一项为选中项。
 * Dragging moves the items; each time an item passes the middle it becomes the current one and
 * the changing listeners hear of it. On release the wheel settles on the current item. A tap on
 * an item above or below the middle selects that item.
 */
public class WheelView extends View {

    /**
     * Sets the unmeasured height to five item heights; onDraw also draws one row beyond each end.
     */
    private static final int VISIBLE_ITEMS = 5;

    private NumericWheelAdapter viewAdapter;
    /**
     * Index into the adapter, within 0 to count - 1 whenever the adapter has items.
     */
    private int currentItem = 0;
    /**
     * How far the items are dragged from their resting place, in px (down is positive).
     */
    private float scrollingOffset = 0;
    /**
     * downY feeds the touch-slop test; lastY lets each move add only its own step to
     * scrollingOffset.
     */
    private float downY, lastY;
    /**
     * Once movement passes the touch slop, the release settles the wheel instead of counting as a
     * tap.
     */
    private boolean dragged;
    private int touchSlop;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    /**
     * Keyed by item index; the cache is cleared on a new adapter because the same index then shows
     * another value.
     */
    private final SparseArray<View> itemViews = new SparseArray<>();
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(NumericWheelAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        itemViews.clear();
        int count = getItemsCount();
        // Clamped without notifying the listeners, unlike setCurrentItem. Example: a day wheel on
        // index 30 (31) given an adapter of 1 to 28 moves to index 27; DatePicker.updateDays then
        // calls setCurrentItem.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects item index (kept within the items) and tells the changing listeners if it changed.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // With no adapter or no items there is nothing to select.
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, count - 1));
        // Listeners run only on a real change, and they receive wheel indices, not the adapter's
        // values.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private View getItemView(int index) {
        View view = itemViews.get(index);
        if (view == null) {
            // A null convertView makes the adapter build a new TextView.
            view = viewAdapter.getItem(index, null, null);
            itemViews.put(index, view);
        }
        return view;
    }

    private int getItemHeight() {
        // Every row uses this one height: the current item's unconstrained height, but at least 40
        // dp.
        int minHeight = (int) (40 * getResources().getDisplayMetrics().density);
        if (getItemsCount() == 0) {
            return minHeight;
        }
        View view = getItemView(currentItem);
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return Math.max(minHeight, view.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize((int) (60 * getResources().getDisplayMetrics().density), widthMeasureSpec);
        int height;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            // Example: an 80 px item (40 dp at density 2) gives a height of 400 px.
            height = getItemHeight() * VISIBLE_ITEMS;
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemHeight = getItemHeight();
        // Top of the middle row: with a height of 400 and items of 80 it is 160.
        float centerTop = (getHeight() - itemHeight) / 2f;
        int count = getItemsCount();
        // half is 3, so the loop draws seven rows, one more above and below the five visible,
        // which slide in while the offset is non-zero.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            View view = getItemView(index);
            view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, getWidth(), itemHeight);
            // Items further from the middle are fainter.
            view.setAlpha(i == 0 ? 1f : 0.4f);
            canvas.save();
            // Example: i = -1 with an offset of 30 draws at 160 - 80 + 30 = 110.
            canvas.translate(0, centerTop + i * itemHeight + scrollingOffset);
            view.draw(canvas);
            canvas.restore();
        }
        // These lines frame the middle row and do not move with the offset.
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch to other views when the wheel is disabled or has no
        // items.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        int itemHeight = getItemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragged = false;
                if (getParent() != null) {
                    // Keeps a parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    dragged = true;
                }
                scrollingOffset += event.getY() - lastY;
                lastY = event.getY();
                // With items of 80, an offset that reaches +45 passes 40; it becomes -35 and the
                // item above becomes current. The loops step once per item crossed, so a fast move
                // can change several items in one event.
                while (scrollingOffset > itemHeight / 2f && currentItem > 0) {
                    scrollingOffset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                while (scrollingOffset < -itemHeight / 2f && currentItem < getItemsCount() - 1) {
                    scrollingOffset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                // No items beyond the first and the last.
                if (currentItem == 0 && scrollingOffset > 0
                        || currentItem == getItemsCount() - 1 && scrollingOffset < 0) {
                    scrollingOffset = 0;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // The wheel snaps onto the current item without animation.
                scrollingOffset = 0;
                if (!dragged) {
                    float centerTop = (getHeight() - itemHeight) / 2f;
                    // Tap trace: y = 50 with centerTop 160 and items of 80 gives floor(-1.375) =
                    // -2, two items up. A tap inside the middle row gives 0, and setCurrentItem
                    // clamps steps past either end.
                    int delta = (int) Math.floor((event.getY() - centerTop) / itemHeight);
                    setCurrentItem(currentItem + delta);
                }
                invalidate();
                return true;
            // The item reached while dragging stays current; only the offset is reset.
            case MotionEvent.ACTION_CANCEL:
                scrollingOffset = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
