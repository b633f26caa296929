/*
 * Shows yesterday's bookkeeping entries by reusing the today adapter as is. Only the date string
 * passed up differs.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;

import com.yl.shuazhanggui.json.ChargeAccountResult;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.util.ArrayList;

/**
 * 记账管理昨日账目数据：行的显示、编辑和删除与今日账目相同，删除后按yesterdayTime重新加载昨天的数据
 */
public class AdapterYesterdayChargeAccountList extends AdapterTodayChargeAccountList {

    /**
     * yesterdayTime goes into the parent's date argument, so the parent's reload after a delete
     * asks for that date.
     */
    public AdapterYesterdayChargeAccountList(Context context, OkHttpHelper mHttpHelper, ArrayList<ChargeAccountResult.Result_data> data, String yesterdayTime) {
        super(context, mHttpHelper, data, yesterdayTime);
    }
}
