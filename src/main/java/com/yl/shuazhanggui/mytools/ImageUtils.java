/*
 * Static bitmap helpers: a snapshot of a view, saving to the public Pictures folder, decoding with
 * a size limit, turning image Uris into paths, and JPEG to Base64. None of them keeps state
 * between calls.
 */
package com.yl.shuazhanggui.mytools;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：截取View、保存到相册目录、取缩略图、Uri转路径、Base64。
 */
public class ImageUtils {

    /**
     * 把View按当前大小画成一张图，底色白色(View里的图还没加载时就是一张白图)。
     */
    public static Bitmap getViewBitmap(View view) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filling white first gives transparent parts of the view a white background, which
        // matters because the JPEG that saveFile writes has no alpha channel.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 把图存成JPEG到外部存储的Pictures目录下(imageName如"/qrCode123.jpg")，并通知相册扫描。
     */
    public static void saveFile(Context context, Bitmap bitmap, String imageName) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs returns false when the folder already exists. That result is not needed, because
        // a real failure shows up as an IOException when the stream opens.
        dir.mkdirs();
        File file = new File(dir, imageName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // Returning here skips the media-scanner broadcast for a file that was not written.
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Asks the media scanner to index the new file so that it shows up in the gallery.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * 按路径读图并缩放、居中裁成width x height；读不到时返回null。先按比例降采样，避免大图占满内存。
     */
    public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int beWidth = options.outWidth / width;
        int beHeight = options.outHeight / height;
        int be = Math.min(beWidth, beHeight);
        // Example: a 4000x3000 file into 200x200 gives 20 and 15, so inSampleSize is 15. The
        // decoder rounds that down to 8 and decodes 500x375. A smaller or unreadable file gives 0,
        // which is replaced by 1.
        options.inSampleSize = be <= 0 ? 1 : be;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return null;
        }
        // extractThumbnail scales the image to cover width x height and crops the centre;
        // OPTIONS_RECYCLE_INPUT recycles the intermediate decoded bitmap.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * 相册/相机返回的Uri转文件路径：file://直接取路径，content://从媒体库查DATA列；查不到返回null。
     */
    public static String getFilePathByFileUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first row is read, so a cursor with no rows leaves path null.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /** 屏幕宽度(像素) */
    public static int getWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /** 图压成JPEG后的Base64文本 */
    public static String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // Base64.DEFAULT wraps lines, so the text has a line break every 76 characters.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
