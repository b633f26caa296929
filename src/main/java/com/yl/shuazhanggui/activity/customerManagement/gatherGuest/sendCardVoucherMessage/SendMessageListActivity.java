/*
 * Shows the server's saved messages of one type, text or image-text, in pages of 10, and returns
 * the tapped message to the caller. Switching type and pulling to refresh clear the list and start
 * again at page 1, while loading more asks for the next page and appends it. Each request is
 * numbered, and a response whose number is no longer the latest is ignored, so an old request
 * cannot write into a list that was just cleared. The status of the latest response is stored in a
 * field and read by a one-shot handler that ends the load-more indicator.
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
import android.widget.RadioGroup;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.adapter.AdapterSendMessageList;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.GroupSentMessageListResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.myView.refresh.PullToRefreshLayout;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SendMessageListActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
        , PullToRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener {

    private Button button_back;
    private ListView listView;
    private RadioGroup radioderGroup;
    private PullToRefreshLayout ptrl;
    private AdapterSendMessageList adapter;
    private LinearLayout no_message_information;

    public OkHttpHelper mHttpHelper;
    /**
     * The same list object is handed to the adapter, so it is changed in place and then
     * notifyDataSetChanged is called.
     */
    private ArrayList<GroupSentMessageListResult.MessageLists> records = new ArrayList<>();

    private long sendDelayedBegin = 0, sendDelayedEnd = 0, delayedTimes = 0;
    private int pullToRefreshLayoutStats;
    /**
     * pages is the next page to ask for; it rises only after a non-empty page arrives.
     */
    private int pages = 1, message_type = 1; // 默认是文本消息
    /**
     * Incremented for each request; only the callbacks of the most recent request act.
     */
    private int requestSerial = 0;
    /**
     * Set by onLoadMore and cleared after one use, so each load-more gets exactly one finish call.
     */
    private Handler loadMoreHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);

        mHttpHelper = OkHttpHelper.getInstance();

        initView();
        getMessageListData();
    }

    private void initView(){
        button_back=(Button)findViewById(R.id.button_back);
        button_back.setOnClickListener(this);

        radioderGroup=(RadioGroup)findViewById(R.id.main_radio);
        radioderGroup.setOnCheckedChangeListener(this);

        ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(this);

        listView = (ListView) findViewById(R.id.content_view);
        adapter = new AdapterSendMessageList(this, records);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        no_message_information = (LinearLayout) findViewById(R.id.no_message_information);
    }


    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.button_back:
                onBackPressed();
                break;
            default:break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The extras go onto the intent that started this screen, which is returned with
        // RESULT_OK, and onBackPressed then closes the screen.
        Intent intent = getIntent();
        intent.putExtra("id",records.get(position).getId());
        intent.putExtra("title",records.get(position).getTitle());
        intent.putExtra("message_type",message_type); //文本消息或图文
        setResult(RESULT_OK,intent);
        onBackPressed();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Paging restarts at page 1 with an empty list before the other type is fetched; an
        // unknown button id clears the list without fetching.
        pages = 1;
        records.removeAll(records);
        adapter.notifyDataSetChanged();
        switch (checkedId) {
            case R.id.radio_button0:
                message_type = 1;
                getMessageListData();   //请求文本消息列表
                break;

            case R.id.radio_button1:
                message_type = 2;
                getMessageListData();   //请求图文消息列表
                break;
            default: break;
        }
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        pages = 1;
        records.removeAll(records);
        adapter.notifyDataSetChanged();
        getMessageListData();
        sendDelayedBegin = System.currentTimeMillis();
        // The refresh indicator is ended after delayedTimes milliseconds, whatever the outcome of
        // the request.
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0,delayedTimes);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        sendDelayedBegin = System.currentTimeMillis();
        getMessageListData();
        // The handler is built after the request is started; its message is sent only by
        // finishLoadMore when a current response arrives.
        loadMoreHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // The status comes from the response to the request just started: SUCCEED after a page
                // with rows, NO_MORE after an empty page.
                pullToRefreshLayout.loadmoreFinish(pullToRefreshLayoutStats);
            }
        };
    }

    private void finishLoadMore() {
        // A superseded load-more handler is finished by the next current response instead of its
        // own.
        if (loadMoreHandler != null) {
            loadMoreHandler.sendEmptyMessageDelayed(0, delayedTimes);
            loadMoreHandler = null;
        }
    }


    // 获取消息列表
    private void getMessageListData() {
        String url = HttpPath.httpPath2() + "?g=AppApi&m=Oder";
        Map<String, String> params = new HashMap<>();
        if (message_type == 1) {
            params.put("a", "textList");
        } else {
            params.put("a", "imgList");
        }
        params.put("token", CacheInstance.getInstance().getToken());
        params.put("pages", String.valueOf(pages));
        params.put("listRows", "10");
        // The serial is captured here so each callback can tell whether a newer request has been
        // started since.
        final int serial = ++requestSerial;
        mHttpHelper.post(url, params, new FBSimpleCallBack<GroupSentMessageListResult>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, GroupSentMessageListResult result) {
                if (serial != requestSerial) {
                    return;
                }
                // A null or unsuccessful result leaves the stored status unchanged, so load-more
                // then finishes with the previous status.
                if (result != null && result.is_success()) {
                    if (result.getData() != null && result.getData().size() > 0) {
                        no_message_information.setVisibility(View.GONE);
                        // Example: after page 1 returns rows, pages becomes 2 and the next
                        // load-more asks for page 2.
                        pages++;
                        records.addAll(result.getData());
                        adapter.notifyDataSetChanged();
                        pullToRefreshLayoutStats = PullToRefreshLayout.SUCCEED;
                    } else {
                        BToast.show("无消息信息");
                        // The empty view appears only when nothing is listed yet; an empty later
                        // page leaves pages as is and reports NO_MORE.
                        if (records.isEmpty()) {
                            no_message_information.setVisibility(View.VISIBLE);
                        }
                        pullToRefreshLayoutStats = PullToRefreshLayout.NO_MORE;
                    }
                }
                finishLoadMore();
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                if (serial != requestSerial) {
                    return;
                }
                // The server's message is toasted for 1000 ms and the load-more indicator is then
                // finished with the last stored status.
                CustomToast.showToast(SendMessageListActivity.this, msg, 1000);
                finishLoadMore();
            }

            @Override
            public void onFail(Request request, IOException e) {
                if (serial != requestSerial) {
                    return;
                }
                finishLoadMore();
            }
        });
    }

    @Override
    protected void onDestroy() {
        mHttpHelper = null;
        // The shared list is emptied as the screen is destroyed.
        records.clear();
        super.onDestroy();
    }

}
