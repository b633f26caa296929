package com.dallanex.payplugin.bean;

/**
 * 描述:商户信息，以JSON（FastJsonUtils）在服务与插件间传递
 */
public class BackShopInfo {

    /** 结果码 */
    public int code;

    /** 结果描述 */
    public String message;

    /** 商户名称 */
    public String subMerName;

    /** 商户编号 */
    public String subMerId;
}
