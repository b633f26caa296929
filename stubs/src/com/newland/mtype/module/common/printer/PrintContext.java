// Stand-in for the Newland mtype SDK (N900/N910 built-in printer): the context a print script runs in.
package com.newland.mtype.module.common.printer;

public class PrintContext {
    private static final PrintContext DEFAULT = new PrintContext();

    public static PrintContext defaultContext() {
        return DEFAULT;
    }
}
