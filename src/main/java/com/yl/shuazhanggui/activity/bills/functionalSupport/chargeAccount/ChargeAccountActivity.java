/*
 * Shows the merchant's hand-kept account entries for two days in two lists, today and yesterday.
 * Each list is filled by a POST to the Accounting API that sends the day's date string as both
 * start_time and end_time. Tapping the clock icon toggles a time-picker fragment, and picking a
 * date through determine replaces the today list with that date's entries and hides the yesterday
 * section. Results for request codes 1, 2 and 3 each clear the matching list and reload it. The
 * empty-state panel, the headers and the lists' visibility are set both by these paths and by the
 * response handlers, so a change to one must be checked against the others.
 */
package com.yl.shuazhanggui.activity.bills.functionalSupport.chargeAccount;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.adapter.AdapterTodayChargeAccountList;
import com.yl.shuazhanggui.adapter.AdapterYesterdayChargeAccountList;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.fragment.ChooseTimeFragment;
import com.yl.shuazhanggui.json.ChargeAccountResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;
import com.yl.shuazhanggui.okhttp.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ChargeAccountActivity extends BaseActivity implements View.OnClickListener, ChooseTimeFragment.OnChooseTime {
    private OkHttpHelper mHttpHelper;
    private Button button_back;
    private ImageView choose_time;
    private ScrollView scrollView;
    private ChooseTimeFragment chooseTime_F;//选择时段页面
    private TextView today_hand_account, yesterday_hand_account;
    private ListView listView_today, listView_yesterday;
    private AdapterTodayChargeAccountList adapter_today;
    private AdapterYesterdayChargeAccountList adapter_yesterday;
    /**
     * Backing rows for the two adapters. Each response handler appends with addAll, so every
     * refresh clears the list before it asks again.
     */
    private ArrayList<ChargeAccountResult.Result_data> records_today = new ArrayList<>();
    private ArrayList<ChargeAccountResult.Result_data> records_yesterday = new ArrayList<>();
    private LinearLayout no_hand_book_record;
    private Button remember_a;
    private String todayTime, yesterdayTime;
    /**
     * When true, the next tap on choose_time opens the picker. determine also sets it back to true
     * after it closes the picker.
     */
    private boolean condition = true;//判断打开关闭时段选择
    /**
     * Set to 1 by determine and to 0 by request code 3. While it is 1, the today header keeps the
     * bare picked date and does not get the "今日手账：" prefix.
     */
    private int todayTimeChanged;//判断是否已修改了今日时间
    /**
     * Counts today requests. Each request captures its own value, and its reply is applied only if
     * no newer request has started. Example: the first load takes id 1, and a date picked before
     * that load answers takes id 2, so the late reply for id 1 is dropped and cannot append the
     * old day's rows.
     */
    private int todayRequestId;

    /**
     * Both dates are fixed when the screen is created, so "today" stays that day for as long as
     * the screen lives.
     */
    Date toDate = new Date();
    Date yesterdayDate = Util.Date.getDate(toDate, Calendar.DATE, -1);

    /**
     * One Intent is reused for every launch, and only its target class is set before each start.
     */
    private Intent intent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A rotation or a restore brings the panel back; the screen keeps hold of it.
        chooseTime_F = (ChooseTimeFragment) getSupportFragmentManager().findFragmentById(R.id.screening_view);

        // The helper and both date strings must exist before initView, because it builds the
        // adapters with todayTime and yesterdayTime and fires both requests.
        initDate();

        initView();
    }

    private void initDate() {
        mHttpHelper = OkHttpHelper.getInstance();
        todayTime = Util.Date.getDateString(toDate);
        yesterdayTime = Util.Date.getDateString(yesterdayDate);
    }

    private void initView() {
        setContentView(R.layout.activity_charge_accout);

        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        choose_time = (ImageView) findViewById(R.id.choose_time);
        choose_time.setOnClickListener(this);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 20);//初始定位

        //今日手账
        today_hand_account = (TextView) findViewById(R.id.today_hand_account);
        today_hand_account.setText(todayTime);
        listView_today = (ListView) findViewById(R.id.listView_today);
        adapter_today = new AdapterTodayChargeAccountList(ChargeAccountActivity.this, mHttpHelper, records_today, todayTime);
        listView_today.setAdapter(adapter_today);

        //昨日手账
        yesterday_hand_account = (TextView) findViewById(R.id.yesterday_hand_account);
        listView_yesterday = (ListView) findViewById(R.id.listView_yesterday);
        adapter_yesterday = new AdapterYesterdayChargeAccountList(ChargeAccountActivity.this, mHttpHelper, records_yesterday, yesterdayTime);
        listView_yesterday.setAdapter(adapter_yesterday);

        no_hand_book_record = (LinearLayout) findViewById(R.id.no_hand_book_record);
        remember_a = (Button) findViewById(R.id.remember_a);
        remember_a.setOnClickListener(this);

        // Both requests run at the same time, and whichever returns rows first hides
        // no_hand_book_record.
        getTodayChargeAccountData();//获取当天记账列表
        getYesterdayChargeAccountData();//获取昨天记账列表
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back://返回键
                onBackPressed();
                break;
            case R.id.choose_time://选择时间
                // Alternates open and close. setChioceItem(0) creates or shows the picker, and
                // setChioceItem(1) hides it.
                if (condition) {
                    setChioceItem(0);
                    condition = false;
                } else {
                    setChioceItem(1);
                    condition = true;
                }
                break;
            case R.id.remember_a:
                intent.setClass(ChargeAccountActivity.this, RememberAActivity.class);
                // Request code 3 marks the add flow, and onActivityResult returns the screen to
                // the creation date when it comes back.
                startActivityForResult(intent, 3);
                break;
        }
    }

    /**
     * 设置显示到界面
     **/
    private void setChioceItem(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();//初始化fragment管理类
        FragmentTransaction transaction = fragmentManager.beginTransaction(); //获得一个FragmentTransaction
        // Hiding first is harmless in both cases: case 0 then shows the picker again through show,
        // and case 1 only repeats the hide.
        hideFragments(transaction);//重启选择后清空之前选择的fragment

        switch (index) {
            case 0:
                // The picker is created and added to screening_view only once. After that, show
                // and hide toggle it instead of adding it again.
                if (chooseTime_F == null) {
                    chooseTime_F = new ChooseTimeFragment(this);
                    transaction.add(R.id.screening_view, chooseTime_F);
                } else {
                    transaction.show(chooseTime_F);//show这个fragment
                }
                break;
            case 1:
                if (chooseTime_F != null) {
                    transaction.hide(chooseTime_F);//hide来关闭已存在的fragment
                }
                break;
            default:
                break;
        }
        transaction.commit();//提交事务
    }

    /**
     * 隐藏所有已经存在的fragment(防止多种覆盖)
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (chooseTime_F != null)
            transaction.hide(chooseTime_F);
    }

    /**
     * 确定选择时间，并重传对应流水记录
     **/
    @Override
    public void determine(String s) {
        setChioceItem(1);
        condition = true;
        // The picked string replaces todayTime, which the next request sends as both start_time
        // and end_time.
        todayTime = s;
        records_today.removeAll(records_today);
        adapter_today.notifyDataSetChanged();
        todayTimeChanged = 1;//已修改了今日时间
        today_hand_account.setText(s);
        // The empty notice is shown up front and stays unless the new date's reply carries rows.
        // The yesterday section stays hidden while a picked date is shown.
        no_hand_book_record.setVisibility(View.VISIBLE);
        listView_yesterday.setVisibility(View.GONE);
        yesterday_hand_account.setVisibility(View.GONE);
        getTodayChargeAccountData();//获取当天记账列表
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so every return for these codes reloads, including a
        // cancelled one.
        switch (requestCode) {
            case 1://修改今日手账
                // Today's rows are about to be cleared, so the empty notice is shown unless
                // visible yesterday rows remain. A reload that brings rows hides it again.
                if (records_yesterday.isEmpty() || yesterday_hand_account.getVisibility() != View.VISIBLE)
                    no_hand_book_record.setVisibility(View.VISIBLE);
                records_today.removeAll(records_today);
                adapter_today.notifyDataSetChanged();
                getTodayChargeAccountData();
                break;
            case 2://修改昨日手账
                records_yesterday.removeAll(records_yesterday);
                adapter_yesterday.notifyDataSetChanged();
                getYesterdayChargeAccountData();
                break;
            case 3://添加手账
                // Adding an entry leaves the picked-date view. todayTime goes back to the creation
                // date and the yesterday list returns, and both its header and the empty notice
                // depend on whether yesterday has rows.
                todayTimeChanged = 0;//未修改今日时间
                todayTime = Util.Date.getDateString(toDate);
                today_hand_account.setText(todayTime);
                listView_yesterday.setVisibility(View.VISIBLE);
                yesterday_hand_account.setVisibility(records_yesterday.isEmpty() ? View.GONE : View.VISIBLE);
                no_hand_book_record.setVisibility(records_yesterday.isEmpty() ? View.VISIBLE : View.GONE);
                records_today.removeAll(records_today);
                adapter_today.notifyDataSetChanged();
                getTodayChargeAccountData();//获取当天记账列表
                break;
        }
    }

    /**
     * 获取今天记账记录
     */
    private void getTodayChargeAccountData() {
        String url = HttpPath.httpPath2() + "?g=AppApi&m=Accounting";
        Map<String, String> params = new HashMap<>();
        params.put("a", "listAccounting");
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        // Fixed paging values are sent: listRows 100 and page 1, once per day.
        params.put("listRows", "100");
        params.put("pages", "1");
        params.put("start_time", todayTime);
        params.put("end_time", todayTime);
        // The counter is incremented before posting, so this callback compares itself against the
        // newest id.
        final int requestId = ++todayRequestId;
        mHttpHelper.post(url, params, new FBSimpleCallBack<ChargeAccountResult>(ChargeAccountActivity.this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, ChargeAccountResult result) {
                // A newer request has started since this one. Dropping this reply keeps rows from
                // two dates from mixing in one list.
                if (requestId != todayRequestId)
                    return;
                if (result != null && result.is_success()) {
                    // A successful but empty result changes nothing, leaving whatever empty state
                    // the caller set.
                    if (result.getResult_data() != null && result.getResult_data().size() > 0) {
                        no_hand_book_record.setVisibility(View.GONE);
                        today_hand_account.setVisibility(View.VISIBLE);
                        if (todayTimeChanged != 1)
                            today_hand_account.setText("今日手账：" + todayTime);
                        records_today.addAll(result.getResult_data());
                        adapter_today.notifyDataSetChanged();
                    }
                } else if (result != null) {
                    // A failed result shows the server message. A null result, or an error routed
                    // to onError or onFail, shows nothing.
                    BToast.show(result.getResult_msg());
                }
            }

            @Override
            public void onError(Response response, int errorCode, String msg, Exception e) {

            }

            @Override
            public void onFail(Request request, IOException e) {

            }
        });
    }

    /**
     * 获取昨天记账记录
     */
    private void getYesterdayChargeAccountData() {
        String url = HttpPath.httpPath2() + "?g=AppApi&m=Accounting";
        Map<String, String> params = new HashMap<>();
        params.put("a", "listAccounting");
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("listRows", "100");
        params.put("pages", "1");
        // yesterdayTime never changes after creation, so no request id is kept for this list.
        params.put("start_time", yesterdayTime);
        params.put("end_time", yesterdayTime);
        mHttpHelper.post(url, params, new FBSimpleCallBack<ChargeAccountResult>(ChargeAccountActivity.this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, ChargeAccountResult result) {
                if (result.is_success()) {
                    if (result.getResult_data() != null && result.getResult_data().size() > 0) {
                        no_hand_book_record.setVisibility(View.GONE);
                        yesterday_hand_account.setVisibility(View.VISIBLE);
                        // Unlike the today header, this header always gets its prefix.
                        yesterday_hand_account.setText("昨日手账：" + yesterdayTime);
                        records_yesterday.addAll(result.getResult_data());
                        adapter_yesterday.notifyDataSetChanged();
                    }
                } else {
                    BToast.show(result.getResult_msg());
                }
            }

            @Override
            public void onError(Response response, int errorCode, String msg, Exception e) {

            }

            @Override
            public void onFail(Request request, IOException e) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops this screen's reference to the helper. The pending callbacks above do not use it.
        mHttpHelper = null;
        super.onDestroy();
    }
}
