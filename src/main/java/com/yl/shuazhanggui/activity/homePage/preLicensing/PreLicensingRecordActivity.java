/*
 * Lists pre-authorization records for the cached merchant, ten per page, over a seven-day window
 * fixed when the activity is built, with pull-to-refresh and load-more. getPreLicensingRecordData
 * posts the query, and its callbacks append to records, set pullToRefreshLayoutStats to SUCCEED or
 * NO_MORE, and toggle the empty-list hint. sendDelayedBegin links the dialog to the timing. The
 * first load runs with it at 0 and shows a progress dialog. Refresh and load-more stamp it first,
 * which suppresses the dialog, and ShutHintDialog turns the stamp into delayedTimes. That measured
 * time becomes the delay before the next refresh or load-more reports completion.
 */
package com.yl.shuazhanggui.activity.homePage.preLicensing;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.adapter.AdapterPreLicensingRecord;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.PreLicensingRecordResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.HintDialog;
import com.yl.shuazhanggui.myView.refresh.PullToRefreshLayout;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;
import com.yl.shuazhanggui.okhttp.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 预授权记录信息
 */
public class PreLicensingRecordActivity  extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    private Button button_back;//返回按钮
    private OkHttpHelper mHttpHelper;   //请求调度
    private ArrayList<PreLicensingRecordResult.Items> records = new ArrayList<PreLicensingRecordResult.Items>();
    private int page = 1;				//页码
    private TextView isRecode;			//"您没有记录"提示
    private PullToRefreshLayout ptrl;   //下拉刷新布局控件
    private ListView listView;			//交易列表控件
    private AdapterPreLicensingRecord adapter;	//交易列表适配器
    private int pullToRefreshLayoutStats;	//下拉刷新布局状态
    /**
     * Both dates are computed once, at construction, so every refresh and load-more queries the
     * same window rather than one ending at the moment of the pull.
     */
    Date endDate = new Date();					//当前时间
    Date startDate=Util.Date.getDate(endDate,Calendar.DAY_OF_MONTH,-7);     //上周的今天
    HintDialog hintDialog = null;       //进度的提示对话框

    /**
     * Non-zero while a refresh or load-more request is being timed. A value of 0 means the next
     * request shows the progress dialog.
     */
    private long sendDelayedBegin =0;		//访问网络开始时间
    private long sendDelayedEnd=0;			//访问网络结束时间
    /**
     * Milliseconds the last timed request took. For example, a begin of 1000 and an end of 1650
     * give 650, which the next refresh or load-more waits before reporting completion.
     */
    private long delayedTimes = 0;			//每次加载数据耗时


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_licensing_record);
        mHttpHelper = OkHttpHelper.getInstance();
        initView();
        // The first load runs with sendDelayedBegin still 0, so it shows the dialog and is not
        // timed.
        getPreLicensingRecordData();
    }
    private void initView() {
        //返回 按钮
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);

        //结果列表显示
        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        listView = (ListView) findViewById(R.id.content_view);
        adapter = new AdapterPreLicensingRecord(this,records);
        listView.setAdapter(adapter);

        ptrl.setOnRefreshListener(this);

        isRecode = (TextView) findViewById(R.id.isRecode);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }


    /**
     * 获取预授权记录
     */
    private void getPreLicensingRecordData() {

        // Skipped when onRefresh or onLoadMore has stamped sendDelayedBegin, because the layout
        // shows its own indicator in those cases.
        StartHintDialog();

        //网络访问路径
        String url = HttpPath.httpPath3()+"unipay/synorders?";

        Map<String, String> params = new HashMap<String, String>();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("start_time", Util.Date.getDateString(startDate));
        params.put("end_time", Util.Date.getDateString(endDate));
        params.put("page_size", "10");
        params.put("page",String.valueOf(page));
        params.put("trace_num", "");
        params.put("client_type","0");
        System.out.println("==="+url+params);
        mHttpHelper.post(url, params, new FBSimpleCallBack<PreLicensingRecordResult>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, PreLicensingRecordResult result) {
                // Closing and timing come before the result is examined, so every outcome, even a
                // rejected one, ends the wait and updates delayedTimes.
                ShutHintDialog();
                // A response the server marks unsuccessful only shows its message; records and
                // pullToRefreshLayoutStats keep their earlier values.
                if (result.isSuccess()) {
                    if (result.getItems() != null && result.getItems().size() > 0) {
                        isRecode.setVisibility(View.GONE);
                        records.addAll(result.getItems());
                        //通知adapter数据改变要刷新
                        adapter.notifyDataSetChanged();
                        //下拉刷新成功
                        pullToRefreshLayoutStats = PullToRefreshLayout.SUCCEED;
                    } else {
                        // A missing or empty item list means no more data. The hint appears only
                        // when nothing has been loaded at all, so loading past the last page keeps
                        // the existing rows on screen.
                        BToast.show("数据加载完毕!");
                        if (records.isEmpty()) {
                            isRecode.setVisibility(View.VISIBLE);
                        }
                        //没有更多数据
                        pullToRefreshLayoutStats = PullToRefreshLayout.NO_MORE;
                    }
                } else {
                    BToast.show(result.getResult_msg());
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                ShutHintDialog();
                // Rolls back onLoadMore's increment so the failed page is requested again; for
                // example, 3 becomes 2 and the next load-more asks for 3. The page stays at least
                // 1.
                if (page > 1) {
                    page--;
                }
                // Only an HTTP error shows a message. An I/O failure just closes the dialog and
                // rolls the page back.
                BToast.show(msg);
            }

            @Override
            public void onFail(Request request, IOException e) {
                ShutHintDialog();
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        //每次刷新页码置1
        page = 1;
        // Removing every element of the list from itself empties it, the same as clear().
        records.removeAll(records);
        adapter.notifyDataSetChanged();
        //记录当前时间
        sendDelayedBegin = System.currentTimeMillis();
        // 下拉刷新操作
        getPreLicensingRecordData();

        // The delay is the time measured for the previous timed request, since this one has not
        // returned yet. For example, if the last load-more took 650 ms, refreshFinish fires 650 ms
        // from now, and it always reports SUCCEED.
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
        //记录当前时间
        sendDelayedBegin = System.currentTimeMillis();
        //页码++
        page++;
        // 加载操作
        getPreLicensingRecordData();
        // 告诉控件加载完毕
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Reads pullToRefreshLayoutStats when the delay expires, so NO_MORE is reported
                // only if the response has already arrived by then.
                pullToRefreshLayout.loadmoreFinish(pullToRefreshLayoutStats);
            }
        }.sendEmptyMessageDelayed(0, delayedTimes);

    }
    /**
     * 创建Dialog
     *
     * @return HintDialog
     */
    public HintDialog getHintDialog() {
        // Built lazily on first use and reused afterwards, so every show and dismiss acts on the
        // same dialog.
        if (hintDialog == null) {
            hintDialog = new HintDialog(this);
        }
        return hintDialog;
    }

    /**
     * 启动Dialog
     */
    private void StartHintDialog() {
        if(sendDelayedBegin==0){
            getHintDialog().setTitle("正在加载数据...").show();
        }
    }

    /**
     * 关闭Dialog
     */
    private void ShutHintDialog() {
        // Turns the stamp into delayedTimes and resets both stamps to 0, so a later call made
        // without a stamp shows the dialog again.
        if(sendDelayedBegin != 0){
            sendDelayedEnd = System.currentTimeMillis();
            delayedTimes = sendDelayedEnd - sendDelayedBegin;
            //重置为0
            sendDelayedEnd = 0;
            sendDelayedBegin = 0;
        }
        // getHintDialog builds the dialog on demand, so this check passes and dismiss runs on
        // every close, including timed requests that never showed the dialog.
        if (getHintDialog() != null) {
            getHintDialog().dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        //请求调度置空
        mHttpHelper = null;
        super.onDestroy();
    }
}
