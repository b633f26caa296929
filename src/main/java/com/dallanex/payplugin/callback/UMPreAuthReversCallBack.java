package com.dallanex.payplugin.callback;

import com.dallanex.payplugin.bean.CardPreAuthReverResponse;

/**
 * 描述:预授权撤销回调（CardPreAuthReverHandler）
 */
public interface UMPreAuthReversCallBack {
    /** 撤销成功 */
    void onReverSuccess(CardPreAuthReverResponse response);

    /** 撤销失败 */
    void onReverFail(CardPreAuthReverResponse response);

    /** 撤销状态未知 */
    void onReverUnknown(CardPreAuthReverResponse response);

    /** 进度更新 */
    void onProgressUpdate(CardPreAuthReverResponse response);
}
