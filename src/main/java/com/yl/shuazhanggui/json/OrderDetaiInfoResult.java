/*
 * Holds an order-detail response: a result code and message, plus a data section with one main
 * order and a list of related orders. All members are plain get/set pairs except getPosFreezeTxt,
 * which Base64-decodes its stored text on every read.
 */
package com.yl.shuazhanggui.json;

import android.util.Base64;

import java.util.List;

public class OrderDetaiInfoResult {

    /**
     * Kept as a String, so callers compare it as text rather than as a number.
     */
    private String resultCode;
    private String resultMsg;
    /**
     * Null until set; callers should check it before reading order or orderRelateList.
     */
    private ResultDataBean resultData;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public ResultDataBean getResultData() {
        return resultData;
    }

    public void setResultData(ResultDataBean resultData) {
        this.resultData = resultData;
    }

    /**
     * Static nested class, so it can be created without an enclosing OrderDetaiInfoResult
     * instance.
     */
    public static class ResultDataBean {

        private OrderBean order;
        /**
         * Null until set; the setter stores the given list reference as it is.
         */
        private List<OrderRelateListBean> orderRelateList;

        public OrderBean getOrder() {
            return order;
        }

        public void setOrder(OrderBean order) {
            this.order = order;
        }

        public List<OrderRelateListBean> getOrderRelateList() {
            return orderRelateList;
        }

        public void setOrderRelateList(List<OrderRelateListBean> orderRelateList) {
            this.orderRelateList = orderRelateList;
        }

        /**
         * The main order. The amounts totalFee and refundFee and the time transStart are Strings,
         * while orderType, payClient and status are ints.
         */
        public static class OrderBean {

            private String cashierNum;
            private String orderNum;
            private String merchantNum;
            private int orderType;
            private int payClient;
            /**
             * Amounts are kept as text; this class does no parsing or rounding.
             */
            private String totalFee;
            private String refundFee;
            private String transStart;
            private int status;
            private String remark;
            private String orderTitle;
            private String transBizCode;
            /**
             * Holds Base64 text and starts as "", so the getter has no null field to decode unless
             * setPosFreezeTxt(null) is called, in which case getPosFreezeTxt throws a
             * NullPointerException.
             */
            private String posFreezeTxt = "";

            public String getTransBizCode() {
                return transBizCode;
            }

            public void setTransBizCode(String transBizCode) {
                this.transBizCode = transBizCode;
            }

            /**
             * Decodes on each call rather than caching the result. The bytes come from getBytes()
             * and are turned back into text with the platform default charset; invalid Base64
             * makes Base64.decode throw IllegalArgumentException.
             */
            public String getPosFreezeTxt() {
                return new String(Base64.decode(posFreezeTxt.getBytes(), Base64.DEFAULT));
            }

            /**
             * Expects the encoded form; the value is stored as given and decoded only when read.
             */
            public void setPosFreezeTxt(String posFreezeTxt) {
                this.posFreezeTxt = posFreezeTxt;
            }

            public String getCashierNum() {
                return cashierNum;
            }

            public void setCashierNum(String cashierNum) {
                this.cashierNum = cashierNum;
            }

            public String getOrderNum() {
                return orderNum;
            }

            public void setOrderNum(String orderNum) {
                this.orderNum = orderNum;
            }

            public String getMerchantNum() {
                return merchantNum;
            }

            public void setMerchantNum(String merchantNum) {
                this.merchantNum = merchantNum;
            }

            public int getOrderType() {
                return orderType;
            }

            public void setOrderType(int orderType) {
                this.orderType = orderType;
            }

            public int getPayClient() {
                return payClient;
            }

            public void setPayClient(int payClient) {
                this.payClient = payClient;
            }

            public String getTotalFee() {
                return totalFee;
            }

            public void setTotalFee(String totalFee) {
                this.totalFee = totalFee;
            }

            public String getRefundFee() {
                return refundFee;
            }

            public void setRefundFee(String refundFee) {
                this.refundFee = refundFee;
            }

            public String getTransStart() {
                return transStart;
            }

            public void setTransStart(String transStart) {
                this.transStart = transStart;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getOrderTitle() {
                return orderTitle;
            }

            public void setOrderTitle(String orderTitle) {
                this.orderTitle = orderTitle;
            }
        }

        /**
         * A related order. It shares orderNum, merchantNum, orderType, payClient, totalFee,
         * transStart, status and orderTitle with OrderBean. It adds token and has no cashierNum,
         * refundFee, remark, transBizCode or posFreezeTxt.
         */
        public static class OrderRelateListBean {

            private String orderNum;
            private String merchantNum;
            private int orderType;
            private int payClient;
            private String totalFee;
            private String transStart;
            private int status;
            private String orderTitle;
            /**
             * Only this related-order type has a token; OrderBean has none.
             */
            private String token;

            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public String getOrderNum() {
                return orderNum;
            }

            public void setOrderNum(String orderNum) {
                this.orderNum = orderNum;
            }

            public String getMerchantNum() {
                return merchantNum;
            }

            public void setMerchantNum(String merchantNum) {
                this.merchantNum = merchantNum;
            }

            public int getOrderType() {
                return orderType;
            }

            public void setOrderType(int orderType) {
                this.orderType = orderType;
            }

            public int getPayClient() {
                return payClient;
            }

            public void setPayClient(int payClient) {
                this.payClient = payClient;
            }

            public String getTotalFee() {
                return totalFee;
            }

            public void setTotalFee(String totalFee) {
                this.totalFee = totalFee;
            }

            public String getTransStart() {
                return transStart;
            }

            public void setTransStart(String transStart) {
                this.transStart = transStart;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getOrderTitle() {
                return orderTitle;
            }

            public void setOrderTitle(String orderTitle) {
                this.orderTitle = orderTitle;
            }
        }
    }
}
