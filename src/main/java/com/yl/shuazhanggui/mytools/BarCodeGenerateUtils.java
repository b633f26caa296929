/*
 * Turns a string into a black-and-white bitmap through zxing's MultiFormatWriter. QR codes and
 * CODE_128 bar codes share one encode path, which returns null on empty input or encoder errors.
 */
package com.yl.shuazhanggui.mytools;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * 小票上的二维码、条码图(zxing生成)，宽度按58mm小票(约384点)取。
 */
public class BarCodeGenerateUtils {

    private static final int QR_SIZE = 240;
    private static final int BAR_WIDTH = 360;
    private static final int BAR_HEIGHT = 100;

    /** 二维码(UTF-8)，240x240；内容为空或生成失败返回null */
    public static Bitmap generateQRCode(String content) {
        return encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
    }

    /** 一维码(CODE_128)，360x100；内容为空或生成失败返回null */
    public static Bitmap generateBarCode(String content) {
        return encode(content, BarcodeFormat.CODE_128, BAR_WIDTH, BAR_HEIGHT);
    }

    private static Bitmap encode(String content, BarcodeFormat format, int width, int height) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        BitMatrix matrix;
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Keeps a quiet zone of one module around the code.
            hints.put(EncodeHintType.MARGIN, 1);
            matrix = new MultiFormatWriter().encode(content, format, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        // The bitmap takes the matrix's own size rather than the requested one.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            // Pixels are stored row by row: with w = 240, point (3, 2) lands at 2 × 240 + 3 = 483.
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                // Set modules become opaque black, and all others opaque white.
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
