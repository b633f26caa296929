/*
 * Finishes the given activity 5 minutes (300000 ms) after construction, using a main-thread
 * handler; shutdown cancels the pending finish, and nothing restarts it.
 */
package com.zallarix.provider.qrscan.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码界面 5 分钟无结果即关闭，避免摄像头一直开着耗电。
 */
public final class InactivityTimer {
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    public InactivityTimer(final Activity activity) {
        finisher = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        // The countdown starts here in the constructor, not on first use.
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(finisher);
    }
}
