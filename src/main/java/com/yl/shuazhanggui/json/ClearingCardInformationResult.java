/*
 * Wraps one MerchantConfig of settlement details, all plain strings that the getters hand back
 * unchanged, with no formatting, masking or checks applied here.
 */
package com.yl.shuazhanggui.json;

/**
 * Settlement card of the merchant (UnionMchConfig type=SELECT).
 */
public class ClearingCardInformationResult extends Result {

    /**
     * Null when the reply holds no config object, so check it before calling any getter on it.
     */
    private MerchantConfig merchantConfig;

    public MerchantConfig getMerchantConfig() {
        return merchantConfig;
    }

    public static class MerchantConfig {

        private String settleName;
        private String settleIdCard;
        private String settleCardNo;
        private String settleMobile;
        private String settleBankName;

        public String getSettleName() {
            return settleName;
        }

        public String getSettleIdCard() {
            return settleIdCard;
        }

        public String getSettleCardNo() {
            return settleCardNo;
        }

        public String getSettleMobile() {
            return settleMobile;
        }

        public String getSettleBankName() {
            return settleBankName;
        }
    }
}
