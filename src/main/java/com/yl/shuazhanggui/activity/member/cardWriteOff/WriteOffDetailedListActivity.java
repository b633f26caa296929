/*
 * Lists coupon redemption records for the current merchant and cashier, 20 per page, from the
 * first of the current month to the time the activity was created. The radio group switches
 * between record type 2 and type 1. getCancelAfterVerificationRecordsData is the single loader.
 * Its callers reset or keep the shared page and records state before calling it. Its callback
 * appends rows, advances page and sets the load-more status. StartHintDialog and ShutHintDialog
 * use sendDelayedBegin and loadMoreHandler to choose between a loading dialog and the
 * pull-to-refresh indicators.
 */
package com.yl.shuazhanggui.activity.member.cardWriteOff;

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
import com.yl.shuazhanggui.adapter.AdapterListWriteOff;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.WriteOffResult;
import com.yl.shuazhanggui.myView.CustomToast;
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

public class WriteOffDetailedListActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, RadioGroup.OnCheckedChangeListener {

    private Button backButton;
    private RadioGroup radioderGroup;
    private PullToRefreshLayout ptrl;
    private ListView listView;

    private ArrayList<String> list;
    private AdapterListWriteOff listAdaper;
    private ArrayList<WriteOffResult.WriteOffRecords> records = new ArrayList<>();

    private String[] item;

    private OkHttpHelper mHttpHelper;
    private int page = 1;
    private int type = 2;
    /**
     * SUCCEED after a page that had rows, NO_MORE after an empty one. This value is passed to loadmoreFinish.
     */
    private int pullToRefreshLayoutStats;

    Calendar calendar = Calendar.getInstance();
    Date endDate = new Date();  //结束时间默认今天
    /**
     * The date fields are computed once when the activity is built. nowDate is the day of the
     * month minus one: on the 15th it is 14, so startDate is 14 days before endDate, the 1st.
     */
    int nowDate = calendar.get(Calendar.DATE) - 1;

    Date startDate = Util.Date.getDate(endDate, Calendar.DATE, -nowDate);//开始时间默认从本月的第一天开始


    private TextView isRecode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_off_detailed_list);
        mHttpHelper = OkHttpHelper.getInstance();
        // The first load is fired before initView. Its callback uses isRecode and listAdaper,
        // which initView assigns. sendDelayedBegin is still 0, so the loading dialog is shown.
        getCancelAfterVerificationRecordsData();
        initView();

    }

    private void initView() {
        backButton = (Button) findViewById(R.id.button_back);
        backButton.setOnClickListener(listener);
        radioderGroup = (RadioGroup) findViewById(R.id.main_radio);
        radioderGroup.setOnCheckedChangeListener(this);
        ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        listView = (ListView) findViewById(R.id.content_view);
        // The adapter keeps this same records list, so every reset empties it in place and then
        // notifies, rather than assigning a new list.
        listAdaper = new AdapterListWriteOff(this, records);
        listView.setAdapter(listAdaper);
        ptrl.setOnRefreshListener(this);

        isRecode = (TextView) findViewById(R.id.isRecode);
    }

    //点击事件
    public View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_back:
                    onBackPressed();
                    break;
            }
        }
    };

    //切换核销记录类型
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

        // The empty-records hint stays visible until a page with rows arrives, so a type with no
        // records keeps it shown.
        isRecode.setVisibility(View.VISIBLE);

        page = 1;
        records.removeAll(records);
        listAdaper.notifyDataSetChanged();

        // Other ids leave type unchanged and start no load, though the list has already been
        // cleared.
        switch (checkedId) {
            case R.id.radio_button0:
                type = 2;
                getCancelAfterVerificationRecordsData();
                break;
            case R.id.radio_button1:
                type = 1;
                getCancelAfterVerificationRecordsData();
                break;
        }
    }

    /**
     * 下拉刷新 重新获取信息
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

        page = 1;
        records.removeAll(records);
        listAdaper.notifyDataSetChanged();

        // A nonzero sendDelayedBegin makes StartHintDialog skip the dialog, because the pull
        // indicator is already showing.
        sendDelayedBegin = System.currentTimeMillis();
        getCancelAfterVerificationRecordsData();// 重新加载数据

        // delayedTimes still holds the duration of the previous timed load, not this one, and is 0
        // before any. If the last load took 800 ms, refreshFinish fires 800 ms after this pull,
        // whether or not this reply has arrived.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, delayedTimes);
        sendDelayedBegin = System.currentTimeMillis();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // page is not reset, so this fetches the page after the last one that returned rows.
        // Finishing the load-more indicator waits for the handler below.
        sendDelayedBegin = System.currentTimeMillis();
        getCancelAfterVerificationRecordsData();// 重新加载数据
        // Sent by ShutHintDialog once the reply has been handled, so the status is this page's.
        loadMoreHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.loadmoreFinish(pullToRefreshLayoutStats);
            }
        };
    }


    // 核销卡券记录
    private void getCancelAfterVerificationRecordsData() {

        StartHintDialog();

        String url = HttpPath.httpPath() + "?";

        Map<String, String> params = new HashMap<>();
        params.put("service", "unipay.checkstand.coupon_records");
        params.put("start_date", Util.Date.getDateString(startDate));
        params.put("end_date", Util.Date.getDateString(endDate));
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        params.put("page", String.valueOf(page));
        // Only an empty page yields NO_MORE; a short page such as 7 rows still counts as SUCCEED.
        params.put("page_size", "20");
        params.put("type", String.valueOf(type));

        // The type is captured at send time, so a reply for a type the user has since switched
        // away from is dropped. ShutHintDialog still runs for it.
        final int requestType = type;
        mHttpHelper.post(url, params, new FBSimpleCallBack<WriteOffResult>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, WriteOffResult res) {
                ShutHintDialog();
                // A failed or dropped reply leaves pullToRefreshLayoutStats at its previous value,
                // which is then passed to loadmoreFinish.
                if (res != null && res.isSuccess() && requestType == type) {
                    if (res.getLists() != null && res.getLists().size() > 0) {
                        isRecode.setVisibility(View.GONE);
                        // page advances only after a page with rows, so an empty reply asks for
                        // the same page next time: page 1 with 20 rows moves on to page 2.
                        page++;
                        records.addAll(res.getLists());
                        listAdaper.notifyDataSetChanged();
                        pullToRefreshLayoutStats = PullToRefreshLayout.SUCCEED;
                    } else {
                        pullToRefreshLayoutStats = PullToRefreshLayout.NO_MORE;
                    }
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                ShutHintDialog();
                CustomToast.showToast(WriteOffDetailedListActivity.this, msg, 1000);
            }

            @Override
            public void onFail(Request request, IOException e) {
                ShutHintDialog();
            }
        });
    }

    HintDialog hintDialog = null;

    /**
     * Created on first use and kept afterwards, so the null check in ShutHintDialog always passes.
     */
    public HintDialog getHintDialog() {
        if (hintDialog == null) {
            hintDialog = new HintDialog(this);
        }
        return hintDialog;
    }

    /**
     * sendDelayedBegin is nonzero while a pull gesture owns the current load and 0 when the dialog
     * does. delayedTimes stores the last measured load time for onRefresh.
     */
    private long sendDelayedBegin = 0, sendDelayedEnd = 0, delayedTimes = 0;
    private Handler loadMoreHandler;

    private void StartHintDialog() {
        if (sendDelayedBegin == 0) {
            getHintDialog().setTitle("正在加载数据...").show();
        }
    }

    private void ShutHintDialog() {
        // Resetting sendDelayedBegin to 0 lets the next load started by onCreate or a radio switch
        // show the dialog again.
        if (sendDelayedBegin != 0) {
            sendDelayedEnd = System.currentTimeMillis();
            // The delay is the elapsed time in milliseconds.
            delayedTimes = sendDelayedEnd - sendDelayedBegin;
            sendDelayedEnd = 0;
            sendDelayedBegin = 0;
        }
        // The handler fires once and is then cleared, on success, error and failure alike, so the
        // load-more indicator always finishes.
        if (loadMoreHandler != null) {
            loadMoreHandler.sendEmptyMessage(0);
            loadMoreHandler = null;
        }
        if (getHintDialog() != null) {
            getHintDialog().dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that may still be showing keeps its window from outliving the
        // activity.
        if (hintDialog != null) {
            hintDialog.dismiss();
        }
        mHttpHelper = null;
        records.clear();
        super.onDestroy();
    }
}
