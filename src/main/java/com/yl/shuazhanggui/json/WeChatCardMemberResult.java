/*
 * Holds a card-member lookup: an errcode string plus a list of members, each with name, follow
 * status, balance, score, mobile, card code and openid, all kept as strings. It does not extend
 * Result and carries its own status code.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * WeChat card members; errcode "200" means success.
 */
public class WeChatCardMemberResult {

    /**
     * A String, so compare it with "200".equals(errcode); == would compare references.
     */
    private String errcode;
    private List<Result_msg> result_msg;

    public String getErrcode() {
        return errcode;
    }

    public List<Result_msg> getResult_msg() {
        return result_msg;
    }

    public static class Result_msg {

        private String name;
        private String status; // "1" follows the official account
        /**
         * Balance and score are strings; parse them before any arithmetic.
         */
        private String balance;
        private String score;
        private String mobile;
        private String code;
        private String openid;

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        public String getBalance() {
            return balance;
        }

        public String getScore() {
            return score;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCode() {
            return code;
        }

        public String getOpenid() {
            return openid;
        }
    }
}
