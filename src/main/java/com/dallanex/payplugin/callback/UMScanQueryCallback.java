package com.dallanex.payplugin.callback;

import com.dallanex.payplugin.bean.ScanPayResponse;

/**
 * 描述:扫码订单查询回调（ScanPayQueryManager）
 */
public interface UMScanQueryCallback {
    /** 已支付 */
    void onPaySuccess(ScanPayResponse response);

    /** 支付失败 */
    void onPayFail(ScanPayResponse response);

    /** 支付中 */
    void onPaying(ScanPayResponse response);

    /** 查询失败 */
    void onQueryError(ScanPayResponse response);
}
