/*
 * Loads the friend card vouchers page by page, ten rows per page, and returns the tapped voucher
 * to the calling activity as a result. Pull-to-refresh clears the list and starts again from page
 * 1, and load-more asks for the next page. Each request captures refreshSeq, so a response that
 * arrives after a newer refresh is ignored. finishPending then tells the pull layout to finish
 * through whichever refresh or load-more handler is waiting.
 */
package com.yl.shuazhanggui.activity.customerManagement.gatherGuest.sendCardVoucherMessage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.adapter.AdapterSendFriendVouchersList;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.FriendVouchersListResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.myView.refresh.PullToRefreshLayout;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SendFriendVouchersListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    private Button button_back;
    private LinearLayout no_card_voucher_information;
    private PullToRefreshLayout ptrl;
    private ListView listView;
    private AdapterSendFriendVouchersList adapter;

    /**
     * Status passed to loadmoreFinish: SUCCEED after a page with data, NO_MORE after an empty page.
     */
    private int pullToRefreshLayoutStats;
    private long sendDelayedBegin = 0, sendDelayedEnd = 0, delayedTimes = 0;
    public OkHttpHelper mHttpHelper;
    /**
     * The adapter is built on this same list, so adding to it or clearing it and then calling
     * notifyDataSetChanged updates the list on screen.
     */
    private ArrayList<FriendVouchersListResult.Data> records = new ArrayList<>();
    /**
     * This is the next page to request; it only moves forward after a page with data, so an empty
     * page is asked for again on the next load-more.
     */
    private int pages = 1;
    /**
     * This counter is bumped on every refresh so that responses to requests made before the
     * refresh can be recognised and dropped.
     */
    private int refreshSeq = 0;
    /**
     * Each handler exists only while a refresh or load-more is waiting for its response, and
     * finishPending clears it after use.
     */
    private Handler refreshHandler, loadMoreHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_vouchers_list);
        mHttpHelper = OkHttpHelper.getInstance();
        initView();
        // The first load has no waiting handler, so finishPending does nothing for it.
        getCardVoucherListData();
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        no_card_voucher_information = (LinearLayout) findViewById(R.id.no_card_voucher_information);
        ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.content_view);
        adapter = new AdapterSendFriendVouchersList(this, records);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only vouchers whose is_expire is "0" can be picked; any other value shows the expired
        // message.
        if (records.get(position).getIs_expire().equals("0")) {
            // The launching intent is reused as the result, carrying the id, title and card_type
            // extras that SendFriendVouchersActivity reads under request code 12.
            Intent intent = getIntent();
            intent.putExtra("id", records.get(position).getId());
            intent.putExtra("title", records.get(position).getTitle());
            intent.putExtra("card_type", records.get(position).getCard_type());
            setResult(RESULT_OK, intent);
            onBackPressed();
        } else {
            BToast.show("卡券已过期！");
        }
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        pages = 1;
        // The counter is bumped before the request is made, so the new request captures the new
        // value and any older response in flight is ignored.
        refreshSeq++;
        records.removeAll(records);
        adapter.notifyDataSetChanged();
        getCardVoucherListData();
        sendDelayedBegin = System.currentTimeMillis();
        // The finish message is sent once the request completes.
        refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件刷新完毕了哦！
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        };
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        sendDelayedBegin = System.currentTimeMillis();
        // Load-more leaves refreshSeq unchanged, so its response is accepted unless a refresh
        // starts before it arrives.
        getCardVoucherListData();
        // The request is asynchronous, so the finish message is sent when its response arrives.
        loadMoreHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件刷新完毕了哦！
                pullToRefreshLayout.loadmoreFinish(pullToRefreshLayoutStats);
            }
        };
    }

    private void getCardVoucherListData() {
        String url = HttpPath.httpPath2() + "?g=AppApi&m=Oder";
        Map<String, String> params = new HashMap<>();
        params.put("a", "friendcardList");
        params.put("token", CacheInstance.getInstance().getToken());
        params.put("pages", String.valueOf(pages));
        params.put("listRows", "10");
        // This captures the refresh generation when the request is made; for example, a load-more
        // made at seq 2 and answered after a refresh raised it to 3 is dropped.
        final int seq = refreshSeq;
        mHttpHelper.post(url, params, new FBSimpleCallBack<FriendVouchersListResult>(SendFriendVouchersListActivity.this) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, FriendVouchersListResult result) {
                // A stale response returns before finishPending; the newer request's own response
                // finishes any waiting handler instead.
                if (seq != refreshSeq) {
                    return;
                }
                finishPending();
                if (result != null) {
                    if (result.is_success()) {
                        if (result.getData() != null && result.getData().size() > 0) {
                            no_card_voucher_information.setVisibility(View.GONE);
                            // After two pages with data, pages has gone from 1 to 3.
                            pages++;
                            records.addAll(result.getData());
                            adapter.notifyDataSetChanged();
                            pullToRefreshLayoutStats = PullToRefreshLayout.SUCCEED;
                        } else {
                            BToast.show("无卡券信息");
                            pullToRefreshLayoutStats = PullToRefreshLayout.NO_MORE;
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                // The error toast is shown even for a stale response; only the finish step depends
                // on the sequence check.
                CustomToast.showToast(SendFriendVouchersListActivity.this, msg, 1000);
                if (seq == refreshSeq) {
                    finishPending();
                }
            }

            @Override
            public void onFail(Request request, IOException e) {
                if (seq == refreshSeq) {
                    finishPending();
                }
            }
        });
    }

    /**
     * Sends the finish message to every waiting handler, delayed by delayedTimes milliseconds,
     * then clears it so each refresh or load-more is finished once.
     */
    private void finishPending() {
        if (refreshHandler != null) {
            refreshHandler.sendEmptyMessageDelayed(0, delayedTimes);
            refreshHandler = null;
        }
        if (loadMoreHandler != null) {
            loadMoreHandler.sendEmptyMessageDelayed(0, delayedTimes);
            loadMoreHandler = null;
        }
    }

    @Override
    protected void onDestroy() {
        mHttpHelper = null;
        records.clear();
        super.onDestroy();
    }
}
