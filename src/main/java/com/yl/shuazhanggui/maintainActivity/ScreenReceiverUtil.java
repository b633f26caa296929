/*
 * Turns the system's screen-on, screen-off and user-present broadcasts into calls on one
 * SreenStateListener. setScreenReceiverListener stores the listener and registers a new receiver
 * on the context given to the constructor. stopScreenReceiverListener unregisters that receiver,
 * so it must come after a set.
 */
package com.yl.shuazhanggui.maintainActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听开屏、锁屏、解锁的广播，转给SreenStateListener(MainActivity用来在锁屏时弹出一像素页保活)。
 */
public class ScreenReceiverUtil {

    private Context mContext;
    private SreenBroadcastReceiver mScreenReceiver;
    private SreenStateListener mStateReceiverListener;

    public ScreenReceiverUtil(Context mContext) {
        this.mContext = mContext;
    }

    /** 设置回调并注册广播 */
    public void setScreenReceiverListener(SreenStateListener mStateReceiverListener) {
        this.mStateReceiverListener = mStateReceiverListener;
        // Each call registers a fresh receiver and the field keeps only the last one, so call this
        // once for each stopScreenReceiverListener.
        mScreenReceiver = new SreenBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Screen on and off broadcasts reach only receivers registered in code, which is why
        // registration happens here and not in a manifest.
        mContext.registerReceiver(mScreenReceiver, filter);
    }

    /** 注销广播 */
    public void stopScreenReceiverListener() {
        // Uses the same context that registered the receiver, fixed by the constructor.
        mContext.unregisterReceiver(mScreenReceiver);
    }

    public class SreenBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // With no listener or no action, the broadcast is ignored.
            if (mStateReceiverListener == null || action == null) {
                return;
            }
            if (Intent.ACTION_SCREEN_ON.equals(action)) {         // 开屏
                mStateReceiverListener.onSreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                mStateReceiverListener.onSreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
                mStateReceiverListener.onUserPresent();
            }
        }
    }

    // 监听屏幕状态的回调
    public interface SreenStateListener {
        void onSreenOn();

        void onSreenOff();

        void onUserPresent();
    }
}
