package com.yl.shuazhanggui.myView.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载控件。
 * Its contents come from the layout: the list (or scroll view) is its child in XML. Dragging the
 * content down while it is at its top, by more than the header's height, and letting go calls
 * onRefresh; dragging it up while it is at its bottom, by more than the footer's height, calls
 * onLoadMore. The content stays pulled out until the screen reports the outcome with
 * refreshFinish / loadmoreFinish, which shows it for a moment and moves the content back.
 */
public class PullToRefreshLayout extends RelativeLayout {

    // refreshFinish / loadmoreFinish 的结果
    public static final int SUCCEED = 0;//成功
    public static final int FAIL = 1;//失败
    public static final int NO_MORE = 2;//没有更多数据（加载更多）

    // 状态
    private static final int INIT = 0;//初始
    private static final int RELEASE_TO_REFRESH = 1;//释放刷新
    private static final int REFRESHING = 2;//正在刷新
    private static final int RELEASE_TO_LOAD = 3;//释放加载
    private static final int LOADING = 4;//正在加载
    private static final int DONE = 5;//操作完毕，显示结果
    /**
     * The content moves half as far as the finger.
     */
    private static final float RATIO = 2f;
    /**
     * How long the outcome stays on screen before the content moves back, in ms.
     */
    private static final long SHOW_RESULT_TIME = 800;

    private int state = INIT;
    private OnRefreshListener mListener;
    private TextView headView, footView;
    /**
     * Height of the header and the footer, and the pull needed to trigger them.
     */
    private int distance;
    private int touchSlop;
    private float downY;
    /**
     * 1 while the content is being pulled down, -1 while pulled up, 0 otherwise.
     */
    private int pullDirection;
    /**
     * Current offset of the content: positive when pulled down, negative when pulled up.
     */
    private float offset;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        distance = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Added before the children from XML, so they are drawn under the content.
        headView = newStateView(context, ALIGN_PARENT_TOP);
        footView = newStateView(context, ALIGN_PARENT_BOTTOM);
        showState();
        setOffset(0);
    }

    private TextView newStateView(Context context, int rule) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, distance);
        lp.addRule(rule);
        addView(view, lp);
        return view;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 刷新完毕
     *
     * @param refreshResult SUCCEED or FAIL
     */
    public void refreshFinish(int refreshResult) {
        headView.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        showResult();
    }

    /**
     * 加载完毕
     *
     * @param loadmoreResult SUCCEED, FAIL or NO_MORE
     */
    public void loadmoreFinish(int loadmoreResult) {
        if (loadmoreResult == SUCCEED) {
            footView.setText("加载成功");
        } else if (loadmoreResult == NO_MORE) {
            footView.setText("没有更多数据了");
        } else {
            footView.setText("加载失败");
        }
        showResult();
    }

    private void showResult() {
        state = DONE;
        removeCallbacks(backToInit);
        postDelayed(backToInit, SHOW_RESULT_TIME);
    }

    private final Runnable backToInit = new Runnable() {
        @Override
        public void run() {
            state = INIT;
            showState();
            setOffset(0);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullDirection == 0 && state == INIT) {
                    float dy = ev.getY() - downY;
                    if (dy > touchSlop && !getPullableView().canScrollVertically(-1)) {
                        pullDirection = 1;
                    } else if (dy < -touchSlop && !getPullableView().canScrollVertically(1)) {
                        pullDirection = -1;
                    }
                    if (pullDirection != 0) {
                        // The pull is measured from here, and the content no longer takes this
                        // touch as a click or a scroll.
                        downY = ev.getY();
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (pullDirection != 0) {
                    float pull = (ev.getY() - downY) / RATIO;
                    if (pullDirection > 0) {
                        setOffset(Math.max(0, pull));
                        state = offset >= distance ? RELEASE_TO_REFRESH : INIT;
                    } else {
                        setOffset(Math.min(0, pull));
                        state = -offset >= distance ? RELEASE_TO_LOAD : INIT;
                    }
                    showState();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullDirection != 0) {
                    pullDirection = 0;
                    if (state == RELEASE_TO_REFRESH) {
                        state = REFRESHING;
                        showState();
                        setOffset(distance);
                        if (mListener != null) {
                            mListener.onRefresh(this);
                        }
                    } else if (state == RELEASE_TO_LOAD) {
                        state = LOADING;
                        showState();
                        setOffset(-distance);
                        if (mListener != null) {
                            mListener.onLoadMore(this);
                        }
                    } else {
                        setOffset(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void showState() {
        switch (state) {
            case RELEASE_TO_REFRESH:
                headView.setText("释放立即刷新");
                break;
            case REFRESHING:
                headView.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                footView.setText("释放立即加载");
                break;
            case LOADING:
                footView.setText("正在加载...");
                break;
            case INIT:
                headView.setText("下拉刷新");
                footView.setText("上拉加载更多");
                break;
            default:
                break;
        }
    }

    /**
     * Moves the content by offset, and the header and footer along with it.
     */
    private void setOffset(float offset) {
        this.offset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headView) {
                child.setTranslationY(offset - distance);
            } else if (child == footView) {
                child.setTranslationY(offset + distance);
            } else {
                child.setTranslationY(offset);
            }
        }
    }

    /**
     * The view whose top and bottom decide whether a pull may start: the first list or scroll
     * view among the contents, else the first content child, else this layout.
     */
    private View getPullableView() {
        View first = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headView || child == footView) {
                continue;
            }
            View found = findScrollable(child);
            if (found != null) {
                return found;
            }
            if (first == null) {
                first = child;
            }
        }
        return first != null ? first : this;
    }

    private static View findScrollable(View view) {
        if (view instanceof AbsListView || view instanceof ScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * 刷新加载回调接口
     */
    public interface OnRefreshListener {
        /**
         * 刷新操作
         */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /**
         * 加载操作
         */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
