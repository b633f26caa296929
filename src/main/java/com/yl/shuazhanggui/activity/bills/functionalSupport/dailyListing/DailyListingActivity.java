/*
 * Shows the cashier's takings for a chosen time range and prints the range's receipts on whichever
 * terminal printer the device model selects. onCreate sets the range from midnight today to the
 * current time, binds the views and posts the range to the day-list endpoint. The success callback
 * zeroes the per-channel totals, fills them from the reply and keeps the reply's print strings in
 * orderPrint. The filter fragment reports a new range through determine, which reloads the totals.
 * The print button sends the first print string to goToPrintData, which picks a printer path by
 * model and, while print_data is set, asks through a dialog before each later string, with
 * print_count as the shared cursor.
 */
package com.yl.shuazhanggui.activity.bills.functionalSupport.dailyListing;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterResult;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.printer.ThrowType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.dallanex.payplugin.DallaNex;
import com.dallanex.payplugin.bean.PrintInfo;
import com.dallanex.payplugin.callback.BasePrintCallback;
import com.dallanex.payplugin.handle.PrintUtils;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.FormatTextActivity;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.differentModelsPrinters.LandiA8Device.device.PrinterImpl;
import com.yl.shuazhanggui.differentModelsPrinters.N900Device.N900Device;
import com.yl.shuazhanggui.fragment.DailyListingScreeningFragment;
import com.yl.shuazhanggui.i9100.I9100Printer;
import com.yl.shuazhanggui.json.DailyListingResult;
import com.yl.shuazhanggui.json.DailyListingResultNew;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.mytools.ClickIntervalUtils;
import com.yl.shuazhanggui.mytools.DateUtils;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//日账列表
public class DailyListingActivity extends BaseActivity implements View.OnClickListener, DailyListingScreeningFragment.OnDailyListingScreening{
    /**
     * Set in onCreate from the OkHttpHelper singleton and set to null in onDestroy;
     * getDailyListingNew posts through it.
     */
    private OkHttpHelper mHttpHelper;
    private Button button_back,screening,print_list;
    /**
     * Amount and count labels written by the day-list reply; counts carry the suffix （笔）. Only the
     * five channel pairs are zeroed at the start of each successful reply.
     */
    private TextView wechat,pay_treasure,
            pay_by_card,qq_wallet,jingdong_wallet,ali_autopay,wx_autopay,cumulative,member_consumption,
            members_top_up,integral_top_up,accumulative_transaction_number,wechat_transaction_number,
            pay_treasure_transaction_number,pay_by_card_transaction_number,
            qq_wallet_transaction_number,jingdong_wallet_transaction_number,start_time,end_time;
    /**
     * Filter panel; taken from the fragment manager in onCreate and may be null until
     * setChioceItem(0) creates and adds it.
     */
    private DailyListingScreeningFragment screening_f;
    /**
     * True while the filter panel is taken as hidden. The screening button flips it on each press,
     * and determine sets it back to true after closing the panel.
     */
    private boolean condition=true;

    /**
     * startTime and endTime are the range bounds sent as startDate and endDate. They start as
     * today 00:00:00 and the current time and are replaced by determine.
     */
    private String printlist,startTime,endTime;
    /**
     * Set in onCreate only on the first model pair tested there; the N900 print path reads its
     * status and prints on it.
     */
    private Printer printer;
    private int page=1;
    private N900Device n900Device;
    /**
     * Built and initialised in onResume on the models that goToPrintData routes to
     * goToPrintChargeListDetailsA8Data, which prints through it.
     */
    private PrinterImpl printer2 ;
    /**
     * While true, goToPrintData goes on to the next-receipt prompt after handing over its text.
     * Cancel and the end of the list clear it before printing a blank feed, so the feed itself
     * opens no prompt.
     */
    private boolean print_data=true;

    /**
     * Receipt strings from the last successful reply. They are replaced only when a reply carries
     * a non-empty list, so a reply without receipts leaves the earlier ones in place.
     */
    private List<DailyListingResultNew.ResultDataBean.OrderPrintBean> orderPrint=new ArrayList<>();

    /**
     * Index of the next receipt to print. Index 0 is printed by the button, so it starts at 1 and
     * is reset to 1 whenever a run ends.
     */
    private int print_count=1;//多次打印计数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_listing);
        // A rotation or a restore brings the panel back; the screen keeps hold of it.
        screening_f = (DailyListingScreeningFragment) getSupportFragmentManager().findFragmentById(R.id.screening_view);
        mHttpHelper = OkHttpHelper.getInstance();

        // The default range covers today so far, from 00:00:00 of the current date up to the
        // current time.
        startTime=DateUtils.getCurrentDate()+" 00:00:00";
        endTime=DateUtils.getCurrentTime();
        // initView runs before the request so every label the reply writes into is already bound.
        initView();
        getDailyListingNew();

        // Picks the printer back end once. The first model pair takes its printer from the
        // N900Device singleton. Otherwise any brand model containing the tested prefix starts and
        // binds the print service, which includes each exact name listed.
        if (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")){
            n900Device = N900Device.getInstance(this);
            printer = n900Device.getPrinter();
        }else {
            if (CacheInstance.getBrandModel().equals("SUNMI-V1") || CacheInstance.getBrandModel().indexOf("SUNMI") >= 0 ||
                    CacheInstance.getBrandModel().equals("SUNMI-t1host") ||
                    CacheInstance.getBrandModel().equals("SUNMI-P1") ||
                    CacheInstance.getBrandModel().equals("SUNMI-P1N")) {
                // The service is started as well as bound, and connService receives the
                // connection.
                Intent intent = new Intent();
                intent.setPackage("woyou.aidlservice.jiuiv5");
                intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
                startService(intent);
                bindService(intent, connService, Context.BIND_AUTO_CREATE);
            }
        }
    }

    private void getDailyListingNew(){
        // Parameters are posted as a form map; the endpoint answers with a DailyListingResultNew.
        String url= HttpPath.httpPath5()+"checkstand/v3/orderdaylist?";
        Map<String, String > params= new HashMap<>();
        params.put("merchantNum", CacheInstance.getInstance().getMerchant_num());
        params.put("cashierNum", CacheInstance.getInstance().getCashier_num());
        params.put("startDate", startTime);
        params.put("endDate", endTime);

        System.out.println("getDailyListingNew==="+url+params);

        // Error replies and network failures leave every label and orderPrint as they were, since
        // both handlers are empty.
        mHttpHelper.post(url, params, new FBSimpleCallBack<DailyListingResultNew>(this){
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, DailyListingResultNew dailyListingResultNew) {
                // Only the exact code SUCCESS is accepted. Because the literal comes first, a null
                // code takes the else branch and shows the reply's message instead.
                if ("SUCCESS".equals(dailyListingResultNew.getResultCode())){

                    // The five channel pairs are zeroed first so a channel absent from this reply
                    // does not keep the figure of an earlier range. The self-service, member and
                    // cumulative labels are not reset here.
                    wechat.setText("0.0");//微信
                    wechat_transaction_number.setText("0（笔）");

                    pay_treasure.setText("0.0");//支付宝
                    pay_treasure_transaction_number.setText("0（笔）");

                    jingdong_wallet.setText("0.0");//京东钱包
                    jingdong_wallet_transaction_number.setText("0（笔）");

                    pay_by_card.setText("0.0");//银联
                    pay_by_card_transaction_number.setText("0（笔）");

                    qq_wallet.setText("0.0");//QQ
                    qq_wallet_transaction_number.setText("0（笔）");

                    // With no modules the channel totals stay zeroed and orderPrint is left
                    // unchanged, but the range labels below are still refreshed.
                    if (dailyListingResultNew.getResultData().getModule()!=null && dailyListingResultNew.getResultData().getModule().size() >0){
                        // Detail lists for the two module kinds. If a mode code repeats, clear()
                        // keeps only the details of its last module.
                        List<DailyListingResultNew.ResultDataBean.ModuleBean.DetaillistBean> payclinet=new ArrayList<>();
                        List<DailyListingResultNew.ResultDataBean.ModuleBean.DetaillistBean> paySelf=new ArrayList<>();

                        for (int i = 0; i < dailyListingResultNew.getResultData().getModule().size(); i++) {
                            switch (dailyListingResultNew.getResultData().getModule().get(i).getModeCode()){
                                case "payclient"://收款
                                    // The payclient module supplies the overall takings and count,
                                    // shown as the reply gives them.
                                    cumulative.setText(dailyListingResultNew.getResultData().getModule().get(i).getMoney()+"");
                                    accumulative_transaction_number.setText(dailyListingResultNew.getResultData().getModule().get(i).getCount()+"（笔）");

                                    payclinet.clear();
                                    if (dailyListingResultNew.getResultData().getModule().get(i).getDetaillist()!=null){
                                        payclinet.addAll(dailyListingResultNew.getResultData().getModule().get(i).getDetaillist());
                                    }
                                    break;
                                case "paySelf"://自助交易(仅微信支付宝)
                                    paySelf.clear();
                                    if (dailyListingResultNew.getResultData().getModule().get(i).getDetaillist()!=null){
                                        paySelf.addAll(dailyListingResultNew.getResultData().getModule().get(i).getDetaillist());
                                    }
                                    break;
                            }
                        }

                        if (payclinet!=null && payclinet.size()>0){
                            // Codes 2 and 4 feed one running sum shown in pay_treasure. For
                            // example 12.5 with count 3 under code 2, then 7.375 with count 2
                            // under code 4, shows 12.50 and 3, then 19.88 (19.875 rounded half up)
                            // and 5.
                            Double alipay_money=0.0;
                            int alipay_count=0;
                            for (int j = 0; j < payclinet.size() ; j++) {
                                // Codes 3, 5 and 8 and any unlisted code change nothing. Each
                                // remaining single-channel code overwrites its pair, so if a code
                                // repeats, the last entry is shown.
                                switch (payclinet.get(j).getPayclient()){
                                    case "1"://微信
                                        wechat.setText(payclinet.get(j).getMoney()+"");
                                        wechat_transaction_number.setText(payclinet.get(j).getCount()+"（笔）");
                                        break;
                                    case "2"://支付宝
                                        alipay_money+=Double.valueOf(payclinet.get(j).getMoney());
                                        alipay_count+=payclinet.get(j).getCount();

                                        BigDecimal alipay_result=new BigDecimal(alipay_money);
                                        // The double sum goes through BigDecimal and is rounded to
                                        // two places half up, so this label shows exactly two
                                        // decimals, while the other channels show the value as
                                        // given.
                                        pay_treasure.setText(alipay_result.setScale(2,BigDecimal.ROUND_HALF_UP)+"");
                                        pay_treasure_transaction_number.setText(alipay_count+"（笔）");
                                        break;
                                    case "3"://翼支付
                                        break;
                                    case "4"://支付宝回调
                                        alipay_money+=Double.valueOf(payclinet.get(j).getMoney());
                                        alipay_count+=payclinet.get(j).getCount();

                                        BigDecimal alipay_callback_result=new BigDecimal(alipay_money);
                                        pay_treasure.setText(alipay_callback_result.setScale(2,BigDecimal.ROUND_HALF_UP)+"");
                                        pay_treasure_transaction_number.setText(alipay_count+"（笔）");
                                        break;
                                    case "5"://百度钱包
                                        break;
                                    case "6"://京东支付
                                        jingdong_wallet.setText(payclinet.get(j).getMoney()+"");
                                        jingdong_wallet_transaction_number.setText(payclinet.get(j).getCount()+"（笔）");
                                        break;
                                    case "7"://银联

                                        pay_by_card.setText(payclinet.get(j).getMoney()+"");
                                        pay_by_card_transaction_number.setText(payclinet.get(j).getCount()+"（笔）");
                                        break;
                                    case "8"://苹果支付
                                        break;
                                    case "9"://QQ
                                        qq_wallet.setText(payclinet.get(j).getMoney()+"");
                                        qq_wallet_transaction_number.setText(payclinet.get(j).getCount()+"（笔）");
                                        break;
                                }
                            }
                        }

                        // Member figures are written only when memberInfo is present; otherwise
                        // those three labels keep their previous text.
                        if (dailyListingResultNew.getResultData().getMemberInfo()!=null){
                            member_consumption.setText(dailyListingResultNew.getResultData().getMemberInfo().getMemberpay()+"");//会员消费
                            members_top_up.setText(dailyListingResultNew.getResultData().getMemberInfo().getMemberRecharge()+"");//会员充值
                            integral_top_up.setText(dailyListingResultNew.getResultData().getMemberInfo().getScore()+"");//积分充值
                        }
                        
                        // Self-service rows are matched on the codes wx and alipay; other codes
                        // are skipped, and a missing code leaves its label unchanged.
                        if (paySelf!=null && paySelf.size()>0){
                            for (int k = 0; k < paySelf.size(); k++) {
                                switch (paySelf.get(k).getPaySelf()){
                                    case "wx"://微信
                                        wx_autopay.setText(paySelf.get(k).getMoney()+"");
                                        break;
                                    case "alipay"://支付宝
                                        ali_autopay.setText(paySelf.get(k).getMoney()+"");
                                        break;
                                }
                            }
                        }

                        if (dailyListingResultNew.getResultData().getOrderPrint()!=null && dailyListingResultNew.getResultData().getOrderPrint().size()>0){
                            orderPrint.clear();
                            orderPrint.addAll(dailyListingResultNew.getResultData().getOrderPrint());
                        }
                    }

                    // The range labels are refreshed on every successful reply, whether or not
                    // modules came back.
                    start_time.setText("开始时间："+startTime);//开始时间
                    end_time.setText("结束时间："+endTime);//结束时间

                }else {
                    BToast.show(dailyListingResultNew.getResultMsg());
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
     * Binds every label and button field and makes this activity the click handler for the back,
     * filter and print buttons. It must run before a reply arrives, since onSuccess writes into
     * these fields.
     */
    private void initView(){
        button_back= (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        screening= (Button) findViewById(R.id.screening);
        screening.setOnClickListener(this);
        
        wechat= (TextView) findViewById(R.id.wechat);//微信
        pay_treasure= (TextView) findViewById(R.id.pay_treasure);//支付宝
        pay_by_card= (TextView) findViewById(R.id.pay_by_card);//银联
        qq_wallet= (TextView) findViewById(R.id.qq_wallet);//QQ钱包
        jingdong_wallet= (TextView) findViewById(R.id.jingdong_wallet);//京东钱包
        ali_autopay= (TextView) findViewById(R.id.ali_autopay);//支付宝自助营业额
        wx_autopay= (TextView) findViewById(R.id.wx_autopay);//微信自助营业额
        cumulative= (TextView) findViewById(R.id.cumulative);//收款累计营业额
        member_consumption= (TextView) findViewById(R.id.member_consumption);//会员消费
        members_top_up= (TextView) findViewById(R.id.members_top_up);//会员充值
        integral_top_up= (TextView) findViewById(R.id.integral_top_up);//积分充值
        accumulative_transaction_number= (TextView) findViewById(R.id.accumulative_transaction_number);//收款累计交易笔数
        wechat_transaction_number= (TextView) findViewById(R.id.wechat_transaction_number);//微信交易笔数
        pay_treasure_transaction_number= (TextView) findViewById(R.id.pay_treasure_transaction_number);//支付宝交易笔数
        pay_by_card_transaction_number= (TextView) findViewById(R.id.pay_by_card_transaction_number);//银联交易笔数
        qq_wallet_transaction_number= (TextView) findViewById(R.id.qq_wallet_transaction_number);//QQ交易笔数
        jingdong_wallet_transaction_number= (TextView) findViewById(R.id.jingdong_wallet_transaction_number);//京东交易笔数

        start_time= (TextView) findViewById(R.id.start_time);//开始时间
        end_time= (TextView) findViewById(R.id.end_time);//结束时间

        print_list= (Button) findViewById(R.id.print_list);
        print_list.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.screening://筛选
                // The button toggles the panel on condition rather than on the fragment's own
                // visibility: the first press shows it, the next hides it.
                if (condition){
                    setChioceItem(0);
                    condition=false;
                }else {
                    setChioceItem(1);
                    condition=true;
                }
                break;
            case R.id.print_list://打印消费记录
                // A print starts only when ClickIntervalUtils.isFastClick() returns true and
                // orderPrint holds at least one receipt. Only receipt 0 is printed here, with
                // {split} markers removed; goToPrintData then chains the prompt for the rest.
                if (ClickIntervalUtils.isFastClick() && !orderPrint.isEmpty()) {
                    print_data=true;
                    goToPrintData(orderPrint.get(0).getPrintstr().replace("{split}",""));
                    // The current time in milliseconds is stored under last_print_time after the
                    // print call returns.
                    CacheInstance.getInstance().setStoredData(this,"last_print_time",String.valueOf(System.currentTimeMillis()));
                }
                break;
        }
    }

    /**
     * Builds one transaction that first hides the panel, then for index 0 shows it, adding it to
     * screening_view on first use, and for index 1 hides it. Any other index only hides.
     */
    private void setChioceItem(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragments(transaction); //隐藏所有Fragment

        switch (index) {
            case 0:
                if (screening_f == null) {
                    screening_f = new DailyListingScreeningFragment(this);
                    transaction.add(R.id.screening_view, screening_f);
                } else
                    transaction.show(screening_f);
                break;

            case 1:
                transaction.hide(screening_f);
                break;
        }
        // commit() schedules the transaction, so the panel changes on a later pass of the main
        // thread rather than within this call.
        transaction.commit();
    }

    /**
     * Hides the panel when it exists; a null panel is skipped so the first show can still add it.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (screening_f != null)
            transaction.hide(screening_f);
    }

    /**
     * Called by the filter fragment with the chosen range. It closes the panel, stores both bounds
     * and reloads the totals. condition is set to match the hidden panel.
     */
    @Override
    public void determine(String startTime, String endTime) {
        setChioceItem(1);
        condition=true;

        // this is needed because the parameters shadow the fields, and the reload reads the
        // fields.
        this.startTime=startTime;
        this.endTime=endTime;

        getDailyListingNew();
    }

    //日账列表明细接口
    private void getDailyListingDetails(){
        String url= HttpPath.httpPath3()+"unipay/WxCardDay?";
        Map<String, String > params= new HashMap<>();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        params.put("start_date", startTime);
        params.put("end_date", endTime);
        params.put("print_str", "1");
        params.put("page_size", "10");
        params.put("page", page+"");

        System.out.println("==="+url+params);

        mHttpHelper.post(url, params, new FBSimpleCallBack<DailyListingResult>(this){
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, DailyListingResult dailyListingResult) {
                if (dailyListingResult.isSuccess()){
                    if (dailyListingResult.getPrintlist()!=null && dailyListingResult.getPrintlist().size()>0){

                        printlist="";

                        if (page==1){
                            printlist="时间                    交易类型\n";
                            printlist+="订单号        凭证号    金额\n--------------------------------\n";
                        }
                        page++;

                        for (int i = 0; i < dailyListingResult.getPrintlist().size(); i++) {
                            String interval="          ";
                            if (!dailyListingResult.getPrintlist().get(i).getOut_trans_no().isEmpty()){
                                interval="  "+dailyListingResult.getPrintlist().get(i).getOut_trans_no()+"  ";
                            }
                            printlist+=dailyListingResult.getPrintlist().get(i).getTrans_begin()+"  "+dailyListingResult.getPrintlist().get(i).getTrans_type()+"\n"+
                                    dailyListingResult.getPrintlist().get(i).getTrace_num()+interval+dailyListingResult.getPrintlist().get(i).getTotal_fee()+"\n\n";
                        }

                        goToPrintData(printlist);
                    }else {
                        print_data=false;
                        printlist="\n\n\n\n\n";
                        goToPrintData(printlist);
                    }
                }else {
                    print_data=false;
                    printlist="\n\n\n\n\n";
                    goToPrintData(printlist.replaceAll("\t","  "));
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
     * Routes text to one printer path by model string, testing in the order written, with the
     * formatter in FormatTextActivity as the fallback. The first match wins, so a device matching
     * two groups takes the earlier path.
     */
    private void goToPrintData(String stringBuffer){
        if (CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8") || CacheInstance.getBrandModel().indexOf("APOS") >= 0) {
            goToPrintChargeListDetailsA8Data(stringBuffer);
        } else if (CacheInstance.getBrandModel().equals("SUNMI-V1") || CacheInstance.getBrandModel().indexOf("SUNMI") >= 0 ||
                CacheInstance.getBrandModel().equals("SUNMI-t1host") ||
                CacheInstance.getBrandModel().equals("SUNMI-P1") ||
                CacheInstance.getBrandModel().equals("SUNMI-P1N")) {
            goToPrintChargeListDetailsV1Data(stringBuffer);
        } else if (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900") ||
                CacheInstance.getmodel().equals("i9100")) {
            goToPrintChargeListDetailsN900Data(stringBuffer);
        } else if (CacheInstance.getmodel().equals("P2000L")) {
            goToPrintChargeListDetailsP2000LData(stringBuffer);
        } else {
            FormatTextActivity.goToPrintDailyListingData(stringBuffer);
        }

        // Printing and prompting both start here, so on the threaded and service paths the prompt
        // can appear while the previous receipt is still printing. With one receipt, or with
        // print_data cleared, no prompt follows.
        if (print_data){
            if (orderPrint.size()>1){
                PromptDialog();
            }
        }
    }

    //提示dialog
    private void PromptDialog() {

        // Once print_count is past the last index (for three receipts, print_count 3 against last
        // index 2), no prompt is shown and the run ends as on cancel, with print_count reset to 1
        // for the next run.
        if ((orderPrint.size()-1)<print_count){
            print_data=false;
            print_count=1;
            printlist="\n\n\n\n\n";
            goToPrintData(printlist);
            return;
        }
        // The dialog is at least 70 % of the display width, centred, untitled and not closed by an
        // outside tap, so the run waits on cancel or confirm.
        LinearLayout mView = (LinearLayout) LayoutInflater.from(DailyListingActivity.this).inflate(R.layout.dialog_prompt2,null);
        Button cancel = (Button) mView.findViewById(R.id.cancel);
        Button confirm = (Button) mView.findViewById(R.id.confirm);

        mView.setMinimumWidth((int) (this.getWindowManager().getDefaultDisplay().getWidth() * 0.7));

        final Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.show();
        dialog.getWindow().setContentView(mView);

        // Cancel ends the run: print_data is cleared before the blank feed is printed so the feed
        // opens no new prompt, and print_count returns to 1.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                print_data=false;
                print_count=1;
                printlist="\n\n\n\n\n";
                goToPrintData(printlist);
                dialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // print_count moves on before goToPrintData, so the dialog it opens for the
                // following receipt sees the next index.
                if ((orderPrint.size()-1)>=print_count){
                    goToPrintData(orderPrint.get(print_count++).getPrintstr());
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Relies on printer2 built in onResume; both places use the same model test.
     */
    private void goToPrintChargeListDetailsA8Data(String stringBuffer){
        printer2.startPrint(stringBuffer);
    }

    /**
     * woyouService and mCallback are inherited. The printer is initialised before the text on
     * every print, and any exception is printed and dropped, so nothing is printed and no error is
     * shown.
     */
    private void goToPrintChargeListDetailsV1Data(final String stringBuffer){
        try {
            woyouService.printerInit(mCallback);
            woyouService.printText(stringBuffer, mCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a new thread because these printer calls block, the print waiting up to 60 seconds.
     * Models other than i9100 print only when the printer status is NORMAL; the result or error
     * goes to showMessage, and after a print the paper is fed by two lines.
     */
    private void goToPrintChargeListDetailsN900Data(final String stringBuffer){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (CacheInstance.getmodel().equals("i9100")) {
                    // The i9100 path skips the status check and the feed, printing the text with
                    // {split} removed.
                    I9100Printer.doPrint(stringBuffer.replace("{split}",""));
                } else {
                    if (printer.getStatus() != PrinterStatus.NORMAL) {
                        showMessage("打印失败！打印机状态不正常", 1);
                    } else {
                        try {
                            showMessage("打印中......\r\n", 0);

                            printer.init();
                            PrinterResult result = printer.print(
                                    stringBuffer.replace("{split}",""), 60L, TimeUnit.SECONDS);
                            showMessage("打印结果：" + result.toString(), 3);
                            printer.paperThrow(ThrowType.BY_LINE, 2);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showMessage("打印异常：" + e, 1);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Wraps the text in a single entry under the key spos, built by PrintUtils.setStringContent
     * with the type and format values below. If building it throws JSONException, the trace is
     * printed and the object is sent without spos.
     */
    private void goToPrintChargeListDetailsP2000LData(String stringBuffer){
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            int type = 1;
            //0：居左；1：居中；2：居右
            int formatType = 2;

            jsonArray.put(PrintUtils.setStringContent(stringBuffer, type, formatType));
            jsonObject.put("spos", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Fixed print settings: no image, the font file named, line spacing 4 and printGary 0.
        PrintInfo printInfo = new PrintInfo();
        printInfo.imagePath = null;
        printInfo.fontType = "simsun.ttc";
        printInfo.lineSpace = 4;
        printInfo.printGary = 0;
        // Each callback only writes its name to standard output, so the outcome of this print is
        // not shown on screen.
        DallaNex.getInstance().print(jsonObject.toString(), printInfo, new BasePrintCallback() {

            @Override
            public void onReBind(int result, String release) {
                System.out.println("onReBind");
            }

            @Override
            public void onStart() {
                System.out.println("onStart");
            }

            @Override
            public void onFinish() {
                System.out.println("onFinish");
            }

            @Override
            public void onError(int errorId, String error) {
                System.out.println("onError");
            }

        });
    }

    @Override
    protected void onDestroy() {
        // Drops the reference to the shared client before the base class tears down.
        mHttpHelper = null;
        super.onDestroy();
    }

    /**
     * On models routed to the A8 path, each resume binds the device service and then builds and
     * initialises a new printer2, so printing uses the printer from the latest resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8") || CacheInstance.getBrandModel().indexOf("APOS") >= 0) {
            bindDeviceService();
            printer2 = new PrinterImpl(this) {

                @Override
                protected void onDeviceServiceCrash() {

                }

                @Override
                protected void displayInfo(String str) {

                }
            };
            printer2.init();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The device service is unbound on pause unless the stored self_help_pay_voice value is
        // non-empty, in which case the binding is kept after this screen pauses.
        if (CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8") ||
                CacheInstance.getBrandModel().indexOf("APOS") >= 0) {
            if (CacheInstance.getInstance().getStoredData(this, "self_help_pay_voice").isEmpty()) {
                unbindDeviceService();
            }
        }
    }
}
