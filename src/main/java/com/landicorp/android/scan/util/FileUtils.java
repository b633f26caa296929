/*
 * Stores scanner debug artifacts on the device: preview bitmaps as timestamped PNG or BMP files, a
 * running tab-separated decode-statistics log, and a certificate folder whose path is handed back
 * to the caller. Every path is built from SD_PATH, which is resolved once when the class loads,
 * plus a fixed subfolder. Each method creates its folder on demand. I/O errors are logged or
 * printed rather than thrown, so callers get no signal that a write failed. BMP encoding is
 * delegated to bmpUtil.bitmap2BmpBytes.
 */
package com.landicorp.android.scan.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils
{
    private static final String RESULT_FILE_NAME = "DecodeResult.txt";
    private static final String TAG = "ScanDecoder_FileUtils";
    private static final String SD_PATH = Environment.getExternalStorageDirectory()
            .toString();
    private static final String IMG_SAVE_PATH = "/ScanPreview/";
    private static final String RESULT_SAVE_PATH = "/DecodeResult/";
    private static final String IMAGE_FILE_NAME_FORMAT = "yyyyMMdd_HHmmssSSS";
	private static final String LANDI_DECODE_CERTIFICATION_DIR = "LandiDecodeCert";

    public static void saveBitmap_pngFormat(final Bitmap bitmap, String type)
    {
        // The type argument becomes a subfolder, so type "raw" writes into SD_PATH +
        // "/ScanPreview/raw/".
        String path = SD_PATH + IMG_SAVE_PATH + type + "/";
        File fileList = new File(path);
        if (fileList.exists() == false)
        {
            fileList.mkdirs();
        }

        SimpleDateFormat mFormat = new SimpleDateFormat(IMAGE_FILE_NAME_FORMAT);
        long currentTime = System.currentTimeMillis();
        Date mDate = new Date(currentTime);
        String imgTime = mFormat.format(mDate);
        // The name has millisecond resolution, such as 20240101_120000123.png. Two saves of the
        // same type in the same millisecond hit the same file, and FileOutputStream truncates it.
        File file = new File(path, imgTime + ".png");
        OutputStream os = null;
        try
        {
            os = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
        }
        catch (Exception e)
        {
            LogUtils.e(TAG, "save image fail: " + e);
        }
        finally
        {
            if (os != null)
            {
                try
                {
                    os.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    public static void saveBitmap_bmpFormat(final Bitmap bitmap, String type)
    {
        // Same folder layout as the PNG variant, so both formats for one type land side by side.
        String path = SD_PATH + IMG_SAVE_PATH + type + "/";
        File fileList = new File(path);
        if (fileList.exists() == false)
        {
            fileList.mkdirs();
        }

        SimpleDateFormat mFormat = new SimpleDateFormat(IMAGE_FILE_NAME_FORMAT);
        long currentTime = System.currentTimeMillis();
        Date mDate = new Date(currentTime);
        String imgTime = mFormat.format(mDate);
        File file = new File(path, imgTime + ".bmp");
        OutputStream os = null;
        try
        {
            os = new FileOutputStream(file);
            
            // The whole BMP, with its 54-byte header and padded rows, is built in memory before
            // being written in one call.
            byte[] bmpData = bmpUtil.bitmap2BmpBytes(bitmap);
            
            os.write(bmpData);
            os.flush();
        }
        catch (Exception e)
        {
            LogUtils.e(TAG, "save image fail: " + e);
        }
        finally
        {
            if (os != null)
            {
                try
                {
                    os.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    /*
     * 保存结果Msg到文件DecodeResult.txt
     */
    public static void saveDecodeMsgToFile(boolean startDeocding, int total, int succ,
        int fail)
    {
        // The file is opened in append mode below, so the log keeps growing across calls and runs.
        final String outPutPath = SD_PATH + RESULT_SAVE_PATH;
        String outStr = "";
        File fileList = new File(outPutPath);
        if (fileList.exists() == false)
        {
            fileList.mkdirs();
        }
        File file = new File(outPutPath, RESULT_FILE_NAME);
        if (file.exists() == false)
        {
            try
            {
                file.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            // A new file gets only this header row. The counts passed on this call are not
            // written, even when startDeocding is true.
            outStr = String.format("\t\t\t\t%s\t\t%s\t\t%s\t\t%s", "Time",
                    "TotalDecode", "SuccDecode", "FailDecode");
        }
        else
        {
            // An existing file gets a row only while decoding is active. Otherwise the call writes
            // nothing.
            if (startDeocding == false)
            {
                return;
            }

            SimpleDateFormat mFormat = new SimpleDateFormat(IMAGE_FILE_NAME_FORMAT);
            long currentTime = System.currentTimeMillis();
            Date mDate = new Date(currentTime);
            String time = mFormat.format(mDate);

            // The extra tabs roughly line the numbers up under the wider header labels.
            outStr = String.format("%s\t\t%d\t\t\t\t\t%d\t\t\t\t\t\t%d", time, total,
                    succ, fail);
        }

        FileWriter fw = null;
        BufferedWriter bw = null;
        try
        {
            fw = new FileWriter(file, true);
            bw = new BufferedWriter(fw);
            bw.write(outStr);
            bw.newLine();
            bw.flush();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // Closing the BufferedWriter also closes the FileWriter it wraps. fw is closed
                // directly only when wrapping failed.
                if (bw != null)
                {
                    bw.close();
                }
                else if (fw != null)
                {
                    fw.close();
                }
            }
            catch (IOException e)
            {
            }
        }
    }
    
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@SuppressLint("NewApi") 
    public static String creatDecodeCertificationDir(Context context) {
        String LandiDecodeCertDir=null;
        /**
         * 优先在sd卡创建ｃｅｒ文件，如果ｓｄ卡未挂载，则在本ｐｋｇ下建立ｃｅｒ文件夹
         */
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            LogUtils.d(TAG, "has ExternalStorage");
            // The folder name is the same on either storage root. Only the parent directory
            // changes.
            LandiDecodeCertDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + File.separator + LANDI_DECODE_CERTIFICATION_DIR;
        } else {
            LogUtils.d(TAG, "not ExternalStorage, set cer dir to apk dir");
            LandiDecodeCertDir = context.getFilesDir().getAbsolutePath() + File.separator
                            + LANDI_DECODE_CERTIFICATION_DIR;
        }
        LogUtils.d(TAG, "LandiDecodeCert path=" + LandiDecodeCertDir);
        // 创建文件夹
        File LandiDecodeCertDirFile = new File(LandiDecodeCertDir);
        if (!LandiDecodeCertDirFile.exists()) {
            LogUtils.d(TAG, "dir not exist, creat a new dir");
            // The mkdirs result is not checked, so the path below is returned even if creation
            // failed.
            LandiDecodeCertDirFile.mkdirs();
        } else {
            LogUtils.d(TAG, "dir exist");
        }
        // 给cer文件夹读写权限
        boolean ret = LandiDecodeCertDirFile.setReadable(true);
        if (ret) {
            LogUtils.d(TAG, "set file readable success");
        } else {
            LogUtils.d(TAG, "set file readable failed");
        }
        ret = LandiDecodeCertDirFile.setWritable(true);
        if (ret) {
            LogUtils.d(TAG, "set file Writable success");
        } else {
            LogUtils.d(TAG, "set file Writable failed");
        }
        return LandiDecodeCertDir;
}
}
