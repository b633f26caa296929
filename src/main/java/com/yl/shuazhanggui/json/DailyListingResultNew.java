/*
 * Models the newer daily statement reply as a tree: the top level holds a code, a message and one
 * ResultDataBean, which splits into per-module totals, member figures and printable receipt
 * strings. It is not a Result subclass and declares its own code and message fields. Each
 * ModuleBean holds its total and a detail list, and which detail field is filled depends on the
 * module code. The getters return the stored references, so callers share the lists.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * Daily statement: totals per module and channel, member figures and the receipts to print.
 */
public class DailyListingResultNew {

    /**
     * Strings, not ints, so a status check compares text; both are null when the reply omits them.
     */
    private String resultCode;
    private String resultMsg;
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
         * Any of these three may be null if the reply omits it.
         */
        private List<ModuleBean> module;
        private MemberInfoBean memberInfo;
        private List<OrderPrintBean> orderPrint;

        public List<ModuleBean> getModule() {
            return module;
        }

        public MemberInfoBean getMemberInfo() {
            return memberInfo;
        }

        public List<OrderPrintBean> getOrderPrint() {
            return orderPrint;
        }

        public static class ModuleBean {

            private String modeCode; // "payclient" or "paySelf"
            private String money;
            /**
             * count is an int while money is text, so a missing count reads 0 and a missing money
             * reads null.
             */
            private int count;
            private List<DetaillistBean> detaillist;

            public String getModeCode() {
                return modeCode;
            }

            public String getMoney() {
                return money;
            }

            public int getCount() {
                return count;
            }

            public List<DetaillistBean> getDetaillist() {
                return detaillist;
            }

            public static class DetaillistBean {

                private String payclient; // 1 WeChat, 2 Alipay ... 9 QQ (payclient module)
                private String paySelf; // "wx" or "alipay" (paySelf module)
                private String money;
                private int count;

                public String getPayclient() {
                    return payclient;
                }

                public String getPaySelf() {
                    return paySelf;
                }

                public String getMoney() {
                    return money;
                }

                public int getCount() {
                    return count;
                }
            }
        }

        public static class MemberInfoBean {

            private String memberpay;
            private String memberRecharge;
            private String score;

            public String getMemberpay() {
                return memberpay;
            }

            public String getMemberRecharge() {
                return memberRecharge;
            }

            public String getScore() {
                return score;
            }
        }

        public static class OrderPrintBean {

            /**
             * One finished receipt text per entry, passed on as is; this class does no formatting.
             */
            private String printstr;

            public String getPrintstr() {
                return printstr;
            }
        }
    }
}
