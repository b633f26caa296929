package com.dallanex.payplugin.callback;

import com.dallanex.payplugin.bean.CreditPreauthDownResponse;

/**
 * 描述:信用卡预授权回调（CreditPreauthDownHandler）
 */
public interface UMCreditPreauthDownCallBack {
    /** 预授权成功 */
    void onPaySuccess(CreditPreauthDownResponse response);

    /** 预授权失败 */
    void onPayFail(CreditPreauthDownResponse response);

    /** 预授权状态未知 */
    void onPayUnknown(CreditPreauthDownResponse response);

    /** 进度更新 */
    void onProgressUpdate(CreditPreauthDownResponse response);
}
