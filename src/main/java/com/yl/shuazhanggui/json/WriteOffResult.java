/*
 * Lists written-off tickets; each WriteOffRecords gives a film name, an acknowledgement code, the
 * time of that code and a pass-type string.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * Written-off tickets.
 */
public class WriteOffResult extends Result {

    /**
     * Stays null when the response has no lists entry, so check it before iterating.
     */
    private List<WriteOffRecords> lists;

    public List<WriteOffRecords> getLists() {
        return lists;
    }

    public static class WriteOffRecords {

        private String filmname;
        private String ackcode;
        private String ackcodetime; // time stamp, "0" or "" = none
        private String alipasstypeinfo;

        public String getFilmname() {
            return filmname;
        }

        public String getAckcode() {
            return ackcode;
        }

        public String getAckcodetime() {
            return ackcodetime;
        }

        public String getAlipasstypeinfo() {
            return alipasstypeinfo;
        }
    }
}
