/*
 * A process-wide singleton that opens SinglePixelActivity and later finishes it. The activity
 * registers itself through setSingleActivity in its onCreate, so finishActivity has an effect only
 * after that. The reference is weak, so a finished activity can still be garbage-collected.
 */
package com.yl.shuazhanggui.maintainActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

/**
 * 锁屏时打开、开屏时关闭一像素的SinglePixelActivity，让锁屏期间进程仍有一个前台页面，不易被系统回收。
 */
public class ScreenManager {

    private static ScreenManager mScreenManager;
    private Context mContext;
    private WeakReference<Activity> mActivityRef;

    private ScreenManager(Context context) {
        // The application context outlives any activity, so keeping it in a static instance does
        // not hold a screen in memory.
        this.mContext = context.getApplicationContext();
    }

    public static ScreenManager getScreenManagerInstance(Context context) {
        // The first caller's context builds the instance; later calls ignore the context they
        // pass.
        if (mScreenManager == null) {
            mScreenManager = new ScreenManager(context);
        }
        return mScreenManager;
    }

    /** SinglePixelActivity创建时登记自己，供finishActivity()关闭 */
    public void setSingleActivity(Activity mActivity) {
        mActivityRef = new WeakReference<Activity>(mActivity);
    }

    /** 打开一像素页 */
    public void startActivity() {
        Intent intent = new Intent(mContext, SinglePixelActivity.class);
        // Required because the start comes from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /** 关闭一像素页(没有打开时什么也不做) */
    public void finishActivity() {
        // Null before any activity has registered, and the weak reference goes null once the
        // activity is collected; either way nothing is finished.
        if (mActivityRef != null) {
            Activity mActivity = mActivityRef.get();
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    }
}
