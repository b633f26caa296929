/*
 * Holds a single process-wide N900Device that lazily creates a Printer and a BarcodeScanner
 * together. Every method is synchronized, so lazy creation and teardown do not interleave across
 * threads. The getters call connectDevice first, so they always return live modules. disconnect
 * drops both, and the next getter call builds a fresh pair.
 */
package com.yl.shuazhanggui.differentModelsPrinters.N900Device;

import android.content.Context;

import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.scanner.BarcodeScanner;

/**
 * 新大陆 N900/N910 设备：全局唯一，连接后提供内置打印机和扫码头。
 * MainActivity 在 N900/N910 上连接，退出时 disconnect；未连接时取模块会先连接。
 */
public class N900Device {
    private static N900Device n900Device;
    private Printer printer;
    private BarcodeScanner scanner;

    /**
     * The context argument is not used; the same instance is returned whatever context is given.
     */
    public static synchronized N900Device getInstance(Context context) {
        if (n900Device == null) {
            n900Device = new N900Device();
        }
        return n900Device;
    }

    /**
     * 连接设备，取得打印机和扫码头模块
     */
    public synchronized void connectDevice() {
        // The null check on printer alone guards both modules, which are created and cleared
        // together. Repeated calls keep the existing pair.
        if (printer == null) {
            printer = new Printer();
            scanner = new BarcodeScanner();
        }
    }

    public synchronized Printer getPrinter() {
        connectDevice();
        return printer;
    }

    public synchronized BarcodeScanner getBarcodeScanner() {
        connectDevice();
        return scanner;
    }

    /**
     * 断开设备：停止扫码，释放模块
     */
    public synchronized void disconnect() {
        // Scanning is stopped before the reference is dropped. After both fields are null, a later
        // getPrinter or getBarcodeScanner creates new modules.
        if (scanner != null) {
            scanner.stopScan();
        }
        printer = null;
        scanner = null;
    }
}
