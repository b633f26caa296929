/*
 * Shows a paged list of WeChat membership card records, either consumption or recharge depending
 * on the payment_method extra, with pull-to-refresh and load-more. Every load goes through
 * getWeChatMembershipCardListData, which posts the current page and, on a non-empty reply, appends
 * to records and advances page. The success, error and failure callbacks all call ShutHintDialog,
 * which closes the loading dialog, measures how long a pull-driven request took and fires any
 * pending load-more completion. sendDelayedBegin is the shared flag between these steps: it is
 * nonzero while a pull gesture's request is outstanding, which keeps the blocking dialog from
 * showing.
 */
package com.yl.shuazhanggui.activity.member.rechargeConsumptionRecord;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.adapter.AdapterWeChatCardList;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.WeChatCardListResult;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.myView.HintDialog;
import com.yl.shuazhanggui.myView.refresh.PullToRefreshLayout;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *   微信会员卡的消费和充值显示的列表
 */
public class WeChatMembershipCardListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    private Button button_back;
    private TextView title_text;
    private PullToRefreshLayout ptrl;
    private ListView listView;
    private AdapterWeChatCardList adapter;
    private TextView isRecode;
    /**
     * Grows by one page for each successful non-empty reply and is emptied only by a
     * pull-to-refresh.
     */
    private ArrayList<WeChatCardListResult.Lists> records = new ArrayList<WeChatCardListResult.Lists>();
    private OkHttpHelper mHttpHelper;
    private int consumption_or_recharge = 0;//0:消费记录 1：充值记录
    private int payment_method;
    /**
     * Points at the next page to request; it advances only when a page brings records, so after an
     * empty page the same page number is asked for again.
     */
    private int page = 1;//从第一页开始，每页20条
    HintDialog hintDialog = null;
    /**
     * Time a pull gesture's request started; 0 means no pull request is pending, and only then
     * does StartHintDialog show the blocking dialog.
     */
    private long sendDelayedBegin = 0;
    private long sendDelayedEnd = 0;
    /**
     * Duration of the last pull-started request in milliseconds; onRefresh reads it as the delay
     * before finishing the refresh animation.
     */
    private long delayedTimes = 0;
    /**
     * Set by onLoadMore and used once by ShutHintDialog, which then sets it back to null.
     */
    private Handler loadMoreHandler;
    /**
     * Passed to loadmoreFinish: SUCCEED after a page with records, NO_MORE once a page comes back empty.
     */
    private int pullToRefreshLayoutStats; //加载更多完成的状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_we_chat_membership_card_list);
        mHttpHelper = OkHttpHelper.getInstance();
        // Defaults to 0, so a caller that passes no extra gets the consumption list.
        payment_method = getIntent().getIntExtra("payment_method", 0);
        // initView must run before the branch below, which uses title_text and adapter; a
        // payment_method other than 0 or 1 leaves the title unset and starts no load.
        initView();
        if(payment_method == 0){
            title_text.setText("消费记录");
            consumption_or_recharge = 0;
            adapter.setConsumption_or_recharge(0);
            getWeChatMembershipCardListData();
        }else if(payment_method == 1){
            title_text.setText("充值记录");
            consumption_or_recharge = 1;
            adapter.setConsumption_or_recharge(1);
            getWeChatMembershipCardListData();
        }
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);

        title_text = (TextView) findViewById(R.id.title_text);

        ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        listView = (ListView) findViewById(R.id.content_view);
        adapter = new AdapterWeChatCardList(this, records);
        listView.setAdapter(adapter);

        ptrl.setOnRefreshListener(this);
        isRecode = (TextView) findViewById(R.id.isRecode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // Resetting to page 1 and emptying the list before fetching makes this reply rebuild the
        // list from the first page instead of appending to the old rows.
        page = 1;
        records.removeAll(records);
        adapter.notifyDataSetChanged();
        // Setting the start time before the fetch keeps StartHintDialog from showing the blocking
        // dialog during a pull gesture.
        sendDelayedBegin = System.currentTimeMillis();
        getWeChatMembershipCardListData();
        // delayedTimes is read now, before this request returns, so the finish is delayed by the
        // duration measured for the previous pull request, or 0 on the first one. Example: if the
        // last load-more took 350 ms, the refresh animation closes 350 ms from now.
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
        getWeChatMembershipCardListData();
        // Sent by ShutHintDialog once the reply has been handled, so it holds this page's state.
        loadMoreHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.loadmoreFinish(pullToRefreshLayoutStats);
            }
        };
    }

    /**
     * 分页获取微信会员卡记录
     */
    private void getWeChatMembershipCardListData() {
        StartHintDialog();
        // Every request sends a fixed page size of 20 and list type wxcard; merchant and cashier
        // numbers come from the CacheInstance session.
        String url = HttpPath.httpPath4()+"checkstand/wxMerberRecord";
        Map<String, String> params = new HashMap<String, String>();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("cashier_num",CacheInstance.getInstance().getCashier_num());
        params.put("page",String.valueOf(page));
        params.put("page_size","20");
        params.put("list", "wxcard");
        // 从会员列表、粉丝信息进入（消费记录）时带着会员的openid，只查这个会员的记录
        if (getIntent().getStringExtra("openid") != null) {
            params.put("openid", getIntent().getStringExtra("openid"));
        }
        Log.d("wechat", "===" + url + params);
        mHttpHelper.post(url, params, new FBSimpleCallBack<WeChatCardListResult>(this) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, WeChatCardListResult result) {
                ShutHintDialog();
                // When isSuccess is false nothing else changes: page, records and the stored
                // load-more status keep their previous values.
                if (result.isSuccess()) {
                    if (result.getLists() != null && result.getLists().size() > 0) {
                        isRecode.setVisibility(View.GONE);
                        // Example: page 1 returns 20 rows, page becomes 2, and the next load-more
                        // requests rows 21 to 40.
                        page++;
                        records.addAll(result.getLists());
                        adapter.notifyDataSetChanged();
                        pullToRefreshLayoutStats = PullToRefreshLayout.SUCCEED;
                    } else {
                        pullToRefreshLayoutStats = PullToRefreshLayout.NO_MORE;
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, String msg, Exception e) {
                ShutHintDialog();
                // The server message is shown as a toast; page and records are untouched, so the
                // next load asks for the same page again.
                CustomToast.showToast(WeChatMembershipCardListActivity.this, msg, 1000);
            }

            @Override
            public void onFail(Request request, IOException e) {
                ShutHintDialog();
            }
        });
    }

    // 加载动画
    public HintDialog getHintDialog() {
        // Created on first use and then reused, so every load shows and dismisses the same dialog
        // instance.
        if (hintDialog == null) {
            hintDialog = new HintDialog(this);
        }
        return hintDialog;
    }

    private void StartHintDialog() {
        if (sendDelayedBegin == 0) {
            getHintDialog().setTitle("正在加载数据...").show();
        }
    }

    private void ShutHintDialog() {
        if (sendDelayedBegin != 0) {
            sendDelayedEnd = System.currentTimeMillis();
            // The elapsed time is kept in milliseconds, the unit of the refresh delay. Resetting the
            // start time to 0 lets a later non-pull load show the dialog again.
            delayedTimes = sendDelayedEnd - sendDelayedBegin;
            sendDelayedEnd = 0;
            sendDelayedBegin = 0;
        }
        if (loadMoreHandler != null) {
            loadMoreHandler.sendEmptyMessage(0);
            loadMoreHandler = null;
        }
        if (getHintDialog() != null) {
            getHintDialog().dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        mHttpHelper = null;
        super.onDestroy();
    }
}
