package com.dallanex.payplugin.callback;

import com.dallanex.payplugin.bean.RefundResponse;

/**
 * 描述:退款查询回调（RefundQueryHandler）
 */
public interface UMRefundStateQueryCallback {
    /** 已退款 */
    void onRefundSuccess(RefundResponse response);

    /** 退款失败 */
    void onRefundFail(RefundResponse response);

    /** 查询失败或状态未定 */
    void onQueryError(RefundResponse response);
}
