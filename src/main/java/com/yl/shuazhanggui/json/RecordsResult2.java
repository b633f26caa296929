/*
 * Holds an order list reply that does not extend Result: resultCode and resultMsg sit beside a
 * resultData object. That object holds the order rows, per-type statistics, member statistics and
 * a paging value. Paging is driven by attach rather than a page number.
 */
package com.yl.shuazhanggui.json;

import java.util.List;
import java.util.Map;

/**
 * Order list with totals (checkstand/v3/orderlist).
 */
public class RecordsResult2 {

    private String resultCode;
    private String resultMsg;
    /**
     * Null when the reply carries no data, so check it before reading any of the nested parts.
     */
    private ResultDataBean resultData;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public ResultDataBean getResultData() {
        return resultData;
    }

    public static class ResultDataBean {

        /**
         * Null or empty when there are no orders on this page.
         */
        private List<OrderListBean> orderList;
        /**
         * Values are declared Object, so reading totalFee or orderCount needs a cast and a type
         * check by the caller.
         */
        private Map<String, Object> typeStat; // per order type: {"totalFee": .., "orderCount": ..}
        private Map<String, Object> orderStat; // per order type, as typeStat
        private MemberStatBean memberStat;
        /**
         * Declared Object, so any JSON shape can be held and resent without the caller knowing its
         * contents.
         */
        private Object attach; // sent back unchanged to get the next page

        public List<OrderListBean> getOrderList() {
            return orderList;
        }

        public Map<String, Object> getTypeStat() {
            return typeStat;
        }

        public Map<String, Object> getOrderStat() {
            return orderStat;
        }

        public MemberStatBean getMemberStat() {
            return memberStat;
        }

        public Object getAttach() {
            return attach;
        }

        /**
         * Static nested class, so rows can be created without an enclosing ResultDataBean.
         */
        public static class OrderListBean {

            private String orderNum;
            private String merchantNum;
            private int orderType;
            /**
             * An int here, while the value in OrderTypeResult.ResultDataBean is a String, so one
             * side has to be converted before comparing them.
             */
            private int payClient;
            /**
             * A string, unlike memberRecharge, which is a double, so the two need different
             * handling when summed.
             */
            private String totalFee;
            private String transStart;
            /**
             * An int, so an absent status reads as 0 and cannot be told apart from a real 0.
             */
            private int status;
            private String orderTitle;

            public String getOrderNum() {
                return orderNum;
            }

            public String getMerchantNum() {
                return merchantNum;
            }

            public int getOrderType() {
                return orderType;
            }

            public int getPayClient() {
                return payClient;
            }

            public String getTotalFee() {
                return totalFee;
            }

            public String getTransStart() {
                return transStart;
            }

            public int getStatus() {
                return status;
            }

            public String getOrderTitle() {
                return orderTitle;
            }
        }

        public static class MemberStatBean {

            private int memberCount;
            private int cardCount;
            /**
             * A double, so recharge totals can show rounding, e.g. 0.1 + 0.2 gives
             * 0.30000000000000004.
             */
            private double memberRecharge;

            public int getMemberCount() {
                return memberCount;
            }

            public int getCardCount() {
                return cardCount;
            }

            public double getMemberRecharge() {
                return memberRecharge;
            }
        }
    }
}
