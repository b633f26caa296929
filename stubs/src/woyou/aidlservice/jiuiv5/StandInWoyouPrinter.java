// Stand-in for the SUNMI built-in printer service (woyou.aidlservice.jiuiv5, outside device code): an IWoyouService
// that prints each finished text line (printText buffers until "\n" or lineWrap), each printColumnsText row, and
// "[bitmap WxH]" for an image to System.out prefixed "[SUNMI printer] ". A test hands it to bindService through
// Robolectric's service registry.
package woyou.aidlservice.jiuiv5;

import android.graphics.Bitmap;
import android.os.RemoteException;

public class StandInWoyouPrinter extends IWoyouService.Stub {
    private static final String PREFIX = "[SUNMI printer] ";
    private final StringBuilder pending = new StringBuilder();

    @Override
    public synchronized void printerInit(ICallback callback) throws RemoteException {
        done(callback);
    }

    @Override
    public synchronized void lineWrap(int n, ICallback callback) throws RemoteException {
        flush();
        done(callback);
    }

    @Override
    public synchronized void setAlignment(int alignment, ICallback callback) throws RemoteException {
        done(callback);
    }

    @Override
    public synchronized void setFontSize(float fontsize, ICallback callback) throws RemoteException {
        done(callback);
    }

    @Override
    public synchronized void printText(String text, ICallback callback) throws RemoteException {
        for (char c : text.toCharArray()) {
            if (c == '\n') {
                System.out.println(PREFIX + pending);
                pending.setLength(0);
            } else {
                pending.append(c);
            }
        }
        done(callback);
    }

    /** One table row: each column padded to its width (a CJK character takes two) and aligned 0 left/1 centre/2 right. */
    @Override
    public synchronized void printColumnsText(String[] colsTextArr, int[] colsWidthArr, int[] colsAlign,
                                              ICallback callback) throws RemoteException {
        flush();
        StringBuilder row = new StringBuilder();
        for (int i = 0; i < colsTextArr.length; i++) {
            String text = colsTextArr[i] == null ? "" : colsTextArr[i];
            int space = Math.max(0, colsWidthArr[i] - width(text));
            int left = colsAlign[i] == 2 ? space : colsAlign[i] == 1 ? space / 2 : 0;
            row.append(spaces(left)).append(text).append(spaces(space - left));
        }
        System.out.println(PREFIX + row);
        done(callback);
    }

    @Override
    public synchronized void printBitmap(Bitmap bitmap, ICallback callback) throws RemoteException {
        flush();
        System.out.println(PREFIX + "[bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight() + "]");
        done(callback);
    }

    private void flush() {
        if (pending.length() > 0) {
            System.out.println(PREFIX + pending);
            pending.setLength(0);
        }
    }

    private static int width(String text) {
        int w = 0;
        for (char c : text.toCharArray()) {
            w += c < 0x80 ? 1 : 2;
        }
        return w;
    }

    private static String spaces(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append(' ');
        }
        return s.toString();
    }

    private static void done(ICallback callback) throws RemoteException {
        if (callback != null) {
            callback.onRunResult(true);
        }
    }
}
