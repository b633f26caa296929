/*
 * Holds the merchant's payment code, reached through result_data; either level stays null if the
 * response leaves it out.
 */
package com.yl.shuazhanggui.json;

/**
 * General payment code of the merchant.
 */
public class UnifiedPaymentResult extends Result {

    private Result_data result_data;

    public Result_data getResult_data() {
        return result_data;
    }

    public static class Result_data {

        private String img;

        public String getImg() {
            return img;
        }
    }
}
