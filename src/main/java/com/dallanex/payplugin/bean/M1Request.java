package com.dallanex.payplugin.bean;

/**
 * 描述:M1卡请求（搜卡、授权、读、写共用），以JSON（FastJsonUtils）在服务与插件间传递
 */
public class M1Request {

    /** 搜卡超时（秒） */
    public int timeOut;

    /** 块号 */
    public int blkNo;

    /** 写入的内容 */
    public String writeInfo;

    /** 密钥类型 A/B */
    public String keyType;

    /** 认证密钥 */
    public String keyAuth;

    /** 卡的唯一ID */
    public String serialNum;
}
