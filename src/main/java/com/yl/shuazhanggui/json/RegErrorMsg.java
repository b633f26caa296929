package com.yl.shuazhanggui.json;

/**
 * Error body of a failed request; its message is shown to the user.
 */
public class RegErrorMsg {

    private String message;

    public String getMessage() {
        return message;
    }
}
