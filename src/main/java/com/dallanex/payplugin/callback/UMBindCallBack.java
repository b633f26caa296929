package com.dallanex.payplugin.callback;

/**
 * 描述:绑定支付服务的回调（DallaNex.bind）
 */
public interface UMBindCallBack {
    /** 绑定成功 */
    void bindSuccess();

    /** 绑定失败 */
    void bindException(Exception e);

    /** 服务断开 */
    void bindDisconnected();
}
