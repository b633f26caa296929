/*
 * Shows a ViewPager of the views in mListViews inside one FrameLayout, with a row of dots laid
 * over its bottom edge. The adapter, the measuring, the dot row and the auto-play all read
 * mListViews. addViews and removeAllViews change that list, notify the adapter and redraw the
 * dots. Auto-play is a Runnable on a Handler that posts itself again after each step until
 * onDetachedFromWindow clears the playing flag. Nothing in this class restarts it after that, so
 * startPlay has to be called again.
 */
package com.yl.shuazhanggui.abView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：一页一个 view，下面一排圆点表示当前页。
 * startPlay moves to the next page every sleepTime ms. At the last page, play type 0 turns back
 * and runs the pages in reverse, play type 1 starts again at the first page. Pages can also be
 * swiped. removeAllViews removes the pages, not the pager itself.
 */
public class AbSlidingPlayView extends LinearLayout {

    private ViewPager mViewPager;
    private LinearLayout mNavLayout;
    private final ArrayList<View> mListViews = new ArrayList<>();
    private PagerAdapter mAdapter;
    private AbOnItemClickListener mOnItemClickListener;
    /**
     * Any value other than 1 plays like 0, since the runnable checks only for 1.
     */
    private int playType = 0;
    private int sleepTime = 5000;
    /**
     * Direction of play type 0: true while going forward.
     */
    private boolean playForward = true;
    /**
     * Checked at the start of each run, so a post still pending after detach moves nothing.
     */
    private boolean playing = false;
    private final Handler handler = new Handler();

    public AbSlidingPlayView(Context context) {
        this(context, null);
    }

    public AbSlidingPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        FrameLayout frame = new FrameLayout(context);
        mViewPager = new ViewPager(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Unless its height is given, the pager is as tall as its tallest page.
                if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                    // Each page is measured with unspecified height and the tallest wins: pages
                    // 120 px and 180 px high make the pager exactly 180 px.
                    int height = 0;
                    for (View page : mListViews) {
                        page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                        height = Math.max(height, page.getMeasuredHeight());
                    }
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        // A generated id keeps the pager unique within the layout, and view state saving is keyed
        // by id.
        mViewPager.setId(View.generateViewId());
        mAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mListViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = mListViews.get(position);
                // A view can have only one parent, and adding a view that already has one throws,
                // so the view is first removed from any earlier container.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so
                // additions and removeAllViews show at once.
                return POSITION_NONE;
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateNav();
            }
        });
        frame.addView(mViewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mNavLayout = new LinearLayout(context);
        mNavLayout.setGravity(Gravity.CENTER);
        int padding = dp(6);
        mNavLayout.setPadding(padding, padding, padding, padding);
        frame.addView(mNavLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        super.addView(frame, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 播放方式：0 到头后反向播放，1 到头后从第一页重新开始
     */
    public void setPlayType(int playType) {
        this.playType = playType;
    }

    /**
     * 每页停留时间，毫秒
     */
    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    /**
     * 添加页面
     */
    public void addViews(List<View> views) {
        for (View view : views) {
            // The index is taken before the add, so it equals the page's position across repeated
            // calls. With three pages present, the next two views report 3 and 4. After
            // removeAllViews, numbering starts again at 0.
            final int position = mListViews.size();
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(position);
                    }
                }
            });
            mListViews.add(view);
        }
        mAdapter.notifyDataSetChanged();
        updateNav();
    }

    /**
     * 删除所有页面
     */
    @Override
    public void removeAllViews() {
        mListViews.clear();
        mAdapter.notifyDataSetChanged();
        updateNav();
    }

    public void setOnItemClickListener(AbOnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * 开始自动播放
     */
    public void startPlay() {
        playing = true;
        // Removing first keeps two startPlay calls from queuing two runnables, which would step
        // the pages twice as often.
        handler.removeCallbacks(playRunnable);
        handler.postDelayed(playRunnable, sleepTime);
    }

    private final Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            int count = mListViews.size();
            // With zero or one page nothing moves, but the runnable still posts itself again.
            if (count > 1) {
                int current = mViewPager.getCurrentItem();
                int next;
                if (playType == 1) {
                    // Wraps to the start: with three pages, current 2 gives 0.
                    next = (current + 1) % count;
                } else {
                    // The direction flips only at the ends. With three pages the order is 0, 1, 2,
                    // 1, 0, 1, and a swipe to a middle page keeps the current direction.
                    if (current == count - 1) {
                        playForward = false;
                    } else if (current == 0) {
                        playForward = true;
                    }
                    next = playForward ? current + 1 : current - 1;
                }
                // Selecting the page fires onPageSelected, which redraws the dots.
                mViewPager.setCurrentItem(next, true);
            }
            handler.postDelayed(this, sleepTime);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        playing = false;
        // Drops the pending step so the Handler holds no runnable for a view that has left the
        // window.
        handler.removeCallbacks(playRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * One dot per page, the current one white.
     */
    private void updateNav() {
        // The dots are rebuilt from scratch each time, so their count equals mListViews.size().
        mNavLayout.removeAllViews();
        int current = mViewPager.getCurrentItem();
        for (int i = 0; i < mListViews.size(); i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            // The current page's dot is opaque white, and the others are white at alpha 0x80,
            // about half transparent.
            shape.setColor(i == current ? Color.WHITE : Color.argb(0x80, 0xFF, 0xFF, 0xFF));
            dot.setBackground(shape);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
            lp.setMargins(dp(3), 0, dp(3), 0);
            mNavLayout.addView(dot, lp);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels, rounding to the nearest pixel. At density 1.5, dp(3) is 4.5 + 0.5
        // = 5 px and dp(8) is 12 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
