/*
 * Plain holder of card fields saved with a POS deposit. It does not extend Result, so it carries
 * no is_success or result_code.
 */
package com.yl.shuazhanggui.json;

/**
 * Card data saved with a POS deposit (pos_freeze_txt).
 */
public class PosTextResult {

    private String transamount;
    private String expdate;
    private String authcode;
    private String priaccount;
    private String translocaldate;

    public String getTransamount() {
        return transamount;
    }

    public String getExpdate() {
        return expdate;
    }

    public String getAuthcode() {
        return authcode;
    }

    public String getPriaccount() {
        return priaccount;
    }

    public String getTranslocaldate() {
        return translocaldate;
    }
}
