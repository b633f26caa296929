package com.dallanex.payplugin.callback;

/**
 * 描述:停止搜卡回调（DallaNex.stopSearchCard）
 */
public interface UMCancelCardCallback {
    /** 服务未绑定（或已断开）时的回调，调用方需重新绑定 */
    void onReBind(int code, String msg);

    /** 停止成功 */
    void onCancelSuccess();

    /** 停止失败，s 为服务返回的内容 */
    void onCancelFail(String s);
}
