/*
 * Builds the home screen of a cashier app: it inflates the layout, binds its tiles to one click
 * handler, shows today's order and member figures, and shows an advertising banner fetched over
 * HTTP. initView decides which tiles are visible from the cached user level, device model strings
 * and a stored preference. onClick routes each tile to an activity, mostly by reusing one shared
 * Intent field. getTodayStatisticsNewData posts a query for the current day, scoped by user level,
 * and fills the statistic views only while the statistics panel is open. Reopening the panel or
 * pulling to refresh runs that query again, and the open or closed flag is saved through
 * CacheInstance so it survives restarts.
 */
package com.yl.shuazhanggui.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zallarix.provider.qrscan.activity.MipcaActivityCapture;
import com.google.gson.internal.LinkedTreeMap;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.InputAmountActivity;
import com.yl.shuazhanggui.activity.bills.functionalSupport.cashierStatistics.CashierStatisticsActivity;
import com.yl.shuazhanggui.activity.bills.functionalSupport.chargeAccount.ChargeAccountActivity;
import com.yl.shuazhanggui.activity.bills.functionalSupport.dailyListing.DailyListingActivity;
import com.yl.shuazhanggui.activity.bills.functionalSupport.onlineOrder.OnlineOrderActivity;
import com.yl.shuazhanggui.activity.bills.functionalSupport.refund.RefundActivity;
import com.yl.shuazhanggui.activity.bills.functionalSupport.selfHelpPayListing.SelfHelpPayActivity;
import com.yl.shuazhanggui.activity.bills.functionalSupport.storeStatistics.StoreStatisticsActivity;
import com.yl.shuazhanggui.activity.bills.functionalSupport.xingYiPay.XingYiPayActivity;
import com.yl.shuazhanggui.activity.homePage.AdvertisingUrlActivity;
import com.yl.shuazhanggui.activity.homePage.QuickLoanActivity;
import com.yl.shuazhanggui.activity.homePage.alipayLease.LeaseOrderActivity;
import com.yl.shuazhanggui.activity.homePage.alipayPreAuthorization.AlipayPreAuthorizationActivity;
import com.yl.shuazhanggui.activity.homePage.alipayPreAuthorization.PreAuthorizationPaymentOrThawingActivity;
import com.yl.shuazhanggui.activity.homePage.commodityManagement.CloudMallActivity;
import com.yl.shuazhanggui.activity.homePage.memberInformation.IncreasedMemberActivity;
import com.yl.shuazhanggui.activity.homePage.preLicensing.PreLicensingActivity;
import com.yl.shuazhanggui.activity.homePage.selfHelpCollectMoneyQrCode.SelfHelpCollectMoneyQrCodeActivity;
import com.yl.shuazhanggui.activity.homePage.shopIncome.StoresTradingDataActivity;
import com.yl.shuazhanggui.activity.homePage.wealthManagement.banksYuLiBao.BanksYuLiBaoActivity;
import com.yl.shuazhanggui.activity.member.rechargeConsumption.RechargeConsumptionActivity;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.AdvertisingResult;
import com.yl.shuazhanggui.json.RecordsResult2;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.refresh.PullToRefreshLayout;
import com.yl.shuazhanggui.mytools.Adapter_content_Adapter;
import com.yl.shuazhanggui.mytools.ClickIntervalUtils;
import com.yl.shuazhanggui.mytools.DateUtils;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * The fragment is itself the click listener for every tile that gets one and the refresh listener
 * for the pull layout, so all taps end up in onClick and all pulls end up in onRefresh or
 * onLoadMore.
 */
public class HomePage_F extends Fragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    private ImageView button_menu, online_shop, advertising;
    private ImageButton im_open_close;
    private TextView home_text, total_amount, refund_amount, income_amount, new_members, coupons_number, membership_recharge;
    private LinearLayout collection, self_payment_qr_code, recharge_consumption, pay_by_card, quick_payment, business_report, new_members_lin,
            coupons_number_lin, membership_recharge_lin, alipay_pre_authorization, pre_authorized_payment, pre_authorized_thawing, functional_support,
            pre_licensing, lease_sweep_code, lease_order, xing_yi_pay_balance_inquiry,
            payment_code, charge_account, daily_listing, self_help_pay_list, online_order, xing_yi_pay, store_statistics, cashier_statistics,
            hui_fu_pay, self_service_payment, credit_card_settlement, banks_yu_li_bao, borrow_money, application_market_ll,
            ll_today_statistics, extra_function_ll, pos_sign_in,quick_loan, refund;
    /**
     * One Intent is shared by most tile clicks; each case sets its target class and extras and
     * then starts it, so the object is never rebuilt between taps.
     */
    private Intent intent = new Intent();
    private PullToRefreshLayout ptrl;
    private OkHttpHelper mHttpHelper;
    /**
     * An empty flag means the today-statistics panel is shown and any non-empty value means it is
     * hidden. The advertising title and url stay null until the banner request succeeds, and the
     * banner click checks the url for that.
     */
    private String open_close_today_statistics = "", advertising_title, advertising_url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_page_f, null);
        //初始化OkHttpHelper
        mHttpHelper = OkHttpHelper.getInstance();
        // initView must run before the two requests, because their callbacks write into the views
        // it looks up.
        initView(view);
        // Both requests only queue asynchronous posts here, so this try covers issuing them and
        // not their results.
        try {
            getTodayStatisticsNewData();
            getAdvertisingData();
        } catch (Exception e) {
        }
        return view;
    }

    private void initView(View view) {
        button_menu = (ImageView) view.findViewById(R.id.button_menu);
        button_menu.setOnClickListener(this);
        home_text = (TextView) view.findViewById(R.id.home_text);
        home_text.setOnClickListener(this);
        // Level 0 shows the company name in the title, and every other level shows the merchant
        // name.
        if (CacheInstance.getInstance().getUserLevel() == 0) {//0（总部管理员），1（商户管理员），2（收银员）
            home_text.setText(CacheInstance.getInstance().getCompany_name());
        } else {
            home_text.setText(CacheInstance.getInstance().getMerchant_name());
        }
        online_shop = (ImageView) view.findViewById(R.id.online_shop);
        online_shop.setOnClickListener(this);
        ptrl = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(this);
        collection = (LinearLayout) view.findViewById(R.id.collection);
        collection.setOnClickListener(this);
        self_payment_qr_code = (LinearLayout) view.findViewById(R.id.self_payment_qr_code);
        self_payment_qr_code.setOnClickListener(this);
        recharge_consumption = (LinearLayout) view.findViewById(R.id.recharge_consumption);
        recharge_consumption.setOnClickListener(this);
        pay_by_card = (LinearLayout) view.findViewById(R.id.pay_by_card);
        pay_by_card.setOnClickListener(this);
        // The card-payment tile starts hidden, and only the model checks below make it visible
        // again.
        pay_by_card.setVisibility(View.GONE);
        quick_payment = (LinearLayout) view.findViewById(R.id.quick_payment);
        quick_payment.setOnClickListener(this);
        business_report = (LinearLayout) view.findViewById(R.id.business_report);
        business_report.setOnClickListener(this);
        total_amount = (TextView) view.findViewById(R.id.total_amount);
        refund_amount = (TextView) view.findViewById(R.id.refund_amount);
        income_amount = (TextView) view.findViewById(R.id.income_amount);
        new_members_lin = (LinearLayout) view.findViewById(R.id.new_members_lin);
        new_members_lin.setOnClickListener(this);
        new_members = (TextView) view.findViewById(R.id.new_members);
        coupons_number_lin = (LinearLayout) view.findViewById(R.id.coupons_number_lin);
        coupons_number_lin.setOnClickListener(this);
        coupons_number = (TextView) view.findViewById(R.id.coupons_number);
        membership_recharge_lin = (LinearLayout) view.findViewById(R.id.membership_recharge_lin);
        membership_recharge_lin.setOnClickListener(this);
        membership_recharge = (TextView) view.findViewById(R.id.membership_recharge);
        advertising = (ImageView) view.findViewById(R.id.advertising);
        advertising.setOnClickListener(this);
        Adapter_content_Adapter.setImageViewAdvertising(advertising);
        alipay_pre_authorization = (LinearLayout) view.findViewById(R.id.alipay_pre_authorization);
        alipay_pre_authorization.setOnClickListener(this);
        pre_authorized_payment = (LinearLayout) view.findViewById(R.id.pre_authorized_payment);
        pre_authorized_payment.setOnClickListener(this);
        pre_authorized_thawing = (LinearLayout) view.findViewById(R.id.pre_authorized_thawing);
        pre_authorized_thawing.setOnClickListener(this);
        functional_support = (LinearLayout) view.findViewById(R.id.functional_support);
        // The functional-support row starts hidden, and only the model checks below can show it.
        functional_support.setVisibility(View.GONE);
        pre_licensing = (LinearLayout) view.findViewById(R.id.pre_licensing);
        pre_licensing.setOnClickListener(this);
        credit_card_settlement = (LinearLayout) view.findViewById(R.id.credit_card_settlement);
        credit_card_settlement.setOnClickListener(this);
        lease_sweep_code = (LinearLayout) view.findViewById(R.id.lease_sweep_code);
        lease_sweep_code.setOnClickListener(this);
        lease_order = (LinearLayout) view.findViewById(R.id.lease_order);
        lease_order.setOnClickListener(this);
        banks_yu_li_bao = (LinearLayout) view.findViewById(R.id.banks_yu_li_bao);
        banks_yu_li_bao.setOnClickListener(this);
        borrow_money = (LinearLayout) view.findViewById(R.id.borrow_money);
        borrow_money.setOnClickListener(this);
        // The model and brand checks run in order, and each matching block overrides the ones
        // before it. For example, a model that matches both the second and the fourth check first
        // gets pay_by_card shown and functional_support hidden, and then the fourth block also
        // hides pre_licensing and credit_card_settlement.
        if (CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8") || CacheInstance.getBrandModel().indexOf("APOS") >= 0) {//如果为APOS机
            functional_support.setVisibility(View.VISIBLE);
            pay_by_card.setVisibility(View.VISIBLE);
            pre_licensing.setVisibility(View.VISIBLE);
            credit_card_settlement.setVisibility(View.GONE);
        }
        if (CacheInstance.getmodel().equals("P2000L") || CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")) {//如果为P2000L、N910或N900机型,显示“刷卡”
            functional_support.setVisibility(View.GONE);
            pay_by_card.setVisibility(View.VISIBLE);
        }
        if (CacheInstance.getBrandModel().equals("SUNMI-P1") || CacheInstance.getBrandModel().equals("SUNMI-P1N")) {//如果为商米P1或者P1N
            functional_support.setVisibility(View.VISIBLE);
            pay_by_card.setVisibility(View.VISIBLE);
            pre_licensing.setVisibility(View.GONE);
            credit_card_settlement.setVisibility(View.VISIBLE);
        }
        // This is the last model block, so for these two models its settings win over anything set
        // above.
        if (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")) {//如果为N910或N900机型
            functional_support.setVisibility(View.GONE);
            pay_by_card.setVisibility(View.VISIBLE);
            pre_licensing.setVisibility(View.GONE);
            credit_card_settlement.setVisibility(View.GONE);
        }
        payment_code = (LinearLayout) view.findViewById(R.id.payment_code);
        payment_code.setOnClickListener(this);
        charge_account = (LinearLayout) view.findViewById(R.id.charge_account);
        charge_account.setOnClickListener(this);
        refund = (LinearLayout) view.findViewById(R.id.refund);
        refund.setOnClickListener(this);
        daily_listing = (LinearLayout) view.findViewById(R.id.daily_listing);
        daily_listing.setOnClickListener(this);
        self_help_pay_list = (LinearLayout) view.findViewById(R.id.self_help_pay_list);
        self_help_pay_list.setOnClickListener(this);
        online_order = (LinearLayout) view.findViewById(R.id.online_order);
        online_order.setOnClickListener(this);
        xing_yi_pay = (LinearLayout) view.findViewById(R.id.xing_yi_pay);
        xing_yi_pay.setOnClickListener(this);
        store_statistics = (LinearLayout) view.findViewById(R.id.store_statistics);
        store_statistics.setOnClickListener(this);
        cashier_statistics = (LinearLayout) view.findViewById(R.id.cashier_statistics);
        cashier_statistics.setOnClickListener(this);
        hui_fu_pay = (LinearLayout) view.findViewById(R.id.hui_fu_pay);
        hui_fu_pay.setOnClickListener(this);
        quick_loan = (LinearLayout) view.findViewById(R.id.quickness_loans);
        quick_loan.setOnClickListener(this);
        xing_yi_pay_balance_inquiry = (LinearLayout) view.findViewById(R.id.xing_yi_pay_balance_inquiry);
        // The click listener is attached only inside this check, so on other models the tile has
        // no listener and a tap on it does nothing.
        if (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")) {//如果为N910或N900机型,显示“余额查询”
            xing_yi_pay_balance_inquiry.setVisibility(View.VISIBLE);
            xing_yi_pay_balance_inquiry.setOnClickListener(this);
        }
        application_market_ll = (LinearLayout) view.findViewById(R.id.application_market_ll);
        application_market_ll.setOnClickListener(this);
        extra_function_ll = (LinearLayout) view.findViewById(R.id.extra_function_ll);
        // The extra-function row is hidden by default and is shown, together with the sign-in tile
        // and its listener, only for the two models checked next.
        extra_function_ll.setVisibility(View.GONE);
        pos_sign_in = (LinearLayout) view.findViewById(R.id.pos_sign_in);
        if (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")) {//如果为N910或N900机型
            extra_function_ll.setVisibility(View.VISIBLE);
            pos_sign_in.setVisibility(View.VISIBLE);
            pos_sign_in.setOnClickListener(this);
        }
        im_open_close = (ImageButton) view.findViewById(R.id.im_open_close);
        im_open_close.setOnClickListener(this);
        //获取open_close_today_statistics的值，为空则表示打开，不为空则表示关闭“今日数据统计”
        open_close_today_statistics = CacheInstance.getInstance().getStoredData(getActivity(), "open_close_today_statistics");
        ll_today_statistics = (LinearLayout) view.findViewById(R.id.ll_today_statistics);
        // The starting icon and panel visibility follow the stored flag by the same rule the
        // toggle in onClick uses: an empty flag means open eyes and a visible panel.
        if (open_close_today_statistics.isEmpty()) {
            im_open_close.setImageResource(R.drawable.open_the_eyes);
            ll_today_statistics.setVisibility(View.VISIBLE);
        } else {
            im_open_close.setImageResource(R.drawable.close_the_eyes);
            ll_today_statistics.setVisibility(View.GONE);
        }
        self_service_payment = (LinearLayout) view.findViewById(R.id.self_service_payment);
        self_service_payment.setOnClickListener(this);

        String acc = CacheInstance.getInstance().getStoredData(getContext(), "login_account");
        // For this one stored login account, two tiles become INVISIBLE and keep their space,
        // while the ll3 row becomes GONE and gives up its space.
        if ("13900000000".equals(acc)) {
            xing_yi_pay.setVisibility(View.INVISIBLE);
            application_market_ll.setVisibility(View.INVISIBLE);
            view.findViewById(R.id.ll3).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The switch dispatches on the clicked view's id; an id with no case falls through the
        // switch and does nothing.
        switch (v.getId()) {
            case R.id.home_text:
                try {
                    // Tapping the title only logs device identifiers under the tag "aaa"; an
                    // exception while reading them is printed and not passed on.
                    Log.w("aaa", "==================");
                    Log.w("aaa", "devid:" + CacheInstance.getImieNumber());
                    Log.w("aaa", "androidid:" + CacheInstance.getAndroidId(getContext()));
                    Log.w("aaa", "serial:" + CacheInstance.getSerialNumber());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.online_shop: //线上商店
                intent.setClass(getActivity(), CloudMallActivity.class);
                startActivity(intent);
                break;
            case R.id.collection: //收款
                intent.setClass(getActivity(), InputAmountActivity.class);
                // The payment_method extra tells InputAmountActivity which flow to start: 0 here,
                // 1 for the payment code tile, 2 for quick payment, and 3 or 4 for card payment
                // depending on the model.
                intent.putExtra("payment_method", 0);
                startActivity(intent);
                break;
            case R.id.self_payment_qr_code: //自助收款码
            // Both ids share this case, so the self-service payment tile and the QR code tile open
            // the same activity.
            case R.id.self_service_payment: //自助支付
                //自助收款二维码
                intent.setClass(getActivity(), SelfHelpCollectMoneyQrCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.recharge_consumption: //会员充值
                //跳转到会员储值界面
                intent.setClass(getActivity(), RechargeConsumptionActivity.class);
                intent.putExtra("recharge_or_consumption", 1);
                startActivity(intent);
                break;
            case R.id.pay_by_card: //刷卡
                // The card flow runs only when ClickIntervalUtils.isFastClick() returns true. A
                // model that matches neither branch below starts nothing.
                if (ClickIntervalUtils.isFastClick()) {
                    if (CacheInstance.getBrandModel().equals("SUNMI-P1") || CacheInstance.getBrandModel().equals("SUNMI-P1N")) {
                        intent.setClass(getActivity(), InputAmountActivity.class);
                        // The brand match here takes value 3; the model list in the next branch
                        // takes value 4.
                        intent.putExtra("payment_method", 3);
                        startActivity(intent);
                    } else if (CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8") || CacheInstance.getBrandModel().indexOf("APOS") >= 0 || CacheInstance.getmodel().equals("P2000L") || CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")) {
                        intent.setClass(getActivity(), InputAmountActivity.class);
                        intent.putExtra("payment_method", 4);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.refund: //退款
                // Levels 0 and 1 open the refund screen and level 2 gets a toast; any other level
                // value gets no reaction.
                if (CacheInstance.getInstance().getUserLevel() == 0 || CacheInstance.getInstance().getUserLevel() == 1) {
                    intent.setClass(getActivity(), RefundActivity.class);
                    startActivity(intent);
                } else if (CacheInstance.getInstance().getUserLevel() == 2) {
                    BToast.show("收银员没有退款的权限！");
                }
                break;
            case R.id.quick_payment: //快捷支付
                intent.setClass(getActivity(), InputAmountActivity.class);
                intent.putExtra("payment_method", 2);
                startActivity(intent);
                break;
            case R.id.im_open_close:
                // The toggle flips the flag between "" and "1". Only on reopening does it fetch
                // the statistics again, because onSuccess skips filling the views while the flag
                // is non-empty, so figures shown after a hidden period could otherwise be out of
                // date.
                if (open_close_today_statistics.isEmpty()) {
                    open_close_today_statistics = "1";
                    im_open_close.setImageResource(R.drawable.close_the_eyes);
                    ll_today_statistics.setVisibility(View.GONE);
                } else {
                    open_close_today_statistics = "";
                    im_open_close.setImageResource(R.drawable.open_the_eyes);
                    ll_today_statistics.setVisibility(View.VISIBLE);
                    getTodayStatisticsNewData();
                }
                //保存open_close_today_statistics的值
                CacheInstance.getInstance().setStoredData(getActivity(), "open_close_today_statistics", open_close_today_statistics);
                break;
            case R.id.business_report: //经营报表
                // Every level except 2 may open the trading report, including level values other
                // than 0 and 1.
                if (CacheInstance.getInstance().getUserLevel() != 2) {//0（总部管理员），1（商户管理员），2（收银员）
                    intent.setClass(getActivity(), StoresTradingDataActivity.class);
                    startActivity(intent);
                } else {
                    BToast.show("收银员无权限访问！");
                }

                break;
            case R.id.new_members_lin: //新增会员
                intent.setClass(getActivity(), IncreasedMemberActivity.class);
                startActivity(intent);
                break;
            case R.id.advertising: //广告图片
                // Taps on the banner are ignored until getAdvertisingData has stored a url; the
                // title is passed along with it, and it may still be null.
                if (advertising_url != null) {
                    intent.setClass(getActivity(), AdvertisingUrlActivity.class);
                    intent.putExtra("advertising_title", advertising_title);
                    intent.putExtra("advertising_url", advertising_url);
                    startActivity(intent);
                }
                break;
            case R.id.alipay_pre_authorization: //支付宝预授权
                //支付宝预授权
                intent.setClass(getActivity(), AlipayPreAuthorizationActivity.class);
                startActivity(intent);
                break;
            case R.id.pre_authorized_payment: //预授权支付
                //预授权支付
                intent.setClass(getActivity(), PreAuthorizationPaymentOrThawingActivity.class);
                // The payment and thawing tiles open the same activity and differ only in this
                // mode string.
                intent.putExtra("pre_authorization_state", "payment");
                startActivity(intent);
                break;
            case R.id.pre_authorized_thawing: //预授权解冻
                //预授权解冻
                intent.setClass(getActivity(), PreAuthorizationPaymentOrThawingActivity.class);
                intent.putExtra("pre_authorization_state", "thawing");
                startActivity(intent);
                break;
            case R.id.pre_licensing: //前置授权
                intent.setClass(getActivity(), PreLicensingActivity.class);
                startActivity(intent);
                break;
            case R.id.quickness_loans://极速贷款
                intent.setClass(getActivity(), QuickLoanActivity.class);
                startActivity(intent);
                break;
            case R.id.credit_card_settlement: //贷记卡结算
                //只有商米P1手持有此功能
                try {
                    // This is an implicit action intent. If no installed activity handles the
                    // action, startActivity throws, and the catch shows the not-installed toast.
                    // The stored "p1_paybycard_or_refund" value is written only after
                    // startActivity has returned without throwing.
                    Intent L3_intent = new Intent("sunmi.payment.L3");
                    L3_intent.putExtra("transType", 7);
                    L3_intent.putExtra("paymentType", 0);
                    L3_intent.putExtra("appId", getActivity().getPackageName());
                    // FLAG_INCLUDE_STOPPED_PACKAGES lets the intent reach a handler app that has
                    // never been launched or has been force-stopped.
                    L3_intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    startActivity(L3_intent);
                    CacheInstance.getInstance().setStoredData(getActivity(), "p1_paybycard_or_refund", "2");
                } catch (Exception e) {
                    BToast.show("此机器上没有安装L3应用");
                }
                break;
            case R.id.lease_sweep_code: //租赁扫码
                intent.setClass(getActivity(), MipcaActivityCapture.class);
                // The scanner activity receives "AlipayLease" in the state extra, which tells it
                // which flow the scan belongs to.
                intent.putExtra("state", "AlipayLease");
                startActivity(intent);
                break;
            case R.id.payment_code: //付款码
                intent.setClass(getActivity(), InputAmountActivity.class);
                intent.putExtra("payment_method", 1);
                startActivity(intent);
                break;
            case R.id.lease_order: //租赁订单
                intent.setClass(getActivity(), LeaseOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.charge_account: //充值账户
                //充值账户
                intent.setClass(getActivity(), ChargeAccountActivity.class);
                startActivity(intent);
                break;
            case R.id.banks_yu_li_bao://银行余利宝
                intent.setClass(getActivity(), BanksYuLiBaoActivity.class);
                startActivity(intent);
                break;
            case R.id.borrow_money://我要贷款
                intent.setClass(getActivity(), QuickLoanActivity.class);
                startActivity(intent);
                break;
            case R.id.daily_listing: //当日流水
                //当日流水
                intent.setClass(getActivity(), DailyListingActivity.class);
                startActivity(intent);
                break;
            case R.id.self_help_pay_list: //自助支付列表
                intent.setClass(getActivity(), SelfHelpPayActivity.class);
                startActivity(intent);
                break;
            case R.id.hui_fu_pay: //慧付宝
                //慧付宝
                intent.setClass(getActivity(), XingYiPayActivity.class);
                // Both this tile and the xing_yi_pay tile open XingYiPayActivity; the Cash_Method
                // extra, 1 here and 0 there, is what tells them apart.
                intent.putExtra("Cash_Method", 1);
                startActivity(intent);
                break;
            case R.id.online_order: //线上订单
                intent.setClass(getActivity(), OnlineOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.store_statistics: //门店统计
                if (CacheInstance.getInstance().getUserLevel() == 0) {//0（总部管理员），1（商户管理员），2（收银员）
                    intent.setClass(getActivity(), StoreStatisticsActivity.class);
                    startActivity(intent);
                } else {
                    BToast.show("你不是管理员，没有权限！");
                }
                break;
            case R.id.cashier_statistics: //收银员统计
                intent.setClass(getActivity(), CashierStatisticsActivity.class);
                startActivity(intent);
                break;
            case R.id.xing_yi_pay: //行业付
                //行业付
                intent.setClass(getActivity(), XingYiPayActivity.class);
                intent.putExtra("Cash_Method", 0);
                startActivity(intent);
                break;
            case R.id.application_market_ll: //应用市场
                // A fresh Intent is built here, so the Source extra is put on this one only and
                // not on the shared intent field.
                Intent application_market_intent = new Intent();
                application_market_intent.setClass(getActivity(), QuickLoanActivity.class);
                application_market_intent.putExtra("Source", "application_market");
                startActivity(application_market_intent);
                break;
            case R.id.xing_yi_pay_balance_inquiry: //余额查询
                xingYiPayBalanceInquiry();
                break;
            case R.id.pos_sign_in: //POS签到
                // The sign-in request goes to an external app's activity named by an explicit
                // component, with its fields passed as string extras. It is started for a result
                // with request code 1001, the same code the balance inquiry uses.
                Intent pos_sign_in_Intent = new Intent();
                pos_sign_in_Intent.setComponent(new ComponentName("com.newland.caishen",
                        "com.newland.caishen.ui.activity.MainActivity"));
                Bundle bundle = new Bundle();
                bundle.putString("msg_tp", "0200");
                bundle.putString("pay_tp", "0");
                bundle.putString("proc_cd", "100000");
                bundle.putString("appid", getActivity().getPackageName());
                pos_sign_in_Intent.putExtras(bundle);
                // startActivityForResult is called on the fragment, so any result comes back
                // through the fragment's onActivityResult with code 1001.
                startActivityForResult(pos_sign_in_Intent, 1001);
                break;
        }
    }

    /**
     * 行业付余额查询
     */
    private void xingYiPayBalanceInquiry() {
        // Unlike the sign-in case, this uses the shared intent and sets a component on it; the
        // next setClass call on that intent replaces this component.
        intent.setComponent(new ComponentName("com.newland.caishen",
                "com.newland.caishen.ui.activity.MainActivity"));
        Bundle bundle = new Bundle();
        bundle.putString("msg_tp", "0300");
        bundle.putString("pay_tp", "3");
        bundle.putString("appid", getActivity().getPackageName());
        intent.putExtras(bundle);
        startActivityForResult(intent, 1001);
    }


    /**
     * 获取今日流水新数据
     */
    private void getTodayStatisticsNewData() {
        // For level 0 the request carries only businessId and the time window. Level 1 adds
        // merchantNum, and level 2 adds both cashierNum and merchantNum. Any other level value is
        // sent like level 0.
        String url = HttpPath.httpPath5() + "checkstand/v3/orderStat?";
        Map<String, String> params = new HashMap<String, String>();
        if (CacheInstance.getInstance().getUserLevel() != 0) {//0（总部管理员），1（商户管理员），2（收银员）
            if (CacheInstance.getInstance().getUserLevel() == 1) {//当前管理员为商户管理员时候
                params.put("merchantNum", CacheInstance.getInstance().getMerchant_num());
            } else if (CacheInstance.getInstance().getUserLevel() == 2) {//当前管理员为收银员时候
                params.put("cashierNum", CacheInstance.getInstance().getCashier_num());
                params.put("merchantNum", CacheInstance.getInstance().getMerchant_num());
            }
        }
        params.put("businessId", CacheInstance.getInstance().getParentid());
        // The window is the whole current day: the string from DateUtils.getCurrentDate() with
        // 00:00:00 appended as the start and 23:59:59 as the end.
        params.put("startTime", DateUtils.getCurrentDate() + " 00:00:00");
        params.put("endTime", DateUtils.getCurrentDate() + " 23:59:59");
        // Prints the URL followed by the map's toString, so the output shows the parameters even
        // though they are posted and not appended to the URL.
        System.out.println("===" + url + params);
        mHttpHelper.post(url, params, new FBSimpleCallBack<RecordsResult2>(getActivity()) {

            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, RecordsResult2 result) {
                Log.i("===", total_amount + "===" + income_amount + "===" + open_close_today_statistics.isEmpty());
                // The views are written only when the result is non-null, its code is "SUCCESS",
                // and the panel is open. If any of these fails, the views keep their last values.
                if (result != null) {
                    if (result.getResultCode().equals("SUCCESS")) {
                        if (open_close_today_statistics.isEmpty()) {
                            // Amounts are summed by orderStat key: "1" and "7" add their totalFee
                            // to the total, while "2" and "8" add theirs to the refund. A key that
                            // is absent, or a field that is null, adds nothing, so a day with no
                            // orders shows 0.00 everywhere.
                            Double total_amount_Data = 0.00, refund_amount_Data = 0.00, income_amount_Data = 0.00;
                            int paid_pens_Data = 0;
                            if (result.getResultData().getOrderStat().containsKey("1")) {
                                // Each orderStat entry is a Gson LinkedTreeMap, so its values come
                                // out as Objects. Joining a value with "" and parsing that string
                                // accepts both JSON numbers and numeric strings.
                                if (((LinkedTreeMap) result.getResultData().getOrderStat().get("1")).get("totalFee") != null) {
                                    total_amount_Data += Double.valueOf(((LinkedTreeMap) result.getResultData().getOrderStat().get("1")).get("totalFee") + "");
                                }
                                if (((LinkedTreeMap) result.getResultData().getOrderStat().get("1")).get("orderCount") != null) {
                                    // orderCount is parsed as a double and then cast to int,
                                    // because Gson reads untyped JSON numbers as Double; for
                                    // example, 3.0 becomes 3.
                                    paid_pens_Data += (int) Double.parseDouble(((LinkedTreeMap) result.getResultData().getOrderStat().get("1")).get("orderCount") + "");
                                }
                            }
                            if (result.getResultData().getOrderStat().containsKey("7")) {
                                if (((LinkedTreeMap) result.getResultData().getOrderStat().get("7")).get("totalFee") != null) {
                                    total_amount_Data += Double.valueOf(((LinkedTreeMap) result.getResultData().getOrderStat().get("7")).get("totalFee") + "");
                                }
                                if (((LinkedTreeMap) result.getResultData().getOrderStat().get("7")).get("orderCount") != null) {
                                    paid_pens_Data += (int) Double.parseDouble(((LinkedTreeMap) result.getResultData().getOrderStat().get("7")).get("orderCount") + "");
                                }
                            }
                            if (result.getResultData().getOrderStat().containsKey("2")) {
                                if (((LinkedTreeMap) result.getResultData().getOrderStat().get("2")).get("totalFee") != null) {
                                    refund_amount_Data += Double.valueOf(((LinkedTreeMap) result.getResultData().getOrderStat().get("2")).get("totalFee") + "");
                                }
                            }
                            if (result.getResultData().getOrderStat().containsKey("8")) {
                                if (((LinkedTreeMap) result.getResultData().getOrderStat().get("8")).get("totalFee") != null) {
                                    refund_amount_Data += Double.valueOf(((LinkedTreeMap) result.getResultData().getOrderStat().get("8")).get("totalFee") + "");
                                }
                            }
                            // Income is total minus refund. For example, totalFee 120.5 under key
                            // "1" and 30 under "7", with 20 under "2", gives total 150.5, refund
                            // 20 and income 130.5.
                            income_amount_Data = total_amount_Data - refund_amount_Data;
                            // The "0.00" pattern always prints two decimals, so 130.5 shows as
                            // "130.50" and 0 as "0.00". DecimalFormat rounds with HALF_EVEN by
                            // default.
                            DecimalFormat df = new DecimalFormat("0.00");
                            total_amount.setText(df.format(total_amount_Data));
                            refund_amount.setText(df.format(refund_amount_Data));
                            income_amount.setText(df.format(income_amount_Data));
                            // The member count and card count are shown as plain numbers, while
                            // the recharge amount goes through the same two-decimal format as the
                            // money totals.
                            new_members.setText(result.getResultData().getMemberStat().getMemberCount() + "");
                            coupons_number.setText(result.getResultData().getMemberStat().getCardCount() + "");
                            membership_recharge.setText(df.format(result.getResultData().getMemberStat().getMemberRecharge()));
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, String msg, Exception e) {
                // Errors and network failures are only printed; the views keep whatever they
                // showed before.
                e.printStackTrace();
            }

            @Override
            public void onFail(Request request, IOException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 获取广告图片数据
     */
    private void getAdvertisingData() {
        // The query values are built into the URL string itself, so the params map is posted
        // empty.
        String url = HttpPath.httpAdvertising + "Home/Ajax/advertisement?";
        Map<String, String> params = new HashMap<String, String>();
        mHttpHelper.post(url + "business_id=" + CacheInstance.getInstance().getParentid() +
                "&show_type=1&position_id=2", params, new FBSimpleCallBack<AdvertisingResult>(getActivity()) {

            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, AdvertisingResult result) {
                // Glide needs a live activity, so the check skips binding when the fragment is no
                // longer attached by the time the response arrives. Any code other than 1000
                // leaves the banner and its link unchanged.
                if (result.getCode() == 1000 && getActivity() != null) {
                    // The same default drawable serves as placeholder and as error image.
                    // skipMemoryCache keeps the banner out of the memory cache, and
                    // DiskCacheStrategy.RESULT caches only the transformed image on disk.
                    Glide.with(getActivity())
                            .load(result.getData().getPic())
                            .fitCenter()
                            .placeholder(R.drawable.advertising_default)
                            .crossFade()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .error(R.drawable.advertising_default)
                            .into(advertising);
                    // The title and url are stored after the image load is queued; from this point
                    // a banner tap opens AdvertisingUrlActivity.
                    advertising_title = result.getData().getTitle();
                    advertising_url = result.getData().getUrl();
                }
            }

            // A failed banner request is silent: the default image stays, and the url stays null
            // if it never loaded, which keeps the banner inert.
            @Override
            public void onError(Response response, int errorCode, String msg, Exception e) {
            }

            @Override
            public void onFail(Request request, IOException e) {
            }
        });
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // A refresh fetches the statistics again and marks the pull finished after a fixed 1000
        // ms, whether or not the request has returned. The banner is not reloaded.
        getTodayStatisticsNewData();
        // 下拉刷新操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件刷新完毕了哦！
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // There is nothing to load further on this screen, so load-more just reports success after
        // 1000 ms and closes the footer.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件加载完毕了哦！
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onDestroy() {
        // Drops the fragment's reference to the shared OkHttpHelper before the normal destroy
        // steps run.
        mHttpHelper = null;
        super.onDestroy();
    }
}
