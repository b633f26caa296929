/*
 * Prints receipts on the device's built-in printer through android.device.PrinterManager, using
 * one static instance that is opened on first use. goToPrintN900Data runs on a new thread: it
 * turns tagged strings into QR or bar code bitmaps, merges plain lines into larger text blocks,
 * checks printer status, then passes the list to doPrint(ArrayList). That method lays each item
 * out top to bottom by advancing a Y offset and then prints the page. doPrint(String) prints a
 * single text block the same way at one font size.
 */
package com.yl.shuazhanggui.i9100;

import android.device.PrinterManager;
import android.graphics.Bitmap;

import com.yl.shuazhanggui.mytools.BarCodeGenerateUtils;

import java.util.ArrayList;

public class I9100Printer {
    /**
     * Created and opened by getPrinterManager on first use and reused after that; every method
     * here goes through that getter rather than reading the field directly.
     */
    private static PrinterManager printerManager;
    /**
     * Status value getStatus must return before anything is drawn or printed.
     */
    private static final int PRNSTS_OK = 0;


    /**
     * open() runs only once, right after construction, so later calls reuse the opened instance
     * without reopening it.
     */
    private static PrinterManager getPrinterManager() {
        if (printerManager == null) {
            printerManager = new PrinterManager();
            printerManager.open();
        }
        return printerManager;
    }

    /**
     * Precondition: every element is a Bitmap or a non-null String; any other type fails the
     * String cast, and a null fails on length(). Strings starting with {enlarge} print at size 28,
     * all others at size 20.
     */
    public static void doPrint(ArrayList<Object> printdata) {
        PrinterManager printerManager = I9100Printer.getPrinterManager();
        int FontSizeLow = 20;//小字
        int FontSizeLarger = 28;//大字
        int fontStyle = 0;
        String fontPath = "simsun";//字体路径（默认宋体）
        boolean bold = false;// 是否加粗
        boolean italic = false;// 是否斜体
        int realLeft = 5;
        int realWidth = 384;
        // Running Y offset; each bitmap or text line adds its height, so the next item lands below
        // it.
        int curYPos = 5;//当前Y轴 点位置
        // 获取打印机状态,是否可以打印
        int ret = printerManager.getStatus();
        // If the printer is not ready the method returns without printing or reporting anything.
        if (ret == PRNSTS_OK) {
            printerManager.setupPage(384, -1);
            for (Object obj : printdata) {
                if (obj instanceof Bitmap) {
                    Bitmap bit = (Bitmap) obj;
                    if (bit != null) {
                        printerManager.drawBitmap(bit, 30, curYPos);
                        curYPos += bit.getHeight();
                    }
                } else {
                    // Empty strings come from goToPrintN900Data when a bitmap or {enlarge} block
                    // arrives with no text buffered before it; skipping them avoids drawing a
                    // blank line.
                    if (((String) obj).length() == 0) {
                        continue;
                    }

                    if (((String) obj).startsWith("{enlarge}")) {
                        // substring(9) strips the 9-character {enlarge} prefix. For example,
                        // "{enlarge}TOTAL\n" gives ["TOTAL"], because split drops trailing empty
                        // strings.
                        String[] current = ((String) obj).substring(9).split("\n");
                        for (String line : current) {
                            // The value drawTextEx returns is added to curYPos, so the next line
                            // starts under this one.
                            curYPos += printerManager.drawTextEx(line, realLeft, curYPos, realWidth, -1, fontPath, FontSizeLarger, 0, fontStyle, 0);
                        }
                    } else {
                        String[] current = ((String) obj).split("\n");
                        for (String line : current) {
                            curYPos += printerManager.drawTextEx(line, realLeft, curYPos, realWidth, -1, fontPath, FontSizeLow, 0, fontStyle, 0);
                        }
                    }
                }
            }
            // Three space-only lines pad the bottom of the page before printPage and the paper
            // feed.
            curYPos += printerManager.drawText("                  ", 0, curYPos, fontPath, FontSizeLow, bold, italic, 0);
            curYPos += printerManager.drawText("                  ", 0, curYPos, fontPath, FontSizeLow, bold, italic, 0);
            curYPos += printerManager.drawText("                  ", 0, curYPos, fontPath, FontSizeLow, bold, italic, 0);

            printerManager.printPage(0);
            printerManager.paperFeed(16);
        }
    }

    /**
     * Splits one text block on newlines and prints every line at size 24, followed by four padding
     * lines; bitmaps and {enlarge} markers are not handled.
     */
    public static void doPrint(String printdata) {
        PrinterManager printerManager = I9100Printer.getPrinterManager();
        int FontSizeLow = 24;//小字
        int fontStyle = 0;
        String fontPath = "simsun";//字体路径（默认宋体）
        boolean bold = false;// 是否加粗
        boolean italic = false;// 是否斜体
        int realLeft = 5;
        int realWidth = 384;
        int curYPos = 5;//当前Y轴 点位置
        // 获取打印机状态,是否可以打印
        int ret = printerManager.getStatus();
        if (ret == PRNSTS_OK) {
            printerManager.setupPage(384, -1);
            String[] current = printdata.split("\n");
            for (String line : current) {
                curYPos += printerManager.drawTextEx(line, realLeft, curYPos, realWidth, -1, fontPath, FontSizeLow, 0, fontStyle, 0);
            }
            curYPos += printerManager.drawText("                  ", 0, curYPos, fontPath, FontSizeLow, bold, italic, 0);
            curYPos += printerManager.drawText("                  ", 0, curYPos, fontPath, FontSizeLow, bold, italic, 0);
            curYPos += printerManager.drawText("                  ", 0, curYPos, fontPath, FontSizeLow, bold, italic, 0);
            curYPos += printerManager.drawText("                  ", 0, curYPos, fontPath, FontSizeLow, bold, italic, 0);


            printerManager.printPage(0);
            printerManager.paperFeed(16);
        }
    }


    /**
     * pstr is read later, on the worker thread. pc may be null; complete() is called only after
     * doPrint returns without an exception.
     */
    public static void goToPrintN900Data(String[] pstr, final PrintComlete pc) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<Object> temp = new ArrayList<>();
                    for (int i = 0; i < pstr.length; i++) {
                        // replace removes every occurrence of {qrcode}, not only the prefix,
                        // before trim.
                        if (pstr[i].startsWith("{qrcode}")) {
                            temp.add(BarCodeGenerateUtils.generateQRCode(pstr[i].replace("{qrcode}", "").trim()));
                            temp.add("\n");
                        } else if (pstr[i].startsWith("{barcode}")) {
                            String data = pstr[i];
                            // A bar code gets a newline before and after it; a QR code gets one
                            // only after it.
                            temp.add("\n");
                            temp.add(BarCodeGenerateUtils.generateBarCode(data.replace("{barcode}", "").trim()));
                            temp.add("\n");

                        } else if (pstr[i].startsWith("{enlarge}")) {
                            // The {enlarge} entry is rebuilt with one trailing newline so it stays
                            // a separate block in the merge below.
                            temp.add("{enlarge}" + pstr[i].replace("{enlarge}", "").trim() + "\n");
                        } else {
                            temp.add(pstr[i]);
                            temp.add("\n");

                        }
                    }
                    // Consecutive plain strings are merged into one buffer, which is flushed
                    // before each bitmap or {enlarge} entry. For example,
                    // ["A","\n","B","\n","{enlarge}T\n","C","\n"] becomes
                    // ["A\nB\n","{enlarge}T\n","C\n"].
                    ArrayList<Object> printdata = new ArrayList<>();
                    String tstr = "";
                    for (Object obj : temp) {
                        if (obj instanceof Bitmap) {
                            printdata.add(tstr);
                            printdata.add(obj);
                            tstr = "";
                        } else {
                            if (((String) obj).startsWith("{enlarge}")) {
                                printdata.add(tstr);
                                printdata.add(obj);
                                tstr = "";
                            } else {
                                tstr += obj;
                            }
                        }
                    }
                    if (tstr.length() > 0) {
                        printdata.add(tstr);
                    }
                    // Checked here as well as in doPrint, so a printer that is not ready raises an
                    // exception and skips the callback instead of doPrint returning quietly.
                    int status = I9100Printer.getPrinterManager().getStatus();
                    if (status != PRNSTS_OK) {
                        throw new IllegalStateException("Printer status: " + status);
                    }
                    I9100Printer.doPrint(printdata);
                    if (pc != null) {
                        pc.complete();
                    }
                } catch (Exception e) {
                    // Any failure, including bitmap generation or the status exception, is only
                    // logged; the caller's only sign of it is that complete() is not called.
                    e.printStackTrace();
                }

            }

        }).start();
    }

    /**
     * Called on the worker thread, not the caller's thread.
     */
    public interface PrintComlete {
        public void complete();
    }

}
