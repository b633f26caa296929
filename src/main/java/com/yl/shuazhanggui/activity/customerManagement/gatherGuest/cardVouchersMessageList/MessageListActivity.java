/*
 * Lists group-sent messages of two kinds, chosen by a radio group, fetched ten per page over HTTP
 * and shown in a ListView whose adapter shares the records list. Tab switches and pull-to-refresh
 * empty the list, reset paging to page 1 and bump a generation counter so responses from earlier
 * requests are dropped, while load-more appends the next page. Each fetch shows a loading dialog
 * unless a gesture started it. ShutHintDialog, called from the fail, success and error callbacks,
 * closes the dialog, stores a gesture request's duration and fires any pending load-more
 * notification.
 */
package com.yl.shuazhanggui.activity.customerManagement.gatherGuest.cardVouchersMessageList;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.adapter.AdapterMessageList;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.GroupSentMessageListResult;
import com.yl.shuazhanggui.myView.BToast;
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
 * 站内信息页面
 */
public class MessageListActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        PullToRefreshLayout.OnRefreshListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        // The helper must exist before the first fetch at the end of onCreate.
        mHttpHelper = OkHttpHelper.getInstance();

        // Views and the adapter are set up before fetching because the response callbacks touch
        // them.
        initView();

        //获取站内信息数据
        getMessageListData();
    }

    private Button button_back;
    private RadioGroup radioderGroup;
    private PullToRefreshLayout ptrl;
    private ListView listView;
    private AdapterMessageList adapter;
    private LinearLayout no_message_information;

    /**
     * 初始化控件
     */
    private void initView() {

        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);

        radioderGroup = (RadioGroup)findViewById(R.id.main_radio);
        radioderGroup.setOnCheckedChangeListener(this);

        ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(this);

        listView = (ListView) findViewById(R.id.content_view);
        // The adapter holds the same records list, so changing that list and calling
        // notifyDataSetChanged is how rows appear or vanish.
        adapter = new AdapterMessageList(this, records);
        listView.setAdapter(adapter);

        no_message_information = (LinearLayout)findViewById(R.id.no_message_information);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.button_back: //返回上一页
                onBackPressed();
                break;
        }
    }

    /**
     * 1 requests the "textList" action and any other value requests "imgList".
     */
    private int message_type = 1;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The empty placeholder stays visible until a non-empty page hides it.
        no_message_information.setVisibility(View.VISIBLE);
        pages = 1; //默认分页页数从1开始
        // Responses to requests sent before this increment no longer match the generation and are
        // ignored.
        listGeneration++;
        // The list is emptied in place so the adapter keeps the same reference.
        records.removeAll(records);
        adapter.notifyDataSetChanged();
        // Only the two listed buttons start a reload; any other id leaves the list empty.
        switch(checkedId) {
            case R.id.radio_button0:
                message_type = 1;
                getMessageListData();
                break;
            case R.id.radio_button1:
                message_type = 2;
                getMessageListData();
                break;
        }
    }

    //OkHttpHelper对象，用于提交http请求
    public OkHttpHelper mHttpHelper;
    //分页加载
    private int pages = 1;
    //列表清空次数，用于识别过期的响应
    private int listGeneration = 0;
    //记录消息对象
    private ArrayList<GroupSentMessageListResult.MessageLists> records = new ArrayList<GroupSentMessageListResult.MessageLists>();

    /**
     * A nonzero begin time marks a request started by a pull gesture, which skips the loading
     * dialog.
     */
    private long sendDelayedBegin = 0;
    private long sendDelayedEnd = 0;
    private long delayedTimes=0;

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

        //默认分页页数从1开始
        pages = 1;
        no_message_information.setVisibility(View.VISIBLE);
        listGeneration++;
        records.removeAll(records);
        adapter.notifyDataSetChanged();

        sendDelayedBegin = System.currentTimeMillis();
        //获取最新消息数据
        getMessageListData();
        // The delay is the duration of the last finished gesture request, because this request has
        // not returned yet; on the first refresh it is 0, so the spinner stops at once.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, delayedTimes);
    }

    /**
     * Set in onSuccess before the load-more notification; after a failure or an unsuccessful
     * result it keeps its earlier value, which is 0 before any success.
     */
    private int pullToRefreshLayoutStats;
    //上拉加载完毕的通知，在响应处理后由ShutHintDialog发送
    private Handler loadMoreHandler;

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

        sendDelayedBegin = System.currentTimeMillis();
        //获取更多消息数据
        getMessageListData();
        // The notification is only delivered when ShutHintDialog runs for a response.
        loadMoreHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.loadmoreFinish(pullToRefreshLayoutStats);
            }
        };
    }

    /**
     * 获取站内信息数据
     */
    private void getMessageListData() {

        StartHintDialog();

        String urlPath = HttpPath.httpPath2()+"?g=AppApi&m=Oder";
        Map<String,String> params = new HashMap<>();

        if (message_type == 1) {
            params.put("a","textList");
        } else {
            params.put("a","imgList");
        }

        params.put("token", CacheInstance.getInstance().getToken());
        params.put("pages",pages+"");
        // With ten rows per page, after two non-empty pages pages is 3 and the next load-more asks
        // for rows 21 to 30.
        params.put("listRows",10+"");
        // The generation at send time is captured so the response can tell whether the list was
        // cleared meanwhile.
        final int generation = listGeneration;

        mHttpHelper.post(urlPath,params, new FBSimpleCallBack<GroupSentMessageListResult>(this) {

            @Override
            public void onRequestBefore(Request request) {}

            @Override
            public void onFail(Request request, IOException e) {

                ShutHintDialog();

            }

            @Override
            public void onSuccess(Response response, GroupSentMessageListResult result) {

                ShutHintDialog();

                // A request sent at generation 2 whose response arrives after a tab switch made it
                // 3 is discarded, though the dialog was still closed above.
                if (generation != listGeneration) {
                    return;
                }

                if (result != null && result.is_success()) {
                    if (result.getData() != null && result.getData().size()>0) {
                        no_message_information.setVisibility(View.GONE);
                        // pages only advances on a non-empty page, so after an empty page the same
                        // page number is requested again.
                        pages++;
                        records.addAll(result.getData());
                        adapter.notifyDataSetChanged();
                        // SUCCEED is passed to loadmoreFinish after rows arrive, and NO_MORE after an empty
                        // page.
                        pullToRefreshLayoutStats = PullToRefreshLayout.SUCCEED;
                    } else {
                        BToast.show("无消息信息");
                        pullToRefreshLayoutStats = PullToRefreshLayout.NO_MORE;
                    }

                }
            }

            @Override
            public void onError(Response response, int errorCode, String msg, Exception e) {

                ShutHintDialog();

                CustomToast.showToast(MessageListActivity.this, msg, 1000);
            }

        });

    }


    HintDialog hintDialog = null;

    public HintDialog getHintDialog(){
        // The dialog is created once and reused for every load.
        if(hintDialog == null){
            hintDialog = new HintDialog(this);
        }
        return hintDialog;
    }

    private void StartHintDialog(){
        // A gesture-started request sets the begin time first, so only programmatic loads show the
        // dialog.
        if(sendDelayedBegin == 0) {
            getHintDialog().setTitle("正在加载数据...").show();
        }
    }

    private void ShutHintDialog(){
        if(sendDelayedBegin != 0) {
            sendDelayedEnd = System.currentTimeMillis();
            // Elapsed milliseconds are kept as the delay: a 2500 ms request gives 2500.
            // The timer is reset to 0, so the next non-gesture load shows the dialog again.
            delayedTimes = sendDelayedEnd-sendDelayedBegin;
            sendDelayedBegin = 0;
            sendDelayedEnd = 0;
        }
        if(loadMoreHandler != null) {
            // The handler is sent once and cleared, so a later response from a tab switch or
            // refresh does not signal load-more again.
            loadMoreHandler.sendEmptyMessage(0);
            loadMoreHandler = null;
        }

        if(getHintDialog() != null) {
            getHintDialog().dismiss();
        }

    }


    @Override
    protected void onDestroy() {

        // The helper is dropped and the shared list emptied when the screen is destroyed.
        mHttpHelper = null;

        records.clear();

        super.onDestroy();
    }
}
