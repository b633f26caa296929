/*
 * Converts an Android Bitmap into an uncompressed 24-bit Windows BMP byte array and offers two
 * helpers around it. One saves that array to a fixed file on external storage. The other captures
 * a View's rendering as a standalone Bitmap. bitmap2BmpBytes writes the 14-byte file header and
 * 40-byte info header at fixed offsets through little-endian helpers. It then fills the pixel rows
 * bottom-up in blue-green-red order.
 */
package com.landicorp.android.scan.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class bmpUtil 
{
    public static void saveBmpImage(Bitmap bmp)
    {
	    if(bmp != null)
	    {
	        byte[] bmpData;
	        bmpData = bitmap2BmpBytes(bmp);
	
	        FileOutputStream fos = null;
	        try
	        {
	            // The file name is fixed, so each call overwrites the previous hello.bmp.
	            fos = new FileOutputStream(Environment.getExternalStorageDirectory().getPath()+"/hello.bmp");
	            fos.write(bmpData);
	        } 
	        catch (FileNotFoundException e)
	        {
	            e.printStackTrace();
	        }
	        catch (IOException e)
	        {
	            e.printStackTrace();
	        }
	        finally
	        {
	            if (fos != null)
	            {
	                try
	                {
	                    fos.close();
	                }
	                catch (IOException e)
	                {
	                    e.printStackTrace();
	                }
	            }
	        }
	    }
	}

    public static Bitmap getViewBitmap(View v)
    {  
        v.clearFocus();  
        v.setPressed(false);  

        // The view's caching flag and background colour are saved first so they can be restored on
        // both the failure and success paths.
        boolean willNotCache = v.willNotCacheDrawing();  
        v.setWillNotCacheDrawing(false);  

        int color = v.getDrawingCacheBackgroundColor();  
        v.setDrawingCacheBackgroundColor(0);  

        // A cache built with a non-zero background colour is discarded so the rebuild uses the
        // transparent background just set.
        if (color != 0)  
        {  
            v.destroyDrawingCache();  
        }  

        v.buildDrawingCache();  

        Bitmap cacheBitmap = v.getDrawingCache();  

        if (cacheBitmap == null)  
        {  
            Log.e("BtPrinter", "failed getViewBitmap(" + v + ")", new RuntimeException());  
            v.setWillNotCacheDrawing(willNotCache);  
            v.setDrawingCacheBackgroundColor(color);  
            return null;  
        }

        // A copy is taken because destroyDrawingCache below releases the cache bitmap that the
        // returned bitmap would otherwise share.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);  

        v.destroyDrawingCache();  

        v.setWillNotCacheDrawing(willNotCache);  

        v.setDrawingCacheBackgroundColor(color);  

        return bitmap;  
    }
    
    public static byte[] bitmap2BmpBytes(Bitmap bm)
    {
        byte[] bmpData = null;
        byte[] buffer = null;
        if (bm == null)
        {
            return null;
        }


        int nBmpWidth = bm.getWidth();
        int nBmpHeight = bm.getHeight();
        // Each row of 3*width bytes is padded to a multiple of 4, and width % 4 is exactly that
        // padding. For example, width 5 gives 15 + 1 = 16 bytes per row, so a 5x2 image needs 32
        // data bytes.
        int bufferSize = nBmpHeight * (nBmpWidth * 3 + nBmpWidth % 4);
        bmpData = new byte[bufferSize + 54];
        buffer = bmpData;
        int wWidth = 0, wByteIdex = 0;
        int colorTemp;

        //////////////////// Bitmap File Header /////////////////////////////////////////////////

        // ///////////////type
        int bfType = 0x4d42;
        // Written low byte first, 0x4d42 yields the ASCII signature "BM".
        writeWord2ByteArray(buffer, 0, bfType);

        // ///////////////size////////////
        long bfSize = 14 + 40 + bufferSize;
        // Total file size is the two headers (54 bytes) plus the padded pixel data, which matches
        // the array length allocated above.
        writeDword2ByteArray(buffer, 2, bfSize);

        // // reserved
        int bfReserved1 = 0;
        int bfReserved2 = 0;
        writeWord2ByteArray(buffer, 6, bfReserved1);
        writeWord2ByteArray(buffer, 8, bfReserved2);

        // ///////////////offset////////////
        long bfOffBits = 14 + 40;
        // Pixel data begins right after the headers because no colour table is used for 24-bit
        // images.
        writeDword2ByteArray(buffer, 10, bfOffBits);

        // //////////////////********BITMAPFILEHEADER*************///////////////////////

        // ///////////////////////// Bitmap Info  //////////////////////////////////
        // ////////////structsize///////////////////////////
        long biSize = 40;
        writeDword2ByteArray(buffer, 14, biSize);

        // ///////////////////////width
        long biWidth = nBmpWidth;
        writeLong2ByteArray(buffer, 18, biWidth);

        // /////////////////////height
        long biHeight = nBmpHeight;
        // The height is positive, which makes the row order bottom-up.
        writeLong2ByteArray(buffer, 22, biHeight);

        // //////////////////////biPlanes
        int biPlanes = 1;
        writeWord2ByteArray(buffer, 26, biPlanes);

        // ///////////////////////bitcount
        int biBitCount = 24;
        writeWord2ByteArray(buffer, 28, biBitCount);

        // //////////////////////bicompression
        long biCompression = 0;
        writeDword2ByteArray(buffer, 30, biCompression);

        // ///////////////////size image///////////////
        long biSizeImage = 0;
        // Zero is permitted here for uncompressed (BI_RGB) images, because readers derive the size
        // from width, height and bit count.
        writeDword2ByteArray(buffer, 34, biSizeImage);

        // /////////////////////bi XPER meter/////////////////////////////////
        long biXpelsPerMeter = 0;
        writeLong2ByteArray(buffer, 38, biXpelsPerMeter);

        // ///////////////////////bi Y per meter
        long biYPelsPerMeter = 0;
        writeLong2ByteArray(buffer, 42, biYPelsPerMeter);

        // //////////////////////bi clr used
        long biClrUsed = 0;
        writeDword2ByteArray(buffer, 46, biClrUsed);

        // /////////////////////bi clr important
        long biClrImportant = 0;
        writeDword2ByteArray(buffer, 50, biClrImportant);

        // //////////////////////*************Bitmap Info

        // ///////////////////////bmp raw data///////////////////
        // bytes per row, including padding
        wWidth = nBmpWidth * 3 + nBmpWidth % 4;
        int nRow, nRealRow, wCol;
        // A positive height means rows are stored bottom-up, so source row nRow goes to stored row
        // height - 1 - nRow.
        nRealRow = nBmpHeight - 1;
        for (nRow = 0; nRow < nBmpHeight; nRow++, nRealRow--)
        {
            // wByteIdex advances 3 bytes per pixel within the row. Padding bytes at the row end
            // are never written and stay 0 from the array allocation.
            for (wCol = 0, wByteIdex = 0; wCol < nBmpWidth; wCol++, wByteIdex += 3)
            {
                colorTemp = bm.getPixel(wCol, nRow);

                // BMP stores each pixel as blue, green, red. The alpha channel of the source pixel
                // is dropped.
                bmpData[(nRealRow * wWidth + 54) + wByteIdex] = (byte) Color.blue(colorTemp);
                bmpData[(nRealRow * wWidth + 54) + wByteIdex + 1] = (byte) Color.green(colorTemp);
                bmpData[(nRealRow * wWidth + 54) + wByteIdex + 2] = (byte) Color.red(colorTemp);
            }
        }

        return bmpData;
    }

    /**
     * Stores the low 16 bits little-endian, so 0x4d42 becomes b[pos]=0x42, b[pos+1]=0x4d.
     */
    private static void writeWord2ByteArray(byte[] b, int pos, int value)
    {
        b[pos] = (byte) (value & 0xFF);
        b[pos + 1] = (byte) (value >> 8 & 0xFF);
    }

    private static void writeDword2ByteArray(byte[] b, int pos, long value)
    {
        b[pos] = (byte) (value & 0xFF);
        b[pos + 1] = (byte) (value >> 8 & 0xFF);
        b[pos + 2] = (byte) (value >> 16 & 0xFF);
        b[pos + 3] = (byte) (value >> 24 & 0xFF);
    }

    /**
     * Identical byte layout to writeDword2ByteArray. It is used for the signed header fields, and
     * a negative value would keep its two's-complement low 32 bits.
     */
    private static void writeLong2ByteArray(byte[] b, int pos, long value)
    {
        b[pos] = (byte) (value & 0xFF);
        b[pos + 1] = (byte) (value >> 8 & 0xFF);
        b[pos + 2] = (byte) (value >> 16 & 0xFF);
        b[pos + 3] = (byte) (value >> 24 & 0xFF);
    }	
}
