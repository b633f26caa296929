/*
 * Models the lease order list: Result_data wraps a list of Datainfos rows, each summing up one
 * order with its number, creation time, total deposit and payment type as strings.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * Alipay lease orders.
 */
public class LeaseOrderResult extends Result {

    /**
     * Reaching the rows takes two steps, result_data and then datainfos, and either may be null.
     */
    private Result_data result_data;

    public Result_data getResult_data() {
        return result_data;
    }

    public static class Result_data {

        private List<Datainfos> datainfos;

        public List<Datainfos> getDatainfos() {
            return datainfos;
        }

        public static class Datainfos {

            private String order_num;
            private String creat_time;
            private String total_deposit;
            private String paytypename;

            public String getOrder_num() {
                return order_num;
            }

            public String getCreat_time() {
                return creat_time;
            }

            public String getTotal_deposit() {
                return total_deposit;
            }

            public String getPaytypename() {
                return paytypename;
            }
        }
    }
}
