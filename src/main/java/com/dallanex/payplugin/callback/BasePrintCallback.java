package com.dallanex.payplugin.callback;

/**
 * 描述:打印回调（DallaNex.print）
 */
public interface BasePrintCallback {
    /** 服务未绑定（或已断开）时的回调，调用方需重新绑定 */
    void onReBind(int code, String msg);

    /** 开始打印 */
    void onStart();

    /** 打印完成 */
    void onFinish();

    /** 打印出错 */
    void onError(int code, String msg);
}
