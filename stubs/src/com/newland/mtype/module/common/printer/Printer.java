// Stand-in for the Newland mtype SDK (N900/N910 built-in printer): prints each text line, and "[bitmap WxH]" for an
// image, to System.out prefixed "[N900 printer] ". A test sets the state getStatus() reports with setStatus.
package com.newland.mtype.module.common.printer;

import android.graphics.Bitmap;

import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

public class Printer {
    private static final String PREFIX = "[N900 printer] ";
    private static volatile PrinterStatus status = PrinterStatus.NORMAL;

    /** The state every N900 printer reports from now on (NORMAL unless a test sets another). */
    public static void setStatus(PrinterStatus newStatus) {
        status = newStatus;
    }

    public PrinterStatus getStatus() {
        return status;
    }

    public void init() {
    }

    public void setDensity(int density) {
    }

    public void autoSetThreshold(boolean auto) {
    }

    public void setWordStock(WordStockType type) {
    }

    public PrinterResult print(String text, long timeout, TimeUnit unit) {
        if (status != PrinterStatus.NORMAL) {
            return PrinterResult.FAILED;
        }
        String body = text.endsWith("\n") ? text.substring(0, text.length() - 1) : text;
        for (String line : body.split("\n", -1)) {
            System.out.println(PREFIX + line);
        }
        return PrinterResult.SUCCESS;
    }

    public PrinterResult print(int offset, Bitmap bitmap, long timeout, TimeUnit unit) {
        if (status != PrinterStatus.NORMAL) {
            return PrinterResult.FAILED;
        }
        System.out.println(PREFIX + "[bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + "]");
        return PrinterResult.SUCCESS;
    }

    /**
     * A script is lines of "!name value" settings and "*text a content" text (a = l/c/r alignment); the text lines are
     * printed, the settings only change the style.
     */
    public PrinterResult printByScript(PrintContext context, byte[] script, long timeout, TimeUnit unit) {
        if (status != PrinterStatus.NORMAL) {
            return PrinterResult.FAILED;
        }
        for (String line : new String(script, Charset.forName("GBK")).split("\n")) {
            String cmd = line.trim();
            if (cmd.startsWith("!")) {
                continue;
            }
            if (cmd.startsWith("*text ")) {
                String rest = line.substring(line.indexOf("*text ") + 6);
                System.out.println(PREFIX + (rest.length() > 2 ? rest.substring(2) : ""));
            } else {
                System.out.println(PREFIX + line);
            }
        }
        return PrinterResult.SUCCESS;
    }

    public void paperThrow(ThrowType type, int distance) {
    }
}
