package com.dallanex.payplugin.callback;

import com.dallanex.payplugin.bean.CardAuthDoneReverResponse;

/**
 * 描述:预授权完成撤销回调（CardAuthDoneReverManager）
 */
public interface UMPreAuthDoneReverCallBack {
    /** 撤销成功 */
    void onReverSuccess(CardAuthDoneReverResponse response);

    /** 撤销失败 */
    void onReverFail(CardAuthDoneReverResponse response);

    /** 撤销状态未知 */
    void onReverUnknown(CardAuthDoneReverResponse response);

    /** 进度更新 */
    void onProgressUpdate(CardAuthDoneReverResponse response);
}
