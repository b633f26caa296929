package com.dallanex.payplugin.callback;

import com.dallanex.payplugin.bean.ScanPayResponse;

/**
 * 描述:扫码支付回调（ScanPayHandler）
 */
public interface UMScanPayCallback {
    /** 支付成功 */
    void onPaySuccess(ScanPayResponse response);

    /** 支付失败 */
    void onPayFail(ScanPayResponse response);

    /** 支付状态未知 */
    void onPayUnknown(ScanPayResponse response);
}
