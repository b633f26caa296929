/*
 * Lists successful account transactions page by page, filtered by a time range and a transaction
 * type chosen from two drop-downs. initData builds the fixed option lists once, and time_index and
 * state_index point into them. getTurnOutRecordData reads those indexes and page each time it
 * builds the query. Tapping a tab adds a YulibaoSelection_F to the screening_view container, and
 * its selection callback closes it and reloads from page 1. Pull-to-refresh and load-more reuse
 * the same request, using finishHandler and sendDelayedBegin to end the pull animation instead of
 * showing the loading dialog.
 */
package com.yl.shuazhanggui.activity.homePage.wealthManagement.banksYuLiBao;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.adapter.AdapterTransactionRecord;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.TransactionRecordSelection;
import com.yl.shuazhanggui.json.TurnOutRecordResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.HintDialog;
import com.yl.shuazhanggui.myView.refresh.PullToRefreshLayout;
import com.yl.shuazhanggui.mytools.DateUtils;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;
import com.yl.shuazhanggui.okhttp.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TransactionRecordActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, YulibaoSelection_F.OnScreening {
    private LinearLayout time_selection;
    private LinearLayout state_selection;

    private TextView time_text;
    private TextView state_text;
    private ImageView time_arrow;
    private ImageView state_arrow;

    /**
     * This backing list is shared with the adapter. It is only appended to or emptied in place,
     * each time followed by notifyDataSetChanged.
     */
    private ArrayList<TurnOutRecordResult.TransHisList> records = new ArrayList<>();
    private ListView listView;
    private AdapterTransactionRecord adapter;

    private YulibaoSelection_F yulibao_selection_F;
    private ArrayList<TransactionRecordSelection.TimeList> time_list = new ArrayList<>();
    private ArrayList<TransactionRecordSelection.StateList> state_list = new ArrayList<>();
    /**
     * Index into time_list for the active range; 0 is the rolling three-month range.
     */
    private int time_index = 0;
    /**
     * Index into state_list for the active type filter; 0 sends both type codes.
     */
    private int state_index = 0;

    // 0,收起或弹出，1时间选择，2状态选择
    private int condition;

    private OkHttpHelper mHttpHelper;

    private Button button_back;

    /**
     * The 1-based page sent as PageIndex. Load-more increments it, and the failure paths step it
     * back.
     */
    private int page = 1;

    private TextView isRecode;

    private PullToRefreshLayout ptrl;

    /**
     * Holds SUCCEED when the last successful response added rows and NO_MORE when it was empty; it
     * is reported to the layout after a load-more.
     */
    private int pullToRefreshLayoutStats;

    /**
     * Set by onRefresh or onLoadMore and consumed once by ShutHintDialog to end the pull
     * animation.
     */
    private Handler finishHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turn_out_record);
        mHttpHelper = OkHttpHelper.getInstance();

        initView();
        initData();
        getTurnOutRecordData();
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);

        time_selection = (LinearLayout) findViewById(R.id.time_selection);
        time_selection.setOnClickListener(this);
        time_text = (TextView) findViewById(R.id.time_text);
        time_arrow = (ImageView) findViewById(R.id.time_arrow);

        state_selection = (LinearLayout) findViewById(R.id.state_selection);
        state_selection.setOnClickListener(this);
        state_text = (TextView) findViewById(R.id.state_text);
        state_arrow = (ImageView) findViewById(R.id.state_arrow);

        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        listView = (ListView) findViewById(R.id.content_view);
        adapter = new AdapterTransactionRecord(this,records);
        listView.setAdapter(adapter);
        // 设置下拉刷新监听
        ptrl.setOnRefreshListener( this);
        isRecode = (TextView) findViewById(R.id.isRecode);
    }

    private void initData() {
        Date endDate = new Date();
        // The start date is endDate with a month offset of -2 from Util.Date.getDate, so the range
        // spans the current month and the two months before it.
        Date startDate = Util.Date.getDate(endDate, Calendar.MONTH, -2);
        Calendar calendar = Calendar.getInstance();

        TransactionRecordSelection recordSelection = new TransactionRecordSelection();

        // Builds eight time options. Entry 0 is the rolling range, and entries 1 to 7 are single
        // calendar months from three to nine months before the current one.
        for (int i = 0; i < 8; i++) {
            TransactionRecordSelection.TimeList timeList = recordSelection.new TimeList();
            if (i == 0) {
                // The start is day 01 of the start month and the end is today, each built from the
                // DateUtils year and month strings.
                timeList.setStart_time(DateUtils.getYearInMills(startDate.getTime()) + DateUtils.getMonthInMills(startDate.getTime()) + "01");
                timeList.setEnd_time(DateUtils.getYearInMills(endDate.getTime()) + DateUtils.getMonthInMills(endDate.getTime()) + DateUtils.getDayInMills(endDate.getTime()));
                timeList.setTime_name("近三个月");
            } else {
                // An offset of 2 + i puts entry 1 three months back, just before the months that
                // entry 0 already covers.
                startDate = Util.Date.getDate(endDate, Calendar.MONTH, -(2 + i));
                calendar.setTimeInMillis(startDate.getTime());
                // Setting the day to 1 and rolling back one day wraps within the same month to its
                // last day, so a 30-day month gives 30 and the month and year stay unchanged.
                calendar.set(Calendar.DATE, 1);
                calendar.roll(Calendar.DATE, -1);
                timeList.setStart_time(DateUtils.getYearInMills(startDate.getTime()) + DateUtils.getMonthInMills(startDate.getTime()) + "01");
                timeList.setEnd_time(DateUtils.getYearInMills(startDate.getTime()) + DateUtils.getMonthInMills(startDate.getTime()) + calendar.get(Calendar.DATE));
                // Calendar.MONTH is zero-based, hence the + 1 in the label.
                timeList.setTime_name(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月");
            }

            time_list.add(i, timeList);
        }

        // Builds three type options; entry 0 joins the codes of entries 1 and 2 with a comma so
        // that it matches both.
        for (int i = 0; i < 3; i++) {
            TransactionRecordSelection.StateList stateList = recordSelection.new StateList();
            switch(i){
                case 0:
                    stateList.setTransTypes("14,15");
                    stateList.setState_text("全部状态");
                    break;
                case 1:
                    stateList.setTransTypes("14");
                    stateList.setState_text("转出");
                    break;
                case 2:
                    stateList.setTransTypes("15");
                    stateList.setState_text("收益");
                    break;
            }
            state_list.add(i, stateList);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.time_selection:
                // The time tab acts only when nothing is open or when its own drop-down is open,
                // so it never replaces the state drop-down. A second tap closes the drop-down and
                // restores the grey up arrow.
                if(condition == 0 || condition == 1){
                    if(yulibao_selection_F == null){
                        // Mode 0 makes the fragment list the time names, with the current
                        // time_index preselected.
                        yulibao_selection_F = new YulibaoSelection_F(this,time_list,state_list,time_index,0);
                        addFragment(yulibao_selection_F);
                        showFragment(yulibao_selection_F);
                        condition = 1;
                        time_text.setTextColor(Color.rgb(0, 162, 172));
                        time_arrow.setImageResource(R.drawable.yulibao_arrow_down);
                    }else{
                        removeFragment(yulibao_selection_F);
                        yulibao_selection_F = null;
                        condition = 0;
                        time_text.setTextColor(Color.rgb(136, 136, 136));
                        time_arrow.setImageResource(R.drawable.yulibao_arrow_up);
                    }
                }
                break;
            case R.id.state_selection:
                // Works like the time tab: it acts when nothing is open or when the state
                // drop-down is open, and opens in mode 1 with state_index preselected.
                if(condition == 0 || condition == 2) {
                    if(yulibao_selection_F == null){
                        yulibao_selection_F = new YulibaoSelection_F(this,time_list,state_list,state_index,1);
                        addFragment(yulibao_selection_F);
                        showFragment(yulibao_selection_F);
                        condition = 2;
                        state_text.setTextColor(Color.rgb(0, 162, 172));
                        state_arrow.setImageResource(R.drawable.yulibao_arrow_down);
                    }else{
                        removeFragment(yulibao_selection_F);
                        yulibao_selection_F = null;
                        condition = 0;
                        state_text.setTextColor(Color.rgb(136, 136, 136));
                        state_arrow.setImageResource(R.drawable.yulibao_arrow_up);
                    }
                }
                break;
        }
    }

    public void addFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.screening_view, fragment);
        ft.commit();
    }

    public void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.show(fragment);
        ft.commit();
    }

    public void removeFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(fragment);
        ft.commit();
    }

    /**
     * Called by the open drop-down when an item is tapped; time_or_state 0 means a time choice,
     * and any other value means a type choice. The drop-down is removed, the tab gets back its
     * grey up-arrow look, and the list is emptied and reloaded from page 1 with the new index.
     */
    @Override
    public void selection(int index, int time_or_state) {
        removeFragment(yulibao_selection_F);
        yulibao_selection_F = null;
        condition = 0;
        if(time_or_state == 0){
            time_index = index;
            time_text.setText(time_list.get(time_index).getTime_name());
            time_text.setTextColor(Color.rgb(136, 136, 136));
            time_arrow.setImageResource(R.drawable.yulibao_arrow_up);
        }else{
            state_index = index;
            state_text.setText(state_list.get(state_index).getState_text());
            state_text.setTextColor(Color.rgb(136, 136, 136));
            state_arrow.setImageResource(R.drawable.yulibao_arrow_up);
        }
        page = 1;
        records.removeAll(records);
        adapter.notifyDataSetChanged();
        getTurnOutRecordData();
    }

    private void getTurnOutRecordData() {
        StartHintDialog();
        String url = HttpPath.httpPath3() + "unipay/YulibaoHistoryTransQuery.htm?";
        Map<String,String> params = new HashMap<>();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        // The time range and type codes come from the active indexes. Results are always limited
        // to status "success" with 10 rows per page.
        params.put("QueryStartDate",time_list.get(time_index).getStart_time());
        params.put("QueryEndDate", time_list.get(time_index).getEnd_time());
        params.put("PageSize","10");
        params.put("PageIndex", String.valueOf(page));
        params.put("TransTypes",state_list.get(state_index).getTransTypes());
        params.put("TransStatuses","success");

        mHttpHelper.post(url, params, new FBSimpleCallBack<TurnOutRecordResult>(this) {
            @Override
            public void onRequestBefore(Request request) {}

            @Override
            public void onSuccess(Response response, TurnOutRecordResult result) {
                ShutHintDialog();
                if (result.is_success()) {
                    // A non-empty page is appended to the existing rows. An empty or missing list
                    // means there is no more data, and the empty-state text appears only when no
                    // rows have been loaded at all.
                    if(result.getTransHisList() != null && result.getTransHisList().size()>0) {
                        isRecode.setVisibility(View.GONE);
                        adapter.setMonth_one(0);
                        records.addAll(result.getTransHisList());
                        adapter.notifyDataSetChanged();
                        pullToRefreshLayoutStats = PullToRefreshLayout.SUCCEED;
                    }else{
                        BToast.show("数据加载完毕!");
                        if (records.isEmpty()) {
                            isRecode.setVisibility(View.VISIBLE);
                        }
                        pullToRefreshLayoutStats = PullToRefreshLayout.NO_MORE;
                    }
                }else{
                    BToast.show(result.getResult_msg());
                    // On any failure, a page above 1 is stepped back so the next load-more asks
                    // for the same page again; page 1 stays as it is.
                    if (page > 1) {
                        page--;
                    }
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                ShutHintDialog();
                if (page > 1) {
                    page--;
                }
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

    /**
     * Resets to page 1 and clears the list, then marks the request as pull-driven so that no
     * loading dialog appears.
     */
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        page = 1;
        records.removeAll(records);
        adapter.notifyDataSetChanged();
        // A non-zero sendDelayedBegin suppresses the dialog in StartHintDialog.
        sendDelayedBegin = System.currentTimeMillis();

        getTurnOutRecordData();
        // 下拉刷新操作
        finishHandler = new Handler() {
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

        // Asks for the next page; the failure callbacks undo this increment.
        page++;
        getTurnOutRecordData();
        // 加载操作
        finishHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件加载完毕了哦！
                pullToRefreshLayout.loadmoreFinish(pullToRefreshLayoutStats);
            }
        };

    }

    HintDialog hintDialog = null;
    public HintDialog getHintDialog() {
        if (hintDialog == null) {
            hintDialog = new HintDialog(TransactionRecordActivity.this);
        }
        return hintDialog;
    }

    private long sendDelayedBegin = 0;

    private void StartHintDialog() {
        // The dialog is shown only for requests that a pull gesture did not start.
        if(sendDelayedBegin==0){
            getHintDialog().setTitle("正在加载数据...").show();
        }
    }

    private void ShutHintDialog() {

        // Clearing the timestamp lets the next request that is not pull-driven show the dialog
        // again.
        sendDelayedBegin = 0;

        if (finishHandler != null) {
            // The handler gets one message and is then dropped, so each pull gesture is finished
            // exactly once.
            finishHandler.sendEmptyMessage(0);
            finishHandler = null;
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
