/*
 * Shows the details of one self-service payment passed in through Intent extras, and prints a
 * merchant-stub receipt on whichever POS terminal the app runs on. The screen fields are filled
 * once in onCreate. After that, the print button turns the transaction code into a label and picks
 * a printer path from the model strings held by CacheInstance. The N900/N910 printer and the SUNMI
 * service binding are set up in onCreate, but the APOS printer is built in onResume and its device
 * service is unbound in onPause. Each path writes the same lines in the same order, so a layout
 * change must be made in every print method.
 */
package com.yl.shuazhanggui.activity.bills.functionalSupport.selfHelpPayListing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterResult;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.printer.ThrowType;
import com.dallanex.payplugin.DallaNex;
import com.dallanex.payplugin.bean.PrintInfo;
import com.dallanex.payplugin.callback.BasePrintCallback;
import com.dallanex.payplugin.handle.PrintUtils;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.FormatTextActivity;
import com.yl.shuazhanggui.differentModelsPrinters.LandiA8Device.device.PrinterImpl;
import com.yl.shuazhanggui.differentModelsPrinters.N900Device.N900Device;
import com.yl.shuazhanggui.mytools.ClickIntervalUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extras are copied into fields so the print methods can use them later. cashier_num and
 * trans_type are later overwritten with display labels, so from then on they no longer hold the
 * raw codes.
 */
public class SelfHelpPayDetailsActivity extends BaseActivity implements View.OnClickListener {
    private Button button_back, print_the_order;
    private TextView paid_in_amount, terms_of_payment, cashier, the_order_no, trading_hours, note;
    private String total_fee, cashier_num, trans_time, trace_num, trans_subject, trans_type;

    /**
     *N900
     */
    private N900Device n900Device;
    /**
     * Set only on N900/N910 models in onCreate. Other models leave it null.
     */
    private Printer printer;

    /**
     * A8
     */
    private PrinterImpl printer2;

    /**
     * Fields are read before initView because initView writes them into the views. The printer
     * hookup depends on the model: N900/N910 gets the printer from the device singleton, while any
     * brand model containing "SUNMI" starts and binds the print service through connService. APOS
     * setup is left to onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_help_pay_details);
        total_fee = getIntent().getStringExtra("total_fee");
        cashier_num = getIntent().getStringExtra("cashier_num");
        trans_time = getIntent().getStringExtra("trans_time");
        trace_num = getIntent().getStringExtra("trace_num");
        trans_subject = getIntent().getStringExtra("trans_subject");
        trans_type = getIntent().getStringExtra("trans_type");
        initView();
        if (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")) {
            n900Device = N900Device.getInstance(SelfHelpPayDetailsActivity.this);
            printer = n900Device.getPrinter();
        } else if (CacheInstance.getBrandModel().equals("SUNMI-V1") || CacheInstance.getBrandModel().indexOf("SUNMI") >= 0 || CacheInstance.getBrandModel().equals("SUNMI-t1host") ||
                CacheInstance.getBrandModel().equals("SUNMI-P1") || CacheInstance.getBrandModel().equals("SUNMI-P1N")) {
            Intent intent = new Intent();
            intent.setPackage("woyou.aidlservice.jiuiv5");
            intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
            startService(intent);
            bindService(intent, connService, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * The cashier TextView gets the raw cashier_num before the code-to-label rewrite below, so the
     * screen and the receipt differ. For "autowx", the screen shows "autowx", terms_of_payment
     * shows "微信支付", and printed receipts say "微信自助支付". For any other code, terms_of_payment is
     * left unset and cashier_num is printed unchanged.
     */
    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        paid_in_amount = (TextView) findViewById(R.id.paid_in_amount);
        // The empty-string concatenation turns a missing extra into the text "null" rather than
        // passing null to setText.
        paid_in_amount.setText("" + total_fee);
        terms_of_payment = (TextView) findViewById(R.id.terms_of_payment);
        cashier = (TextView) findViewById(R.id.cashier);
        cashier.setText(cashier_num);
        the_order_no = (TextView) findViewById(R.id.the_order_no);
        the_order_no.setText(trace_num);
        trading_hours = (TextView) findViewById(R.id.trading_hours);
        trading_hours.setText(trans_time);
        note = (TextView) findViewById(R.id.note);
        note.setText(trans_subject);
        print_the_order = (Button) findViewById(R.id.print_the_order);
        print_the_order.setOnClickListener(this);
        if (cashier_num.equals("autowx")) {
            terms_of_payment.setText("微信支付");
            cashier_num = "微信自助支付";
        } else if (cashier_num.equals("autoali")) {
            terms_of_payment.setText("支付宝支付");
            cashier_num = "支付宝自助支付";
        } else if (cashier_num.equals("autojd")) {
            terms_of_payment.setText("银联钱包");
            cashier_num = "银联钱包自助支付";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.print_the_order:
                // Printing runs only when isFastClick returns true, so the result of that check
                // gates every print attempt.
                if (ClickIntervalUtils.isFastClick()){
                    goToPrintData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 开启打印
     */
    private void goToPrintData() {
        // The field is rewritten in place. On a second click, trans_type already holds a label
        // such as "条码支付", so no case matches and the label is kept. A code outside S1–S4 is
        // printed as it is.
        switch (trans_type) {
            case "S1":
                trans_type = "条码支付";
                break;
            case "S2":
                trans_type = "撤销订单";
                break;
            case "S3":
                trans_type = "退款";
                break;
            case "S4":
                trans_type = "扫码支付";
                break;
        }
        // Branch order matters because the checks overlap. Any brand model containing "APOS" goes
        // to the A8 path first, and any brand containing "SUNMI" goes to V1 before the N900/N910
        // and P2000L model checks run. Models that match none of these fall through to the shared
        // formatter in FormatTextActivity.
        if (CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8") || CacheInstance.getBrandModel().indexOf("APOS") >= 0) {
            goToPrintIndependentPayA8Data();
        } else if (CacheInstance.getBrandModel().equals("SUNMI-V1") || CacheInstance.getBrandModel().indexOf("SUNMI") >= 0 || CacheInstance.getBrandModel().equals("SUNMI-t1host") ||
                CacheInstance.getBrandModel().equals("SUNMI-P1") || CacheInstance.getBrandModel().equals("SUNMI-P1N")) {
            goToPrintIndependentPayV1Data();
        } else if (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")) {
            /**
             * 打印N900
             */
            goToPrintIndependentPayN900Data();
        } else if (CacheInstance.getmodel().equals("P2000L")) {
            goToPrintIndependentPayP2000LData();
        } else {
            FormatTextActivity.goToPrintIndependentPayData(CacheInstance.getInstance().getMerchant_name(), CacheInstance.getInstance().getMerchant_num(), trace_num, cashier_num, trans_type, trans_time, total_fee);
        }
    }

    /**
     * 打印APOS A8
     */
    private void goToPrintIndependentPayA8Data() {
        //自助支付打印排位
        final String text = "自助支付订单(商户存根)请妥善保管\n"
                + "商户名称:" + CacheInstance.getInstance().getMerchant_name() + "\n"
                + "商户编号:" + CacheInstance.getInstance().getMerchant_num() + "\n"
                + "订单号:" + trace_num + "\n"
                + "操作员:" + cashier_num + "\n"
                + "交易类型:" + trans_type + "\n"
                + "日期时间:" + trans_time + "\n"
                + "实收金额(元):" + total_fee
                + "\n\n-------------------------\n\n"
                + "\n\n\n";
        // printer2 is assigned only in onResume, and only for APOS models. This path relies on the
        // same model check having made it non-null.
        printer2.startPrint(text);
    }

    /**
     * 打印V1
     */
    private void goToPrintIndependentPayV1Data() {
        // Each call goes to the bound service with the same callback, which is why a
        // RemoteException from any one of them ends the whole sequence. printerInit comes first so
        // the lines below print from a fresh state.
        try {
            woyouService.printerInit(mCallback);
            //自助支付打印排位
            woyouService.printText("自助支付订单(商户存根)请妥善保管\n", mCallback);
            woyouService.printText("商户名称:" + CacheInstance.getInstance().getMerchant_name() + "\n", mCallback);
            woyouService.printText("商户编号:" + CacheInstance.getInstance().getMerchant_num() + "\n", mCallback);
            woyouService.printText("订单号:" + trace_num + "\n", mCallback);
            woyouService.printText("操作员:" + cashier_num + "\n", mCallback);
            woyouService.printText("交易类型:" + trans_type + "\n", mCallback);
            woyouService.printText("日期时间:" + trans_time + "\n", mCallback);
            woyouService.printText("实收金额(元):" + total_fee, mCallback);
            woyouService.printText("\n\n-------------------------", mCallback);
            // Feeds four blank lines so the stub clears the tear-off edge.
            woyouService.lineWrap(4, mCallback);//走纸换行
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打印N900
     */
    private void goToPrintIndependentPayN900Data() {
        // Runs on a worker thread because print blocks for up to 60 seconds and must not hold up
        // the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Checks the status first, so a printer that is not NORMAL gets a failure message
                // and nothing is sent.
                if (printer.getStatus() != PrinterStatus.NORMAL) {
                    showMessage("打印失败！打印机状态不正常", 1);
                } else {
                    try {
                        showMessage("打印中......", 0);

                        //自助支付打印排位
                        String bill = "自助支付订单(商户存根)请妥善保管\n";
                        bill += "商户名称:" + CacheInstance.getInstance().getMerchant_name() + "\n";
                        bill += "商户编号:" + CacheInstance.getInstance().getMerchant_num() + "\n";
                        bill += "订单号:" + trace_num + "\n";
                        bill += "操作员:" + cashier_num + "\n";
                        bill += "交易类型:" + trans_type + "\n";
                        bill += "日期时间:" + trans_time + "\n";
                        bill += "实收金额(元):" + total_fee;
                        bill += "\n\n-------------------------\n\n";

                        // The printer is initialised before every job.
                        printer.init();
                        PrinterResult result = printer
                                .print(bill, 60, TimeUnit.SECONDS);
                        showMessage("打印结果：" + result.toString(), 3);
                        // Paper is fed two lines only after print returns. If print throws, the
                        // catch below skips the feed.
                        printer.paperThrow(ThrowType.BY_LINE, 2);//走纸换行
                    } catch (Exception e) {
                        e.printStackTrace();
                        showMessage("打印异常：" + e, 1);
                    }
                }
            }
        }).start();
    }

    /**
     * 打印P2000L
     */
    private void goToPrintIndependentPayP2000LData() {
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        // The trailing newlines feed extra blank paper, because this path has no separate feed
        // call.
        String text = "自助支付订单(商户存根)请妥善保管\n"
                + "商户名称:" + CacheInstance.getInstance().getMerchant_name() + "\n"
                + "商户编号:" + CacheInstance.getInstance().getMerchant_num() + "\n"
                + "订单号:" + trace_num + "\n"
                + "操作员:" + cashier_num + "\n"
                + "交易类型:" + trans_type + "\n"
                + "日期时间:" + trans_time + "\n"
                + "实收金额(元):" + total_fee
                + "\n\n-------------------------\n\n\n\n\n";
        try {
            // Wraps the text as one content entry in a JSON array under the key "spos". If this
            // throws, the catch logs it and the print call below still sends whatever the object
            // holds.
            array.put(PrintUtils.setStringContent(text, 1, 2));
            object.put("spos", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Print settings for the plugin: no image, the simsun.ttc font, and a line spacing of 4.
        PrintInfo printinfo = new PrintInfo();
        printinfo.imagePath = null;
        printinfo.fontType = "simsun.ttc";
        printinfo.lineSpace = 4;
        printinfo.printGary = 0;
        // Callbacks only write to standard output. The user sees no message when a print starts,
        // fails or finishes.
        DallaNex.getInstance().print(
                object.toString(), printinfo,
                new BasePrintCallback() {

                    @Override
                    public void onReBind(int code, String msg) {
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
                    public void onError(int code, String msg) {
                        System.out.println("onError");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * For APOS models, the device service is bound and a fresh PrinterImpl is created and
     * initialised on every resume. Its crash and info hooks are left empty, so device errors are
     * not shown on screen.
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
                protected void displayInfo(String error) {

                }
            };
            printer2.init();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same APOS model test as in onResume, so binding and unbinding apply to the same devices.
        if (CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8") || CacheInstance.getBrandModel().indexOf("APOS") >= 0) {
            /**
             * 未开启自助支付语音时，解绑底层设备的服务
             */
            if (CacheInstance.getInstance().getStoredData(this, "self_help_pay_voice").isEmpty()) {
                unbindDeviceService();
            }
        }
    }
}
