// Stand-in for the Newland mtype SDK (N900/N910 built-in printer): how paperThrow measures the feed.
package com.newland.mtype.module.common.printer;

public enum ThrowType {
    BY_LINE
}
