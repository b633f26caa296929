package com.dallanex.payplugin.callback;

import com.dallanex.payplugin.bean.PreauthDownResponse;

/**
 * 描述:预授权完成回调（PreauthDownHandler）
 */
public interface UMPreauthDownCallBack {
    /** 预授权完成成功 */
    void onPaySuccess(PreauthDownResponse response);

    /** 预授权完成失败 */
    void onPayFail(PreauthDownResponse response);

    /** 预授权完成状态未知 */
    void onPayUnknown(PreauthDownResponse response);
}
