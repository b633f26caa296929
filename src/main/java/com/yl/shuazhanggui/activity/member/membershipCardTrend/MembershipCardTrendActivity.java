/*
 * Fetches per-day membership card counts from the server and draws them as a bar chart, one bar
 * per returned day. onCreate sets the chart's look first and then starts the request. When a
 * successful reply arrives, each entry is added to two parallel lists, the MM-dd labels and the
 * counts. These become the x labels and bar values of a CombinedData placed on the chart.
 * Dragging, zoom, the legend and both y-axis labels are off, so each bar's value is printed above
 * it instead.
 */
package com.yl.shuazhanggui.activity.member.membershipCardTrend;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.MembershipCardTrendResult;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 会员卡趋势：近七天每天领取会员卡的人数（柱状图）
 */
public class MembershipCardTrendActivity extends BaseActivity implements View.OnClickListener {
    private OkHttpHelper mHttpHelper;
    private Button button_back;
    private CombinedChart mChart;
    /**
     * date_list and num_list grow together, one element each per returned day, so the same index
     * holds a day's label and its bar value.
     */
    private ArrayList<String> date_list = new ArrayList<String>();   //日期（MM-dd）
    private ArrayList<Integer> num_list = new ArrayList<Integer>();  //当天领卡人数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_card_trend);
        mHttpHelper = OkHttpHelper.getInstance();
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        mChart = (CombinedChart) findViewById(R.id.combined_chart);
        // Styling is applied before the request starts, so the chart is already set up when the
        // data arrives later in the callback.
        showBarChart();
        getMembershipCardTrendData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
        }
    }

    /**
     * 展示柱状图
     */
    private void showBarChart() {
        // An empty string hides the chart's default description text.
        mChart.setDescription("");// 数据描述
        mChart.setDrawGridBackground(false); // 是否显示表格颜色
        mChart.setDragEnabled(false); // 是否可以拖动
        mChart.setScaleEnabled(false);// 是否可以缩放
        mChart.setPinchZoom(false);
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.setBackgroundColor(Color.WHITE);
        // Adds extra space around the drawing area, on the side of the bottom x labels and on both
        // sides next to the first and last bars.
        mChart.setExtraBottomOffset(10f);
        mChart.setExtraLeftOffset(10f);
        mChart.setExtraRightOffset(10f);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // 设置X轴的位置
        xAxis.setTextSize(12f);// 文字的大小
        xAxis.setTextColor(Color.rgb(102, 102, 102));
        xAxis.setDrawGridLines(false); // 设置X轴坐标之间的分割线
        xAxis.setSpaceBetweenLabels(2);// 相邻两个值之间的间隔

        YAxis leftAxis = mChart.getAxisLeft();// Y轴
        // Both y axes start at 0, so bar heights are proportional to the counts; the axes are then
        // hidden, so only the bars and their value texts show.
        leftAxis.setAxisMinValue(0f);
        leftAxis.setEnabled(false); // 不显示左边标签

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setAxisMinValue(0f);
        rightAxis.setEnabled(false); // 不显示右边标签

        Legend mLegend = mChart.getLegend();
        mLegend.setEnabled(false);
    }

    /**
     * 设置柱状图的数据：每天一根柱子
     */
    private BarData generateBarData() {
        BarData d = new BarData();
        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
        // Bar i is placed at x index i, which matches the label date_list[i]; for example,
        // num_list [3, 0, 5] gives bars of height 3, 0 and 5 at x 0, 1 and 2.
        for (int index = 0; index < num_list.size(); index++) {
            entries.add(new BarEntry(num_list.get(index), index));// 设置数据
        }
        BarDataSet set = new BarDataSet(entries, "Bar DataSet");
        set.setColor(Color.rgb(84, 172, 246));
        // Leaves 30 percent of each bar's slot as a gap between neighbouring bars.
        set.setBarSpacePercent(30);
        set.setValueTextColor(Color.rgb(120, 120, 120));
        set.setValueTextSize(12f);
        set.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                    ViewPortHandler viewPortHandler) {
                // Counts are whole numbers, so the cast drops the float's fraction; a value of 5.0
                // is shown as "5人".
                return (int) value + "人";
            }
        });
        // Binds the bars to the left axis, whose minimum is set to 0 in showBarChart.
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        d.addDataSet(set);
        return d;
    }

    /**
     * 获取近七天领卡人数
     */
    private void getMembershipCardTrendData() {
        String url = HttpPath.httpPath3() + "unipay/wxCardTrend?";
        Map<String, String> params = new HashMap<String, String>();
        // User level 0 asks for "all" in both parentid and merchant_num; any other level sends the
        // cached merchant number and parent id.
        if (CacheInstance.getInstance().getUserLevel() == 0) {
            params.put("parentid", "all");
            params.put("merchant_num", "all");
        } else {
            params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
            params.put("parentid", CacheInstance.getInstance().getParentid());
        }
        mHttpHelper.post(url, params, new FBSimpleCallBack<MembershipCardTrendResult>(this) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, MembershipCardTrendResult result) {
                // A null or unsuccessful result leaves the chart empty and shows no message.
                if (result != null && result.isSuccess()) {
                    for (MembershipCardTrendResult.Trend trend : result.getLists()) {
                        // Drops the first five characters; for a yyyy-MM-dd value this removes the
                        // year and dash and leaves MM-dd.
                        date_list.add(trend.getDate().substring(5));
                        num_list.add(trend.getNum());
                    }
                    // The CombinedData built from date_list supplies the x-axis labels, one per
                    // bar entry.
                    CombinedData mCombinedData = new CombinedData(date_list);
                    mCombinedData.setData(generateBarData());
                    mChart.setData(mCombinedData);
                    // Forces a redraw so the newly set data appears.
                    mChart.invalidate();
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                // Server errors show the returned message for 1000 ms; a network failure in onFail
                // shows nothing.
                CustomToast.showToast(MembershipCardTrendActivity.this, msg, 1000);
            }

            @Override
            public void onFail(Request request, IOException e) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        mHttpHelper = null;
        super.onDestroy();
    }
}
