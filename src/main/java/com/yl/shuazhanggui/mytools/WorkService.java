/*
 * Runs all printer I/O on one HandlerThread. connectBt, disconnectBt and handleCmd only post
 * Runnables, so they run one at a time in call order, and each result goes as a Message to every
 * Handler in targetsHandler. escPos, textOut and picture build bytes without touching the
 * connection; the socket and its stream are used only on the worker thread. workThread is null
 * before onCreate and after onDestroy.
 */
package com.yl.shuazhanggui.mytools;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙 ESC/POS 打印服务。静态的 workThread 在后台线程里连接蓝牙打印机，把 handleCmd 的命令
 * （见 Global）转成 ESC/POS 字节写给打印机，结果发给 addHandler 注册的各个 Handler。
 */
public class WorkService extends Service {

    /**
     * Static so that screens can reach the printer without binding; callers must check it for
     * null.
     */
    public static WorkThread workThread = null;
    /**
     * Guarded by synchronizing on the list itself, because handlers are added and removed from
     * other threads while the worker thread notifies them.
     */
    private static final List<Handler> targetsHandler = new ArrayList<Handler>();

    private static final int PAPER_WIDTH = 384; // 58mm 纸，每行 384 点

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        workThread = new WorkThread();
        workThread.start();
    }

    @Override
    public void onDestroy() {
        workThread.disconnectBt();
        // quitSafely still runs the messages already queued, so the close posted by disconnectBt
        // runs before the looper stops.
        workThread.quitSafely();
        workThread = null;
        super.onDestroy();
    }

    public static void addHandler(Handler handler) {
        synchronized (targetsHandler) {
            if (!targetsHandler.contains(handler)) {
                targetsHandler.add(handler);
            }
        }
    }

    public static void delHandler(Handler handler) {
        synchronized (targetsHandler) {
            targetsHandler.remove(handler);
        }
    }

    private static void notifyHandlers(int what, int arg1) {
        synchronized (targetsHandler) {
            for (Handler handler : targetsHandler) {
                handler.obtainMessage(what, arg1, 0).sendToTarget();
            }
        }
    }

    public static class WorkThread extends HandlerThread {
        private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        private Handler workHandler;
        BluetoothSocket socket; // 测试可取其 shadow 读出写给打印机的字节
        /**
         * volatile because isConnected reads it from caller threads while only the worker thread
         * assigns it.
         */
        private volatile OutputStream out;

        WorkThread() {
            super("WorkThread");
        }

        /**
         * Created lazily because getLooper blocks until the started thread has a Looper. It is
         * synchronized so that concurrent first calls share one Handler, and it needs start() to
         * have run, as onCreate does.
         */
        private synchronized Handler handler() {
            if (workHandler == null) {
                workHandler = new Handler(getLooper());
            }
            return workHandler;
        }

        public boolean isConnected() {
            return out != null;
        }

        /**
         * 连接蓝牙打印机（MAC 地址），结果：Global.MSG_CONNECT_BT_RESULT
         */
        public void connectBt(final String address) {
            handler().post(new Runnable() {
                @Override
                public void run() {
                    // Any earlier connection is closed first, so at most one socket is open.
                    close();
                    try {
                        BluetoothSocket s = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
                                .createRfcommSocketToServiceRecord(SPP_UUID);
                        // connect blocks until it succeeds or fails, which is acceptable here
                        // because this runs on the worker thread.
                        s.connect();
                        socket = s;
                        // out is assigned last, so isConnected turns true only after connect has
                        // succeeded.
                        out = s.getOutputStream();
                    } catch (IOException e) {
                        e.printStackTrace();
                        close();
                    }
                    notifyHandlers(Global.MSG_CONNECT_BT_RESULT, isConnected() ? 1 : 0);
                }
            });
        }

        public void disconnectBt() {
            handler().post(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            });
        }

        /**
         * 执行一条打印命令，结果消息 what = cmd + 1，arg1 = 1 成功 / 0 失败
         */
        public void handleCmd(final int cmd, final Bundle data) {
            handler().post(new Runnable() {
                @Override
                public void run() {
                    boolean ok = false;
                    byte[] bytes = escPos(cmd, data);
                    // An unknown command (escPos returns null) or a missing connection skips the
                    // write, but the caller still gets a failure reply below.
                    if (bytes != null && out != null) {
                        try {
                            out.write(bytes);
                            out.flush();
                            ok = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failed write drops the connection, so isConnected becomes false
                            // and later commands fail without touching the socket.
                            close();
                        }
                    }
                    // The reply number is cmd + 1: CMD_TEXT_OUT 100110 answers with 100111,
                    // MSG_TEXT_OUT_RESULT, and CMD_ALIGN 100112 answers with 100113.
                    notifyHandlers(cmd + 1, ok ? 1 : 0);
                }
            });
        }

        private void close() {
            out = null;
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                socket = null;
            }
        }
    }

    /**
     * 命令转 ESC/POS 字节；未知命令为 null
     */
    static byte[] escPos(int cmd, Bundle data) {
        switch (cmd) {
            case Global.CMD_WRITE: {
                int offset = data.getInt("intpara1");
                // Copies intpara2 bytes starting at intpara1; for example, offset 2 and length 3
                // send bytes 2, 3 and 4 of bytespara1.
                return Arrays.copyOfRange(data.getByteArray("bytespara1"), offset, offset + data.getInt("intpara2"));
            }
            case Global.CMD_TEXT_OUT:
                return textOut(data.getString("strpara1"), data.getString("strpara2"), data.getInt("intpara1"),
                        data.getInt("intpara2"), data.getInt("intpara3"), data.getInt("intpara4"),
                        data.getInt("intpara5"));
            case Global.CMD_ALIGN: // ESC a n
                return new byte[]{0x1B, 0x61, (byte) data.getInt("intpara1")};
            case Global.CMD_LINE_HEIGHT: // ESC 3 n
                return new byte[]{0x1B, 0x33, (byte) data.getInt("intpara1")};
            case Global.CMD_RIGHT_SPACE: // ESC SP n
                return new byte[]{0x1B, 0x20, (byte) data.getInt("intpara1")};
            case Global.CMD_CHARSET: // ESC R n 字符集，ESC t n 代码页
                return new byte[]{0x1B, 0x52, (byte) data.getInt("intpara1"), 0x1B, 0x74, (byte) data.getInt("intpara2")};
            case Global.CMD_PRINT_PICTURE:
                return picture((Bitmap) data.getParcelable("parce1"), data.getInt("intpara1"));
            default:
                return null;
        }
    }

    /**
     * 文字：ESC $ 横向位置，GS ! 宽高倍数（1 起的倍数减 1，0-7），ESC M 字体（0 标准 / 1 小字），
     * ESC E 加粗（字形 0x08），ESC - 下划线（字形 0x80），再加按 encoding 编码的文字
     */
    static byte[] textOut(String text, String encoding, int x, int widthTimes, int heightTimes, int fontType,
                          int fontStyle) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The position is sent low byte first, so x = 300 becomes 0x2C 0x01.
        bytes.write(new byte[]{0x1B, 0x24, (byte) (x & 0xFF), (byte) ((x >> 8) & 0xFF)}, 0, 4);
        // The width multiplier goes in bits 4-6 and the height in bits 0-2, so widthTimes 1 and
        // heightTimes 0 give 0x10: double width at normal height.
        bytes.write(new byte[]{0x1D, 0x21, (byte) (((widthTimes & 7) << 4) | (heightTimes & 7))}, 0, 3);
        bytes.write(new byte[]{0x1B, 0x4D, (byte) (fontType & 1)}, 0, 3);
        bytes.write(new byte[]{0x1B, 0x45, (byte) ((fontStyle & 0x08) != 0 ? 1 : 0)}, 0, 3);
        bytes.write(new byte[]{0x1B, 0x2D, (byte) ((fontStyle & 0x80) != 0 ? 1 : 0)}, 0, 3);
        try {
            // An unknown encoding throws UnsupportedEncodingException, which is an IOException, so
            // the method returns null and handleCmd reports failure.
            byte[] t = text.getBytes(encoding);
            bytes.write(t, 0, t.length);
        } catch (IOException e) {
            return null;
        }
        return bytes.toByteArray();
    }

    /**
     * 图片：缩放到 width 点宽（最宽 384，按 8 点取整），暗点（亮度 < 128）打印，
     * GS v 0 光栅位图：1D 76 30 00 xL xH yL yH，每行 width/8 字节，高位在左
     */
    static byte[] picture(Bitmap bitmap, int width) {
        // A width of 0 or less means the bitmap's own width; in either case it is capped at 384
        // dots.
        int w = Math.min(width > 0 ? width : bitmap.getWidth(), PAPER_WIDTH);
        // Rounded up to a multiple of 8 so that each row fills whole bytes, e.g. 100 becomes 104.
        // Values up to 384 never go past 384.
        w = (w + 7) / 8 * 8;
        int srcW = bitmap.getWidth(), srcH = bitmap.getHeight();
        // The height keeps the aspect ratio, e.g. a 200x100 source at w 384 gives 192 rows, and it
        // is never less than 1.
        int h = Math.max(1, srcH * w / srcW);
        int[] pixels = new int[srcW * srcH];
        bitmap.getPixels(pixels, 0, srcW, 0, 0, srcW, srcH);
        int rowBytes = w / 8;
        byte[] bytes = new byte[8 + rowBytes * h];
        bytes[0] = 0x1D;
        bytes[1] = 0x76;
        bytes[2] = 0x30;
        bytes[3] = 0x00;
        bytes[4] = (byte) (rowBytes & 0xFF);
        // Header counts are little-endian: rowBytes 48 (for 384 dots) is 0x30 0x00, and h 300 is
        // 0x2C 0x01.
        bytes[5] = (byte) (rowBytes >> 8);
        bytes[6] = (byte) (h & 0xFF);
        bytes[7] = (byte) (h >> 8);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Nearest-neighbour sampling maps each output dot to source row y*srcH/h and
                // column x*srcW/w, scaling in both directions.
                int p = pixels[(y * srcH / h) * srcW + x * srcW / w];
                // Integer form of the 0.299/0.587/0.114 luma weights; pure red at 255 gives 76,
                // which counts as dark.
                int luminance = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                // Pixels with alpha below 128 stay blank whatever their colour.
                if (Color.alpha(p) >= 128 && luminance < 128) {
                    // The leftmost dot is the high bit: x = 0 sets 0x80 of byte 0, and x = 9 sets
                    // 0x40 of byte 1.
                    bytes[8 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return bytes;
    }
}
