/*
 * Draws the scan overlay from the framing rectangle that CameraManager reports and animates it by
 * scheduling its own redraws. Each onDraw moves the scan line and posts another redraw of just the
 * frame area 20 ms later, so the loop keeps going while the view is being drawn. slideTop is the
 * only state kept between draws.
 */
package com.zallarix.provider.qrscan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zallarix.provider.qrscan.camera.CameraManager;

/**
 * 盖在预览上的取景框：框外半透明遮罩，四角标记，框内上下移动的扫描线。
 */
public final class ViewfinderView extends View {
    private static final long ANIMATION_DELAY = 20L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int CORNER_COLOR = 0xFF00FF00;
    private static final int CORNER_LENGTH = 40;
    private static final int CORNER_WIDTH = 8;
    private static final int LINE_STEP = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts outside the frame so that the first draw resets the line to frame.top.
     */
    private int slideTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        CameraManager cameraManager = CameraManager.get();
        if (cameraManager == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        int width = getWidth();
        int height = getHeight();

        paint.setColor(MASK_COLOR);
        // Four bands cover everything outside the frame: full-width strips above and below it, and
        // side strips only as tall as the frame, so no area is darkened twice.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(CORNER_COLOR);
        // Each corner is an L made of two bars, 40 by 8 px; with frame.left 100 and frame.top 200,
        // the top-left bars span x 100–140, y 200–208 and x 100–108, y 200–240.
        canvas.drawRect(frame.left, frame.top, frame.left + CORNER_LENGTH, frame.top + CORNER_WIDTH, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + CORNER_WIDTH, frame.top + CORNER_LENGTH, paint);
        canvas.drawRect(frame.right - CORNER_LENGTH, frame.top, frame.right, frame.top + CORNER_WIDTH, paint);
        canvas.drawRect(frame.right - CORNER_WIDTH, frame.top, frame.right, frame.top + CORNER_LENGTH, paint);
        canvas.drawRect(frame.left, frame.bottom - CORNER_WIDTH, frame.left + CORNER_LENGTH, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - CORNER_LENGTH, frame.left + CORNER_WIDTH, frame.bottom, paint);
        canvas.drawRect(frame.right - CORNER_LENGTH, frame.bottom - CORNER_WIDTH, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - CORNER_WIDTH, frame.bottom - CORNER_LENGTH, frame.right, frame.bottom, paint);

        // 扫描线从框顶移到框底，再从顶部开始
        slideTop += LINE_STEP;
        // With frame.top 200 and frame.bottom 500, the line steps 200, 205, …, 495, then 500 fails
        // the check and jumps back to 200, giving 60 positions per sweep.
        if (slideTop < frame.top || slideTop >= frame.bottom) {
            slideTop = frame.top;
        }
        // The line is 2 px high, inset by the corner width, and drawn with the corner colour still
        // set on the paint.
        canvas.drawRect(frame.left + CORNER_WIDTH, slideTop - 1, frame.right - CORNER_WIDTH, slideTop + 1, paint);

        // Only the frame rectangle is invalidated, because the mask outside it does not change
        // between frames.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    public void drawViewfinder() {
        invalidate();
    }
}
