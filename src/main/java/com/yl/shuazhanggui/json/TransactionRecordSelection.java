/*
 * Holds two filter entry types with setters, filled in code rather than parsed. The outer class
 * has no fields of its own.
 */
package com.yl.shuazhanggui.json;

/**
 * Filter entries of the Yu Li Bao records screen, built locally.
 */
public class TransactionRecordSelection {

    /**
     * An inner, non-static class, so each instance needs an enclosing TransactionRecordSelection,
     * e.g. selection.new TimeList().
     */
    public class TimeList {

        /**
         * start_time and end_time are free strings, and no format or order between them is checked
         * here.
         */
        private String start_time;
        private String end_time;
        /**
         * The label shown for this time range.
         */
        private String time_name;

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getTime_name() {
            return time_name;
        }

        public void setTime_name(String time_name) {
            this.time_name = time_name;
        }
    }

    /**
     * Also non-static. It pairs a transTypes value with its label text.
     */
    public class StateList {

        /**
         * A plain string, and no check ties it to a known set of types.
         */
        private String transTypes;
        private String state_text;

        public String getTransTypes() {
            return transTypes;
        }

        public void setTransTypes(String transTypes) {
            this.transTypes = transTypes;
        }

        public String getState_text() {
            return state_text;
        }

        public void setState_text(String state_text) {
            this.state_text = state_text;
        }
    }
}
