/*
 * Keeps the process at foreground priority. onCreate posts an ongoing, minimum-priority
 * notification through startForeground, and START_STICKY asks the system to recreate the service
 * after it is killed. onDestroy removes the notification, and the service cannot be bound.
 */
package com.yl.shuazhanggui.maintainActivity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.yl.shuazhanggui.R;

/**
 * 保活服务：以前台服务运行(通知栏常驻一条低优先级通知)，进程被回收后由系统按START_STICKY重启。
 * MainActivity登录后启动它。
 */
public class DaemonService extends Service {

    private static final int NOTICE_ID = 100;
    private static final String CHANNEL_ID = "daemon_service";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs once per service instance, so repeated startService calls do not post a
        // second notification; on Android 8 and later the channel must already exist here, which
        // buildNotification ensures.
        startForeground(NOTICE_ID, buildNotification());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the ongoing notification.
        stopForeground(true);
        super.onDestroy();
    }

    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists under this id does not add a second one, so
            // it is safe to run on every creation.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "后台运行", NotificationManager.IMPORTANCE_MIN);
            manager.createNotificationChannel(channel);
        }
        // Below Android 8 the channel id is ignored and PRIORITY_MIN sets the level instead.
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("正在后台运行")
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setOngoing(true)
                .build();
    }
}
