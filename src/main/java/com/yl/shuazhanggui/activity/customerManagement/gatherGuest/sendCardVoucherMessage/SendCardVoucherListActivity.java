/*
 * Shows the card vouchers in a paged, pull-to-refresh list and returns the tapped one to the
 * caller. Each request asks the cardList action for ten records from page pages. A non-empty reply
 * appends to records and advances pages, so refresh resets to page 1 while load-more just asks for
 * the next page. Load-more completion waits in loadMoreHandler until a request callback calls
 * finishLoadMore with the status it recorded. Tapping an unexpired voucher sets RESULT_OK with its
 * id, title and card type and closes the screen.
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
import com.yl.shuazhanggui.adapter.AdapterSendCardVoucherList;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.CardVoucherListResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.myView.refresh.PullToRefreshLayout;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SendCardVoucherListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    private PullToRefreshLayout ptrl;
    private Button button_back;
    private LinearLayout no_card_voucher_information;
    public OkHttpHelper mHttpHelper;
    private ListView listView;
    private AdapterSendCardVoucherList adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_vouchers_list);
        mHttpHelper = OkHttpHelper.getInstance();

        initView();

        getCardVoucherListData();
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);

        no_card_voucher_information = (LinearLayout) findViewById(R.id.no_card_voucher_information);

        ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(this);

        listView = (ListView) findViewById(R.id.content_view);
        // The adapter holds this same records list, so appending to it or clearing it, followed by
        // notifyDataSetChanged, updates the rows.
        adapter = new AdapterSendCardVoucherList(this, records);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.button_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only an is_expire of "0" counts as usable; any other value shows the expired toast and
        // keeps the list open.
        if (records.get(position).getIs_expire().equals("0")) {
            // The launching intent is reused to carry the result back for the caller's request
            // code.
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
        // The page resets to 1 and the old rows are cleared before fetching, so the refreshed list
        // holds only freshly loaded pages.
        pages = 1;
        records.removeAll(records);
        adapter.notifyDataSetChanged();
        getCardVoucherListData();

        //dialog
        sendDelayedBegin = System.currentTimeMillis();
        // 下拉刷新操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件刷新完毕了哦！
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, delayedTimes);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        //dialog
        sendDelayedBegin = System.currentTimeMillis();
        // The handler is stored just after the request is issued; finishLoadMore runs it once and
        // then clears it.
        getCardVoucherListData();

        // 加载操作
        loadMoreHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件加载完毕了哦！
                pullToRefreshLayout.loadmoreFinish(pullToRefreshLayoutStats);
            }
        };
    }

    //卡券列表
    private ArrayList<CardVoucherListResult.Data> records = new ArrayList<CardVoucherListResult.Data>();
    private int pages = 1;
    //记录上拉加载状态
    private int pullToRefreshLayoutStats;
    // Finishes the pending load-more once its request has completed.
    private Handler loadMoreHandler;

    private void finishLoadMore() {
        // Schedules the pending load-more finish and clears it, so a callback with no load-more
        // pending, such as one from a refresh, does nothing.
        if (loadMoreHandler != null) {
            loadMoreHandler.sendEmptyMessageDelayed(0, delayedTimes);
            loadMoreHandler = null;
        }
    }

    private void getCardVoucherListData() {
        String url = HttpPath.httpPath2() + "?g=AppApi&m=Oder";
        Map<String, String> params = new HashMap<>();
        params.put("a", "cardList");
        // 认证token
        params.put("token", CacheInstance.getInstance().getToken());
        params.put("pages", String.valueOf(pages));
        // Ten records per page. pages is the 1-based page sent, so after two non-empty replies the
        // next request asks for page 3.
        params.put("listRows", "10");
        mHttpHelper.post(url, params, new FBSimpleCallBack<CardVoucherListResult>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, CardVoucherListResult result) {
                if (result != null && result.is_success()) {
                    if (result.getData() != null && result.getData().size() > 0) {
                        no_card_voucher_information.setVisibility(View.GONE);
                        // pages advances only on a non-empty page, so after an empty reply the
                        // next load-more asks for the same page again.
                        pages++;
                        records.addAll(result.getData());
                        adapter.notifyDataSetChanged();
                        pullToRefreshLayoutStats = PullToRefreshLayout.SUCCEED;
                    } else {
                        BToast.show("无卡券信息");
                        pullToRefreshLayoutStats = PullToRefreshLayout.NO_MORE;
                    }
                }
                finishLoadMore();
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                // Shows the server's error message for 1000 ms before finishing any pending
                // load-more.
                CustomToast.showToast(SendCardVoucherListActivity.this, msg, 1000);
                finishLoadMore();
            }

            @Override
            public void onFail(Request request, IOException e) {
                finishLoadMore();
            }
        });
    }

    @Override
    protected void onDestroy() {
        mHttpHelper = null;
        // Empties the shared list that the adapter also holds.
        records.clear();
        super.onDestroy();
    }

    //dialog
    private long sendDelayedBegin = 0;
    private long sendDelayedEnd = 0;
    private long delayedTimes = 0;
}
