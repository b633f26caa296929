/*
 * Shows customer counts for a window of categories as a bar chart. onCreate builds the views,
 * styles the chart and posts the category statistics request. The success callback fills three
 * parallel lists and then either draws the bars or shows the no-group text. Subclasses change only
 * the title, subtitle, category window and analysis text through the protected getters. Tapping a
 * bar opens the fans management page at that group, and the send button opens ChooseTypeDialog
 * with the lists, which stay empty until the response arrives.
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

/**购买金额分布
 * 与购买次数分布、时段消费型客户相同：同一个分类统计请求，这里取第9到15个分类（分类id 10-16），
 * 柱状图点击进入对应分组的粉丝管理，按钮群发卡券/消息。PeriodicConsumptionActivity只换分类范围和文字。
 */
public class DistributionPurchaseMoneyActivity extends BaseActivity implements View.OnClickListener {
    private OkHttpHelper mHttpHelper;
    private Button button_back;
    private Button send_card_voucher_message;
    private TextView title_text;
    private ScrollView scrollview;
    private CombinedChart mChart;
    private TextView no_group_information;
    private TextView text_analysis, text_analysis1, text_analysis2;

    // 下标相同的元素对应同一个分类和同一根柱子
    private ArrayList<Integer> id_list = new ArrayList<Integer>();
    private ArrayList<String> name_list = new ArrayList<String>();
    private ArrayList<Integer> num_list = new ArrayList<Integer>();
    /**
     * One Intent is reused for every bar tap, and each tap overwrites its extras before starting
     * the page.
     */
    private Intent intent = new Intent();

    /** 标题 */
    protected String getTitleText() {
        return "购买金额分布";
    }

    /** 副标题 */
    protected String getSubtitleText() {
        return "（按顾客的消费金额分组）";
    }

    /** 取分类列表中[getFirstCategory(), getEndCategory())的分类 */
    protected int getFirstCategory() {
        // The window is half-open: 9 to 16 covers indexes 9 through 15, which is seven categories.
        return 9;
    }

    protected int getEndCategory() {
        return 16;
    }

    /** 分析文字，total为所取分类的顾客总数 */
    protected String getAnalysisText(int total) {
        return "你有<font color='#ff3300'>" + total
                + "</font>个顾客有消费金额记录，建议按消费金额分组发放不同面额的卡券，引导消费较少的顾客提高客单价，回馈消费较多的顾客。";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_analysis);
        mHttpHelper = OkHttpHelper.getInstance();
        initView();
        // The request is sent after initView because the callback writes into the views assigned
        // there.
        getDistributionData();
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(getTitleText());
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        scrollview.smoothScrollTo(0, 20);
        mChart = (CombinedChart) findViewById(R.id.combined_chart);
        no_group_information = (TextView) findViewById(R.id.no_group_information);
        text_analysis = (TextView) findViewById(R.id.text_analysis);
        text_analysis.setText(getSubtitleText());
        text_analysis1 = (TextView) findViewById(R.id.text_analysis1);
        text_analysis2 = (TextView) findViewById(R.id.text_analysis2);
        send_card_voucher_message = (Button) findViewById(R.id.send_card_voucher_message);
        send_card_voucher_message.setOnClickListener(this);

        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                // A tap off any bar gives no entry and opens nothing.
                if (e != null) {
                    intent.setClass(DistributionPurchaseMoneyActivity.this, FansManagementActivity.class);
                    intent.putIntegerArrayListExtra("id_list", id_list);
                    intent.putStringArrayListExtra("name_list", name_list);
                    // The x index equals the position in the lists, since generateBarData uses the
                    // list position as x. The fans page can therefore look up id_list and
                    // name_list with it.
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
                // The dialog receives the lists as they are at the moment of the tap.
                ChooseTypeDialog chooseTypeDialog = new ChooseTypeDialog(this, id_list, name_list, num_list);
                chooseTypeDialog.show();
                break;
        }
    }

    /**
     * 柱状图样式
     */
    private void showBarChart() {
        mChart.setDescription("");
        mChart.setDrawGridBackground(false);
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.setBackgroundColor(Color.WHITE);
        mChart.setTouchEnabled(true);
        mChart.setExtraBottomOffset(10f);
        mChart.setExtraLeftOffset(10f);
        mChart.setExtraRightOffset(10f);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(12f);
        xAxis.setTextColor(Color.rgb(102, 102, 102));
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(2);

        YAxis leftAxis = mChart.getAxisLeft();
        // Both Y axes are hidden but start at 0, so every bar is drawn from zero.
        leftAxis.setAxisMinValue(0f);
        leftAxis.setEnabled(false);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setAxisMinValue(0f);
        rightAxis.setEnabled(false);

        Legend mLegend = mChart.getLegend();
        mLegend.setEnabled(false);
    }

    /**
     * 柱状图数据，x下标为列表中的位置
     */
    private BarData generateBarData() {
        BarData d = new BarData();
        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
        for (int index = 0; index < num_list.size(); index++) {
            // BarEntry takes the value first and then the x index.
            entries.add(new BarEntry(num_list.get(index), index));
        }
        BarDataSet set = new BarDataSet(entries, "Bar DataSet");
        set.setColor(Color.rgb(84, 172, 246));
        // Fewer bars leave more gap: 3 bars give 100 - 30 = 70 percent space, and 7 bars give 30.
        set.setBarSpacePercent(100 - num_list.size() * 10);
        set.setValueTextColor(Color.rgb(120, 120, 120));
        set.setValueTextSize(12f);
        set.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                            ViewPortHandler viewPortHandler) {
                // Counts show as whole numbers with the 人 suffix, so 12.0 becomes "12人".
                return (int) value + "人";
            }
        });
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        d.addDataSet(set);
        return d;
    }

    /**
     * 获取顾客分布
     */
    private void getDistributionData() {
        String path = HttpPath.httpPath2() + "?g=AppApi&m=Oder";
        Map<String, String> params = new HashMap<String, String>();
        params.put("a", "indexCountCategory");
        // The request carries action a, the cached login token and type 1.
        params.put("token", CacheInstance.getInstance().getToken());
        params.put("type", "1");
        mHttpHelper.post(path, params, new FBSimpleCallBack<DistributionResult>(this) {
            @Override
            public void onFail(Request request, IOException e) {
            }

            @Override
            public void onSuccess(Response response, DistributionResult mDistributionResult) {
                // On a null or unsuccessful result nothing changes: the lists stay empty and the
                // chart shows no data.
                if (mDistributionResult != null && mDistributionResult.is_success()) {
                    // 只取开启(state为"1")的分类
                    for (int i = getFirstCategory(); i < getEndCategory() && i < mDistributionResult.getCategory().size(); i++) {
                        // The loop also stops at the end of the returned list. With 12 categories,
                        // a window of 9 to 16 reads only indexes 9 to 11, and with 9 or fewer it
                        // reads none.
                        DistributionResult.Category category = mDistributionResult.getCategory().get(i);
                        if (category.getCategory_state().equals("1")) {
                            // The id and count strings are parsed with Integer.valueOf, so a
                            // non-numeric value throws NumberFormatException.
                            id_list.add(Integer.valueOf(category.getCategory_id()));
                            name_list.add(category.getCategory_name());
                            num_list.add(Integer.valueOf(category.getCategory_num()));
                        }
                    }
                    if (id_list.size() > 0) {
                        // The total is the sum of the counts shown: counts 5, 12 and 3 give 20 in
                        // the analysis text.
                        int total = 0;
                        for (int i = 0; i < num_list.size(); i++) {
                            total += num_list.get(i);
                        }
                        // Html.fromHtml renders the font tag, so the total appears in the tag's
                        // color.
                        text_analysis1.setText(Html.fromHtml(getAnalysisText(total)));
                        text_analysis2.setVisibility(View.GONE);
                        // name_list becomes the x labels, one per bar, in the same order as the
                        // entries.
                        CombinedData mCombinedData = new CombinedData(name_list);
                        mCombinedData.setData(generateBarData());
                        mChart.setData(mCombinedData);
                        mChart.invalidate();
                    } else {
                        // When no open category falls in the window, the hint is shown and the
                        // chart is hidden.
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
                // The server message is shown for 1000 ms.
                CustomToast.showToast(DistributionPurchaseMoneyActivity.this, msg, 1000);
            }
        });
    }

    @Override
    protected void onDestroy() {
        mHttpHelper = null;
        super.onDestroy();
    }
}
