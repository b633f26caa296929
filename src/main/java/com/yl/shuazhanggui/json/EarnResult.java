package com.yl.shuazhanggui.json;

/**
 * Reply to unipay.acquire.precreate: the QR code the customer scans.
 */
public class EarnResult extends Result {

    private String qr_code;
    private String trace_num;
    private String total_fee;

    public String getQr_code() {
        return qr_code;
    }

    public String getTrace_num() {
        return trace_num;
    }

    public String getTotal_fee() {
        return total_fee;
    }
}
