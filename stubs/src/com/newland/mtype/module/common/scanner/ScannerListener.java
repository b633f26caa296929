// Stand-in for the Newland mtype SDK (N900/N910 built-in scanner): what a scan reports to its caller.
package com.newland.mtype.module.common.scanner;

public interface ScannerListener {
    void onResponse(String[] codes);

    void onFinish();
}
