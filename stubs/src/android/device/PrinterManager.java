// Stand-in for the Urovo printer API android.device.PrinterManager (i9100): drawText/drawTextEx/drawBitmap lay out a
// page, printPage prints its lines, and "[bitmap WxH]" for an image, to System.out prefixed "[Urovo printer] ".
// A test sets the status code with setStatus (0 = ready).
package android.device;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class PrinterManager {
    private static final String PREFIX = "[Urovo printer] ";
    private static volatile int status = 0;

    private final List<String> page = new ArrayList<>();
    private int pageWidth = 384;

    /** The status code every Urovo printer reports from now on (0 = ready). */
    public static void setStatus(int code) {
        status = code;
    }

    public void open() {
    }

    public int getStatus() {
        return status;
    }

    public int setupPage(int width, int height) {
        page.clear();
        pageWidth = width > 0 ? width : 384;
        return 0;
    }

    /** Draws one line of text; returns the height it takes, in dots. */
    public int drawText(String data, int x, int y, String fontName, int fontSize, boolean bold, boolean italic,
                        int rotate) {
        page.add(data);
        return fontSize;
    }

    /** Draws text wrapped to width (or the page width when width is -1); returns the height it takes, in dots. */
    public int drawTextEx(String data, int x, int y, int width, int height, String fontName, int fontSize, int rotate,
                          int style, int format) {
        page.add(data);
        int w = width > 0 ? width : pageWidth - x;
        int lineWidth = 0, lines = 1;
        for (char c : data.toCharArray()) {
            int cw = c < 0x80 ? fontSize / 2 : fontSize;
            if (lineWidth + cw > w) {
                lines++;
                lineWidth = 0;
            }
            lineWidth += cw;
        }
        return lines * fontSize;
    }

    public int drawBitmap(Bitmap bmp, int xDest, int yDest) {
        page.add("[bitmap " + bmp.getWidth() + "x" + bmp.getHeight() + "]");
        return 0;
    }

    public int printPage(int rotate) {
        if (status != 0) {
            return status;
        }
        for (String line : page) {
            System.out.println(PREFIX + line);
        }
        page.clear();
        return 0;
    }

    public void paperFeed(int value) {
    }
}
