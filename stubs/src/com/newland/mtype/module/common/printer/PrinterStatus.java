// Stand-in for the Newland mtype SDK (N900/N910 built-in printer): the printer's state as getStatus() reports it.
package com.newland.mtype.module.common.printer;

public enum PrinterStatus {
    NORMAL,
    PAPER_LACK,
    BUSY
}
