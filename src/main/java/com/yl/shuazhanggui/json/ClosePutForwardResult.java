package com.yl.shuazhanggui.json;

/**
 * Reply to switching withdrawal off.
 */
public class ClosePutForwardResult extends Result {
}
