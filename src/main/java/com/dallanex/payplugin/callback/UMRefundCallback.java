package com.dallanex.payplugin.callback;

import com.dallanex.payplugin.bean.RefundResponse;

/**
 * 描述:银行卡退款回调（DallaNex.refund）
 */
public interface UMRefundCallback {
    /** 服务未绑定（或已断开）时的回调，调用方需重新绑定 */
    void onReBind(int code, String msg);

    /** 退款成功 */
    void onRefundSuccess(RefundResponse response);

    /** 退款失败 */
    void onRefundFail(RefundResponse response);

    /** 退款状态未知 */
    void onRefundUnknown(RefundResponse response);

    /** 进度更新：60050100 开始下载密钥，60050107 密钥下载成功开始刷卡，60050106 密码输入成功发起退款 */
    void onProgressUpdate(RefundResponse response);
}
