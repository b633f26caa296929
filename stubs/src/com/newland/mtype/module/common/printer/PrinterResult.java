// Stand-in for the Newland mtype SDK (N900/N910 built-in printer): the outcome of one print call.
package com.newland.mtype.module.common.printer;

public enum PrinterResult {
    SUCCESS,
    FAILED
}
