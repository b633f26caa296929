/*
 * Charts how many customers fall into each time-of-day buying pattern, with one summary line under
 * the chart. onCreate binds the views and sets up the empty chart through showBarChart, then posts
 * the request in getDistributionData. The success callback fills id_list, name_list and num_list
 * in step from one range of the returned categories, writes the total into the hint, and passes
 * the chart the data from generateBarData. Tapping a bar opens FansManagementActivity at that
 * bar's position. The send button opens ChooseTypeDialog over the same three lists.
 */
package com.yl.shuazhanggui.activity.customerManagement.gatherGuest;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.customerManagement.gatherGuest.fansManagement.FansManagementActivity;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.DistributionResult;
import com.yl.shuazhanggui.myView.ChooseTypeDialog;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**时段消费型客户
 */
public class TimeConsumptionActivity extends BaseActivity implements View.OnClickListener {
    private OkHttpHelper mHttpHelper;
    private Button button_back;
    private Button send_card_voucher_message;
    private TextView title_text;
    private ScrollView scrollview;
    private CombinedChart mChart;
    private TextView no_group_information;
    private TextView text_analysis, text_analysis1, text_analysis2;

    /**
     * These parallel lists share positions: entry i of each belongs to one category and to bar i,
     * which is how a tapped bar maps back to its id and name.
     */
    private ArrayList<Integer> id_list = new ArrayList<Integer>();
    private ArrayList<String> name_list = new ArrayList<String>();
    private ArrayList<Integer> num_list = new ArrayList<Integer>();
    /**
     * One Intent is kept for every bar tap, and each tap rewrites its three extras before starting
     * the next screen.
     */
    private Intent intent = new Intent();
    /**
     * Replaced on each generateBarData call and only read there.
     */
    private BarDataSet set;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_analysis);
        mHttpHelper = OkHttpHelper.getInstance();
        // The views must be bound before the request goes out, since the response callback writes
        // straight into them.
        initView();
        getDistributionData();
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("时段消费型客户");
        /** 柱状图 */
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        scrollview.smoothScrollTo(0, 20);
        mChart = (CombinedChart) findViewById(R.id.combined_chart);
        no_group_information = (TextView) findViewById(R.id.no_group_information);
        text_analysis = (TextView) findViewById(R.id.text_analysis);
        // This screen has no subtitle, so the shared layout's analysis line is blanked.
        text_analysis.setText("");
        text_analysis1 = (TextView) findViewById(R.id.text_analysis1);
        text_analysis2 = (TextView) findViewById(R.id.text_analysis2);

        send_card_voucher_message = (Button) findViewById(R.id.send_card_voucher_message);
        send_card_voucher_message.setOnClickListener(this);

        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                if (e != null) {
                    intent.setClass(TimeConsumptionActivity.this, FansManagementActivity.class);
                    intent.putIntegerArrayListExtra("id_list", id_list);
                    intent.putStringArrayListExtra("name_list", name_list);
                    // The x index equals the list position set in generateBarData, so it tells
                    // FansManagementActivity which of the passed ids and names was tapped.
                    intent.putExtra("radio_button_id", e.getXIndex());
                    startActivity(intent);
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });
        showBarChart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_back:
            onBackPressed();
            break;
        case R.id.send_card_voucher_message:
            // The dialog gets the lists themselves; pressed before the response fills them, it
            // sees empty lists.
            ChooseTypeDialog chooseTypeDialog = new ChooseTypeDialog(this, id_list, name_list, num_list);
            chooseTypeDialog.show();
            break;
        }
    }

    /**
     * 展示柱状图
     * 
     */
    private void showBarChart() {
        mChart.setDescription("");// 数据描述
        mChart.setDrawGridBackground(false); // 是否显示表格颜色
        mChart.setDragEnabled(false); // 是否可以拖动
        mChart.setScaleEnabled(false);// 是否可以缩放
        mChart.setPinchZoom(false);// 值为true则x轴和y轴一样的缩放，值为false则X轴Y轴依次缩放，为false时就可以看到X轴只被x轴缩 放，Y轴没变化.
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.setBackgroundColor(Color.WHITE);
        // Touch stays on with drag and scale off, so taps still reach the value-selected listener.
        mChart.setTouchEnabled(true);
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
        // The axes are hidden, yet the zero minimum still anchors the bars at 0. generateBarData
        // ties the bars to the left axis.
        leftAxis.setAxisMinValue(0f); // 设置y轴的左轴参数
        leftAxis.setEnabled(false); // 不显示左边标签

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setAxisMinValue(0f); // 设置y轴的最小值
        rightAxis.setEnabled(false); // 不显示右边标签

        Legend mLegend = mChart.getLegend();
        mLegend.setEnabled(false);
    }

    /**
     * 设置组合图表的数据
     * 
     */
    private BarData generateBarData() {
        BarData d = new BarData();
        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
        // Each count becomes one bar, with x equal to its list position, in the order categories
        // passed the state filter.
        for (int index = 0; index < num_list.size(); index++) {
            entries.add(new BarEntry(num_list.get(index), index));// 设置数据
        }
        set = new BarDataSet(entries, "Bar DataSet"); // 添加到BarDataSet里
        set.setColor(Color.rgb(84, 172, 246));
        // The bar gap narrows with more bars. This screen can keep up to eight categories, so the
        // value ranges from 90 for one bar down to 100 - 80 = 20 for eight.
        set.setBarSpacePercent(100 - num_list.size() * 10);
        set.setValueTextColor(Color.rgb(120, 120, 120));
        set.setValueTextSize(12f);
        set.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                    ViewPortHandler viewPortHandler) {
                // The cast drops any fraction, so a count of 7.0 is shown as 7 followed by the
                // people suffix.
                return (int) value + "人";
            }
        });
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        d.addDataSet(set); // 把BarDataSet对象set存放到BarData对象d中

        return d;
    }

    /**
     * 获取顾客分布
     */
    private void getDistributionData() {
        // Sends the same request and parameters as the purchase-count screen; only the category
        // positions read from the reply differ.
        String path = HttpPath.httpPath2() + "?g=AppApi&m=Oder";
        Map<String, String> params = new HashMap<String, String>();
        params.put("a", "indexCountCategory");
        params.put("token", CacheInstance.getInstance().getToken());
        params.put("type", "1");
        mHttpHelper.post(path, params, new FBSimpleCallBack<DistributionResult>(this) {
            @Override
            public void onFail(Request request, IOException e) {
            }

            @Override
            public void onSuccess(Response response, DistributionResult mDistributionResult) {
                // A null or unsuccessful result leaves the screen unchanged, with the chart empty
                // and the placeholder hidden.
                if (mDistributionResult != null && mDistributionResult.is_success()) {
                    // Positions 23 to 30 belong to this screen, so the reply must hold at least 31
                    // categories. Only those whose state is "1" are kept, and their ids and counts
                    // must parse as integers.
                    for (int i = 23; i < 31; i++) {
                        if (mDistributionResult.getCategory().get(i).getCategory_state().equals("1")) {
                            id_list.add(Integer.valueOf(mDistributionResult.getCategory().get(i).getCategory_id()));
                            name_list.add(mDistributionResult.getCategory().get(i).getCategory_name());
                            num_list.add(Integer.valueOf(mDistributionResult.getCategory().get(i).getCategory_num()));
                        }
                    }

                    if (id_list.size() > 0) {
                        // Unlike the purchase-count screen, the total sums only the kept
                        // categories: counts 5, 0 and 3 give 8.
                        int total = 0;
                        for (int i = 0; i < num_list.size(); i++) {
                            total += num_list.get(i);
                        }
                        text_analysis1
                                .setText(Html
                                        .fromHtml("你有<font color='#ff3300'>"
                                                + total
                                                + "</font>个顾客消费行为的时段规律非常明显，在规律时间内，顾客更容易响应营销内容，建议做错峰营销。例如在高峰期前前后1-2小时做店内营销，引导顾客闲时消费，缓解店内高峰期压力。"));

                        // Only one hint is used here, so the second line is hidden instead of left
                        // empty.
                        text_analysis2.setVisibility(View.GONE);
                        // The names serve as x labels matching bar order. The data is set before
                        // invalidate so the redraw shows it.
                        CombinedData mCombinedData = new CombinedData(name_list);
                        mCombinedData.setData(generateBarData());
                        mChart.setData(mCombinedData);
                        mChart.invalidate();
                    } else {
                        // No category in the range is active, so the placeholder replaces the
                        // chart.
                        no_group_information.setVisibility(View.VISIBLE);
                        mChart.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onError(Response response, int code, String msg, Exception ex) {
                // Shows the callback's message unchanged, for 1000 milliseconds.
                CustomToast.showToast(TimeConsumptionActivity.this, msg, 1000);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases this screen's reference to the shared helper from onCreate before the activity
        // is torn down.
        mHttpHelper = null;
        super.onDestroy();
    }

}
