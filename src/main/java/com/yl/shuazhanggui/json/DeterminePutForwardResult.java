package com.yl.shuazhanggui.json;

/**
 * Reply to a withdrawal.
 */
public class DeterminePutForwardResult extends Result {
}
