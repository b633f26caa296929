package com.yl.shuazhanggui.json;

/**
 * Reply to switching withdrawal on.
 */
public class OpenPutForwardResult extends Result {
}
