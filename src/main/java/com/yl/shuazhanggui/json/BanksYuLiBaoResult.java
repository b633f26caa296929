package com.yl.shuazhanggui.json;

import java.util.List;

/**
 * Yield history of the Yu Li Bao fund, newest first.
 */
public class BanksYuLiBaoResult extends Result {

    private List<PriceDetailInfoList> priceDetailInfoList;

    public List<PriceDetailInfoList> getPriceDetailInfoList() {
        return priceDetailInfoList;
    }

    public static class PriceDetailInfoList {

        private String yieldRate; // seven-day annualised yield as a fraction, "0.0325" = 3.25%
        private String tenThousandIncom; // income per 10000 yuan
        private String priceDate; // yyyyMMdd

        public String getYieldRate() {
            return yieldRate;
        }

        public String getTenThousandIncom() {
            return tenThousandIncom;
        }

        public String getPriceDate() {
            return priceDate;
        }
    }
}
