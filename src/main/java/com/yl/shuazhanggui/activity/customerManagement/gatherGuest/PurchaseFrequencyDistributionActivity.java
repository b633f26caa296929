/*
 * Draws a bar chart of how many customers fall into each purchase-count band, with two text hints
 * below it. onCreate binds the views and sets up the empty chart through showBarChart. It then
 * posts the request in getDistributionData. Its success callback fills id_list, name_list and
 * num_list in step, writes the hints, and passes the chart the data from generateBarData. Tapping
 * a bar opens FansManagementActivity at that bar's position, and the send button opens
 * ChooseTypeDialog over the same three lists.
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

/**购买次数分布
 */
public class PurchaseFrequencyDistributionActivity extends BaseActivity implements View.OnClickListener {
    private OkHttpHelper mHttpHelper;
    private Button button_back;
    private Button send_card_voucher_message;
    private TextView title_text;
    private ScrollView scrollview;
    private CombinedChart mChart;
    private TextView no_group_information;
    private TextView text_analysis, text_analysis1, text_analysis2;

    /**
     * These three lists run in parallel: position i in each describes one category, and i is also
     * that category's bar x index, so a tapped bar maps back to id_list.get(i) and
     * name_list.get(i).
     */
    private ArrayList<Integer> id_list = new ArrayList<Integer>();
    private ArrayList<String> name_list = new ArrayList<String>();
    private ArrayList<Integer> num_list = new ArrayList<Integer>();
    /**
     * One Intent is reused for every bar tap; each tap writes the same three extra keys again
     * before startActivity, replacing the previous values.
     */
    private Intent intent = new Intent();
    /**
     * Assigned anew on each generateBarData call and only read inside that method.
     */
    private BarDataSet set;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_analysis);
        mHttpHelper = OkHttpHelper.getInstance();
        // initView has to run before getDistributionData, because the response callback writes
        // into the text views and chart that initView looks up.
        initView();
        getDistributionData();
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("购买次数分布");
        /** 柱状图 */
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        scrollview.smoothScrollTo(0, 20);
        mChart = (CombinedChart) findViewById(R.id.combined_chart);
        no_group_information = (TextView) findViewById(R.id.no_group_information);
        text_analysis = (TextView) findViewById(R.id.text_analysis);
        text_analysis.setText("（购买次数越高，顾客越认可店铺的产品服务）");
        text_analysis1 = (TextView) findViewById(R.id.text_analysis1);
        text_analysis2 = (TextView) findViewById(R.id.text_analysis2);

        send_card_voucher_message = (Button) findViewById(R.id.send_card_voucher_message);
        send_card_voucher_message.setOnClickListener(this);

        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                if (e != null) {
                    intent.setClass(PurchaseFrequencyDistributionActivity.this, FansManagementActivity.class);
                    intent.putIntegerArrayListExtra("id_list", id_list);
                    intent.putStringArrayListExtra("name_list", name_list);
                    // getXIndex is the bar's position, which generateBarData set equal to the list
                    // index, so the receiving screen learns which entry of id_list and name_list
                    // was tapped.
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
            // The dialog is given the lists themselves, so if the button is pressed before the
            // response arrives it receives empty lists.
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
        // Touch stays enabled while drag and scale are off, so a tap still reaches the
        // value-selected listener set in initView.
        mChart.setTouchEnabled(true);
        mChart.setExtraBottomOffset(10f);
        mChart.setExtraLeftOffset(10f);
        mChart.setExtraRightOffset(10f);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // 设置X轴的位置
        xAxis.setTextSize(12f);// 文字的大小
        xAxis.setSpaceBetweenLabels(2);// 相邻两个值之间的间隔
        xAxis.setTextColor(Color.rgb(102, 102, 102));
        xAxis.setDrawGridLines(false); // 设置X轴坐标之间的分割线

        YAxis leftAxis = mChart.getAxisLeft();// Y轴
        // Both Y axes are hidden, but the zero minimum still pins the bars' baseline at 0;
        // generateBarData ties the bars to the left axis.
        leftAxis.setAxisMinValue(0.0f); // 设置y轴的左轴参数
        leftAxis.setEnabled(false); // 不显示左边标签

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setAxisMinValue(0f); // 设置y轴的低轴参数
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
        // One entry per count, with x equal to the list position, so bars appear in the order the
        // categories passed the state filter.
        for (int index = 0; index < num_list.size(); index++) {
            entries.add(new BarEntry(num_list.get(index), index));// 设置数据
        }
        set = new BarDataSet(entries, "Bar DataSet"); // 添加到BarDataSet里
        set.setColor(Color.rgb(84, 172, 246));
        // The gap between bars shrinks as bars are added: 4 bars give 100 - 40 = 60 percent, 1 bar
        // gives 90. This screen keeps at most four categories, so the value stays between 60 and
        // 90.
        set.setBarSpacePercent(100 - num_list.size() * 10);
        set.setValueTextColor(Color.rgb(120, 120, 120));
        set.setValueTextSize(12f);
        set.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                    ViewPortHandler viewPortHandler) {
                // The cast drops any fraction of the float count, so 12.0 is shown as 12 followed
                // by the people suffix.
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
        // The time-of-day screen sends this same request with the same parameters. The two screens
        // differ only in which positions of the returned category list they read.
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
                // A null or unsuccessful result changes nothing on screen: the chart stays empty
                // and no placeholder is shown.
                if (mDistributionResult != null && mDistributionResult.is_success()) {
                    // Only categories at positions 4 to 7 belong to this screen, so the reply must
                    // hold at least eight. Each one is kept only if its state is "1", and its id
                    // and count must be integer strings or Integer.valueOf throws.
                    for (int i = 4; i < 8; i++) {
                        if (mDistributionResult.getCategory().get(i).getCategory_state().equals("1")) {
                            id_list.add(Integer.valueOf(mDistributionResult.getCategory().get(i).getCategory_id()));
                            name_list.add(mDistributionResult.getCategory().get(i).getCategory_name());
                            num_list.add(Integer.valueOf(mDistributionResult.getCategory().get(i).getCategory_num()));
                        }
                    }

                    // The hints below read positions 4 to 7 directly, whatever their state, so
                    // they can count categories the chart leaves out.
                    if (id_list.size() > 0) {
                        // Sums the counts at positions 5 and 6; with counts 3 and 2 this gives 5.
                        int user4Num = Integer.parseInt(mDistributionResult.getCategory().get(5).getCategory_num())
                                + Integer.parseInt(mDistributionResult.getCategory().get(6).getCategory_num());
                        // Adds position 7 to that sum. With a count of 1 there, the second hint
                        // shows 6, the total of positions 5 to 7.
                        String user2Num = String.valueOf(Integer.parseInt(mDistributionResult.getCategory().get(7)
                                .getCategory_num())
                                + user4Num);
                        // The first hint names the category at position 4 and shows its raw count,
                        // coloured through Html.fromHtml.
                        text_analysis1.setText(Html
                                .fromHtml("1、你的顾客中"
                                        + mDistributionResult.getCategory().get(4).getCategory_name()
                                        + "的人数为<font color='#ff3300'>"
                                        + mDistributionResult.getCategory().get(4).getCategory_num()
                                        + "</font>，建议通过发放自主红包，对他们进行一到两次的转化营销。"));

                        // The second hint reuses position 4's name as the threshold and shows the
                        // summed count of the three bands above it.
                        text_analysis2
                                .setText(Html.fromHtml("2、你的顾客中消费超过"
                                        + mDistributionResult.getCategory().get(4).getCategory_name()
                                        + "的人数为<font color='#ff3300'>" + user2Num
                                        + "</font>，他们是店铺的忠实粉丝，建议你不定期地给予他们更丰富的奖励，做好顾客关系维护。"));

                        // The names become the x labels in the same order as the bars. The data
                        // must be set before invalidate so the redraw picks it up.
                        CombinedData mCombinedData = new CombinedData(name_list);
                        mCombinedData.setData(generateBarData());
                        mChart.setData(mCombinedData);
                        mChart.invalidate();
                    } else {
                        // No category is in the active state, so the placeholder text takes the
                        // chart's place.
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
                // Shows the callback's message as given, for 1000 milliseconds.
                CustomToast.showToast(PurchaseFrequencyDistributionActivity.this, msg, 1000);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops this screen's reference to the shared helper obtained in onCreate before the
        // activity is torn down.
        mHttpHelper = null;
        super.onDestroy();
    }

}
