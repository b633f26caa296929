/*
 * Runs on the thread that creates it and drives the scan loop through messages. The constructor
 * starts the decode thread and the preview, then asks for the first frame. Each decode_failed
 * reply asks for the next frame, and decode_succeeded ends the loop because no further frame is
 * requested. A state field limits auto-focus so it only repeats while previewing.
 * quitSynchronously must be called to stop the loop, and it waits for the decode thread to end.
 */
package com.zallarix.provider.qrscan.decoding;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;
import com.zallarix.provider.qrscan.activity.MipcaActivityCapture;
import com.zallarix.provider.qrscan.camera.CameraManager;
import com.zallarix.qrdecode.BarcodeFormat;
import com.yl.zhidanbao.R;

/**
 * 扫码界面的主线程 Handler：开预览，把预览帧交给解码线程，解出后交给 activity.handleDecode，
 * 解不出就再取下一帧。
 */
public final class CaptureActivityHandler extends Handler {
    /**
     * Only quitSynchronously sets DONE, and once state leaves PREVIEW, auto-focus callbacks stop
     * re-arming focus.
     */
    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final MipcaActivityCapture activity;
    private final DecodeThread decodeThread;
    private State state;

    public CaptureActivityHandler(MipcaActivityCapture activity, BarcodeFormat barcodeFormat) {
        this.activity = activity;
        // The thread must be started before getHandler is used below, because getHandler blocks
        // until run has created the handler.
        decodeThread = new DecodeThread(this, barcodeFormat);
        decodeThread.start();
        CameraManager.get().startPreview();
        state = State.PREVIEW;
        // Frames go straight to the decode thread's handler as R.id.decode, and that thread's
        // replies come back to this handler.
        CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
        activity.drawViewfinder();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.auto_focus) {
            if (state == State.PREVIEW) {
                CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            }
        } else if (message.what == R.id.decode_succeeded) {
            state = State.SUCCESS;
            activity.handleDecode(((Result) message.obj).getText());
        } else if (message.what == R.id.decode_failed) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

    public void quitSynchronously() {
        // Set first so that an auto-focus callback arriving during shutdown does not request focus
        // again.
        state = State.DONE;
        CameraManager.get().stopPreview();
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Replies the decode thread queued before it quit are dropped, so neither handleDecode nor
        // a new frame request can follow shutdown.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }
}
