package com.yl.shuazhanggui.json;

/**
 * Common head of the server replies. is_success tells whether the call succeeded; result_code
 * carries the state of the business (SUCCESS, FAIL, PAYING, UNKNOWN ...) and result_msg the
 * server's message. isSuccess and is_success both read is_success.
 */
public class Result {

    private boolean is_success;
    private String result_code;
    private String result_msg;

    public boolean isSuccess() {
        return is_success;
    }

    public boolean is_success() {
        return is_success;
    }

    public String getResult_code() {
        return result_code;
    }

    public String getResult_msg() {
        return result_msg;
    }
}
