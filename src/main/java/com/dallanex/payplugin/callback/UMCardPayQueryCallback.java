package com.dallanex.payplugin.callback;

import com.dallanex.payplugin.bean.BankCardPayResponse;

/**
 * 描述:银行卡支付单笔查询回调（CardPayQueryHandler）
 */
public interface UMCardPayQueryCallback {
    /** 已支付 */
    void onPaySuccess(BankCardPayResponse response);

    /** 支付失败 */
    void onPayFail(BankCardPayResponse response);

    /** 支付中 */
    void onPaying(BankCardPayResponse response);

    /** 查询失败 */
    void onQueryError(BankCardPayResponse response);
}
