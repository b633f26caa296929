package com.yl.shuazhanggui.myView;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast shown for a given number of milliseconds. One toast is reused, so a new message
 * replaces the one on screen instead of queueing behind it.
 */
public class CustomToast {

    private static Toast mToast;
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    private static final Runnable r = new Runnable() {
        public void run() {
            mToast.cancel();
        }
    };

    public static void showToast(Context mContext, String text, int duration) {
        mHandler.removeCallbacks(r);
        if (mToast != null) {
            mToast.setText(text);
        } else {
            mToast = Toast.makeText(mContext.getApplicationContext(), text, Toast.LENGTH_LONG);
        }
        mHandler.postDelayed(r, duration);
        mToast.show();
    }
}
