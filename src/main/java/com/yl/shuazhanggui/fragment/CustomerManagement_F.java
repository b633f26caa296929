/*
 * Builds the customer-management screen, which has two sections: a scrolling gather-guest section
 * and a ju bao section, switched by a radio group. onCreateView inflates the layout and binds
 * views and listeners in initView. It then applies the cached open flag to the gather-guest rows
 * and posts one statistics request whose callback fills four card-voucher summary lines. Each
 * tapped row starts its matching activity through one shared Intent field. Both steps after
 * initView read the view fields it assigns, so initView has to run first.
 */
package com.yl.shuazhanggui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.customerManagement.gatherGuest.TimeConsumptionActivity;
import com.yl.shuazhanggui.activity.customerManagement.gatherGuest.DistributionPurchaseMoneyActivity;
import com.yl.shuazhanggui.activity.customerManagement.gatherGuest.PeriodicConsumptionActivity;
import com.yl.shuazhanggui.activity.customerManagement.gatherGuest.PurchaseFrequencyDistributionActivity;
import com.yl.shuazhanggui.activity.customerManagement.gatherGuest.cardVouchersMessageList.CardVoucherListActivity;
import com.yl.shuazhanggui.activity.customerManagement.gatherGuest.cardVouchersMessageList.FriendVouchersListActivity;
import com.yl.shuazhanggui.activity.customerManagement.gatherGuest.cardVouchersMessageList.MessageListActivity;
import com.yl.shuazhanggui.activity.customerManagement.juBao.JuBaoBuyTimeActivity;
import com.yl.shuazhanggui.activity.customerManagement.juBao.JuBaoDistributionPurchaseMoneyActivity;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.StatisticsResult;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CustomerManagement_F extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * The checked button of this group picks which of the two sections is visible; see
     * onCheckedChanged.
     */
    private RadioGroup radioderGroup;
    /**
     * Gather-guest section, shown for radio_button0 and hidden for radio_button1;
     * ju_bao_linearLayout is its counterpart.
     */
    private ScrollView scroll_gather_guest;
    private TextView level;
    private LinearLayout buy_time;
    private LinearLayout distribution_purchase_money;
    private LinearLayout purchase_frequency_distribution;
    private LinearLayout cycle_consumer_customers;
    private LinearLayout friend_vouchers_list;
    private LinearLayout card_voucher_list;
    private LinearLayout message_list;
    /**
     * Open-state label, whose text and colour come from the cached flag in
     * whetherOpeningGatherGuest.
     */
    private TextView whether_opening_primary;
    /**
     * The four summary lines are filled from the statistics response: time from buy, amount from
     * price, number from num and cycle from circle.
     */
    private TextView sending_card_voucher_time;
    private TextView sending_card_voucher_amount;
    private TextView sending_card_voucher_number;
    private TextView sending_card_voucher_cycle;
    private LinearLayout ju_bao_linearLayout;
    private LinearLayout ju_bao_buy_time_distribution;
    private LinearLayout ju_bao_distribution_purchase_money;

    /**
     * One Intent shared by every row; onClick only changes its target class before each start, and
     * no extras are ever added, so nothing carries over between starts.
     */
    private Intent intent = new Intent();
    /*网络请求*/
    private OkHttpHelper mHttpHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.customer_management_f, null);
        /*网络请求*/
        mHttpHelper = OkHttpHelper.getInstance();
        // Must come before the two calls below, because both read view fields that initView
        // assigns.
        initView(view);
        // whetherOpeningGatherGuest runs first. If it throws, the exception is logged and the
        // statistics request is still sent. For example, a null open flag makes the String switch
        // throw NullPointerException.
        try {
            whetherOpeningGatherGuest();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not the open-flag step succeeded, so the summary lines can still be
        // filled.
        try {
            getStatisticsData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Looks up every view by id and registers this fragment as listener for the radio group and
     * the nine rows; the summary TextViews, level and whether_opening_primary get no listener
     * because they are only written to.
     */
    private void initView(View view) {
        radioderGroup = (RadioGroup) view.findViewById(R.id.main_radio);
        radioderGroup.setOnCheckedChangeListener(this);
        scroll_gather_guest = (ScrollView) view.findViewById(R.id.scroll_gather_guest);
        level = (TextView) view.findViewById(R.id.level);
        whether_opening_primary = (TextView) view.findViewById(R.id.whether_opening_primary);
        buy_time = (LinearLayout) view.findViewById(R.id.buy_time_distribution);
        // In Android, setOnClickListener also marks a view clickable. The open-flag step that
        // disables rows therefore has to run after this registration, or the rows would become
        // clickable again.
        buy_time.setOnClickListener(this);
        distribution_purchase_money = (LinearLayout) view.findViewById(R.id.distribution_purchase_money);
        distribution_purchase_money.setOnClickListener(this);
        purchase_frequency_distribution = (LinearLayout) view.findViewById(R.id.purchase_frequency_distribution);
        purchase_frequency_distribution.setOnClickListener(this);
        cycle_consumer_customers = (LinearLayout) view.findViewById(R.id.cycle_consumer_customers);
        cycle_consumer_customers.setOnClickListener(this);
        friend_vouchers_list = (LinearLayout) view.findViewById(R.id.friend_vouchers_list);
        friend_vouchers_list.setOnClickListener(this);
        card_voucher_list = (LinearLayout) view.findViewById(R.id.card_voucher_list);
        card_voucher_list.setOnClickListener(this);
        message_list = (LinearLayout) view.findViewById(R.id.message_list);
        message_list.setOnClickListener(this);
        sending_card_voucher_time = (TextView) view.findViewById(R.id.sending_card_voucher_time);
        sending_card_voucher_amount = (TextView) view.findViewById(R.id.sending_card_voucher_amount);
        sending_card_voucher_number = (TextView) view.findViewById(R.id.sending_card_voucher_number);
        sending_card_voucher_cycle = (TextView) view.findViewById(R.id.sending_card_voucher_cycle);
        ju_bao_linearLayout = (LinearLayout) view.findViewById(R.id.ju_bao_linearLayout);
        ju_bao_buy_time_distribution = (LinearLayout) view.findViewById(R.id.ju_bao_buy_time_distribution);
        ju_bao_buy_time_distribution.setOnClickListener(this);
        ju_bao_distribution_purchase_money = (LinearLayout) view.findViewById(R.id.ju_bao_distribution_purchase_money);
        ju_bao_distribution_purchase_money.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Each case points the shared intent at one activity and starts it; an id with no case
        // does nothing.
        switch (v.getId()) {
            case R.id.buy_time_distribution://购买时间分布
                intent.setClass(getActivity(), TimeConsumptionActivity.class);
                startActivity(intent);
                break;
            case R.id.distribution_purchase_money://购买金额分布
                intent.setClass(getActivity(), DistributionPurchaseMoneyActivity.class);
                startActivity(intent);
                break;
            case R.id.purchase_frequency_distribution://购买频次分布
                intent.setClass(getActivity(), PurchaseFrequencyDistributionActivity.class);
                startActivity(intent);
                break;
            case R.id.cycle_consumer_customers://周期性消费客户
                intent.setClass(getActivity(), PeriodicConsumptionActivity.class);
                startActivity(intent);
                break;
            case R.id.friend_vouchers_list://友情卡券列表
                intent.setClass(getActivity(), FriendVouchersListActivity.class);
                startActivity(intent);
                break;
            case R.id.card_voucher_list://卡券列表
                intent.setClass(getActivity(), CardVoucherListActivity.class);
                startActivity(intent);
                break;
            case R.id.message_list://短信列表
                intent.setClass(getActivity(), MessageListActivity.class);
                startActivity(intent);
                break;
            case R.id.ju_bao_buy_time_distribution://聚宝购买时间分布
                intent.setClass(getActivity(), JuBaoBuyTimeActivity.class);
                startActivity(intent);
                break;
            case R.id.ju_bao_distribution_purchase_money://聚宝购买金额分布
                intent.setClass(getActivity(), JuBaoDistributionPurchaseMoneyActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 选择不同的选项卡
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // radio_button0 shows the gather-guest section and radio_button1 the ju bao section; any
        // other id leaves visibility as it is.
        switch (checkedId) {
            case R.id.radio_button0:
                gatherGuestButton();
                break;
            case R.id.radio_button1:
                juBaoButton();
                break;
        }
    }

    /**
     * 是否开通集客
     */
    private void whetherOpeningGatherGuest() {

        // Switches on the cached open flag as a String. "0" shows 未开通 and makes the four analysis
        // rows unclickable. "1" shows 已开通 and makes them clickable, and "2" does the same while
        // also setting the level label to 高级版. Any other value leaves the inflated defaults. The
        // friend, card, message and ju bao rows are never changed here.
        switch (CacheInstance.getInstance().getOpen_jukecrm()) {
            case "0":
                whether_opening_primary.setText("(未开通)");
                whether_opening_primary.setTextColor(getResources().getColor(R.color.national_address));
                buy_time.setClickable(false);
                distribution_purchase_money.setClickable(false);
                purchase_frequency_distribution.setClickable(false);
                cycle_consumer_customers.setClickable(false);
                break;
            case "1":
                whether_opening_primary.setText("(已开通)");
                whether_opening_primary.setTextColor(getResources().getColor(R.color.color_blue));
                buy_time.setClickable(true);
                distribution_purchase_money.setClickable(true);
                purchase_frequency_distribution.setClickable(true);
                cycle_consumer_customers.setClickable(true);
                break;
            case "2":
                level.setText("高级版");
                whether_opening_primary.setText("(已开通)");
                whether_opening_primary.setTextColor(getResources().getColor(R.color.color_blue));
                buy_time.setClickable(true);
                distribution_purchase_money.setClickable(true);
                purchase_frequency_distribution.setClickable(true);
                cycle_consumer_customers.setClickable(true);
                break;
        }

    }


    /**
     * Shows only the gather-guest section; juBaoButton below is its mirror image.
     */
    public void gatherGuestButton() {
        scroll_gather_guest.setVisibility(View.VISIBLE);
        ju_bao_linearLayout.setVisibility(View.GONE);
    }

    public void juBaoButton() {
        scroll_gather_guest.setVisibility(View.GONE);
        ju_bao_linearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 统计数据
     */
    private void getStatisticsData() {

        // The g and m values ride in the query string of the URL, while the action name a and the
        // cached token go in the POST body.
        String url = HttpPath.httpPathCustomerManagement + "?g=AppApi&m=Oder";
        Map<String, String> params = new HashMap<>();
        params.put("a", "sendCardNum");
        params.put("token", CacheInstance.getInstance().getToken());
        mHttpHelper.post(url, params, new FBSimpleCallBack<StatisticsResult>(getActivity()) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, StatisticsResult statisticsResult) {
                // Only a successful result updates the lines; otherwise they keep their layout
                // text.
                if (statisticsResult.is_success()) {
                    // Each of the four counts is compared as a String. Exactly "0" gives the
                    // not-yet-sent text, and any other value is embedded, so buy "3" yields
                    // 本月已发送3次卡券 while price "0.00" does not match and yields 本月已发送0.00次卡券.
                    if (statisticsResult.getBuy().equals("0")) {
                        sending_card_voucher_time.setText("本月暂未发送卡券");
                    } else {
                        sending_card_voucher_time.setText("本月已发送" + statisticsResult.getBuy() + "次卡券");
                    }
                    if (statisticsResult.getPrice().equals("0")) {
                        sending_card_voucher_amount.setText("本月暂未发送卡券");
                    } else {
                        sending_card_voucher_amount.setText("本月已发送" + statisticsResult.getPrice() + "次卡券");
                    }
                    if (statisticsResult.getNum().equals("0")) {
                        sending_card_voucher_number.setText("本月暂未发送卡券");
                    } else {
                        sending_card_voucher_number.setText("本月已发送" + statisticsResult.getNum() + "次卡券");
                    }
                    if (statisticsResult.getCircle().equals("0")) {
                        sending_card_voucher_cycle.setText("本月暂未发送卡券");
                    } else {
                        sending_card_voucher_cycle.setText("本月已发送" + statisticsResult.getCircle() + "次卡券");
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, String msg, Exception e) {
                // Server-reported errors show msg as a toast, with 1000 passed to CustomToast as
                // its duration argument.
                CustomToast.showToast(getActivity(), msg, 1000);
            }

            @Override
            public void onFail(Request request, IOException exception) {

            }
        });


    }

    @Override
    public void onDestroy() {
        // Clears the helper when the fragment is destroyed. onCreateView assigns it again, so only
        // a request started after this point would find it null.
        mHttpHelper = null;
        super.onDestroy();
    }
}
