package com.dallanex.payplugin.callback;

import com.dallanex.payplugin.bean.CreditPreauthSelectResponse;

/**
 * 描述:信用卡预授权查询回调（CreditPreauthSelectHandler）
 */
public interface UMPreauthSelectCallBack {
    /** 查询成功 */
    void onSelectSuccess(CreditPreauthSelectResponse response);

    /** 查询失败 */
    void onSelectFail(CreditPreauthSelectResponse response);

    /** 查询状态未知 */
    void onSelectUnknown(CreditPreauthSelectResponse response);
}
