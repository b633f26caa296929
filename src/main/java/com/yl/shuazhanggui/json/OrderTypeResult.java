package com.yl.shuazhanggui.json;

import java.io.Serializable;
import java.util.List;

/**
 * Order types offered by the bill filter (checkstand/v3/ordertpyeslist).
 */
public class OrderTypeResult {

    private String resultCode;
    private String resultMsg;
    private List<ResultDataBean> resultData;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public List<ResultDataBean> getResultData() {
        return resultData;
    }

    /**
     * Passed between screens as a serializable list.
     */
    public static class ResultDataBean implements Serializable {

        private String name;
        private String value; // payClient code sent with the order list request

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
