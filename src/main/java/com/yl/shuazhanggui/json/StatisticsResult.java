/*
 * Adds four string fields (buy, price, num, circle) to the Result head for the coupon figures.
 * None of them are parsed here.
 */
package com.yl.shuazhanggui.json;

/**
 * Coupons sent this month per rule.
 */
public class StatisticsResult extends Result {

    private String buy;
    private String price;
    private String num;
    private String circle;

    public String getBuy() {
        return buy;
    }

    public String getPrice() {
        return price;
    }

    public String getNum() {
        return num;
    }

    public String getCircle() {
        return circle;
    }
}
