/*
 * Adds a single URL string to the Result head, which is null when not sent.
 */
package com.yl.shuazhanggui.json;

/**
 * Quick loan page.
 */
public class QuickLoanResult extends Result {

    private String URL;

    public String getURL() {
        return URL;
    }
}
