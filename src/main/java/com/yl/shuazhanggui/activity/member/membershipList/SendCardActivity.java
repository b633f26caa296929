/*
 * Lets the user pick one card or voucher from a paged server list and send it to the member whose
 * openid arrived in the launching intent. Three radio tabs set card_list_status, which drives both
 * the list request and the type sent with the confirm request. Each list request raises
 * requestSeq, so only the newest response fills records and advances page. Pull-to-refresh and
 * load-more reuse the same request; a nonzero sendDelayedBegin hides the blocking dialog and times
 * the request. Every callback calls ShutHintDialog before anything else, so the dialog closes
 * whatever the outcome.
 */
package com.yl.shuazhanggui.activity.member.membershipList;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.adapter.AdapterSendCard;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.CardInformationResult;
import com.yl.shuazhanggui.json.Result;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.HintDialog;
import com.yl.shuazhanggui.myView.refresh.PullToRefreshLayout;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SendCardActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        PullToRefreshLayout.OnRefreshListener{

    private OkHttpHelper mHttpHelper;

    private Button button_back,//返回上一页
            confirm;

    /**
     * Status handed to loadmoreFinish; only a successful list response sets it, so an error or an
     * unsuccessful result reuses the previous value.
     */
    private int pullToRefreshLayoutStats;//刷新上拉/下拉

    private RadioGroup radioderGroup;

    private PullToRefreshLayout ptrl;

    private ListView content_view;

    private AdapterSendCard adapter;

    /**
     * Rows shown by the list; it is cleared and appended in place, and each change is followed by
     * notifyDataSetChanged on the adapter built over it.
     */
    private ArrayList<CardInformationResult.Data> records = new ArrayList<CardInformationResult.Data>();

    /**
     * Next page number to request, starting at 1; it advances only after a non-empty page arrives.
     */
    private int page = 1;

    /**
     * Action name of the selected tab; it is also the adapter's card status and picks the type
     * parameter when sending.
     */
    private String card_list_status = "friendcardList";

    private String openid;//用户软件id

    private TextView isRecode;//显示查询不到或无可显示的数据、零

    HintDialog hintDialog = null;
    /**
     * Start time in milliseconds of the request begun by a pull gesture, 0 when none is pending; a
     * nonzero value keeps StartHintDialog from showing the dialog.
     */
    private long sendDelayedBegin = 0;
    private long sendDelayedEnd = 0;
    /**
     * Duration in milliseconds of the last pull-started request, used as the delay before the
     * refresh indicator closes.
     */
    private long delayedTimes = 0;
    private String dialog_title;
    /**
     * Counts list requests; each callback compares the value it captured, so a response to an
     * older request, for example from a tab switched away from, is ignored.
     */
    private int requestSeq = 0;
    /**
     * Layout whose load-more indicator waits for the next list response; null when no load-more is
     * pending.
     */
    private PullToRefreshLayout loadMoreLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_send_card);
        mHttpHelper = OkHttpHelper.getInstance();
        openid=getIntent().getStringExtra("openid");
        initView();
        // The adapter is told the list kind before the first rows arrive.
        adapter.setCard_status(card_list_status);
        getCardInformationData();
    }

    //初始化控件
    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        //点击事件
        button_back.setOnClickListener(this);

        radioderGroup = (RadioGroup) findViewById(R.id.main_radio);
        radioderGroup.setOnCheckedChangeListener(this);

        ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);

        content_view = (ListView) findViewById(R.id.content_view);
        adapter = new AdapterSendCard(this, records);
        content_view.setAdapter(adapter);

        ptrl.setOnRefreshListener(this);

        isRecode = (TextView) findViewById(R.id.isRecode);

        confirm = (Button) findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.confirm:
                // The adapter holds the id of the card the user selected; null or empty means
                // nothing is chosen, so only a toast is shown.
                if (adapter.getId() == null || adapter.getId().isEmpty())
                    BToast.show("请选择一张卡券！");
                else
                    getConfirmSendCardData();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // The placeholder shows until a non-empty page for the new tab arrives.
        isRecode.setVisibility(View.VISIBLE);
        page = 1;
        records.removeAll(records);
        adapter.notifyDataSetChanged();
        switch (checkedId) {
            case R.id.radio_button0:
                card_list_status = "friendcardList";
                break;
            case R.id.radio_button1:
                card_list_status = "cardList";
                break;
            case R.id.radio_button2:
                card_list_status = "voucherCard";
                break;
        }
        // Clearing the selection keeps a card id from the previous tab from being sent with the
        // new tab's type.
        adapter.setId("");
        adapter.setCard_status(card_list_status);
        getCardInformationData();
    }

    //得到卡券信息列表
    private void getCardInformationData() {
        dialog_title = "正在加载数据...";
        StartHintDialog();
        String url = HttpPath.httpPath2()+"?g=AppApi&m=Oder";
        Map<String, String> params = new HashMap<>();
        params.put("a", card_list_status);//动作
        params.put("token", CacheInstance.getInstance().getToken());//当前登录用户token
        params.put("pages", String.valueOf(page));//页数
        params.put("listRows", "10");//每页大小
        // Captured per request; any later request raises requestSeq, so this response then no
        // longer matches.
        final int seq = ++requestSeq;
        System.out.println("==="+url);
        mHttpHelper.post(url, params, new FBSimpleCallBack<CardInformationResult>(this) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, CardInformationResult result) {
                // Dismissed before the sequence check, so the dialog closes even when a stale
                // response is dropped.
                ShutHintDialog();
                if (seq != requestSeq) return;
                if (result.is_success()){
                    if (result.getData()!= null && result.getData().size()>0) {
                        isRecode.setVisibility(View.GONE);
                        // Example: page 1 returning rows makes page 2, so the next load-more asks
                        // for the second page of ten; an empty page leaves page unchanged and
                        // reports NO_MORE.
                        page++;
                        records.addAll(result.getData());
                        adapter.notifyDataSetChanged();
                        pullToRefreshLayoutStats = PullToRefreshLayout.SUCCEED;
                    } else {
                        pullToRefreshLayoutStats = PullToRefreshLayout.NO_MORE;
                    }
                }
                // Also reached when is_success is false, which closes any pending load-more with
                // the previous status.
                finishLoadMore();
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                ShutHintDialog();
                if (seq == requestSeq) finishLoadMore();
            }

            @Override
            public void onFail(Request request, IOException e) {
                ShutHintDialog();
                if (seq == requestSeq) finishLoadMore();
            }
        });
    }

    //确定发送卡券信息
    private void getConfirmSendCardData() {
        dialog_title = "正在发送...";
        StartHintDialog();
        String url = HttpPath.httpPath2() + "?g=AppApi&m=Odernew&a=newsendMessage";
        Map<String, String> params = new HashMap<>();
        params.put("token", CacheInstance.getInstance().getToken());//当前登录用户token
        params.put("category_id", "");
        params.put("id", adapter.getId());//发送的卡券id
        params.put("open_ids", openid);//用户软件id
        // Maps the tab's list action to the send type: friendcardList to friendcard, cardList to
        // wxcard, and voucherCard unchanged; onCheckedChanged sets no other value.
        if (card_list_status.equals("friendcardList"))
            params.put("type", "friendcard");
        else if (card_list_status.equals("cardList"))
            params.put("type", "wxcard");
        else if (card_list_status.equals("voucherCard"))
            params.put("type", "voucherCard");
        params.put("flag", "");
        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, Result result) {
                ShutHintDialog();
                // The server's message is shown for success and refusal alike; errors and network
                // failures only close the dialog.
                BToast.show(result.getResult_msg());
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                ShutHintDialog();
            }

            @Override
            public void onFail(Request request, IOException e) {
                ShutHintDialog();

            }
        });
    }

    //刷新
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        page = 1;
        records.removeAll(records);
        adapter.notifyDataSetChanged();
        // Starting the timer suppresses the blocking dialog for this request, since the pull
        // indicator already shows progress.
        sendDelayedBegin = System.currentTimeMillis();
        getCardInformationData();
        // The delay is the delayedTimes stored when the previous pull-started request finished (0
        // before any), because this request has not completed yet; the indicator closes with
        // SUCCEED whatever the response.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, delayedTimes);
    }

    //加载更多
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        sendDelayedBegin = System.currentTimeMillis();
        // Remembered so that the response, not this call, finishes the load-more indicator.
        loadMoreLayout = pullToRefreshLayout;
        getCardInformationData();
    }

    private void finishLoadMore() {
        if (loadMoreLayout != null) {
            loadMoreLayout.loadmoreFinish(pullToRefreshLayoutStats);
            // Cleared so each load-more is finished once; responses to refresh or tab requests
            // find null and skip it.
            loadMoreLayout = null;
        }
    }

    public HintDialog getHintDialog() {
        // Created on first use and then reused by every request.
        if (hintDialog == null) {
            hintDialog = new HintDialog(this);
        }
        return hintDialog;
    }

    private void StartHintDialog() {
        if (sendDelayedBegin == 0)
            getHintDialog().setTitle(dialog_title).show();
    }

    /**
     * For a pull-started request, this stores the elapsed milliseconds, the unit of the refresh
     * delay, and resets the timer so the next plain request shows the dialog again. Example: a
     * begin of 1000 ms and an end of 3500 ms gives 2500.
     */
    private void ShutHintDialog() {
        if (sendDelayedBegin != 0) {
            sendDelayedEnd = System.currentTimeMillis();
            delayedTimes = sendDelayedEnd - sendDelayedBegin;
            sendDelayedEnd = 0;
            sendDelayedBegin = 0;
        }
        if (getHintDialog() != null) {
            getHintDialog().dismiss();
        }
    }

    @Override
    public void onDestroy() {
        mHttpHelper = null;
        super.onDestroy();
    }
}
