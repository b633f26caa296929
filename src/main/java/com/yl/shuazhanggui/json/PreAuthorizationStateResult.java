/*
 * Holds a pre-authorization status query result: a count, a page value and a list of Orders
 * records, added to whatever Result supplies. Orders is a flat record of transaction fields with
 * get/set pairs. Its only getter with logic, getPos_freeze_txt, Base64-decodes the stored text and
 * returns null when nothing was set.
 */
package com.yl.shuazhanggui.json;

import android.util.Base64;

import java.util.List;

/**
 * Adds count, orders and page to the members inherited from Result.
 */
public class PreAuthorizationStateResult extends Result {


    /**
     * int field that reads 0 when never set, while page is kept as a String.
     */
    private int count;
    /**
     * Null until setOrders runs; the setter keeps the given list reference.
     */
    private List<Orders> orders;
    /**
     * Text rather than a number, so any paging arithmetic must parse it first.
     */
    private String page;

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setOrders(List<Orders> orders) {
        this.orders = orders;
    }

    public List<Orders> getOrders() {
        return orders;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPage() {
        return page;
    }

    /**
     * Inner (non-static) class: each Orders instance holds a reference to an enclosing
     * PreAuthorizationStateResult, so outside code needs result.new Orders() to create one.
     */
    public class Orders {
        private String ackcode;
        /**
         * Identifier-like and status fields such as business_id, trans_status, is_fwc, is_use and
         * trace_id are doubles, so a whole value such as 3 reads back as 3.0 and needs a cast
         * before it can be used as an int.
         */
        private double business_id;
        private String out_trans_no;
        private double trans_status;
        private String trans_card_num;
        private String trans_subject;
        private String client_type;
        private String merchant_num;
        private String room_num;
        private double is_fwc;
        private String trace_num;
        private String qr_code;
        /**
         * dynamic_type is the only numeric flag in this class kept as an int.
         */
        private int dynamic_type;
        private double discount_fee;
        private double input_fee;
        private String ali_trade_no;
        private double c;
        /**
         * Money fields total_fee, discount_fee, input_fee, refund_fee, allmoney and refundmoney
         * are doubles, while trans_amount is a String; combining them needs an explicit
         * conversion.
         */
        private double total_fee;
        private String dynamic_id;
        private double profit_ratio;
        private String cashier_num;
        private String discount_var;
        private double refund_fee;
        private String refund_var;
        private String trans_time;
        private double trace_id;
        private String trans_type;
        private double allmoney;
        private double refundmoney;
        private String trans_amount;
        private double is_use;
        private String terminal_num;
        private String merchant_name;
        private String trans_begin;
        private String external_num;
        /**
         * Stored Base64-encoded, exactly as set, and decoded only by its getter.
         */
        private String pos_freeze_txt;


        /**
         * A null field gives null instead of throwing. Otherwise the stored text's bytes are
         * decoded with Base64.DEFAULT and rebuilt with the platform default charset on every call;
         * malformed input makes Base64.decode throw IllegalArgumentException.
         */
        public String getPos_freeze_txt() {
            return pos_freeze_txt != null ? new String(Base64.decode(pos_freeze_txt.getBytes(), Base64.DEFAULT)) : null;
        }

        /**
         * Takes the encoded text; text that was already decoded would be decoded a second time by
         * the getter.
         */
        public void setPos_freeze_txt(String pos_freeze_txt) {
            this.pos_freeze_txt = pos_freeze_txt;
        }

        public void setAllmoney(double allmoney) {
            this.allmoney = allmoney;
        }

        public double getAllmoney() {
            return this.allmoney;
        }

        public void setRefundmoney(double refundmoney) {
            this.refundmoney = refundmoney;
        }

        public double getRefundmoney() {
            return this.refundmoney;
        }

        public void setTrans_amount(String trans_amount) {
            this.trans_amount = trans_amount;
        }

        /**
         * The amount is text and is not parsed; it reads null when unset, whereas the numeric
         * getters return 0.0.
         */
        public String getTrans_amount() {
            return this.trans_amount;
        }

        public void setAli_trade_no(String ali_trade_no) {
            this.ali_trade_no = ali_trade_no;
        }

        public String getAli_trade_no() {
            return this.ali_trade_no;
        }

        public void setC(double c) {
            this.c = c;
        }

        public double getC() {
            return this.c;
        }

        public void setTotal_fee(double total_fee) {
            this.total_fee = total_fee;
        }

        public double getTotal_fee() {
            return this.total_fee;
        }

        public void setDynamic_id(String dynamic_id) {
            this.dynamic_id = dynamic_id;
        }

        public String getDynamic_id() {
            return this.dynamic_id;
        }

        public void setRefund_var(String refund_var) {
            this.refund_var = refund_var;
        }

        public String getRefund_var() {
            return this.refund_var;
        }

        public void setInput_fee(double input_fee) {
            this.input_fee = input_fee;
        }

        public double getInput_fee() {
            return this.input_fee;
        }

        public void setExternal_num(String external_num) {
            this.external_num = external_num;
        }

        public String getExternal_num() {
            return this.external_num;
        }

        public void setIs_use(double is_use) {
            this.is_use = is_use;
        }

        /**
         * Returns 0.0 when the field was never set, as the other numeric getters here do.
         */
        public double getIs_use() {
            return this.is_use;
        }

        public void setTerminal_num(String terminal_num) {
            this.terminal_num = terminal_num;
        }

        public String getTerminal_num() {
            return this.terminal_num;
        }

        public void setMerchant_name(String merchant_name) {
            this.merchant_name = merchant_name;
        }

        public String getMerchant_name() {
            return this.merchant_name;
        }

        public void setIs_fwc(double is_fwc) {
            this.is_fwc = is_fwc;
        }

        public double getIs_fwc() {
            return this.is_fwc;
        }

        public void setTrace_num(String trace_num) {
            this.trace_num = trace_num;
        }

        public String getTrace_num() {
            return this.trace_num;
        }

        public void setQr_code(String qr_code) {
            this.qr_code = qr_code;
        }

        public String getQr_code() {
            return this.qr_code;
        }

        public void setDynamic_type(int dynamic_type) {
            this.dynamic_type = dynamic_type;
        }

        public int getDynamic_type() {
            return this.dynamic_type;
        }

        public void setDiscount_fee(double discount_fee) {
            this.discount_fee = discount_fee;
        }

        public double getDiscount_fee() {
            return this.discount_fee;
        }

        public void setTrans_begin(String trans_begin) {
            this.trans_begin = trans_begin;
        }

        public String getTrans_begin() {
            return this.trans_begin;
        }

        public void setProfit_ratio(double profit_ratio) {
            this.profit_ratio = profit_ratio;
        }

        public double getProfit_ratio() {
            return this.profit_ratio;
        }

        public void setCashier_num(String cashier_num) {
            this.cashier_num = cashier_num;
        }

        public String getCashier_num() {
            return this.cashier_num;
        }

        public void setTrace_id(double trace_id) {
            this.trace_id = trace_id;
        }

        /**
         * trace_id is a double here, while RecordsResult.Lists keeps the same name as an int, so
         * copying between them needs a cast.
         */
        public double getTrace_id() {
            return this.trace_id;
        }

        public void setDiscount_var(String discount_var) {
            this.discount_var = discount_var;
        }

        public String getDiscount_var() {
            return this.discount_var;
        }


        public void setRefund_fee(double refund_fee) {
            this.refund_fee = refund_fee;
        }

        public double getRefund_fee() {
            return this.refund_fee;
        }

        public void setTrans_type(String trans_type) {
            this.trans_type = trans_type;
        }

        public String getTrans_type() {
            return this.trans_type;
        }

        public void setTrans_time(String trans_time) {
            this.trans_time = trans_time;
        }

        public String getTrans_time() {
            return this.trans_time;
        }


        public void setAckcode(String ackcode) {
            this.ackcode = ackcode;
        }

        public String getAckcode() {
            return this.ackcode;
        }

        public void setBusiness_id(double business_id) {
            this.business_id = business_id;
        }

        public double getBusiness_id() {
            return this.business_id;
        }

        public void setOut_trans_no(String out_trans_no) {
            this.out_trans_no = out_trans_no;
        }

        public String getOut_trans_no() {
            return this.out_trans_no;
        }

        public void setTrans_status(double trans_status) {
            this.trans_status = trans_status;
        }

        /**
         * Returned as a double: a status of 2 reads as 2.0, so a switch needs (int)
         * getTrans_status().
         */
        public double getTrans_status() {
            return this.trans_status;
        }

        public void setTrans_card_num(String trans_card_num) {
            this.trans_card_num = trans_card_num;
        }

        public String getTrans_card_num() {
            return this.trans_card_num;
        }

        public void setTrans_subject(String trans_subject) {
            this.trans_subject = trans_subject;
        }

        public String getTrans_subject() {
            return this.trans_subject;
        }

        public void setClient_type(String client_type) {
            this.client_type = client_type;
        }

        public String getClient_type() {
            return this.client_type;
        }

        public void setMerchant_num(String merchant_num) {
            this.merchant_num = merchant_num;
        }

        public String getMerchant_num() {
            return this.merchant_num;
        }

        public void setRoom_num(String room_num) {
            this.room_num = room_num;
        }

        public String getRoom_num() {
            return this.room_num;
        }

    }
}
