/*
 * Lists takings per cashier but does not extend Result, so it has none of Result's members; each
 * CashierOrder keeps its amount and record count as strings that callers must parse.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * Takings per cashier.
 */
public class CashierStatiscsResult {

    private List<CashierOrder> list;

    public List<CashierOrder> getList() {
        return list;
    }

    public static class CashierOrder {

        private String cashier;
        private String totalAmount;
        private String recordCount;

        public String getCashier() {
            return cashier;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public String getRecordCount() {
            return recordCount;
        }
    }
}
