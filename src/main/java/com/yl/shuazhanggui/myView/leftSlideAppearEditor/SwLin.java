package com.yl.shuazhanggui.myView.leftSlideAppearEditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 左滑出现编辑/删除的列表行。
 * Its first child (the row itself) is as wide as this layout; the children after it (the edit and
 * delete buttons) sit to its right, out of sight. Screen 0 shows the row, screen 1 is scrolled
 * left by the buttons' width to show them. Swiping the row left past half the buttons' width and
 * letting go opens screen 1; swiping right closes it. The tag passed to the listener is
 * String.valueOf(getTag()), the row position set by the adapters.
 */
public class SwLin extends LinearLayout {

    private ScreenListener screenListener;
    private int currentScreen = 0;
    private int touchSlop;
    private float downX, downY, lastX;
    /**
     * True once a touch has moved sideways enough to drag the row.
     */
    private boolean dragging;
    /**
     * True for a touch the listener refused in startTouch; it is swallowed.
     */
    private boolean blocked;

    public SwLin(Context context) {
        this(context, null);
    }

    public SwLin(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public interface ScreenListener {
        /**
         * A touch begins on the row with this tag. Returning true swallows the touch.
         */
        boolean startTouch(String tag);

        /**
         * The row with this tag has settled on screen (0 row, 1 buttons) after a swipe.
         */
        void changeScreen(int screen, String tag);

        /**
         * A swallowed touch has ended; rows may be touched again.
         */
        void canTouch(boolean flag);
    }

    public void setScreenListener(ScreenListener screenListener) {
        this.screenListener = screenListener;
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    /**
     * 显示第 screen 屏：0 内容，1 菜单
     */
    public void showScreen(int screen) {
        currentScreen = screen == 1 ? 1 : 0;
        scrollTo(currentScreen == 1 ? getMenuWidth() : 0, 0);
    }

    private String tag() {
        return String.valueOf(getTag());
    }

    /**
     * Width of the children after the first.
     */
    private int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int childWidthSpec = i == 0
                    ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0, lp.width);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        // Children whose height follows the parent get the row's height.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams().height == LayoutParams.MATCH_PARENT && child.getMeasuredHeight() != height) {
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        scrollTo(currentScreen == 1 ? getMenuWidth() : 0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                blocked = screenListener != null && screenListener.startTouch(tag());
                return blocked;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    lastX = ev.getX();
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                return dragging;
            default:
                return blocked || dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (blocked) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                blocked = false;
                if (screenListener != null) {
                    screenListener.canTouch(true);
                }
            }
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch.
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    lastX = ev.getX();
                }
                if (dragging) {
                    int x = getScrollX() - (int) (ev.getX() - lastX);
                    scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    showScreen(getScrollX() > getMenuWidth() / 2 ? 1 : 0);
                    if (screenListener != null) {
                        screenListener.changeScreen(currentScreen, tag());
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
