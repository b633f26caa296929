// Stand-in for the Newland mtype SDK (N900/N910 built-in scanner): a scan reads the code a test or run sets with
// setCode (at once if a scan is running, else at the next startScan); a scan that reads nothing ends with onFinish
// when its time is up. Listener calls arrive on the main thread.
package com.newland.mtype.module.common.scanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.util.concurrent.TimeUnit;

public class BarcodeScanner {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static String pendingCode;
    private static BarcodeScanner scanning;

    private ScannerListener listener;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            ScannerListener l;
            synchronized (BarcodeScanner.class) {
                l = listener;
                end();
            }
            if (l != null) {
                l.onFinish();
            }
        }
    };

    /** The code held in front of the scanner. */
    public static void setCode(String code) {
        synchronized (BarcodeScanner.class) {
            pendingCode = code;
            if (scanning != null) {
                scanning.deliver();
            }
        }
    }

    public void initScanner(Context context, SurfaceView preview, int mode) {
    }

    public void startScan(long time, TimeUnit unit, ScannerListener scannerListener) {
        synchronized (BarcodeScanner.class) {
            if (scanning != null) {
                scanning.end();
            }
            listener = scannerListener;
            scanning = this;
            handler.postDelayed(timeout, unit.toMillis(time));
            if (pendingCode != null) {
                deliver();
            }
        }
    }

    public void stopScan() {
        synchronized (BarcodeScanner.class) {
            end();
        }
    }

    private void deliver() {
        final ScannerListener l = listener;
        final String code = pendingCode;
        pendingCode = null;
        end();
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onResponse(new String[]{code});
            }
        });
    }

    private void end() {
        handler.removeCallbacks(timeout);
        listener = null;
        if (scanning == this) {
            scanning = null;
        }
    }
}
