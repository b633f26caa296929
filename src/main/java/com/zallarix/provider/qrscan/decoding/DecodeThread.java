/*
 * A worker thread with its own looper that turns each preview frame it receives into one zxing
 * decode attempt and reports the outcome to the handler passed to the constructor. Callers reach
 * it only through getHandler, which blocks until run has created the thread's handler. The reader
 * is created and used only on this thread, and R.id.quit stops its looper so the thread can be
 * joined.
 */
package com.zallarix.provider.qrscan.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zallarix.provider.qrscan.camera.CameraManager;
import com.zallarix.qrdecode.BarcodeFormat;
import com.yl.zhidanbao.R;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：收到 R.id.decode（一帧预览）就用 zxing 解码，结果发回 resultHandler：
 * R.id.decode_succeeded（obj = Result）或 R.id.decode_failed；R.id.quit 结束线程。
 */
final class DecodeThread extends Thread {
    private final Handler resultHandler;
    /**
     * Limits decoding to the formats chosen through BarcodeFormat, for example only QR_CODE when
     * only add(1) was called.
     */
    private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    /**
     * Counted down once run has assigned handler, so getHandler cannot return before the looper
     * thread has set it up.
     */
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(Handler resultHandler, BarcodeFormat barcodeFormat) {
        this.resultHandler = resultHandler;
        hints.put(DecodeHintType.POSSIBLE_FORMATS, barcodeFormat.toZxingFormats());
    }

    Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller instead of swallowing it.
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        final MultiFormatReader multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
        // Created after Looper.prepare, so this Handler is bound to the decode thread's looper and
        // every frame is handled here, one at a time.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == R.id.decode) {
                    Result rawResult = null;
                    try {
                        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                                CameraManager.get().buildLuminanceSource((byte[]) message.obj, message.arg1, message.arg2)));
                        rawResult = multiFormatReader.decodeWithState(bitmap);
                    } catch (ReaderException re) {
                        // 这一帧没有可识别的码
                    } finally {
                        // Reset after every attempt, success or not, so state from one frame does
                        // not carry into the next.
                        multiFormatReader.reset();
                    }
                    if (rawResult != null) {
                        Message.obtain(resultHandler, R.id.decode_succeeded, rawResult).sendToTarget();
                    } else {
                        Message.obtain(resultHandler, R.id.decode_failed).sendToTarget();
                    }
                } else if (message.what == R.id.quit) {
                    // Quitting the looper lets loop() return and run end, which is what the join
                    // in quitSynchronously waits for.
                    Looper.myLooper().quit();
                }
            }
        };
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
