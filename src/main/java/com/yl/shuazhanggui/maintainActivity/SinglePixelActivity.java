/*
 * Shrinks its own window to 1x1 pixel at the top-left corner and registers itself with
 * ScreenManager so that it can be finished later.
 */
package com.yl.shuazhanggui.maintainActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 锁屏保活用的一像素页：透明主题(清单里用@style/SinglePixelActivityStyle)，窗口1x1放在左上角，
 * 由ScreenManager在锁屏时打开、开屏时关闭。
 */
public class SinglePixelActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window mWindow = getWindow();
        mWindow.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams attrParams = mWindow.getAttributes();
        attrParams.x = 0;
        attrParams.y = 0;
        attrParams.height = 1;
        attrParams.width = 1;
        // Changed attributes take effect only once they are set back on the window.
        mWindow.setAttributes(attrParams);
        // Without this registration, ScreenManager.finishActivity would have no activity to
        // finish.
        ScreenManager.getScreenManagerInstance(this).setSingleActivity(this);
    }
}
