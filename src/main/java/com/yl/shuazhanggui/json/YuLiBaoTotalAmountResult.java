/*
 * Carries three amount strings: the available amount, the day's profit and the total profit, each
 * to be parsed before any arithmetic.
 */
package com.yl.shuazhanggui.json;

/**
 * Yu Li Bao balance and income, in cents.
 */
public class YuLiBaoTotalAmountResult extends Result {

    private String availableAmount;
    private String dayProfit;
    private String totalProfit;

    public String getAvailableAmount() {
        return availableAmount;
    }

    public String getDayProfit() {
        return dayProfit;
    }

    public String getTotalProfit() {
        return totalProfit;
    }
}
