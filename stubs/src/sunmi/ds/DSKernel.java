// Stand-in for the SUNMI T1 customer-display SDK (sunmi.ds): the display "shows" what it is sent by writing it to
// System.out prefixed "[SUNMI T1 display] " ("[bitmap WxH]" for an image file); callbacks arrive on the main thread.
package sunmi.ds;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import sunmi.ds.callback.IConnectionCallback;
import sunmi.ds.callback.ISendCallback;
import sunmi.ds.data.DataPacket;

public class DSKernel {
    private static final String PREFIX = "[SUNMI T1 display] ";
    private static long lastTaskId;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IConnectionCallback> connCallbacks = new ArrayList<>();

    public static DSKernel newInstance() {
        return new DSKernel();
    }

    /** Package name of the display's own app on the customer screen. */
    public static String getDSDPackageName() {
        return "sunmi.dsd";
    }

    /**
     * The context is ignored: this stub makes no link, always posts VICE_APP_CONN on the main
     * thread, and never calls onDisConnect.
     */
    public void init(Context context, final IConnectionCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onConnected(IConnectionCallback.ConnState.VICE_APP_CONN);
            }
        });
    }

    public void addConnCallback(IConnectionCallback callback) {
        connCallbacks.add(callback);
    }

    public long sendCMD(String recPackageName, String json, long fileId, ISendCallback callback) {
        System.out.println(PREFIX + recPackageName + " cmd " + json + (fileId != 0 ? " file " + fileId : ""));
        return done(callback);
    }

    public long sendFile(String recPackageName, String json, String filePath, ISendCallback callback) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        System.out.println(PREFIX + recPackageName + " " + json);
        System.out.println(PREFIX + (options.outWidth > 0
                ? "[bitmap " + options.outWidth + "x" + options.outHeight + "]" : "[file " + filePath + "]"));
        return done(callback);
    }

    public void sendData(DataPacket packet) {
        System.out.println(PREFIX + packet.getRecPackageName() + " " + packet.getData());
        done(packet.getCallback());
    }

    /**
     * Every send succeeds here: onSendFail and onSendProcess are never called, and task ids count
     * up from 1 across all kernels in the process.
     */
    private long done(final ISendCallback callback) {
        final long taskId;
        synchronized (DSKernel.class) {
            taskId = ++lastTaskId;
        }
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSendSuccess(taskId);
                }
            });
        }
        return taskId;
    }
}
