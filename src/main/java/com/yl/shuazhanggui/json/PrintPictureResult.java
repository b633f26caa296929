/*
 * Does not extend Result. Success is read from resultCode and resultMsg, with the receipt text
 * nested in resultData.
 */
package com.yl.shuazhanggui.json;

/**
 * Receipt text from checkstand/v3/print; lines split on "\r\n".
 */
public class PrintPictureResult {

    private String resultCode;
    private String resultMsg;
    private ResultDataBean resultData;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    /**
     * Null when the reply has no data, so check it before calling getPrintstr.
     */
    public ResultDataBean getResultData() {
        return resultData;
    }

    public static class ResultDataBean {

        /**
         * One string for the whole receipt, e.g. "a\r\nb" splits into the lines "a" and "b".
         */
        private String printstr;

        public String getPrintstr() {
            return printstr;
        }
    }
}
