package com.dallanex.payplugin.callback;

import com.dallanex.payplugin.bean.M1Response;

/**
 * 描述:M1卡回调（M1CardHandler）
 */
public interface UMM1CardCallBack {
    /** 操作成功 */
    void onSuccess(M1Response response);

    /** 操作失败 */
    void onError(M1Response response);
}
