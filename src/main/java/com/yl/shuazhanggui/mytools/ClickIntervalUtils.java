/*
 * Throttles clicks with one static timestamp that every caller shares; the method is synchronized
 * so two threads cannot both pass within the same second.
 */
package com.yl.shuazhanggui.mytools;

import android.os.SystemClock;

/**
 * 防重复点击：两次被放行的点击之间至少隔MIN_CLICK_DELAY_TIME毫秒。
 */
public class ClickIntervalUtils {

    private static final int MIN_CLICK_DELAY_TIME = 1000;
    // 初值让第一次点击总能放行
    private static long lastClickTime = -MIN_CLICK_DELAY_TIME;

    /**
     * 距上次放行的点击已过至少1秒时返回true(放行，并从此刻重新计时)；更快的点击返回false。
     * 时钟比上次放行时还早(计时重新开始过)时也放行。
     */
    public static synchronized boolean isFastClick() {
        long curClickTime = SystemClock.elapsedRealtime();
        // Trace: a call 400 ms after a passing one gives 400 < 1000 and returns false, and
        // lastClickTime does not move, so rejected clicks do not lengthen the wait.
        if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME || curClickTime < lastClickTime) {
            lastClickTime = curClickTime;
            return true;
        }
        return false;
    }
}
