package com.dallanex.payplugin.callback;

import com.dallanex.payplugin.bean.IdCardResponse;

/**
 * 描述:身份证读卡回调（IdCardHandler）
 */
public interface UMIdCardCallback {
    /** 读卡成功 */
    void onSuccess(IdCardResponse response);

    /** 读卡失败 */
    void onError(IdCardResponse response);
}
