/*
 * Holds the pay-out account figures: a list of balance entries, bank details, a service fee and an
 * int count of withdrawals made.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * HuiFu account: balance, settlement card and today's withdrawals.
 */
public class HuiFuPresentInformationResult extends Result {

    /**
     * May be null or empty, so check it before taking an element.
     */
    private List<AcctInfoList> acctInfoList;
    private String bank_name;
    private String account_code;
    private String service_fee;
    /**
     * An int, so a missing key reads 0, as if no withdrawal had been made.
     */
    private int getcashlog; // withdrawals today, 3 is the limit

    public List<AcctInfoList> getAcctInfoList() {
        return acctInfoList;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getAccount_code() {
        return account_code;
    }

    public String getService_fee() {
        return service_fee;
    }

    public int getGetcashlog() {
        return getcashlog;
    }

    public static class AcctInfoList {

        private String balanceAmt;

        public String getBalanceAmt() {
            return balanceAmt;
        }
    }
}
