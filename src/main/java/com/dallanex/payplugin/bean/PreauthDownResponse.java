package com.dallanex.payplugin.bean;

/**
 * 描述:预授权完成结果，以JSON（FastJsonUtils）在服务与插件间传递
 */
public class PreauthDownResponse {

    /** 结果码 */
    public int code;

    /** 结果描述 */
    public String message;
}
