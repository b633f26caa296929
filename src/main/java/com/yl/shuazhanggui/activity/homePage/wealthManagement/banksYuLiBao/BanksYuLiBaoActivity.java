/*
 * Shows a merchant's balance-fund account. The screen holds the asset total, yesterday's and
 * accumulated earnings, the latest seven-day annualized yield, the income per ten thousand units,
 * and a line chart of up to seven past yield values. onCreate binds the views, then sends two
 * independent POST requests whose callbacks write straight into the TextViews and the chart. The
 * two responses can return in either order, because each one updates its own views. The record,
 * FAQ and roll-out buttons open other pages through one reused Intent. Returning from the roll-out
 * page runs both requests again so the figures reflect the transfer.
 */
package com.yl.shuazhanggui.activity.homePage.wealthManagement.banksYuLiBao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.BanksYuLiBaoResult;
import com.yl.shuazhanggui.json.YuLiBaoTotalAmountResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.banksYuLiBao.BanksYuLiBaoLineChart;
import com.yl.shuazhanggui.mytools.Adapter_content_Adapter;
import com.yl.shuazhanggui.mytools.DateUtils;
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

/**
 * 银行余额宝页面
 */
public class BanksYuLiBaoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Obtained from OkHttpHelper.getInstance() in onCreate; both request methods post through it.
     */
    private OkHttpHelper mHttpHelper;

    private Button button_back;//后退按钮
    private ImageView yulibao_turn_out_record;//交易记录
    private ImageView yulibao_problem;//常见问题
    /**
     * Besides showing the balance, its text is passed to the roll-out page, which uses it as the
     * withdrawable amount.
     */
    private TextView total_amount;//资产总额,元
    private TextView earnings_yesterday;//昨日收益,元
    private TextView accumulated_earnings;//累计收益，元
    private TextView qiri_annualized;//七日年化，百分比（xx%）
    private TextView qiri_annualized_rate_of_return;//七日年化收益率，百分比（xx%）
    private TextView ten_thousand_profit;//每万份单位收益，元
    private BanksYuLiBaoLineChart mChart;//折线图

    /**
     * Set once when the activity object is constructed, so startDate and endDate below keep the
     * same values on every later refresh.
     */
    Date currentTime = new Date();//获取当前时间
    /**
     * The query window is derived from currentTime with offsets of -7 and -1 in Calendar.DATE
     * units, and both ends are fixed for this activity instance.
     */
    Date startDate = Util.Date.getDate(currentTime, Calendar.DATE, -7);//获取开始时间
    Date endDate = Util.Date.getDate(currentTime, Calendar.DATE, -1);//获取结束时间

    private Button roll_out;//转出按钮

    /**
     * Every navigation button shares this Intent; each click only changes its target class before
     * launching it.
     */
    private Intent intent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banks_yu_li_bao);
        mHttpHelper = OkHttpHelper.getInstance();
        // initView must run before the two requests, because their callbacks write into the views
        // it looks up.
        initView();
        getYuLiBaoTotalAmountData();
        getBanksYuLiBaoData();
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        yulibao_turn_out_record = (ImageView) findViewById(R.id.yulibao_turn_out_record);
        yulibao_turn_out_record.setOnClickListener(this);
        yulibao_problem = (ImageView) findViewById(R.id.yulibao_problem);
        yulibao_problem.setOnClickListener(this);

        total_amount = (TextView) findViewById(R.id.total_amount);
        earnings_yesterday = (TextView) findViewById(R.id.earnings_yesterday);
        accumulated_earnings = (TextView) findViewById(R.id.accumulated_earnings);
        qiri_annualized = (TextView) findViewById(R.id.qiri_annualized);
        qiri_annualized_rate_of_return = (TextView) findViewById(R.id.qiri_annualized_rate_of_return);
        ten_thousand_profit = (TextView) findViewById(R.id.ten_thousand_profit);
        mChart = (BanksYuLiBaoLineChart) findViewById(R.id.annualized_line_chart);
        Adapter_content_Adapter.setLineChartLayout(mChart);//布局适配

        roll_out = (Button) findViewById(R.id.roll_out);
        roll_out.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back://后退按钮
                onBackPressed();
                break;
            case R.id.yulibao_turn_out_record://交易记录
                intent.setClass(this, TransactionRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.yulibao_problem://常见问题
                intent.setClass(this, ProblemActivity.class);
                startActivity(intent);
                break;
            case R.id.roll_out://转出按钮
                intent.setClass(this, BanksYuLiBaoRollOutActivity.class);
                // The roll-out page reads this extra for its amount hint and its "transfer all"
                // button, so it carries whatever this TextView shows at the moment of the click.
                intent.putExtra("total_amount", total_amount.getText().toString());
                // Request code 1 is matched in onActivityResult to trigger a refresh.
                startActivityForResult(intent, 1);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The refresh runs for any resultCode, so it also happens when the roll-out page is left
        // with the back button and no transfer was made.
        switch (requestCode) {
            case 1://从转出页面返回后刷新数据
                getYuLiBaoTotalAmountData();
                getBanksYuLiBaoData();
                break;
        }
    }

    /**
     * 获取余额宝资产总额，昨日收益，累计收益的数据
     */
    private void getYuLiBaoTotalAmountData() {
        String url = HttpPath.httpPath3() + "unipay/YulibaoAccountProfitQuery.htm?";
        Map<String, String> params = new HashMap<>();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        mHttpHelper.post(url, params, new FBSimpleCallBack<YuLiBaoTotalAmountResult>(this) {

            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, YuLiBaoTotalAmountResult result) {
                // Only a successful result updates the views; on failure the server message is
                // toasted and the previous figures stay on screen.
                if (result.is_success()) {
                    DecimalFormat df = new DecimalFormat("0.00");
                    // Amounts are divided by 100 and shown with two decimals, so "12345" displays
                    // as 123.45 and "7" as 0.07.
                    total_amount.setText(df.format(Double.valueOf(result.getAvailableAmount()) / 100));//资产总额，元
                    earnings_yesterday.setText(df.format(Double.valueOf(result.getDayProfit()) / 100));//昨日收益，元
                    accumulated_earnings.setText(df.format(Double.valueOf(result.getTotalProfit()) / 100));//累计收益，元
                } else {
                    BToast.show(result.getResult_msg());
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {

            }

            @Override
            public void onFail(Request request, IOException e) {
            }

        });
    }

    /**
     * 获取余额宝七日年化收益率等的相关数据
     */
    private void getBanksYuLiBaoData() {
        String url = HttpPath.httpPath3() + "unipay/YulibaoPricePuery.htm?";
        Map<String, String> params = new HashMap<>();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        // Each date is sent as the year, month and day strings from DateUtils joined with no
        // separator.
        params.put("QueryStartDate", DateUtils.getYearInMills(startDate.getTime()) + DateUtils.getMonthInMills(startDate.getTime()) + DateUtils.getDayInMills(startDate.getTime()));
        params.put("QueryEndDate", DateUtils.getYearInMills(endDate.getTime()) + DateUtils.getMonthInMills(endDate.getTime()) + DateUtils.getDayInMills(endDate.getTime()));

        mHttpHelper.post(url, params, new FBSimpleCallBack<BanksYuLiBaoResult>(this) {

            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, BanksYuLiBaoResult result) {
                if (result.is_success()) {
                    // Entry 0 feeds the headline figures. Its yield rate is multiplied by 100, so
                    // "0.023456" shows as "2.3456" in one view and "2.3456%" in the other.
                    DecimalFormat df = new DecimalFormat("0.0000");
                    qiri_annualized.setText(df.format(Double.valueOf(result.getPriceDetailInfoList().get(0).getYieldRate()) * 100));//七日年华，百分比（xx%）
                    qiri_annualized_rate_of_return.setText(df.format(Double.valueOf(result.getPriceDetailInfoList().get(0).getYieldRate()) * 100) + "%");//七日年化收益率，百分比（xx%）
                    // Income per ten thousand units is shown unscaled with three decimals, so
                    // "1.23456" displays as "1.235".
                    DecimalFormat df2 = new DecimalFormat("0.000");
                    ten_thousand_profit.setText(df2.format(Double.valueOf(result.getPriceDetailInfoList().get(0).getTenThousandIncom())));//万份收益，元

                    // The loop below walks indices from min(6, size-1) down to 0, so at most seven
                    // entries are plotted in reverse list order. With ten entries it takes 6, 5 …
                    // 0, and entry 0 becomes the last point.
                    ArrayList<String> XAxis = new ArrayList<>();//x坐标数据
                    ArrayList<Double> YAxis = new ArrayList<>();//y坐标数据
                    //历史年化收益率
                    for (int i = Math.min(6, result.getPriceDetailInfoList().size() - 1); i >= 0; i--
                            ) {
                        String str = result.getPriceDetailInfoList().get(i).getPriceDate();//“yyyyMMdd”格式
                        // A yyyyMMdd string loses its first four characters, leaving MMdd; the
                        // next line inserts a dash after two characters to give MM-dd.
                        str = str.substring(4, str.length());//取9月13日"0913"
                        str = str.substring(0, 2) + "-" + str.substring(2, str.length());//"09-13"
                        XAxis.add(str);
                        // Y values use the same ×100 scaling as the headline yield, so the chart
                        // and the text figures agree.
                        YAxis.add(Double.valueOf(result.getPriceDetailInfoList().get(i).getYieldRate())*100);
                    }
                    // Both lists are filled in the same loop, so they always have equal length and
                    // matching order.
                    mChart.setData(XAxis, YAxis);
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {

            }

            @Override
            public void onFail(Request request, IOException e) {
            }

        });
    }

    @Override
    protected void onDestroy() {
        // Only this activity's field is cleared here; nothing in this class shuts the helper down.
        mHttpHelper = null;

        super.onDestroy();
    }
}
