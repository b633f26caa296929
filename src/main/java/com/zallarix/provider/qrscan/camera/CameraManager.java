/*
 * Process-wide camera holder, created once by init and fetched with get. Calls go openDriver,
 * startPreview, then repeated requestPreviewFrame and requestAutoFocus, each of which delivers one
 * message and must be requested again, and finally stopPreview or closeDriver. Portrait is decided
 * from the screen at construction. Sensor frames stay landscape, so buildLuminanceSource rotates
 * them before cropping to the framing rectangle mapped into frame coordinates.
 */
package com.zallarix.provider.qrscan.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 扫码用的摄像头：打开/关闭、预览、自动对焦、取一帧预览交给解码线程，以及屏幕上的取景框。
 * 竖屏时预览旋转 90°，解码前把帧的亮度数据也转成竖向。
 */
public final class CameraManager {
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    /**
     * Null until init runs; get returns this field as it is.
     */
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private Point screenResolution;
    private Point cameraResolution;
    private Rect framingRect;
    private boolean portrait;
    private boolean previewing;
    /**
     * previewHandler and autoFocusHandler are one-shot targets: each is cleared after its message
     * is sent, so a second callback for the same request sends nothing, and stopPreview clears
     * both.
     */
    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (previewHandler != null) {
                // The width and height sent here are the unrotated preview size, which is what
                // buildLuminanceSource expects.
                previewHandler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                previewHandler = null;
            }
        }
    };

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (autoFocusHandler != null) {
                // obj is the Boolean focus result; the 1500 ms delay spaces out repeated focus
                // requests.
                autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage, success),
                        AUTO_FOCUS_INTERVAL_MS);
                autoFocusHandler = null;
            }
        }
    };

    public static void init(Context context) {
        // Later calls keep the first Context and screen size.
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        this.context = context;
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenResolution = new Point(display.getWidth(), display.getHeight());
        // Example: 720x1280 is portrait and 1280x720 is not; rotating the device later does not
        // change this.
        portrait = screenResolution.y > screenResolution.x;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            // 选面积最接近屏幕的预览尺寸
            int screenArea = screenResolution.x * screenResolution.y;
            Camera.Size best = parameters.getPreviewSize();
            if (parameters.getSupportedPreviewSizes() != null) {
                for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                    // Areas are compared, so orientation does not matter: for a 720x1280 screen
                    // (921600) a 1280x720 size is an exact match. On a tie the earlier size stays,
                    // because the test is a strict <.
                    if (Math.abs(size.width * size.height - screenArea) < Math.abs(best.width * best.height - screenArea)) {
                        best = size;
                    }
                }
            }
            parameters.setPreviewSize(best.width, best.height);
            camera.setParameters(parameters);
            // Kept for the width and height sent with each preview frame.
            cameraResolution = new Point(best.width, best.height);
            if (portrait) {
                // Only the on-screen preview turns; frame data keeps the sensor orientation.
                camera.setDisplayOrientation(90);
            }
        }
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // The one-shot callback is removed before stopping so that no frame arrives
            // afterwards.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            autoFocusHandler = null;
            previewing = false;
        }
    }

    /**
     * 下一帧预览发给 handler：what = message，arg1/arg2 = 帧宽/高，obj = YUV 数据
     */
    public void requestPreviewFrame(Handler handler, int message) {
        // Ignored unless previewing, in which case the caller receives no message.
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * 对焦完成 1.5 秒后发 message 给 handler，以便再次对焦
     */
    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusHandler = handler;
            autoFocusMessage = message;
            try {
                // The callback fires once per call; continuous focus comes from requesting again
                // when the delayed message arrives.
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                autoFocusHandler = null; // 不支持自动对焦
            }
        }
    }

    /**
     * 屏幕上的取景框：居中的正方形，边长为屏幕短边的 3/4
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            // Example: 720x1280 gives side 540, left 90 and top 370, so Rect(90, 370, 630, 910);
            // the result is cached after the first call.
            int side = Math.min(screenResolution.x, screenResolution.y) * 3 / 4;
            int left = (screenResolution.x - side) / 2;
            int top = (screenResolution.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * 一帧预览（YUV，前 width*height 字节为亮度）中取景框内的亮度数据
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        if (portrait) {
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Turns the frame 90° clockwise: source (x, y) goes to row x, column
                    // height-1-y of a frame that is height wide. Only the first width*height
                    // luminance bytes are copied.
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            data = rotated;
            int tmp = width;
            width = height;
            // Width and height are swapped so that they describe the rotated frame.
            height = tmp;
        }
        Rect rect = getFramingRect();
        // Screen coordinates are scaled into frame coordinates and clamped. A 1920x1080 preview
        // rotated to 1080x1920 on a 720x1280 screen turns Rect(90, 370, 630, 910) into 135, 555,
        // 945, 1365, an 810x810 crop.
        int left = Math.max(0, rect.left * width / screenResolution.x);
        int top = Math.max(0, rect.top * height / screenResolution.y);
        int right = Math.min(width, rect.right * width / screenResolution.x);
        int bottom = Math.min(height, rect.bottom * height / screenResolution.y);
        return new PlanarYUVLuminanceSource(data, width, height, left, top, right - left, bottom - top, false);
    }

    public void zoomIn() {
        zoom(1);
    }

    public void zoomOut() {
        zoom(-1);
    }

    private void zoom(int step) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.isZoomSupported()) {
                // Each call moves one zoom step, clamped to the range 0 to getMaxZoom; without
                // zoom support nothing changes.
                parameters.setZoom(Math.max(0, Math.min(parameters.getMaxZoom(), parameters.getZoom() + step)));
                camera.setParameters(parameters);
            }
        }
    }
}
