package com.yl.shuazhanggui.json;

/**
 * Message pushed over the web socket for self-service orders.
 */
public class PrintRecordsResult {

    private String msgType; // "headbeat" for keep-alive
    private int print; // 1 = print this order
    private String orderid;

    public String getMsgType() {
        return msgType;
    }

    public int getPrint() {
        return print;
    }

    public String getOrderid() {
        return orderid;
    }
}
