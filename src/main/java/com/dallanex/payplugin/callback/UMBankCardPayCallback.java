package com.dallanex.payplugin.callback;

import com.dallanex.payplugin.bean.BankCardPayResponse;

/**
 * 描述:银行卡支付回调（DallaNex.cardPay）
 */
public interface UMBankCardPayCallback {
    /** 服务未绑定（或已断开）时的回调，调用方需重新绑定 */
    void onReBind(int code, String msg);

    /** 支付成功 */
    void onPaySuccess(BankCardPayResponse response);

    /** 支付失败 */
    void onPayFail(BankCardPayResponse response);

    /** 支付状态未知 */
    void onPayUnknown(BankCardPayResponse response);

    /** 进度更新：60020100 开始下载密钥，60020107 密钥下载成功开始刷卡，60020105 密码输入成功发起支付 */
    void onProgressUpdate(BankCardPayResponse response);
}
