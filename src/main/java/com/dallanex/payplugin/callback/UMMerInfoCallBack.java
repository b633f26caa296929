package com.dallanex.payplugin.callback;

import com.dallanex.payplugin.bean.BackShopInfo;

/**
 * 描述:商户信息回调（DallaNex.getMerInfo）
 */
public interface UMMerInfoCallBack {
    /** 服务未绑定（或已断开）时的回调，调用方需重新绑定 */
    void onReBind(int code, String msg);

    /** 查询成功 */
    void onSuccess(BackShopInfo response);

    /** 查询失败 */
    void onError(BackShopInfo response);
}
