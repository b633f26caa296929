package com.dallanex.payplugin.callback;

import com.dallanex.payplugin.bean.CardAuthResponse;

/**
 * 描述:银行卡预授权回调（CardAuthManager）
 */
public interface UMAuthPayCallBack {
    /** 预授权成功 */
    void onAuthSuccess(CardAuthResponse response);

    /** 预授权失败 */
    void onAuthFail(CardAuthResponse response);

    /** 预授权状态未知 */
    void onAuthUnKnown(CardAuthResponse response);

    /** 进度更新 */
    void onProgressUpdate(CardAuthResponse response);
}
