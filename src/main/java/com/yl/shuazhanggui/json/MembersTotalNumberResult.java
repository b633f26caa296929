package com.yl.shuazhanggui.json;

/**
 * Number of card members; errcode "200" means success and result_msg carries the number.
 */
public class MembersTotalNumberResult {

    private String errcode;
    private String result_msg;

    public String getErrcode() {
        return errcode;
    }

    public String getResult_msg() {
        return result_msg;
    }
}
