package com.dallanex.payplugin.bean;

/**
 * 描述:身份证读卡结果，以JSON（FastJsonUtils）在服务与插件间传递
 */
public class IdCardResponse {

    /** 结果码 */
    public int code;

    /** 结果描述 */
    public String msg;
}
