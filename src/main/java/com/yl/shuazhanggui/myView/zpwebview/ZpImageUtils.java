package com.yl.shuazhanggui.myView.zpwebview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class ZpImageUtils {

    /**
     * Writes a smaller JPEG copy of the picture at imagePath next to it (name prefixed
     * "compress_") and returns it. The picture is scaled down by powers of two while it stays at
     * least minWidth x minHeight, then its JPEG quality is lowered in steps of 10 (not below 10)
     * until it is at most maxSizeKb kilobytes. If the picture can't be read or written, the
     * original file is returned.
     */
    public static File compressImage(Context context, String imagePath, int minWidth, int minHeight, int maxSizeKb) {
        File source = new File(imagePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= minWidth && options.outHeight / (sample * 2) >= minHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return source;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > maxSizeKb && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        File target = new File(source.getParentFile(), "compress_" + source.getName());
        try {
            FileOutputStream fos = new FileOutputStream(target);
            try {
                out.writeTo(fos);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return source;
        }
        return target;
    }
}
