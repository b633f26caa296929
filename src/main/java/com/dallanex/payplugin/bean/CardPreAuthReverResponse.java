package com.dallanex.payplugin.bean;

/**
 * 描述:预授权撤销结果，以JSON（FastJsonUtils）在服务与插件间传递
 */
public class CardPreAuthReverResponse {

    /** 结果码 */
    public int code;

    /** 结果描述 */
    public String message;
}
