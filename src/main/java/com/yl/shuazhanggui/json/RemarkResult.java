package com.yl.shuazhanggui.json;

/**
 * Reply to changing the remark or room of an order.
 */
public class RemarkResult {

    private String resultCode;
    private String resultMsg;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
