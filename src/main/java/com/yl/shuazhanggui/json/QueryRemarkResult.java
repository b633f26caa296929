/*
 * Adds a nested result_data object carrying the memo. result_data is null when absent, so check it
 * before calling getMemo.
 */
package com.yl.shuazhanggui.json;

/**
 * Remark of an order.
 */
public class QueryRemarkResult extends Result {

    private Result_data result_data;

    public Result_data getResult_data() {
        return result_data;
    }

    public static class Result_data {

        private String memo;

        public String getMemo() {
            return memo;
        }
    }
}
