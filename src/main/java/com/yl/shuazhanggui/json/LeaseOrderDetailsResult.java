/*
 * Models one lease order reply: a single Result_data object holds the order's totals, number,
 * times, state and payment type, plus a list of Datainfos rows for the goods in it. Every value is
 * a string, kept as received.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * One Alipay lease order.
 */
public class LeaseOrderDetailsResult extends Result {

    /**
     * Null if the reply lacks it, so check it before reading any order field.
     */
    private Result_data result_data;

    public Result_data getResult_data() {
        return result_data;
    }

    public static class Result_data {

        private String number_total;
        private String paytypename;
        /**
         * An order-level total next to per-item deposits; nothing here sums the items or checks
         * that they match it.
         */
        private String total_deposit;
        private String order_num;
        private String creat_time;
        private String pay_time;
        private String order_state;
        private String order_take;
        /**
         * May be null or empty, and each row names one item with its deposit and number.
         */
        private List<Datainfos> datainfos;

        public String getNumber_total() {
            return number_total;
        }

        public String getPaytypename() {
            return paytypename;
        }

        public String getTotal_deposit() {
            return total_deposit;
        }

        public String getOrder_num() {
            return order_num;
        }

        public String getCreat_time() {
            return creat_time;
        }

        public String getPay_time() {
            return pay_time;
        }

        public String getOrder_state() {
            return order_state;
        }

        public String getOrder_take() {
            return order_take;
        }

        public List<Datainfos> getDatainfos() {
            return datainfos;
        }

        public static class Datainfos {
            private String goods_name;
            private String deposit;
            private String number;

            public String getGoods_name() {
                return goods_name;
            }

            public String getDeposit() {
                return deposit;
            }

            public String getNumber() {
                return number;
            }
        }
    }
}
