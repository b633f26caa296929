/*
 * Shows a paged list of cashier statistics for one merchant, with pull-to-refresh, load-more, and
 * merchant switching for level-0 administrators. getCashierStatisticResult appends each returned
 * page to cashierOrderList. The page counter and listGeneration are shared between the refresh,
 * load-more and merchant-switch paths and the asynchronous callbacks. Every path that restarts the
 * list increments listGeneration, so replies and failures from requests sent for an earlier list
 * are ignored. After a merchant switch, the session token is bound as the push alias and
 * registered with the backend.
 */
package com.yl.shuazhanggui.activity.bills.functionalSupport.cashierStatistics;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.setting.SelectShopActivity;
import com.yl.shuazhanggui.adapter.AdapterCashierStatiscsList;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.CashierStatiscsResult;
import com.yl.shuazhanggui.json.Result;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.refresh.PullToRefreshLayout;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CashierStatisticsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    private Button button_back;

    private PullToRefreshLayout ptrl;
    private ListView listView;
    private AdapterCashierStatiscsList adapterCashierStatiscsList;
    /**
     * This list is only appended to or cleared, and each change is followed by
     * notifyDataSetChanged on the adapter.
     */
    private ArrayList<CashierStatiscsResult.CashierOrder> cashierOrderList = new ArrayList<>();
    private Intent intent = new Intent();
    private long sendDelayedBegin = 0L;
    /**
     * delayedTimes stays 0, so the refresh and load-more indicators are finished on the next pass
     * of the message loop rather than when a reply arrives.
     */
    private long delayedTimes = 0;
    private OkHttpHelper mHttpHelper;
    private String merchant_num;
    /**
     * The 1-based number of the last page requested. It is reset to 1 on refresh and merchant
     * switch, and rolled back by onLoadFailed.
     */
    private int page = 1;
    private int page_size = 10;
    /**
     * The status handed to loadmoreFinish; only a non-empty successful page ever sets it, to
     * SUCCEED.
     */
    private int pullToRefreshLayoutStats;
    /**
     * Incremented whenever the list restarts; each request captures it and compares it when the
     * reply arrives.
     */
    private int listGeneration = 0;
    private LinearLayout merchant_name_selection;
    private TextView merchant_name_tv;
    private CloudPushService mPushService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_statistics);
        mHttpHelper = OkHttpHelper.getInstance();
        merchant_num = CacheInstance.getInstance().getMerchant_num();
        init();
    }

    private void init() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);

        merchant_name_selection = (LinearLayout) findViewById(R.id.merchant_name_selection);
        merchant_name_selection.setOnClickListener(this);
        merchant_name_tv = (TextView) findViewById(R.id.merchant_name);
        merchant_name_tv.setText(CacheInstance.getInstance().getMerchant_name());
        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        ptrl.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.content_view);
        adapterCashierStatiscsList = new AdapterCashierStatiscsList(CashierStatisticsActivity.this, cashierOrderList);
        listView.setAdapter(adapterCashierStatiscsList);
        getCashierStatisticResult(merchant_num, page);

        mPushService = PushServiceFactory.getCloudPushService();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                finish();
                break;
            case R.id.merchant_name_selection:
                // Only level 0 may open SelectShopActivity, and its request code 10 is matched in
                // onActivityResult.
                if (CacheInstance.getInstance().getUserLevel() == 0)//一级管理员（超级管理员）
                {
                    intent.setClass(CashierStatisticsActivity.this, SelectShopActivity.class);
                    startActivityForResult(intent, 10);
                } else {
                    BToast.show("你不是管理员，没有权限！");
                }
                break;
        }
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // The generation is bumped and the list emptied before the new request is sent, so a late
        // reply for an old page cannot be appended to the fresh list.
        page = 1;
        listGeneration++;
        cashierOrderList.clear();
        adapterCashierStatiscsList.notifyDataSetChanged();
        getCashierStatisticResult(merchant_num, page);
        sendDelayedBegin = System.currentTimeMillis();
        // The no-argument Handler uses the current thread's Looper; with delayedTimes at 0, the
        // message is handled as soon as this callback returns.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, delayedTimes);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        sendDelayedBegin = System.currentTimeMillis();
        // The page advances before the request and is rolled back only when the request fails;
        // an empty reply leaves it advanced.
        page++;
        getCashierStatisticResult(merchant_num, page);
        // loadmoreFinish receives whatever pullToRefreshLayoutStats holds when this message runs.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.loadmoreFinish(pullToRefreshLayoutStats);
            }
        }.sendEmptyMessageDelayed(0, delayedTimes);
    }

    private void getCashierStatisticResult(String merchant_num, int page) {
        // The page size is fixed at 10 in the query string, independent of the page_size field.
        String url = HttpPath.httpPath3() + "unipay/querycashier?merchant_num=" + merchant_num + "&page_size=10&page=" + page;
        Log.i("===", url);
        // Snapshots of the generation and page at send time, because both fields may have changed
        // by the time a reply comes back.
        final int generation = listGeneration;
        final int requestPage = page;

        mHttpHelper.get(url, false, CashierStatisticsActivity.this, new FBSimpleCallBack<CashierStatiscsResult>(CashierStatisticsActivity.this) {

            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, CashierStatiscsResult cashierStatiscsResult) {
                if (generation != listGeneration) {
                    return;
                }
                // A null result or an empty list appends nothing and leaves
                // pullToRefreshLayoutStats unchanged.
                if (cashierStatiscsResult != null && cashierStatiscsResult.getList().size() > 0) {
                    cashierOrderList.addAll(cashierStatiscsResult.getList());
                    adapterCashierStatiscsList.notifyDataSetChanged();
                    pullToRefreshLayoutStats = PullToRefreshLayout.SUCCEED;
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                // A toast appears only when the failure belongs to the current list.
                if (onLoadFailed(generation, requestPage)) {
                    BToast.show("加载失败，请重试");
                }
            }

            @Override
            public void onFail(Request request, IOException e) {
                onLoadFailed(generation, requestPage);
            }
        });

    }

    // A network failure is already told by FBSimpleCallBack's toast, so only onError shows one.
    private boolean onLoadFailed(int generation, int requestPage) {
        if (generation != listGeneration) {
            return false;
        }
        // Rolls back only a load-more page that is still the latest request. For example, page
        // moves from 2 to 3, the request for page 3 fails while page is still 3, so page returns
        // to 2 and the next load-more asks for 3 again. A failed page 1 is never rolled back, and
        // if a later load-more has already moved page to 4, nothing changes.
        if (requestPage > 1 && page == requestPage) {
            page--;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Runs for any result code once the shop picker closes. The merchant name and number
            // are re-read from CacheInstance, the list restarts as in onRefresh, and then the push
            // binding steps follow.
            case 10:
                merchant_name_tv.setText(CacheInstance.getInstance().getMerchant_name());
                merchant_num = CacheInstance.getInstance().getMerchant_num();
                page = 1;
                listGeneration++;
                cashierOrderList.clear();
                adapterCashierStatiscsList.notifyDataSetChanged();
                getCashierStatisticResult(merchant_num, page);
                //推送绑定
                AlibabaPushAddAlias();

                //后台Push注册关系
                getAlibabaPushAddAliasData();

                break;
            default:
                break;
        }
    }

    //推送绑定
    private void AlibabaPushAddAlias() {
        // Binds the session token as the push alias, and the outcome is only logged.
        mPushService.addAlias(CacheInstance.getInstance().getToken(), new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Log.i("ContentValues", "init cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e("ContentValues", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    //后台Push注册关系
    private void getAlibabaPushAddAliasData() {
        // The appkey_ali string resource is appended directly after the token in the query. params
        // is empty, and every callback ignores the reply.
        String url = HttpPath.httpPath3() + "unipay/aliDevice?type=add&dev=2&token=" + CacheInstance.getInstance().getToken() + getString(R.string.appkey_ali);
        Map<String, String> params = new HashMap<>();
        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {

            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, Result result) {
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {

            }

            @Override
            public void onFail(Request request, IOException e) {

            }

        });
    }

    //关闭推送
    private void turnOffPush() {
        mPushService.turnOffPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHttpHelper = null;
    }
}
