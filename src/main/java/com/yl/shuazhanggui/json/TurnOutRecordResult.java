/*
 * Holds a list of account movement records returned by the server; each TransHisList entry keeps
 * its type, sequence number, amount, two dates and a memo as strings.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * Yu Li Bao pay-outs and income.
 */
public class TurnOutRecordResult extends Result {

    /**
     * Stays null unless the parsed response sets it, so check for null before iterating.
     */
    private List<TransHisList> transHisList;

    public List<TransHisList> getTransHisList() {
        return transHisList;
    }

    public static class TransHisList {

        private String transType; // "14" pay-out, "15" income
        private String bussSeqNo;
        private String amount; // in cents
        private String date;
        private String doneDate; // yyyyMMdd...
        private String memo;

        public String getTransType() {
            return transType;
        }

        public String getBussSeqNo() {
            return bussSeqNo;
        }

        public String getAmount() {
            return amount;
        }

        public String getDate() {
            return date;
        }

        public String getDoneDate() {
            return doneDate;
        }

        public String getMemo() {
            return memo;
        }
    }
}
