package com.yl.shuazhanggui.json;

/**
 * Reply of the SMS service; code "OK" means sent.
 */
public class RemotePreResult {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
