package com.dallanex.payplugin.callback;

import com.dallanex.payplugin.bean.ScanRefundQueryResponse;

/**
 * 描述:扫码退款查询回调（ScanRefundQueryManager）
 */
public interface UMScanRefundQueryCallback {
    /** 已退款 */
    void onRefundSuccess(ScanRefundQueryResponse response);

    /** 退款失败 */
    void onRefundFail(ScanRefundQueryResponse response);

    /** 查询出错 */
    void onRefundError(ScanRefundQueryResponse response);

    /** 退款状态未知 */
    void onRefundUnknown(ScanRefundQueryResponse response);
}
