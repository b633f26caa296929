/*
 * Lists payment records for the filter range as a paged list with totals, and prints them on the
 * receipt printer chosen by the device model. getCollectSingleDetailsData appends 20-row pages to
 * records as the user scrolls to the bottom, rewriting the totals each time and building the
 * print_head summary from page 1; determine, called by the filter fragment, resets the range,
 * paging state and list, then loads again. A print run starts from the print button with
 * print_head, after which PromptDialog and getCollectSingleDetailsData2 alternate: each
 * confirmation fetches, formats and prints the next small chunk, until a cancel, an empty chunk or
 * a failure prints blank lines and stops the loop. goToPrintData picks the printer path from model
 * strings, and onCreate, onResume and onPause bind or release the device services those paths use.
 */
package com.yl.shuazhanggui.activity.bills;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterResult;
import com.newland.mtype.module.common.printer.PrinterStatus;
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
import com.yl.shuazhanggui.adapter.AdapterPrintAllBilling;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.differentModelsPrinters.LandiA8Device.device.PrinterImpl;
import com.yl.shuazhanggui.differentModelsPrinters.N900Device.N900Device;
import com.yl.shuazhanggui.fragment.PrintAllBillingScreeningFragment;
import com.yl.shuazhanggui.json.RecordsResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.mytools.ClickIntervalUtils;
import com.yl.shuazhanggui.mytools.DateUtils;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部收款明细（打印版）
 */

public class PrintAllBillingDetailsActivity extends BaseActivity implements View.OnClickListener, PrintAllBillingScreeningFragment.OnDailyListingScreening {

    private Button button_back;//返回
    private Button screening;//筛选
    /**
     * Filter panel; null until it is first opened, unless the fragment manager already holds one
     * at R.id.screening_view.
     */
    private PrintAllBillingScreeningFragment screening_F;
    private ScrollView scrollView;
    private TextView merchant_name;//商户名称
    private TextView cashiers;//收银员
    private TextView print_time;//打印时间
    private TextView transaction_amount;//交易金额
    private TextView refund_amount;//退款金额
    private TextView paid_up_amount;//实收金额
    private TextView number_transactions;//交易笔数
    private Button print_list;//打印按钮
    private ListView listView;
    private AdapterPrintAllBilling recordsAdapter;
    /**
     * Backing list shared with recordsAdapter; pages are appended to it in place, so the adapter
     * must be notified after each change.
     */
    private ArrayList<RecordsResult.Lists> records = new ArrayList<>();
    private OkHttpHelper mHttpHelper;
    /**
     * True when the next tap on the filter button opens the panel; flipped on each tap and set
     * back to true when determine closes the panel.
     */
    private boolean condition=true;
    /**
     * On-screen list page; advanced before a request and stepped back on failure, never below 1.
     */
    private int page=1;//请求页数
    /**
     * Set while a list request is in flight so that scroll touches don't start a second one.
     */
    private boolean loading=false;
    /**
     * Set once a successful response carries no rows; stops further paging until determine clears
     * it.
     */
    private boolean last_page=false;
    /**
     * Page counter used only for printing, kept apart from page so that a print run leaves the
     * on-screen list untouched; reset to 1 on each print tap and advanced after each printed
     * chunk.
     */
    private int pages=1;//打印明细请求页数
    /**
     * Never changed in this class; sent as pay_type on both requests.
     */
    private int pay_type=0;//支付方式--全部
    private String startTime;
    private String endTime;
    private String all_cashier;
    private String all_merchant;
    private String print_head;
    private N900Device n900Device;
    private Printer printer;
    private PrinterImpl printer2;
    /**
     * Text of the chunk being printed: either numbered rows or five newlines that end the run.
     */
    private String detail_list="";
    /**
     * Running row number across printed chunks, so with 10-row chunks the second chunk starts at
     * 11.
     */
    private int detail_list_id=0;
    /**
     * While true, goToPrintData follows each print with PromptDialog; it is set false on cancel,
     * on an empty chunk or on failure, so the final blank-line feed prints without another prompt.
     */
    private boolean print_data=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_all_billing_details);
        // A rotation or a restore brings the panel back; the screen keeps hold of it.
        screening_F = (PrintAllBillingScreeningFragment) getSupportFragmentManager().findFragmentById(R.id.screening_view);
        mHttpHelper = OkHttpHelper.getInstance();
        all_cashier = getIntent().getStringExtra("all_cashier");
        all_merchant = getIntent().getStringExtra("all_merchant");
        // The default range comes from DateUtils; endTime is also the print time shown in
        // print_time and written into print_head.
        startTime = DateUtils.getCurrentDate();
        endTime = DateUtils.getCurrentTime();
        initView();
        // The first list page loads at once with page still 1.
        getCollectSingleDetailsData();
        // Only the N910 and N900 models fetch a printer object here; APOS models set up their
        // printer in onResume instead.
        if(CacheInstance.getmodel().equals("N910")||CacheInstance.getmodel().equals("N900")){
            n900Device = N900Device.getInstance(this);
            printer = n900Device.getPrinter();
        }else if (CacheInstance.getBrandModel().equals("SUNMI-V1")||(CacheInstance.getBrandModel().indexOf("SUNMI") >= 0)||CacheInstance.getBrandModel().equals("SUNMI-t1host")||CacheInstance.getBrandModel().equals("SUNMI-P1")||CacheInstance.getBrandModel().equals("SUNMI-P1N")) {
            Intent intent = new Intent();
            intent.setPackage("woyou.aidlservice.jiuiv5");
            intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
            startService(intent);
            // setPackage makes the intent explicit, which bindService requires on newer Android
            // versions.
            bindService(intent, connService, Context.BIND_AUTO_CREATE);
        }
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        screening = (Button) findViewById(R.id.screening);
        screening.setOnClickListener(this);
        scrollView=(ScrollView)findViewById(R.id.scrollView);
        scrollView.setOnTouchListener(new View.OnTouchListener() {//监听ScrollView滑动到底部刷新
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (scrollView.getScrollY() == 0) {
                }
                // When the bottom of the content is reached, the next 20-row page is loaded. This
                // check runs for every touch event that arrives while at the bottom, but page only
                // advances when no request is pending and the last page has not been reached.
                // Returning false leaves scrolling to the ScrollView.
                if (!loading && !last_page && scrollView.getChildAt(0).getHeight() - scrollView.getHeight() == scrollView.getScrollY()) {
                    page++;
                    getCollectSingleDetailsData();
                }

                return false;
            }
        });
        merchant_name = (TextView) findViewById(R.id.merchant_name);
        // User level 0 shows the company name; every other level shows the merchant name.
        if (CacheInstance.getInstance().getUserLevel() == 0) {//公司
            merchant_name.setText(CacheInstance.getInstance().getCompany_name());
        } else {//商户
            merchant_name.setText(CacheInstance.getInstance().getMerchant_name());
        }
        cashiers = (TextView) findViewById(R.id.cashiers);
        // A cashier (level 2) sees their own cashier number; other levels see the all_cashier
        // extra, with the four known codes replaced by readable labels and any other value shown
        // as given.
        if (CacheInstance.getInstance().getUserLevel() == 2) {//收银员
            cashiers.setText(CacheInstance.getInstance().getCashier_num());
        } else {
            cashiers.setText(all_cashier);
            if(all_cashier.equals("all")){
                cashiers.setText("所有收银员");
            }else if(all_cashier.equals("autoali")){
                cashiers.setText("支付宝自助支付");
            }else if(all_cashier.equals("autowx")){
                cashiers.setText("微信自助支付");
            }else if(all_cashier.equals("autojd")){
                cashiers.setText("银联自助支付");
            }
        }
        print_time = (TextView) findViewById(R.id.print_time);
        print_time.setText(endTime);
        transaction_amount = (TextView) findViewById(R.id.transaction_amount);
        refund_amount = (TextView) findViewById(R.id.refund_amount);
        paid_up_amount = (TextView) findViewById(R.id.paid_up_amount);
        number_transactions = (TextView) findViewById(R.id.number_transactions);
        listView = (ListView) findViewById(R.id.content_view);
        recordsAdapter = new AdapterPrintAllBilling(this, records);
        listView.setAdapter(recordsAdapter);
        print_list=(Button)findViewById(R.id.print_list);
        print_list.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back://返回
                onBackPressed();
                break;
            case R.id.screening://筛选
                if(condition){
                    setChioceItem(0);
                    condition=false;
                }else {
                    setChioceItem(1);
                    condition=true;
                }
                break;
            case R.id.print_list://打印列表
                // The tap is acted on only when isFastClick returns true and a summary already
                // exists.
                if (ClickIntervalUtils.isFastClick() && print_head != null) {
                    // Resetting pages, print_data and detail_list_id starts each run at the first
                    // detail chunk, with rows numbered from 1.
                    pages=1;
                    print_data=true;
                    detail_list_id=0;
                    // print_head is filled only by a successful page-1 response from
                    // getCollectSingleDetailsData and is cleared by determine. It therefore holds
                    // the summary of the range currently listed, or null if none has loaded.
                    goToPrintData(print_head);
                }
                break;

        }
    }

    /**
     * 设置当前选中的页面
     */
    private void setChioceItem(int i) {
        // Each call hides the panel first; case 0 then adds it on first use or shows it, and case
        // 1 leaves it hidden. The single commit applies these steps in that order.
        FragmentTransaction fragmenttransaction = getSupportFragmentManager().beginTransaction();
        hideFragments(fragmenttransaction);
        switch (i) {
            case 0://打开筛选页面
                if (screening_F == null) {
                    // Passing this gives the fragment the OnDailyListingScreening listener, whose
                    // determine receives the chosen range.
                    screening_F = new PrintAllBillingScreeningFragment(this);
                    fragmenttransaction.add(R.id.screening_view, screening_F);
                } else {
                    fragmenttransaction.show(screening_F);
                }
                break;
            case 1://关闭筛选页面
                if (screening_F != null) {
                    fragmenttransaction.hide(screening_F);
                }
                break;
        }
        fragmenttransaction.commit();
    }

    /**
     * 隐藏所有页面，避免重叠
     */
    private void hideFragments(FragmentTransaction tran) {
        if (screening_F != null) {
            tran.hide(screening_F);
        }
    }
    /**
     * 获取明细
     */
    private void getCollectSingleDetailsData() {
        String url = "";
        // The list URL depends on HttpPath.isDebug, while getCollectSingleDetailsData2 always uses
        // the checkstand path.
        if (!HttpPath.isDebug) {
            url = HttpPath.httpPath4() + "checkstand/unipayRecords";
        } else {
            url = HttpPath.httpPath4() + "unipay/unipayRecords";
        }
        Map<String, String> params = new HashMap<>();
        params.put("start_date", startTime);
        params.put("end_date", endTime);
        // Scope by user level: a company sends both extras as given, a merchant sends the
        // all_cashier extra with its own merchant number, and a cashier sends its own numbers. Any
        // other level sends neither key.
        if (CacheInstance.getInstance().getUserLevel() == 0) {//公司
            params.put("cashier_num", all_cashier);
            params.put("merchant_num", all_merchant);
        } else if (CacheInstance.getInstance().getUserLevel() == 1) {//商户
            params.put("cashier_num", all_cashier);
            params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        } else if (CacheInstance.getInstance().getUserLevel() == 2) {//收银员
            params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
            params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        }
        params.put("pay_type", String.valueOf(pay_type));
        params.put("page", String.valueOf(page));
        // The screen fetches 20 rows per page; printing fetches smaller chunks.
        params.put("page_size", "20");
        params.put("record_count", "1");
        params.put("trans_status_all", "1");
        params.put("paytrace_status", "1");
        params.put("dynamic_type", "2");
        params.put("is_admin", "1");
        params.put("mstatus", "1");
        params.put("parentid", CacheInstance.getInstance().getParentid());
        params.put("get_cardfee", "1");
        params.put("paytrace_type", "all");
        params.put("select_branch", "all");
        System.out.println(url+params);
        // Set just before posting; each of the three outcome callbacks clears it.
        loading=true;
        mHttpHelper.post(url, params, new FBSimpleCallBack<RecordsResult>(PrintAllBillingDetailsActivity.this) {

            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, RecordsResult result) {
                loading=false;
                if (result == null || !result.isSuccess()) {
                    // A failed page is given back. For example, if page went from 2 to 3 and the
                    // request failed, page returns to 2, so the next scroll to the bottom asks for
                    // 3 again.
                    if (page > 1) {
                        page--;
                    }
                    if (result != null) {
                        BToast.show(result.getResult_msg());
                    }
                } else {
                    // The totals are rewritten on every successful page, but print_head is built
                    // only from page 1 and uses the raw values rather than df.
                    DecimalFormat df = new DecimalFormat("0.00");
                    transaction_amount.setText(df.format(result.getTotal_amount())+"元");
                    refund_amount.setText(df.format(result.getRefund_amount())+"元");
                    paid_up_amount.setText(df.format(result.getIncome_amount())+"元");
                    number_transactions.setText(String.valueOf(result.getRecord_count()));
                    if(page==1){
                        print_head="";
                        print_head="商户名称："+merchant_name.getText().toString()+"\n"+"收银员："+cashiers.getText().toString()+"\n"+"打印时间："+endTime+"\n\n      收银统计\n--------------------\n交易金额："+result.getTotal_amount()+"元\n"+"退款金额："+result.getRefund_amount()+"元\n"+"实收金额："+result.getIncome_amount()+"元\n"+"交易笔数："+result.getRecord_count()+"\n--------------------\n\n";
                    }
                    if (result.getLists() != null && result.getLists().size() > 0) {
                        records.addAll(result.getLists());
                        recordsAdapter.notifyDataSetChanged();
                    } else {
                        // An empty page marks the end; page keeps that empty page's number, but
                        // last_page blocks further requests.
                        last_page=true;
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, String msg, Exception e) {
                loading=false;
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onFail(Request request, IOException e) {
                loading=false;
                if (page > 1) {
                    page--;
                }
            }
        });
    }
    @Override
    public void determine(String startTime,String endTime) {
        setChioceItem(1);
        condition = true;
        this.startTime=startTime;
        this.endTime=endTime;
        page=1;
        last_page=false;
        print_head=null;
        records.removeAll(records);
        recordsAdapter.notifyDataSetChanged();
        getCollectSingleDetailsData();
    }

    private void goToPrintData(String print_info) {
        // The model checks run in this order, so a device matching APOS takes that path even if a
        // later test would also match; models that match nothing fall back to FormatTextActivity.
        if(CacheInstance.getmodel().equals("APOS A7")||CacheInstance.getmodel().equals("APOS A8")||CacheInstance.getBrandModel().indexOf("APOS") >= 0){
            goToPrintChargeListDetailsA8Data(print_info);//蓝迪
        }else if(CacheInstance.getBrandModel().equals("SUNMI-V1")||(CacheInstance.getBrandModel().indexOf("SUNMI") >= 0)||CacheInstance.getBrandModel().equals("SUNMI-t1host")||CacheInstance.getBrandModel().equals("SUNMI-P1")||CacheInstance.getBrandModel().equals("SUNMI-P1N")){
            goToPrintChargeListDetailsV1Data(print_info);//商米
        }else if (CacheInstance.getmodel().equals("N910")||CacheInstance.getmodel().equals("N900")) {
            goToPrintChargeListDetailsN900Date(print_info);//新大陆N900
        } else if (CacheInstance.getmodel().equals("P2000L")) {
            goToPrintChargeListDetailsP2000LData(print_info);//P2000L
        } else {
            FormatTextActivity.goToPrintDailyListingData(print_info);
        }
        // print_data decides whether this print continues the loop with another prompt.
        if (print_data){
            PromptDialog();
        }

    }
    /**
     * 打印完成后显示对话框
     */
    private void PromptDialog() {
        // Asks, after each printed block, whether to print more detail; the dialog can't be closed
        // by touching outside it, so one of the two buttons must be pressed.
        final LinearLayout mView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_prompt2, null);
        Button cancel = (Button) mView.findViewById(R.id.cancel);
        Button confirm = (Button) mView.findViewById(R.id.confirm);
        // The minimum width is 70% of the display width; for example, a 720-pixel display gives
        // 504.
        mView.setMinimumWidth((int) (getWindowManager().getDefaultDisplay().getWidth() * 0.7));
        final Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(false);// 点击Dialog外部区域不关闭Dialog
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //设置窗口背景透明
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.show();
        dialog.getWindow().setContentView(mView);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears print_data first, so the blank-line feed printed next does not
                // reopen this dialog.
                print_data=false;
                detail_list="\n\n\n\n\n";
                goToPrintData(detail_list);
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm fetches and prints the next chunk; because print_data stays true, that
                // print brings this dialog back for the chunk after it.
                getCollectSingleDetailsData2();
                dialog.dismiss();
            }
        });
    }


    /**
     * Fetches print chunk number pages with the same filters as the list and turns its rows into
     * numbered receipt lines.
     */
    private void getCollectSingleDetailsData2() {
        String url = "";
        url = HttpPath.httpPath4() + "checkstand/unipayRecords";
        Map<String, String> params = new HashMap<>();
        params.put("start_date", startTime);
        params.put("end_date", endTime);
        if (CacheInstance.getInstance().getUserLevel() == 0) {//公司
            params.put("cashier_num", all_cashier);
            params.put("merchant_num", all_merchant);
        } else if (CacheInstance.getInstance().getUserLevel() == 1) {//商户
            params.put("cashier_num", all_cashier);
            params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        } else if (CacheInstance.getInstance().getUserLevel() == 2) {//收银员
            params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
            params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        }
        params.put("pay_type", String.valueOf(pay_type));
        params.put("page", String.valueOf(pages));
        // APOS models get 5 rows per chunk and other models 10, so pages counts chunks of that
        // size rather than the 20-row list pages.
        if(CacheInstance.getmodel().equals("APOS A7")||CacheInstance.getmodel().equals("APOS A8")||CacheInstance.getBrandModel().indexOf("APOS") >= 0){
            params.put("page_size", "5");
        }else {
            params.put("page_size", "10");
        }
        params.put("record_count", "1");
        params.put("trans_status_all", "1");
        params.put("paytrace_status", "1");
        params.put("dynamic_type", "2");
        params.put("is_admin", "1");
        params.put("mstatus", "1");
        params.put("parentid", CacheInstance.getInstance().getParentid());
        params.put("get_cardfee", "1");
        params.put("paytrace_type", "all");
        params.put("select_branch", "all");
        mHttpHelper.post(url, params, new FBSimpleCallBack<RecordsResult>(PrintAllBillingDetailsActivity.this) {

            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, RecordsResult result) {
                // A failed response, an error, a network failure and an empty chunk all end the
                // run the same way: print_data becomes false and five newlines are printed.
                if (result == null || !result.isSuccess()) {
                    print_data=false;
                    detail_list = "\n\n\n\n\n";
                    goToPrintData(detail_list);
                } else {
                    if (result.getLists() != null && result.getLists().size() > 0) {
                        detail_list="";
                        // The heading is added only to the first chunk.
                        if(pages==1&&result.getLists()!=null&&result.getLists().size()>0){
                            detail_list=detail_list+"      交易明细清单\n\n";
                        }
                        // pages advances before printing, so the next confirm asks for the
                        // following chunk.
                        pages++;
                        DecimalFormat df = new DecimalFormat("0.00");
                        for (int i=0;i<result.getLists().size();i++) {
                            detail_list_id++;
                            // The printed amount is the total fee minus the refund fee, both read
                            // through Double.valueOf; for example, 12.5 and 2 give 10.5, which df
                            // prints as 10.50.
                            double price=Double.valueOf(result.getLists().get(i).getTotal_fee())-Double.valueOf(result.getLists().get(i).getRefund_fee());
                            detail_list=detail_list+detail_list_id+".订单编号："+result.getLists().get(i).getTrace_num()+"\n"+"消费金额："+df.format(price)+"元\n"+"消费时间："+result.getLists().get(i).getTrans_begin()+"\n";
                        }
                        goToPrintData(detail_list);
                    }else{
                        print_data=false;
                        detail_list = "\n\n\n\n\n";
                        goToPrintData(detail_list);
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, String msg, Exception e) {
                print_data=false;
                detail_list = "\n\n\n\n\n";
                goToPrintData(detail_list);
            }

            @Override
            public void onFail(Request request, IOException e) {
                print_data=false;
                detail_list = "\n\n\n\n\n";
                goToPrintData(detail_list);
            }
        });
    }

    /**
     * 蓝迪A8打印
     */
    private void goToPrintChargeListDetailsA8Data(final String print_info) {
        // Uses the printer2 instance that onResume creates.
        printer2.startPrint(print_info);
    }

    /**
     * 商米V1打印
     */
    private void goToPrintChargeListDetailsV1Data(String print_info) {
        try {
            // The printer is initialised before each text job; mCallback receives both calls, and
            // a RemoteException is only logged.
            woyouService.printerInit(mCallback);
            woyouService.printText(print_info, mCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }


    /**
     * 新大陆n900打印
     */
    private void goToPrintChargeListDetailsN900Date(final String print_info) {
        // Runs on a new thread because print can block for up to 60 seconds. The status check also
        // runs on that thread, before init, and all progress text goes through showMessage.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (printer.getStatus() != PrinterStatus.NORMAL) {
                    showMessage("打印失败！打印机状态不正常", 1);
                } else {
                    try {
                        showMessage("打印中......", 0);
                        printer.init();
                        PrinterResult printerResult = printer.print(print_info, 60L, TimeUnit.SECONDS);
                        showMessage("打印结果：" + printerResult.toString(), 3);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showMessage("打印异常：" + e, 1);
                    }
                }
            }
        }).start();
    }


    /**
     * P2000L打印
     */
    private void goToPrintChargeListDetailsP2000LData(String print_info) {
        // The content is wrapped as a one-element JSON array under the key spos; a JSONException
        // is only logged, and printing goes ahead with whatever the object then holds.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(PrintUtils.setStringContent(print_info, 1, 2));
            jsonObject.put("spos", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrintInfo printInfo = new PrintInfo();
        printInfo.imagePath = null;
        printInfo.fontType = "simsun.ttc";
        printInfo.lineSpace = 4;
        printInfo.printGary = 0;
        // The callbacks only log to standard output, and the prompt shown by goToPrintData doesn't
        // wait for onFinish.
        DallaNex.getInstance().print(jsonObject.toString(), printInfo, new BasePrintCallback() {

            @Override
            public void onReBind(int ret, String msg) {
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
            public void onError(int ret, String msg) {
                System.out.println("onError");
            }
        });
    }


    @Override
    public void onDestroy() {
        // The helper reference is dropped and records is emptied before the base class tears down.
        mHttpHelper=null;
        records.clear();
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // For APOS models, the device service is bound and a new PrinterImpl is created on every
        // resume, so printer2 is set whenever the screen is in front; its two hooks do nothing.
        if (CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8") || CacheInstance.getBrandModel().indexOf("APOS") >= 0) {
            bindDeviceService();
            printer2 = new PrinterImpl(PrintAllBillingDetailsActivity.this) {
                @Override
                protected void onDeviceServiceCrash() {
                }

                @Override
                protected void displayInfo(String msg) {
                }
            };
            printer2.init();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The service is released on pause only when the stored self_help_pay_voice value is
        // empty; otherwise it stays bound.
        if ((CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8")|| CacheInstance.getBrandModel().indexOf("APOS") >= 0) && CacheInstance.getInstance().getStoredData(this, "self_help_pay_voice").isEmpty()) {
            unbindDeviceService();
        }
    }
}
