/*
 * Models the shop list reply, where branches and cashiers are both lists of LoginResult, so one
 * type serves the login reply and each list entry. LoginResult extends Result while the outer
 * class does not, so every entry also carries Result's members, which stay unset where the reply
 * lacks them. The nested Open_state gives per-channel flags as ints. The getters only hand back
 * the stored references, so callers share the same lists and objects.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * Branches and cashiers of the merchant (unipay.checkstand.shops); the entries share the login fields.
 */
public class Cashier_numList {

    /**
     * Either list is null when the reply omits it and may be empty, so check both before
     * iterating.
     */
    private List<LoginResult> merchant;
    private List<LoginResult> cashiers;

    public List<LoginResult> getMerchant() {
        return merchant;
    }

    public List<LoginResult> getCashiers() {
        return cashiers;
    }

    /**
     * Login reply (unipay.checkstand.login), also one branch or cashier of the list above.
     */
    public static class LoginResult extends Result {

        private String id;
        private String serial_no;
        private String cashier_num;
        private String cashier_name;
        private String company_name;
        private String open_jukecrm;
        private String parentid;
        private String is_admin;
        private String merchant_name;
        private String merchant_num;
        private String merchant_img;
        private String token;
        /**
         * An int, so a missing key leaves 0, which looks the same as a real level 0; callers
         * cannot tell the two apart.
         */
        private int user_level; // 0, 1 or 2
        private String brandid;
        private String mstatus;
        /**
         * Null when the reply has no such object, so check getOpen_state() before reading any
         * channel flag.
         */
        private Open_state open_state;

        public String getId() {
            return id;
        }

        public String getSerial_no() {
            return serial_no;
        }

        public String getCashier_num() {
            return cashier_num;
        }

        public String getCashier_name() {
            return cashier_name;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getOpen_jukecrm() {
            return open_jukecrm;
        }

        public String getParentid() {
            return parentid;
        }

        public String getIs_admin() {
            return is_admin;
        }

        public String getMerchant_name() {
            return merchant_name;
        }

        public String getMerchant_num() {
            return merchant_num;
        }

        public String getMerchant_img() {
            return merchant_img;
        }

        public String getToken() {
            return token;
        }

        public int getUser_level() {
            return user_level;
        }

        public String getBrandid() {
            return brandid;
        }

        public String getMstatus() {
            return mstatus;
        }

        public Open_state getOpen_state() {
            return open_state;
        }

        /**
         * Which payment channels are open, 1 = open.
         */
        public static class Open_state {

            /**
             * A missing key leaves these ints at 0, which under the 1 = open rule counts the
             * channel as closed.
             */
            private int alipay;
            private int weixin;
            private int baidu;
            private int yizhifu;
            private int qq;

            public int getAlipay() {
                return alipay;
            }

            public int getWeixin() {
                return weixin;
            }

            public int getBaidu() {
                return baidu;
            }

            public int getYizhifu() {
                return yizhifu;
            }

            public int getQq() {
                return qq;
            }
        }
    }
}
