// Stand-in for the Newland mtype SDK (N900/N910 built-in printer): the font (glyph height) used for text.
package com.newland.mtype.module.common.printer;

public enum WordStockType {
    PIX_24
}
