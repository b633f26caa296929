/*
 * Lists self-service payment records ten per page, filtered by payment channel (chosen in the
 * radio group), date range and merchant. Every load goes through getSelfHelpPayData, which reads
 * the shared fields startTime, endTime, cashier_num, page and selfHelpPayMerchantNum. On a
 * non-empty page it appends the rows to records, advances page and refreshes the adapter. Channel
 * changes, pull-to-refresh and the screening fragment's determine callback first reset page to 1
 * and clear records, while load-more keeps both. A nonzero sendDelayedBegin marks a load started
 * by a gesture: such loads skip the loading dialog, and their elapsed time sets how long the
 * refresh indicator waits before finishing.
 */
package com.yl.shuazhanggui.activity.bills.functionalSupport.selfHelpPayListing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.adapter.AdapterSelfHelpPay;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.fragment.SelfHelpPayScreeningFragment;
import com.yl.shuazhanggui.json.RecordsResult;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.myView.HintDialog;
import com.yl.shuazhanggui.myView.refresh.PullToRefreshLayout;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;
import com.yl.shuazhanggui.okhttp.Util;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**功能支撑--自助支付
 *
 */
public class SelfHelpPayActivity extends BaseActivity
                                 implements PullToRefreshLayout.OnRefreshListener,
                                            RadioGroup.OnCheckedChangeListener,
                                            View.OnClickListener,
                                            SelfHelpPayScreeningFragment.OnSelfHelpPayScreening,
                                            AdapterView.OnItemClickListener{

    private PullToRefreshLayout ptrl;//自定义刷新控件
    private AdapterSelfHelpPay adapter;//自助支付适配器
    private ListView content_view;//自助支付列表
    /**
     * Set to PullToRefreshLayout.SUCCEED after a page with rows and to NO_MORE after an empty or
     * missing list. A failed or unsuccessful response leaves the last value in place.
     */
    private int pullToRefreshLayoutStats;
    private ArrayList<RecordsResult.Lists> records = new ArrayList<>();//自助支付记录列表
    private TextView isRecode;//暂无记录
    private RadioGroup radioderGroup;;
    /**
     * True while the screening panel is hidden, so the next screening click shows it.
     */
    private boolean condition = true;
    private Button button_back;
    private Button screening;
    private SelfHelpPayScreeningFragment screening_f;//筛选界面
    private String startTime;//筛选开始时间
    private String endTime;//筛选结束时间
    /**
     * The next page to request, starting at 1. It advances only when a response brings rows.
     */
    private int page = 1;
    private String cashier_num;//自助支付方式
    private OkHttpHelper mHttpHelper;//网络库对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_help_pay);
        // A rotation or a restore brings the panel back; the screen keeps hold of it.
        screening_f = (SelfHelpPayScreeningFragment) getSupportFragmentManager().findFragmentById(R.id.screening_view);

        mHttpHelper = OkHttpHelper.getInstance();
        initView();
        // This runs after initView has already sent the first request. That request used the
        // field's initial value "all", which this line sets again.
        selfHelpPayMerchantNum = "all";
    }

    Calendar mycalendar = Calendar.getInstance();
    Date endDate = new Date();
    /**
     * Field initializers run when the activity is constructed, before onCreate, so the default
     * range is fixed at that moment. nowDate is the day of the month minus one, for example 16 on
     * the 17th. Util.Date.getDate receives endDate, DAY_OF_MONTH and -16 to produce startDate.
     */
    int nowDate = mycalendar.get(Calendar.DAY_OF_MONTH)-1;
    Date startDate = Util.Date.getDate(endDate,Calendar.DAY_OF_MONTH,-nowDate);

    private void initView() {
        // The default range runs from startDate to endDate as strings. determine can replace both.
        startTime = Util.Date.getDateString(startDate);
        endTime = Util.Date.getDateString(endDate);

        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        screening = (Button) findViewById(R.id.screening);
        screening.setOnClickListener(this);

        //title控件
        radioderGroup = (RadioGroup) findViewById(R.id.main_radio);
        radioderGroup.setOnCheckedChangeListener(this);
        //自定义Pull to refresh layout
        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        content_view = (ListView) findViewById(R.id.content_view);//自助支付列表
        adapter = new AdapterSelfHelpPay(this,records);
        content_view.setAdapter(adapter);
        content_view.setOnItemClickListener(this);
        ptrl.setOnRefreshListener(this);
        isRecode = (TextView) findViewById(R.id.isRecode);//暂无记录
        // The default channel code is the same value that onCheckedChanged uses for radio_button0.
        // It must be set before the first load because the request sends it.
        cashier_num = "autowx";
        getSelfHelpPayData();//获取自助支付数据
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //进入自助支付详情界面
        Intent intent = new Intent();
        intent.setClass(this, SelfHelpPayDetailsActivity.class);
        DecimalFormat df = new DecimalFormat("0.00");
        // The detail screen gets total_fee minus refund_fee, both parsed from strings, formatted
        // to two decimals. For example, 12.5 and 2 give "10.50".
        double price = Double.valueOf(records.get(position).getTotal_fee()) - Double.valueOf(records.get(position).getRefund_fee());
        intent.putExtra("total_fee",df.format(price));
        intent.putExtra("cashier_num",records.get(position).getCashier_num());
        intent.putExtra("trans_time", records.get(position).getTrans_time());
        intent.putExtra("trace_num",records.get(position).getTrace_num());
        intent.putExtra("trans_subject",records.get(position).getTrans_subject());
        intent.putExtra("trans_type",records.get(position).getTrans_type());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.screening:
                //当screening_f不存在时新建，存在时显示隐藏
                if (condition) {
                    setChioceItem(0);
                    condition = false;
                }else{
                    setChioceItem(1);
                    condition = true;
                }
                break;
        }
    }

    /**
     *自助支付筛选界面的显示和隐藏
     */
    private void setChioceItem(int index) {
        FragmentManager m = getSupportFragmentManager();
        FragmentTransaction trans = m.beginTransaction();
        // Hiding first means case 0 always ends with the panel shown and case 1 with it hidden.
        // The fragment is created and added only on the first show, when none exists yet.
        hideFragments(trans);
        switch (index) {
            case 0:
                if (screening_f == null) {
                    screening_f = new SelfHelpPayScreeningFragment(this);
                    trans.add(R.id.screening_view, screening_f);
                } else {
                    trans.show(screening_f);
                }
                break;
            case 1:
                trans.hide(screening_f);
                break;
        }
        trans.commit();
    }
    private void hideFragments(FragmentTransaction transaction) {
        if (screening_f != null) {
            transaction.hide(screening_f);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The no-records text stays visible until a load returns rows. Clearing records and
        // resetting page before the load makes the new channel start again from page 1.
        isRecode.setVisibility(View.VISIBLE);
        page = 1;//清页数
        records.removeAll(records);//清数据
        adapter.notifyDataSetChanged();
        switch (checkedId) {
            case R.id.radio_button0:
                cashier_num = "autowx";
                getSelfHelpPayData();
                break;
            case R.id.radio_button1:
                cashier_num = "autoali";
                getSelfHelpPayData();
                break;
            case R.id.radio_button2:
                cashier_num = "autojd";
                getSelfHelpPayData();
                break;
        }
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        page = 1;//清页数
        records.removeAll(records);//清数据
        adapter.notifyDataSetChanged();
        // Stamping the start time before the load makes StartHintDialog skip the dialog for this
        // gesture-driven request.
        sendDelayedBegin = System.currentTimeMillis();
        getSelfHelpPayData();
        // The finish delay is the delayedTimes value last measured by ShutHintDialog for an
        // earlier gesture load, because this request has not answered yet. It is 0 until a gesture
        // load has completed.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0,delayedTimes);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // Nothing is reset here: page already points past the last loaded page, so the response is
        // appended to the list.
        sendDelayedBegin = System.currentTimeMillis();
        getSelfHelpPayData();
        // The handler is assigned after the request is posted. ShutHintDialog sends it one message
        // and then nulls it, so loadmoreFinish runs once per load-more.
        loadMoreHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Reads pullToRefreshLayoutStats after this request's response has been
                // handled.
                pullToRefreshLayout.loadmoreFinish(pullToRefreshLayoutStats);
            }
        };
    }
    private String selfHelpPayMerchantNum = "all";
    /**
     * 自助支付筛选界面的回调函数
     *
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param selfHelpPayMerchantNum 商户编号
     *
     */
    @Override
    public void determine(String selfHelpPayMerchantNum,String startTime,String endTime) {
        // Hides the panel and resets condition so that the next screening click shows it again.
        setChioceItem(1);
        condition = true;

        this.startTime = startTime;
        this.endTime = endTime;
        this.selfHelpPayMerchantNum = selfHelpPayMerchantNum;

        isRecode.setVisibility(View.VISIBLE);
        page = 1;//清页数
        records.removeAll(records);//清数据
        adapter.notifyDataSetChanged();
        getSelfHelpPayData();//获取数据
    }
    HintDialog hintDialog = null;
    private long sendDelayedBegin = 0;
    private long sendDelayedEnd = 0;
    private long delayedTimes = 0;
    private int requestSeq = 0;
    private Handler loadMoreHandler;
    /**
     * 获取自助支付数据
     */
    private void getSelfHelpPayData() {
        // The dialog appears only when no gesture has stamped sendDelayedBegin.
        StartHintDialog();
        String url;
        if (!HttpPath.isDebug) {
            url = HttpPath.httpPath4()+"checkstand/unipayRecords";
        }else {
            url = "https://staging.example/unipay/unipayRecords";
        }
        Map<String,String> params = new HashMap<>();
        params.put("start_date",startTime);
        params.put("end_date",endTime);
        params.put("cashier_num",cashier_num);
        params.put("page",String.valueOf(page));
        params.put("page_size","10");
        params.put("record_count","1");
        // User level 0 sends is_admin 1 together with the merchant picked in the screening panel,
        // which defaults to "all". Any other level sends is_admin 0 with the user's own merchant
        // number from CacheInstance.
        if (CacheInstance.getInstance().getUserLevel() == 0) {
            params.put("is_admin","1");
            params.put("merchant_num",selfHelpPayMerchantNum);
        }else {
            params.put("is_admin","0");
            params.put("merchant_num",CacheInstance.getInstance().getMerchant_num());
        }
        params.put("parentid", CacheInstance.getInstance().getParentid());
        params.put("token", CacheInstance.getInstance().getToken());
        System.out.println("==="+url);
        // Each call takes a new sequence number. If the channel changes while another channel's
        // page is still loading, the older response finds seq != requestSeq and onSuccess drops
        // it.
        final int seq = ++requestSeq;
        mHttpHelper.post(url, params, new FBSimpleCallBack<RecordsResult>(this) {
            @Override
            public void onRequestBefore(Request request) {
            }
            @Override
            public void onSuccess(Response response, RecordsResult result) {
                if (seq != requestSeq) {
                    return;
                }
                // A dropped response returns before this line, so it neither closes the dialog nor
                // completes a pending gesture.
                ShutHintDialog();
                if (result != null && result.isSuccess()) {
                    //获取数据并添加到交易记录的集合中，更新adapter，用以在ListView展示数据
                    if (result.getLists() != null && result.getLists().size() > 0) {
                        isRecode.setVisibility(View.GONE);
                        // Only the first item of page 1 gets setAccording_hidden(true). Later
                        // pages are appended without it.
                        if (page == 1) {
                            result.getLists().get(0).setAccording_hidden(true);
                        }
                        // After pages 1 and 2 have loaded, page is 3. An empty page leaves page
                        // unchanged and reports NO_MORE.
                        page ++;
                        records.addAll(result.getLists());//将数据添加到列表
                        // The totals are taken from the latest response each time it brings rows.
                        adapter.setTotal_amount(result.getTotal_amount());//交易总额
                        adapter.setRefund_amount(result.getRefund_amount());//退款总额
                        adapter.notifyDataSetChanged();//刷新adapter
                        pullToRefreshLayoutStats = PullToRefreshLayout.SUCCEED;
                    }else{
                        pullToRefreshLayoutStats = PullToRefreshLayout.NO_MORE;//没有更多数据
                    }
                }
            }
            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                ShutHintDialog();
                // Shows the server's message for 1000 ms. pullToRefreshLayoutStats is left
                // unchanged.
                CustomToast.showToast(SelfHelpPayActivity.this,msg,1000);
            }
            @Override
            public void onFail(Request request, IOException e) {
                ShutHintDialog();
            }
        });
    }


    public HintDialog getHintDialog() {
        // Created on first use and reused for every later load.
        if (hintDialog == null) {
            hintDialog = new HintDialog(this);
        }
        return hintDialog;
    }
    private void StartHintDialog(){
        if (sendDelayedBegin == 0) {
            getHintDialog().setTitle("正在加载数据...").show();
        }
    }

    private void ShutHintDialog(){
        // Only gesture loads have a start stamp to measure. The result becomes the delay for the
        // next onRefresh.
        if (sendDelayedBegin != 0) {
            sendDelayedEnd = System.currentTimeMillis();
            // Milliseconds between the gesture and the response, for example 2500 ms.
            // Resetting sendDelayedBegin to 0 lets the next non-gesture load show the dialog.
            delayedTimes = sendDelayedEnd - sendDelayedBegin;
            sendDelayedEnd = 0;
            sendDelayedBegin = 0;
        }
        // Completes the pending load-more once, if there is one.
        if (loadMoreHandler != null) {
            loadMoreHandler.sendEmptyMessage(0);
            loadMoreHandler = null;
        }
        // The dialog is dismissed after every response, including gesture loads that never showed
        // it.
        if (getHintDialog() != null) {
            getHintDialog().dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the HTTP helper reference and empties records when the screen is destroyed.
        mHttpHelper = null;
        records.clear();
        super.onDestroy();
    }


}
