// Stand-in for the Landi eptapi SDK (APOS A8 built-in printer): a Progress runs its steps at start() and prints each
// text line to System.out prefixed "[APOS A8 printer] " ("[qrcode text]" / "[barcode text]" for codes), then reports
// onFinish(status). Printing needs DeviceService.login; a test sets the status code with setStatus (0 = normal).
package com.landicorp.android.eptapi.device;

import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.utils.QrCode;

import java.util.ArrayList;
import java.util.List;

public class Printer {
    private static final String PREFIX = "[APOS A8 printer] ";
    private static final Printer INSTANCE = new Printer();
    private static volatile int status = 0;

    public enum Alignment {
        LEFT, CENTER
    }

    public static class Format {
        public static final int ASC_SC1x1 = 0x11;
        public static final int ASC_DOT24x12 = 24;
        public static final int ASC_DOT32x12 = 32;
        public static final int HZ_SC1x1 = 0x11;
        public static final int HZ_SC2x1 = 0x21;
        public static final int HZ_DOT24x24 = 24;
        public static final int HZ_DOT32x24 = 32;

        private int ascScale = ASC_SC1x1, ascSize = ASC_DOT24x12, hzScale = HZ_SC1x1, hzSize = HZ_DOT24x24;

        public void setAscScale(int ascScale) {
            this.ascScale = ascScale;
        }

        public void setAscSize(int ascSize) {
            this.ascSize = ascSize;
        }

        public void setHzScale(int hzScale) {
            this.hzScale = hzScale;
        }

        public void setHzSize(int hzSize) {
            this.hzSize = hzSize;
        }
    }

    public interface Step {
        void doPrint(Printer printer) throws Exception;
    }

    /** One print job: its own doPrint, then the added steps. */
    public static abstract class Progress implements Step {
        private final List<Step> steps = new ArrayList<>();

        public void addStep(Step step) {
            steps.add(step);
        }

        public void start() throws RequestException {
            if (!DeviceService.isLoggedIn()) {
                throw new RequestException("device service not logged in");
            }
            if (status != 0) {
                onFinish(status);
                return;
            }
            try {
                doPrint(INSTANCE);
                for (Step step : steps) {
                    step.doPrint(INSTANCE);
                }
            } catch (Exception e) {
                onCrash();
                return;
            }
            onFinish(0);
        }

        public abstract void onFinish(int error);

        public abstract void onCrash();
    }

    /** The status code every A8 printer reports from now on (0 = normal, e.g. 240 = out of paper). */
    public static void setStatus(int code) {
        status = code;
    }

    public static Printer getInstance() {
        return INSTANCE;
    }

    public int getStatus() throws RequestException {
        if (!DeviceService.isLoggedIn()) {
            throw new RequestException("device service not logged in");
        }
        return status;
    }

    public void setAutoTrunc(boolean autoTrunc) {
    }

    /**
     * The format is ignored in this stub, while the device prints later text in the chosen
     * character scale and dot size.
     */
    public void setFormat(Format format) {
    }

    public void printText(String text) {
        String body = text.endsWith("\n") ? text.substring(0, text.length() - 1) : text;
        for (String line : body.split("\n", -1)) {
            System.out.println(PREFIX + line);
        }
    }

    /**
     * The alignment is dropped here; the device places the text left or centred as asked.
     */
    public void printText(Alignment alignment, String text) {
        printText(text);
    }

    public void printQrCode(int offset, QrCode qrCode, int height) {
        System.out.println(PREFIX + "[qrcode " + qrCode + "]");
    }

    public void printQrCode(Alignment alignment, QrCode qrCode, int height) {
        printQrCode(0, qrCode, height);
    }

    public void printBarCode(String code) {
        System.out.println(PREFIX + "[barcode " + code + "]");
    }

    /**
     * No paper is fed in this stub, unlike the device's printer.
     */
    public void feedLine(int lines) {
    }

    public void cutPaper() {
    }
}
