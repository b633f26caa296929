/*
 * Confirms a capture (payment) or release (thawing) against an existing pre-authorization.
 * onCreate reads the order from intent extras and picks the mode from pre_authorization_state, and
 * the confirm button checks the typed amount against refundable_amount. When dynamic_type is "7",
 * the server first issues an order number, then the card transaction is handed to an external
 * payment app on the N900/N910 models, and its result is synced back to the server. Any other type
 * posts a freeze-to-pay or unfreeze request straight to the server. On success a receipt text is
 * fetched and sent to the printer that matches the device model, with page, handler and
 * jumpIsPrintAnotherOneOrNot working together to offer one extra copy before the screen closes.
 */
package com.yl.shuazhanggui.activity.homePage.alipayPreAuthorization;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.newland.mtype.module.common.printer.PrintContext;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterResult;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.printer.ThrowType;
import com.newland.mtype.module.common.printer.WordStockType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.dallanex.payplugin.DallaNex;
import com.dallanex.payplugin.bean.PrintInfo;
import com.dallanex.payplugin.callback.BasePrintCallback;
import com.dallanex.payplugin.handle.PrintUtils;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.differentModelsPrinters.LandiA8Device.device.PrinterImpl;
import com.yl.shuazhanggui.differentModelsPrinters.N900Device.N900Device;
import com.yl.shuazhanggui.i9100.I9100Printer;
import com.yl.shuazhanggui.json.AlipayPreAuthorizationPaymentResult;
import com.yl.shuazhanggui.json.AlipayPreAuthorizationThawingResult;
import com.yl.shuazhanggui.json.PayByCardGetOrderNumResult;
import com.yl.shuazhanggui.json.PosTextResult;
import com.yl.shuazhanggui.json.PrintPictureResult;
import com.yl.shuazhanggui.json.Result;
import com.yl.shuazhanggui.json.TxndetailTResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.HintDialog;
import com.yl.shuazhanggui.mytools.BarCodeGenerateUtils;
import com.yl.shuazhanggui.mytools.DateFormat;
import com.yl.shuazhanggui.mytools.EStringUtils;
import com.yl.shuazhanggui.n900.N900Printer;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认支付或解冻页面
 */

public class ConfirmPaymentOrThawingActivity extends BaseActivity implements View.OnClickListener {
    private Button button_back, determine;
    private TextView title_text, amount, state, usable_amount, tv_is_that_pay;
    private EditText input_amount;
    /**
     * Filled from intent extras in onCreate. refundable_amount is the upper bound for the typed
     * amount, and pre_authorization_state must be "payment" or "thawing" to set up the screen.
     */
    private String trace_num, total_fee, refundable_amount, merchant_num, pre_authorization_state, order_num;
    /**
     * Holds 支付 or 解冻 for the current mode. It is spliced into every validation prompt and into the
     * hint dialog title, so it must be set before the user can press confirm.
     */
    private String state_str;
    /**
     * pos_freeze_txt is JSON that is parsed into PosTextResult to reuse the original card details.
     * dynamic_type "7" selects the card path. client_type becomes "2" or "3" just before the
     * external app is launched, and getPreLicensingData later sends it and uses it to pick its
     * toast.
     */
    private String pos_freeze_txt = "", dynamic_type = "", client_type = "";
    private OkHttpHelper mHttpHelper;
    /**
     * Starts as merchant_num + trace_num, is replaced by the id the server issues in
     * getPayByCardOederN, and is cleared in getPreLicensingData once it has been sent.
     */
    private String outOrderNo = "";
    /**
     * True between onResume and onPause. jumpIsPrintAnotherOneOrNot builds the second-copy dialog
     * only while this is true, so no dialog is attached to a screen that is not in front.
     */
    private boolean isJumpAlertDialog=true;
    HintDialog hintDialog = null;
    /**
     * sendDelayedBegin gates the hint dialog. StartHintDialog shows it only while the value is
     * zero, and ShutHintDialog resets both ends to zero whenever a start time was recorded.
     */
    private long sendDelayedBegin = 0, sendDelayedEnd = 0, delayedTimes = 0;
    /**
     * Set to 1 when the second-copy prompt is built.
     */
    private int print_count;
    /**
     * Counts receipt copies already printed on this screen. Each print path increments it once per
     * copy and offers another copy only while it is below 2, so the first copy (page 1) leads to
     * the prompt and the second (page 2) does not.
     */
    int page = 0;
    /**
     * Only set on the "N900"/"N910" models, where it supplies the printer field.
     */
    private N900Device n900Device;
    /**
     * Rebuilt in every onResume on APOS models and used by goToPrintA8Data; it stays null on other
     * models.
     */
    private PrinterImpl printer2;
    private Bitmap printPicture;
    private String print_contents_left;
    private boolean isWX = true;
    /**
     * Filled from the external app's result in onActivityResult and read by getPreLicensingData
     * when it syncs the card transaction to the server.
     */
    private String detail = "", amount_pos = "", traceNo = "", cardNo = "", card_passageway = "", time = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_payment_or_thawing);
        mHttpHelper = OkHttpHelper.getInstance();
        trace_num = getIntent().getStringExtra("trace_num");
        total_fee = getIntent().getStringExtra("total_fee");
        refundable_amount = getIntent().getStringExtra("refundable_amount");
        merchant_num = getIntent().getStringExtra("merchant_num");
        pre_authorization_state = getIntent().getStringExtra("pre_authorization_state");
        //调起N900支付时使用到outOrderNo
        outOrderNo = merchant_num + trace_num;
        pos_freeze_txt = getIntent().getStringExtra("pos_freeze_txt");
        dynamic_type = getIntent().getStringExtra("dynamic_type");
        initView();
        // Payment mode leaves the amount editable. Thawing fills in the whole refundable amount
        // and disables the field, so a thaw always releases everything that is left.
        if (pre_authorization_state.equals("payment")) {
            title_text.setText("确认支付");
            state.setText("可支付金额（元）：");
            input_amount.setHint("请输入支付金额");
            state_str = "支付";
        } else if (pre_authorization_state.equals("thawing")) {
            tv_is_that_pay.setText("解冻金额（元）：");
            title_text.setText("确认解冻");
            state.setText("可解冻金额（元）：");
            input_amount.setText(refundable_amount);
            input_amount.setEnabled(false);
            state_str = "解冻";
        }

        // Model-specific printer setup. N900/N910 take the printer from the device singleton. Any
        // brand model containing "SUNMI" starts and binds the print service through connService
        // here at creation, so that goToPrintV1Data can reach it once a receipt arrives.
        if (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")) {
            n900Device = N900Device.getInstance(ConfirmPaymentOrThawingActivity.this);
            printer = n900Device.getPrinter();
        } else if (CacheInstance.getBrandModel().equals("SUNMI-V1") || CacheInstance.getBrandModel().indexOf("SUNMI") >= 0 || CacheInstance.getBrandModel().equals("SUNMI-t1host")
                || CacheInstance.getBrandModel().equals("SUNMI-P1") || CacheInstance.getBrandModel().equals("SUNMI-P1N")) {
            Intent intent = new Intent();
            intent.setPackage("woyou.aidlservice.jiuiv5");
            intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
            startService(intent);
            bindService(intent, connService, Context.BIND_AUTO_CREATE);
        }
    }

    private void initView() {
        button_back = findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        title_text = findViewById(R.id.title_text);
        amount = findViewById(R.id.amount);
        amount.setText(total_fee);
        state = findViewById(R.id.state);
        usable_amount = findViewById(R.id.usable_amount);
        usable_amount.setText(refundable_amount);
        input_amount = findViewById(R.id.input_amount);
        // The phone keypad still allows characters such as '+', '*' and '#', so onClick validates
        // the text with a regex and does not rely on the keyboard alone.
        input_amount.setInputType(InputType.TYPE_CLASS_PHONE);
        determine = findViewById(R.id.determine);
        determine.setOnClickListener(this);
        tv_is_that_pay = findViewById(R.id.tv_is_that_pay);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.determine:
                // Checks run in this order: empty, format, zero, above the limit. The first check
                // that fails shows its prompt. None of these prompt texts contain 成功 or 失败, so the
                // dialog stays open and the screen remains for correction.
                String entered_amount = input_amount.getText().toString().trim();
                if (entered_amount.isEmpty()) {
                    PromptDialog(state_str + "金额不能为空");
                } else if (!entered_amount.matches("\\d+\\.?\\d*|\\.\\d+")) {
                    PromptDialog("输入" + state_str + "金额错误，无法" + state_str);
                } else if (Double.valueOf(entered_amount) == 0) {
                    PromptDialog(state_str + "金额不能为0");
                } else if (Double.valueOf(entered_amount) > Double.valueOf(refundable_amount)) {
                    PromptDialog("输入" + state_str + "金额错误，无法" + state_str);
                } else {
                    if (pre_authorization_state.equals("payment")) {
                        // Type "7" goes through server order creation and then the external card
                        // app, with payType "freezepay_0" and trans_status "1" for payment, or
                        // "unfreeze_0" and "3" for thawing. Every other type is settled directly
                        // by the server.
                        if ("7".equals(dynamic_type)) {
                            getPayByCardOederN("freezepay_0", "1");
                        }else {
                            getPaymentData();
                        }
                    } else if (pre_authorization_state.equals("thawing")) {
                        if(dynamic_type.equals("7")){
                            getPayByCardOederN("unfreeze_0","3");
                        }else {
                            getThawingData();
                        }

                    }
                }
                break;
        }
    }

    /**
     * 调起卡支付（不先生成订单号）
     *
     * @param payType 支付类型
     */
    private void getPayByCardOrderN(String payType) {
        if ("freezepay_0".equals(payType)) {
            if (EStringUtils.isNotBlank(pos_freeze_txt) && (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900"))) {
                Gson gson = new Gson();
                PosTextResult posTextResult = gson.fromJson(pos_freeze_txt, PosTextResult.class);

                client_type = "2";
                ComponentName component = new ComponentName("com.newland.caishen", "com.newland.caishen.ui.activity.MainActivity");
                Intent intent = new Intent();
                intent.setComponent(component);
                Bundle bundle = new Bundle();
                bundle.putString("msg_tp", "0200");
                bundle.putString("pay_tp", "0");
                bundle.putString("proc_tp", "00");
                bundle.putString("proc_cd", "330000");
                bundle.putString("appid", getPackageName());
                bundle.putString("amt", input_amount.getText().toString().trim());
                bundle.putString("order_no", outOrderNo);
                bundle.putString("expate", posTextResult.getExpdate());
                bundle.putString("auth_code", posTextResult.getAuthcode());
                if (!posTextResult.getPriaccount().contains("*")) {
                    bundle.putString("trans_cardno", posTextResult.getPriaccount());
                }
                String sysolddate = posTextResult.getTranslocaldate().substring(posTextResult.getTranslocaldate().length() - 4);
                bundle.putString("sysolddate", sysolddate);
                if (outOrderNo.length() >= 15) {
                    bundle.putString("customize_pre_auth_qr", outOrderNo.substring(15));
                    bundle.putString("print_info", outOrderNo.substring(15));
                }
                intent.putExtras(bundle);
                startActivityForResult(intent, 11);
            } else if (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")) {
                client_type = "2";
                ComponentName component = new ComponentName("com.newland.caishen", "com.newland.caishen.ui.activity.MainActivity");
                Intent intent = new Intent();
                intent.setComponent(component);
                Bundle bundle = new Bundle();
                bundle.putString("msg_tp", "0200");
                bundle.putString("pay_tp", "0");
                bundle.putString("proc_tp", "00");
                bundle.putString("proc_cd", "330000");
                bundle.putString("appid", getPackageName());
                bundle.putString("amt", input_amount.getText().toString().trim());
                bundle.putString("order_no", outOrderNo);
                if (outOrderNo.length() >= 15) {
                    bundle.putString("customize_pre_auth_qr", outOrderNo.substring(15));
                    bundle.putString("print_info", outOrderNo.substring(15));
                }
                intent.putExtras(bundle);
                startActivityForResult(intent, 11);
            }
        } else {
            if (EStringUtils.isNotBlank(pos_freeze_txt) && (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900"))) {
                Gson gson = new Gson();
                PosTextResult posTextResult = gson.fromJson(pos_freeze_txt, PosTextResult.class);

                client_type = "3";
                ComponentName component = new ComponentName("com.newland.caishen", "com.newland.caishen.ui.activity.MainActivity");
                Intent intent = new Intent();
                intent.setComponent(component);
                Bundle bundle = new Bundle();
                bundle.putString("msg_tp", "0200");
                bundle.putString("pay_tp", "0");
                bundle.putString("proc_tp", "00");
                bundle.putString("proc_cd", "400000");
                bundle.putString("appid", getPackageName());
                bundle.putString("amt", input_amount.getText().toString().trim());
                bundle.putString("order_no", outOrderNo);
                bundle.putString("expate", posTextResult.getExpdate());
                bundle.putString("auth_code", posTextResult.getAuthcode());
                if (!posTextResult.getPriaccount().contains("*")) {
                    bundle.putString("trans_cardno", posTextResult.getPriaccount());
                }
                String sysolddate = posTextResult.getTranslocaldate().substring(posTextResult.getTranslocaldate().length() - 4);
                bundle.putString("sysolddate", sysolddate);
                if (outOrderNo.length() >= 15) {
                    bundle.putString("customize_pre_auth_qr", outOrderNo.substring(15));
                    bundle.putString("print_info", outOrderNo.substring(15));
                }
                intent.putExtras(bundle);
                startActivityForResult(intent, 11);
            } else if (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")) {
                client_type = "3";
                ComponentName component = new ComponentName("com.newland.caishen", "com.newland.caishen.ui.activity.MainActivity");
                Intent intent = new Intent();
                intent.setComponent(component);
                Bundle bundle = new Bundle();
                bundle.putString("msg_tp", "0200");
                bundle.putString("pay_tp", "0");
                bundle.putString("proc_tp", "00");
                bundle.putString("proc_cd", "400000");
                bundle.putString("appid", getPackageName());
                bundle.putString("amt", input_amount.getText().toString().trim());
                bundle.putString("order_no", outOrderNo);
                if (outOrderNo.length() >= 15) {
                    bundle.putString("customize_pre_auth_qr", outOrderNo.substring(15));
                    bundle.putString("print_info", outOrderNo.substring(15));
                }
                intent.putExtras(bundle);
                startActivityForResult(intent, 11);
            }
        }
    }

    /**
     * 生成订单号后调起卡支付
     *
     * @param payType 支付类型
     * @param trans_status 交易状态
     */
    private void getPayByCardOederN(final String payType, String trans_status) {
        // Asks the server to create an order for the typed amount before the card app is launched.
        // Unlike the direct path, merchant_num here comes from CacheInstance and not from the
        // intent extra, and the current outOrderNo is sent as out_transaction_id.
        String url = HttpPath.httpPath3() + "unipay/preCreateOrder?";
        Map<String, String> params = new HashMap<>();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("total_fee", input_amount.getText().toString().trim());
        params.put("create_status", "000");
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        params.put("terminal_unique_no", CacheInstance.getInstance().getTerminal_unique_no());
        params.put("trans_status", trans_status);
        params.put("payType", payType);
        params.put("out_transaction_id", outOrderNo);
        System.out.println("Bundle===" + url + params);
        mHttpHelper.post(url, params, new FBSimpleCallBack<PayByCardGetOrderNumResult>(this) {
            @Override
            public void onRequestBefore(Request request) {


            }

            @Override
            public void onSuccess(Response response, PayByCardGetOrderNumResult result) {
                // A null result is dropped with no prompt. onError and onFail below also show
                // nothing, so the user stays on the screen.
                if (result != null) {
                    if ("SUCCESS".equals(result.getResult_code())) {
                        // The id issued by the server replaces the default. From here on it is the
                        // order_no given to the external app and the out_trade_no sent later by
                        // getPreLicensingData.
                        outOrderNo = result.getOut_transaction_id();
                        Log.d("outOrderNo", outOrderNo);
                        if (!outOrderNo.trim().isEmpty()) {
                            // Both branches build the same intent for the external app's main
                            // activity. payType "freezepay_0" sets client_type "2" with proc_cd
                            // "330000", and any other payType sets "3" with "400000". Nothing is
                            // launched when the model is not "N910" or "N900".
                            if ("freezepay_0".equals(payType)) {
                                // When stored card details exist, the original pre-authorization's
                                // expiry, auth code, card number and transaction date are added.
                                // Without them only the amount and the order number are passed.
                                if (EStringUtils.isNotBlank(pos_freeze_txt) && (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900"))) {
                                    Gson gson = new Gson();
                                    PosTextResult posTextResult = gson.fromJson(pos_freeze_txt, PosTextResult.class);

                                    client_type = "2";
                                    ComponentName component = new ComponentName("com.newland.caishen", "com.newland.caishen.ui.activity.MainActivity");
                                    Intent intent = new Intent();
                                    intent.setComponent(component);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("msg_tp", "0200");
                                    bundle.putString("pay_tp", "0");
                                    bundle.putString("proc_tp", "00");
                                    //业务处理码
                                    bundle.putString("proc_cd", "330000");
                                    bundle.putString("appid", getPackageName());
                                    bundle.putString("amt", input_amount.getText().toString().trim());
                                    bundle.putString("order_no", outOrderNo);
                                    bundle.putString("expate", posTextResult.getExpdate());
                                    bundle.putString("auth_code", posTextResult.getAuthcode());
                                    // The card number is forwarded only when it is unmasked. A
                                    // value containing '*' is left out, and the external app gets
                                    // no trans_cardno.
                                    if (!posTextResult.getPriaccount().contains("*")) {
                                        bundle.putString("trans_cardno", posTextResult.getPriaccount());
                                    }
                                    //取交易日期的后4位
                                    String sysolddata = posTextResult.getTranslocaldate().substring(posTextResult.getTranslocaldate().length() - 4);
                                    bundle.putString("sysolddate", sysolddata);
                                    //截取第15位以后的值为二维码上的订单号
                                    if (outOrderNo.length() >= 15) {
                                        bundle.putString("customize_pre_auth_qr", outOrderNo.substring(15));
                                        bundle.putString("print_info", outOrderNo.substring(15));
                                    }
                                    intent.putExtras(bundle);
                                    // Request code 11. The outcome comes back through
                                    // onActivityResult, which also receives the transaction
                                    // details.
                                    startActivityForResult(intent, 11);
                                } else if (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")) {
                                    client_type = "2";
                                    ComponentName component = new ComponentName("com.newland.caishen", "com.newland.caishen.ui.activity.MainActivity");
                                    Intent intent = new Intent();
                                    intent.setComponent(component);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("msg_tp", "0200");
                                    bundle.putString("pay_tp", "0");
                                    bundle.putString("proc_tp", "00");
                                    bundle.putString("proc_cd", "330000");
                                    bundle.putString("appid", getPackageName());
                                    bundle.putString("amt", input_amount.getText().toString().trim());
                                    bundle.putString("order_no", outOrderNo);
                                    if (outOrderNo.length() >= 15) {
                                        bundle.putString("customize_pre_auth_qr", outOrderNo.substring(15));
                                        bundle.putString("print_info", outOrderNo.substring(15));
                                    }
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, 11);
                                }
                            } else {
                                if (EStringUtils.isNotBlank(pos_freeze_txt) && (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900"))) {
                                    Gson gson = new Gson();
                                    PosTextResult posTextResult = gson.fromJson(pos_freeze_txt, PosTextResult.class);

                                    client_type = "3";
                                    ComponentName component = new ComponentName("com.newland.caishen", "com.newland.caishen.ui.activity.MainActivity");
                                    Intent intent = new Intent();
                                    intent.setComponent(component);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("msg_tp", "0200");
                                    bundle.putString("pay_tp", "0");
                                    bundle.putString("proc_tp", "00");
                                    //业务处理码
                                    bundle.putString("proc_cd", "400000");
                                    bundle.putString("appid", getPackageName());
                                    bundle.putString("amt", input_amount.getText().toString().trim());
                                    //商户订单号
                                    bundle.putString("order_no", outOrderNo);
                                    bundle.putString("expate", posTextResult.getExpdate());
                                    bundle.putString("auth_code", posTextResult.getAuthcode());
                                    if (!posTextResult.getPriaccount().contains("*")) {
                                        bundle.putString("trans_cardno", posTextResult.getPriaccount());
                                    }
                                    //支付时间
                                    String sysolddate = posTextResult.getTranslocaldate().substring(posTextResult.getTranslocaldate().length() - 4);
                                    bundle.putString("sysolddate", sysolddate);
                                    if (outOrderNo.length() >= 15) {
                                        bundle.putString("customize_pre_auth_qr", outOrderNo.substring(15));
                                        bundle.putString("print_info", outOrderNo.substring(15));
                                    }
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, 11);
                                } else if (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")) {
                                    client_type = "3";
                                    ComponentName component = new ComponentName("com.newland.caishen", "com.newland.caishen.ui.activity.MainActivity");
                                    Intent intent = new Intent();
                                    intent.setComponent(component);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("msg_tp", "0200");
                                    bundle.putString("pay_tp", "0");
                                    bundle.putString("proc_tp", "00");
                                    bundle.putString("proc_cd", "400000");
                                    bundle.putString("appid", getPackageName());
                                    bundle.putString("amt", input_amount.getText().toString().trim());
                                    bundle.putString("order_no", outOrderNo);
                                    if (outOrderNo.length() >= 15) {
                                        bundle.putString("customize_pre_auth_qr", outOrderNo.substring(15));
                                        bundle.putString("print_info", outOrderNo.substring(15));
                                    }
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, 11);
                                }
                            }
                        } else {
                            // With style 3 the prompt has no timer and closes the screen only when
                            // tapped or cancelled.
                            PromptDialog("生成订单号失败！", 3);
                        }
                    } else {
                        PromptDialog(result.getResult_msg(), 3);
                    }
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
     * 支付
     */
    private void getPaymentData() {
        // Shows the blocking hint dialog titled "正在支付...". Every outcome below (success, error or
        // network failure) closes it, so the spinner cannot outlive the request.
        StartHintDialog();
        // Server-side capture: the trace_num and merchant_num from the intent identify the
        // pre-authorization, and the typed amount is sent as total_fee.
        String url = HttpPath.httpPath3() + "unipay/?";
        Map<String, String> params = new HashMap<>();
        params.put("service", "Alipay.Fund.Auth.FreezeToPay");
        params.put("merchant_num", merchant_num);
        params.put("trace_num", trace_num);
        params.put("total_fee", input_amount.getText().toString().trim());
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        System.out.println("===" + url + params);
        mHttpHelper.post(url, params, new FBSimpleCallBack<AlipayPreAuthorizationPaymentResult>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, AlipayPreAuthorizationPaymentResult result) {
                ShutHintDialog();
                if (result.isSuccess()) {
                    // This text contains 成功, so PromptDialog closes the screen after 1000 ms
                    // unless the model is one of the printer families that keep it open for the
                    // second-copy prompt.
                    PromptDialog("支付成功");
                    // Kept as the order number for receipt printing.
                    order_num=result.getTrace_num();
                    // Fetches and prints the receipt for the sub-order. Type 3 is used for a
                    // payment, and getThawingData passes 2 for a thaw.
                    goToGetPic(result.getSubOrderNum(),3);
                } else {
                    // Contains 失败, so the dialog and then the screen close after 1000 ms.
                    PromptDialog("支付失败\n" + result.getResult_msg());
                }
            }

            @Override
            public void onError(Response response, int errorCode, String msg, Exception e) {
                ShutHintDialog();
            }

            @Override
            public void onFail(Request request, IOException e) {
                ShutHintDialog();
            }
        });
    }

    /**
     * 解冻
     */
    private void getThawingData() {
        // Same flow as getPaymentData, but the typed amount is sent as unfreeze_fee and the
        // receipt type is 2.
        StartHintDialog();
        String url = HttpPath.httpPath3() + "unipay/?";
        Map<String, String> params = new HashMap<>();
        params.put("service", "Alipay.Fund.Auth.OrderUnfreeze");
        params.put("merchant_num", merchant_num);
        params.put("trace_num", trace_num);
        params.put("unfreeze_fee", input_amount.getText().toString().trim());
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        System.out.println("===" + url + params);
        mHttpHelper.post(url, params, new FBSimpleCallBack<AlipayPreAuthorizationThawingResult>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, AlipayPreAuthorizationThawingResult result) {
                // The hint is dismissed first, so an exception thrown while handling the result is
                // only logged and does not leave the spinner showing.
                try {
                    ShutHintDialog();
                    if (result.isSuccess()) {
                        PromptDialog("解冻成功");
                        order_num=result.getTrace_num();
                        goToGetPic(result.getSubOrderNum(),2);
                    } else {
                        PromptDialog("解冻失败\n" + result.getResult_msg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response response, int errorCode, String msg, Exception e) {
                ShutHintDialog();
            }

            @Override
            public void onFail(Request request, IOException e) {
                ShutHintDialog();
            }
        });
    }

    /**
     * 弹框提示
     *
     * @param message 提示信息
     */
    private void PromptDialog(String message) {
        //加载自定义view
        LinearLayout mView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_prompt, null);
        TextView text = (TextView) mView.findViewById(R.id.text);
        text.setText(message);
        // Example: a 1080 px wide display gives a minimum width of 864 px.
        mView.setMinimumWidth((int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8));
        //把这个自定义view转换成dialog
        final Dialog dialog = new Dialog(ConfirmPaymentOrThawingActivity.this);
        // A transparent window background and no title leave only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // An exception from show() is swallowed, so the delayed close below is still scheduled.
        try {
            dialog.show();
        } catch (Exception e) {
        }
        // Sets the view on the window again after show(), replacing the dialog frame content with
        // mView directly.
        dialog.getWindow().setContentView(mView);
        // A message containing "失败" is checked first, so a text with both words is treated as a
        // failure. Failure closes the screen after 1000 ms. Success closes it too, except on
        // N900/N910, i9100, APOS and SUNMI, where the screen stays open so the second-copy print
        // dialog can appear. Any other text stays until the user dismisses it.
        if (message.contains("失败")) {
            // new Handler() binds to the calling thread's looper, so this method must run on a
            // thread that has one, such as the main thread where the HTTP callbacks deliver their
            // results.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Runs after the dismiss, so the screen is left with no dialog still
                        // attached.
                        onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        } else if (message.contains("成功")) {
            if (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900") || CacheInstance.getmodel().equals("i9100")
                    || CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8") || CacheInstance.getBrandModel().indexOf("APOS") >= 0
                    || CacheInstance.getBrandModel().indexOf("SUNMI") >= 0) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
            } else {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending what 1 or what 2 message, so no second-copy dialog or finish() reaches
        // an activity that is already destroyed.
        handler.removeCallbacksAndMessages(null);
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        // With the helper cleared, goToGetPic returns at its first line if a late callback still
        // tries to fetch a receipt.
        mHttpHelper = null;
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the second-copy prompt each time the screen returns to the front.
        isJumpAlertDialog=true;
        // APOS models rebind the device service and build a fresh printer wrapper on every resume.
        // Its crash and info hooks are left empty, so those events produce no message on this
        // screen.
        if (CacheInstance.getmodel().equals("APOS A7")||CacheInstance.getmodel().equals("APOS A8") ||CacheInstance.getBrandModel().indexOf("APOS") >= 0) {
            bindDeviceService();
            printer2 = new PrinterImpl(ConfirmPaymentOrThawingActivity.this) {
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
        isJumpAlertDialog=false;
        // APOS models unbind on pause unless the stored "self_help_pay_voice" setting is
        // non-empty, in which case the service stays bound.
        if (CacheInstance.getmodel().equals("APOS A7")||CacheInstance.getmodel().equals("APOS A8") ||CacheInstance.getBrandModel().indexOf("APOS") >= 0) {
            if (CacheInstance.getInstance().getStoredData(this, "self_help_pay_voice").isEmpty()){
                unbindDeviceService();
            }
        }
    }

    /**
     * 获得前半段打印字符串---支付
     */
    private String getPrintCotentPaymentFront(AlipayPreAuthorizationPaymentResult result) {
        String payMethod;
        if ("1".equals(result.getDynamic_type() + "")) {
            isWX = true;
            payMethod = "微信";
        } else {
            isWX = false;
            payMethod = "支付宝";
        }
        String print_contents = "门店名称:" + CacheInstance.getInstance().getMerchant_name()
                + "\n订单类型:预授权支付"
                + "\n支付方式:" + payMethod
                + "\n交易时间:" + result.getTrans_time()
                + "\n=============================" + "\n订单号:" + result.getTrace_num()
                + "\n-----------------------------"
                + "\n预授金额(元):" + result.getTotal_fee()
                + "\n解冻金额(元):" + result.getRefund_fee()
                + "\n支付金额(元):" + input_amount.getText().toString().trim()
                + "\n=============================";
        return print_contents;
    }

    /**
     * 获得前半段打印字符串---解冻
     */
    private String getPrintCotentThawingFront(AlipayPreAuthorizationThawingResult result) {
        String payMethod;
        if ("1".equals(result.getDynamic_type() + "")) {
            isWX = true;
            payMethod = "微信";
        } else {
            isWX = false;
            payMethod = "支付宝";
        }
        String print_contents = "门店名称:" + CacheInstance.getInstance().getMerchant_name()
                + "\n订单类型:预授权解冻"
                + "\n支付方式:" + payMethod
                + "\n交易时间:" + result.getTrans_time()
                + "\n=============================" + "\n订单号:" + result.getTrace_num()
                + "\n-----------------------------"
                + "\n预授金额(元):" + result.getTotal_fee()
                + "\n解冻金额(元):" + input_amount.getText().toString().trim()
                + "\n=============================";
        return print_contents;
    }

    /**
     * 获得后半段打印字符串---支付
     */
    private String getPrintCotentPaymentleft(AlipayPreAuthorizationPaymentResult result) {
        String print_contents = "=============================\n收银员:" + result.getCashier_num()
                + "\n门店编号:" + result.getMerchant_num() + "\n打印时间:" + DateFormat.getFakeStringDate()
                + "\n";
        return print_contents;
    }

    /**
     * 获得后半段打印字符串---解冻
     */
    private String getPrintCotentThawingleft(AlipayPreAuthorizationThawingResult result) {
        String print_contents = "=============================\n收银员:" + result.getCashier_num()
                + "\n门店编号:" + result.getMerchant_num() + "\n打印时间:" + DateFormat.getFakeStringDate()
                + "\n";
        return print_contents;
    }

    private void goToGetPic(String orderNum, int type) {
        // Returns early after onDestroy has cleared the helper.
        if (mHttpHelper == null) return;
        final String url = HttpPath.httpPath5() + "checkstand/v3/print";
        Map<String, String> params = new HashMap<>();
        params.put("merchantNum", CacheInstance.getInstance().getMerchant_num());
        params.put("orderNum", orderNum);
        // 3 for a payment, 2 for a thaw, as passed by the callers.
        params.put("type", type+"");
        //添加二维码
        params.put("quickMark", "1");
        //小票生成图片
        params.put("picturePrint", "1");
        //pos标识
        params.put("machineType", "pos");
        Log.d("print:", url + params);
        mHttpHelper.post(url, params, new FBSimpleCallBack<PrintPictureResult>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, PrintPictureResult printPictureResult) {
                if (printPictureResult != null) {
                    if (printPictureResult.getResultCode().equals("SUCCESS") && printPictureResult.getResultData() != null) {

                        // Example: "A{split}\r\nB\r\n{qrcode}X" becomes ["A", "B", "{qrcode}X"].
                        // The remaining {qrcode}, {barcode} and {enlarge} prefixes are interpreted
                        // by each printer routine.
                        final String[] words_array = printPictureResult.getResultData().getPrintstr()
                                .replace("{split}", "").split("\r\n");

                        // Families are checked in this order and the first match wins, so a model
                        // that matches both APOS and SUNMI prints through the APOS path.
                        if (CacheInstance.getmodel().equals("APOS A7")||CacheInstance.getmodel().equals("APOS A8")||CacheInstance.getBrandModel().indexOf("APOS") >= 0) {
                            goToPrintA8Data(words_array);
                        }else if(CacheInstance.getBrandModel().equals("SUNMI-V1") || CacheInstance.getBrandModel().indexOf("SUNMI") >= 0 || CacheInstance.getBrandModel().equals("SUNMI-t1host")
                                || CacheInstance.getBrandModel().equals("SUNMI-P1") || CacheInstance.getBrandModel().equals("SUNMI-P1N")) {
                            goToPrintV1Data(words_array);
                        }else if (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")) {
                            // The completion callback only counts the copy and posts to handler.
                            // After the first copy page is 1, so the words are sent with what 1
                            // and the second-copy prompt is built on the main thread where handler
                            // lives.
                            N900Printer.print(ConfirmPaymentOrThawingActivity.this, words_array, printer, new N900Printer.PrintComlete() {
                                @Override
                                public void complete() {
                                    page++;
                                    if (page < 2) {
                                        Message message = new Message();
                                        message.obj = words_array;
                                        message.what = 1;
                                        handler.sendMessage(message);
                                    }
                                }
                            });
                        } else if (CacheInstance.getmodel().equals("i9100")) {
                            // Same counting as the N900 branch, with the i9100 printer class doing
                            // the printing.
                            I9100Printer.goToPrintN900Data(words_array, new I9100Printer.PrintComlete() {
                                @Override
                                public void complete() {
                                    page++;
                                    if (page < 2) {
                                        Message message = new Message();
                                        message.obj = words_array;
                                        message.what = 1;
                                        handler.sendMessage(message);
                                    }
                                }

                            });
                        } else if (!CacheInstance.getmodel().equals("P2000L")) {
                            if (CacheInstance.getInstance().getStoredData(ConfirmPaymentOrThawingActivity.this, "print_qrcode_options").isEmpty()) {

                            } else {

                            }
                        }
                    }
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

    private void goToPrintA8Data(String[] pstr) {
        try {
            for (int i = 0; i < pstr.length; i++) {
                // Each line is classified by its prefix. A QR line prints the code followed by a
                // newline, a barcode line is padded with a newline on each side, an enlarge line
                // goes through addText2, and any other line prints as text plus a newline.
                if (pstr[i].startsWith("{qrcode}")) {

                    String data = pstr[i];
                    printer2.addQR(data.replace("{qrcode}", "").trim());
                    printer2.addText("\n");
                } else if (pstr[i].startsWith("{barcode}")) {
                    String data = pstr[i];
                    printer2.addText("\n");
                    printer2.addBR(data.replace("{barcode}", "").trim());
                    printer2.addText("\n");
                } else if (pstr[i].startsWith("{enlarge}")) {
                    printer2.addText2(pstr[i].replace("{enlarge}", "").trim() + "\n");
                } else {
                    printer2.addText(pstr[i]);
                    printer2.addText("\n");
                }
            }
            // The queued content is printed only when start() runs, followed by a paper feed.
            printer2.start();
            printer2.feedLine();
            page++;
            // After the first copy (page 1) a non-cancellable dialog offers a second. Confirm
            // prints again, and that call finds page at 2 so it builds no new dialog, then the
            // screen finishes. Cancel finishes immediately.
            if (page < 2) {
                alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                        .setCancelable(false)
                        .setTitle("打印小票")
                        .setMessage("请撕下小票，按确定键打印第二张")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The nested call leaves alertDialog pointing at this dialog
                                // because it creates no new one at page 2, so the dismiss below
                                // closes the right dialog.
                                goToPrintA8Data(pstr);
                                alertDialog.dismiss();
                                finish();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                                finish();
                            }
                        }).create();
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goToPrintV1Data(final String[] pstr) {
        try {
            // Resets the print service before any content is queued. A remote error anywhere below
            // is caught and only logged.
            woyouService.printerInit(mCallback);
            // QR and barcode lines become Bitmaps. Enlarged lines keep their {enlarge} prefix as a
            // tag for the output loop, and plain lines are followed by a newline entry.
            ArrayList<Object> temp = new ArrayList();
            for (int i = 0; i < pstr.length; i++) {
                if (pstr[i].startsWith("{qrcode}")) {
                    temp.add(BarCodeGenerateUtils.generateQRCode(pstr[i].replace("{qrcode}", "").trim()));
                    temp.add("\n");
                } else if (pstr[i].startsWith("{barcode}")) {
                    String data = pstr[i];
                    temp.add("\n");
                    temp.add(BarCodeGenerateUtils.generateBarCode(data.replace("{barcode}", "").trim()));
                    temp.add("\n");
                } else if (pstr[i].startsWith("{enlarge}")) {
                    temp.add("{enlarge}" + pstr[i].replace("{enlarge}", "").trim() + "\n");
                } else {
                    temp.add(pstr[i]);
                    temp.add("\n");
                }
            }
            // Runs of plain strings are merged, so each run goes out as one printText call. A
            // Bitmap or an enlarge entry first flushes the buffer. Example: ["a", "\n",
            // "{enlarge}T\n", bmp, "b", "\n"] becomes ["a\n", "{enlarge}T\n", "", bmp, "b\n"].
            ArrayList<Object> printdata = new ArrayList<>();
            String buffer = "";
            for (Object item : temp) {
                if (item instanceof Bitmap) {
                    printdata.add(buffer);
                    printdata.add(item);
                    buffer = "";
                } else {
                    String text = (String) item;
                    if (text.startsWith("{enlarge}")) {
                        printdata.add(buffer);
                        printdata.add(item);
                        buffer = "";
                    } else {
                        buffer += item;
                    }
                }
            }
            if (buffer.length() > 0) {
                printdata.add(buffer);
            }
            for (Object item : printdata) {
                if (item instanceof Bitmap) {
                    woyouService.printBitmap((Bitmap) item, mCallback);
                } else {
                    String text = (String) item;
                    // Skips the empty buffers that are flushed when two non-text entries are
                    // adjacent, as in the example above.
                    if (text.length() == 0) continue;
                    // The font size is set before every text block, so an enlarged block at 32
                    // never leaks into the normal 24 size used by the block after it.
                    if (text.startsWith("{enlarge}")) {
                        text = text.substring("{enlarge}".length());
                        woyouService.setFontSize(32, mCallback);
                        woyouService.printText(text, mCallback);
                    } else {
                        woyouService.setFontSize(24, mCallback);
                        woyouService.printText(text, mCallback);
                    }
                }
            }
            // Feeds 4 blank lines so the receipt can be torn off past the print head.
            woyouService.lineWrap(4, mCallback);
            page++;
            // Same second-copy rule as goToPrintA8Data: the nested call runs at page 2 and shows
            // no further dialog.
            if (page < 2) {
                alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                        .setCancelable(false)
                        .setTitle("打印小票")
                        .setMessage("请撕下小票，按确定键打印第二张")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                goToPrintV1Data(pstr);
                                alertDialog.dismiss();
                                finish();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                                finish();
                            }
                        }).create();
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goToPrintN900Data(String content) {
        try {
            new Thread() {
                @Override
                public void run() {
                    if (printer.getStatus() != PrinterStatus.NORMAL) {
                        showMessage("打印失败！打印机状态不正常", 1);
                        return;
                    } else {
                        try {
                            showMessage("打印中......", 0);
                            printer.init();
                            printer.printByScript(PrintContext.defaultContext(), "!hz l\n !asc l\n!yspace 10\n*text l       预授权签购单\n".getBytes("GBK"), 60, TimeUnit.SECONDS);
                            if (isWX) {
                                printer.print(160, BitmapFactory.decodeResource(getResources(), R.drawable.print_wei), 60, TimeUnit.SECONDS);
                            } else {
                                printer.print(160, BitmapFactory.decodeResource(getResources(), R.drawable.print_zhi), 60, TimeUnit.SECONDS);
                            }
                            printer.setWordStock(WordStockType.PIX_24);
                            PrinterResult printerResult = printer.print(content, 60, TimeUnit.SECONDS);
                            if (CacheInstance.getInstance().getStoredData(ConfirmPaymentOrThawingActivity.this, "print_qrcode_options").isEmpty()) {
                                printer.print(60, BarCodeGenerateUtils.generateQRCode(order_num), 60, TimeUnit.SECONDS);
                            }
                            printer.print(print_contents_left, 60, TimeUnit.SECONDS);
                            showMessage("打印结果：" + printerResult.toString(), 3);
                            printer.paperThrow(ThrowType.BY_LINE, 2);
                            if (print_count == 0) {
                                Message message = new Message();
                                message.obj = content;
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                            if (print_count == 1) {
                                //打印完成后结束当前界面
                                Message message = new Message();
                                message.what = 2;
                                handler.sendMessage(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showMessage("打印字符串异常：" + e, 1);
                            return;
                        }
                    }
                }
            }.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goToPrintP2000LData(String string) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(PrintUtils.setStringContent(string, 1, 2));
            jsonObject.put("spos", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrintInfo info = new PrintInfo();
        info.imagePath = null;
        info.fontType = "simsun.ttc";
        info.lineSpace = 4;
        info.printGary = 0;
        DallaNex.getInstance().print(jsonObject.toString(), info, new BasePrintCallback() {
            @Override
            public void onReBind(int i, String s) {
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
            public void onError(int i, String s) {
                System.out.println("onError");
            }
        });
    }

    public HintDialog getHintDialog() {
        try {
            // Lazily creates the single hint dialog and reuses it afterwards. If construction
            // throws, null is returned, and ShutHintDialog checks for that case.
            if (hintDialog == null) {
                hintDialog = new HintDialog(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hintDialog;
    }

    private void StartHintDialog() {
        if (sendDelayedBegin == 0) {
            // The title reads 正在支付... or 正在解冻..., depending on state_str.
            getHintDialog().setTitle("正在" + state_str + "...").show();
        }
    }

    private void ShutHintDialog() {
        if (sendDelayedBegin != 0) {
            sendDelayedEnd = System.currentTimeMillis();
            delayedTimes = (sendDelayedEnd - sendDelayedBegin) / 1000;
            sendDelayedEnd = 0;
            sendDelayedBegin = 0;
        }
        // Calls getHintDialog, which creates a dialog if none exists yet. Exceptions from
        // dismissing are logged so that closing never breaks the HTTP callback.
        try {
            if (getHintDialog() != null) {
                getHintDialog().dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Holds the current second-copy dialog so that the button handlers and onDestroy can dismiss
     * it.
     */
    private Dialog alertDialog=null;
    /**
     * Set in onCreate only on the "N900"/"N910" models and used from the printing threads.
     */
    private Printer printer;//N900打印机对象
    /**
     * Created during activity construction on the main thread. Printing threads post here to do UI
     * work: what 1 carries the String[] of receipt lines for the second-copy prompt, and what 2
     * closes the screen.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                //弹出确认框，是否需要打印第二张
                String[] pstr = ((String[]) msg.obj);
                jumpIsPrintAnotherOneOrNot(pstr);
            } else if (msg.what == 2) {
                //打印完成后结束当前界面
                finish();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //获取传回的数据
        if (data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            // Only RESULT_OK is handled. A cancelled or failed transaction in the external app
            // leaves this screen as it was.
            switch (resultCode) {
                //交易成功
                case RESULT_OK:
                    // 获取所有 Bundle的键
                    Set<String> keys = bundle.keySet();
                    Iterator<String> iterator = keys.iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        Log.d("Bundle Content", "Key=" + key);
                    }
                    String msg_tp = bundle.getString("msg_tp");
                    String trans_time = data.getStringExtra("time_stamp");
                    // The server sync runs only when the reply type is "0210". For any other reply
                    // the success prompt is still shown, but nothing is synced.
                    if (TextUtils.equals(msg_tp, "0210")) {
                        Gson gson = new Gson();
                        // The raw detail JSON is kept for the Base64 message field. The parsed
                        // amount, auth code and card number feed the sync parameters.
                        detail = bundle.getString("txndetail");
                        TxndetailTResult txndetail = gson.fromJson(bundle.getString("txndetail"), TxndetailTResult.class);
                        amount_pos = txndetail.getTransamount();
                        traceNo = txndetail.getAuthcode();
                        cardNo = txndetail.getPriaccount();
                        card_passageway = "N910";
                        getPreLicensingData(trans_time);
                    }
                    // Style 1 has no timer. Tapping the prompt calls onBackPressed, while a
                    // successful sync in getPreLicensingData closes the screen by itself.
                    PromptDialog("交易成功", 1);
                    break;
            }
        }
    }

    private void getPreLicensingData(String trans_time) {
        // Reformats the 14-digit time stamp from the external app into "yyyy-MM-dd HH:mm:ss" for
        // the server. On a ParseException, time keeps its earlier value, which starts out as an
        // empty string.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date;
        try {
            date = formatter.parse(trans_time);
            SimpleDateFormat formatterFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time = formatterFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String url = HttpPath.httpPath3() + "unipay/synchronorder2?";
        Map<String, String> params = new HashMap<>();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        params.put("consume_fee", amount_pos);
        params.put("out_transaction_id", traceNo);
        // Read and then cleared at once, so a later card call on this screen sends an empty
        // out_transaction_id when it asks for a new order number.
        params.put("out_trade_no", outOrderNo);
        outOrderNo = "";
        params.put("trans_card_num", cardNo);
        params.put("trans_time", time);
        params.put("client_type", client_type);
        params.put("refund_id", "");
        params.put("mch_type", card_passageway);
        // Encoded with the platform default charset. Base64.DEFAULT wraps the output with line
        // breaks every 76 characters.
        params.put("message", Base64.encodeToString(detail.getBytes(), Base64.DEFAULT));
        params.put("freezeVersion", "2");
        System.out.println("===" + url);
        Log.d("预授权接口信息：", url);
        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {
            @Override
            public void onRequestBefore(Request request) {


            }

            @Override
            public void onSuccess(Response response, Result result) {
                if (result.isSuccess()) {
                    // This class only ever assigns "2" or "3". With the initial empty value no
                    // case matches, so no toast appears, but the screen still finishes.
                    switch (client_type) {
                        case "1":
                            BToast.show("预授权成功");
                            break;
                        case "2":
                            BToast.show("预授权完成请求成功");
                            break;
                        case "3":
                            BToast.show("预授权撤销成功");
                            break;
                        case "4":
                            BToast.show("预授权完成撤销成功");
                            break;

                    }
                    finish();

                } else {
                    // On failure the server message is toasted and the screen stays open, so the
                    // user can read it and leave manually.
                    BToast.show(result.getResult_msg());
                    Log.d("预授权返回数据", result.getResult_msg());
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
     * 判断是否打印下一张
     */
    private void jumpIsPrintAnotherOneOrNot(String[] pstr) {
        // Recorded before the foreground check, so it is set even when no dialog is built.
        print_count = 1;
        // If the activity is paused when the message arrives, no dialog is built and no second
        // copy is offered.
        if (isJumpAlertDialog){
            alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                    .setCancelable(false)
                    .setTitle("打印小票")
                    .setMessage("请撕下小票，按确定键打印第二张")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (CacheInstance.getmodel().equals("i9100")){
                                // The null callback means the second i9100 copy does not advance
                                // page or ask again; the screen closes once it is sent.
                                I9100Printer.goToPrintN900Data(pstr, null);
                                finish();
                            }else {
                                // Reprints with page already at 1. That call raises page to 2 and
                                // posts what 2, so the screen finishes after the second copy and
                                // no further prompt appears.
                                goToPrintN900Data(pstr);
                            }
                            alertDialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                            finish();
                        }
                    }).create();
            alertDialog.show();
        }
    }

    /**
     * 打印小票图片
     */
    private void goToPrintN900Data() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (printer.getStatus() != PrinterStatus.NORMAL) {
                    BToast.show("打印机不正常！");
                } else {
                    try {
                        printer.init();
                        if (printPicture != null) {
                            printer.print(0, printPicture, 60, TimeUnit.SECONDS);
                            printer.paperThrow(ThrowType.BY_LINE, 1);
                            if (printPicture != null && !printPicture.isRecycled()) {
                                printPicture.recycle();
                                printPicture = null;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void goToPrintN900Data(final String[] pstr) {
        // Runs on a worker thread because each printer call can block for up to 60 seconds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // When the printer is not ready, the toast is moved to the UI thread and page is
                // not advanced, so neither a prompt nor a finish follows.
                if (printer.getStatus() != PrinterStatus.NORMAL) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BToast.show("打印机不正常！");
                        }
                    });
                } else {
                    try {
                        // Builds the same entry list as goToPrintV1Data. Plain lines get a leading
                        // space, and enlarged lines carry a fixed script header after the
                        // {enlarge} tag so they can be printed as a script below.
                        ArrayList<Object> temp = new ArrayList<>();
                        for (int i = 0; i < pstr.length; i++) {
                            if (pstr[i].startsWith("{qrcode}")) {
                                temp.add(BarCodeGenerateUtils.generateQRCode(pstr[i].replace("{qrcode}", "").trim()));
                                temp.add("\n");
                            } else if (pstr[i].startsWith("{barcode}")) {
                                String data = pstr[i];
                                temp.add("\n");
                                temp.add(BarCodeGenerateUtils.generateBarCode(data.replace("{barcode}", "").trim()));
                                temp.add("\n");
                            } else if (pstr[i].startsWith("{enlarge}")) {
                                temp.add("{enlarge}!hz l\n !asc l\n!yspace 10\n*text l  "
                                        + pstr[i].replace("{enlarge}", "").trim() + "\n");
                            } else {
                                temp.add(" " + pstr[i]);
                                temp.add("\n");
                            }
                        }
                        // Merges runs of plain strings exactly as in goToPrintV1Data, so Bitmaps
                        // and enlarged blocks split the text into separate print calls.
                        ArrayList<Object> printdata = new ArrayList<>();
                        String buffer = "";
                        for (Object item : temp) {
                            if (item instanceof Bitmap) {
                                printdata.add(buffer);
                                printdata.add(item);
                                buffer = "";
                            } else {
                                String text = (String) item;
                                if (text.startsWith("{enlarge}")) {
                                    printdata.add(buffer);
                                    printdata.add(item);
                                    buffer = "";
                                } else {
                                    buffer += item;
                                }
                            }
                        }
                        if (buffer.length() > 0) {
                            printdata.add(buffer);
                        }
                        printer.init();
                        for (Object item : printdata) {
                            if (item instanceof Bitmap) {
                                // Code images go out as Bitmaps. The first call that throws ends
                                // the job with only a log entry, and no message is posted.
                                printer.print(65, (Bitmap) item, 60, TimeUnit.SECONDS);
                            } else {
                                String text = (String) item;
                                if (text.length() == 0) continue;
                                if (text.startsWith("{enlarge}")) {
                                    //放大的文字用脚本打印，之后重新初始化打印机
                                    text = text.substring("{enlarge}".length());
                                    printer.printByScript(PrintContext.defaultContext(), text.getBytes("GBK"), 60, TimeUnit.SECONDS);
                                    printer.init();
                                } else {
                                    printer.print(text, 60, TimeUnit.SECONDS);
                                }
                            }
                        }
                        // Feeds two lines after the content so the receipt clears the cutter.
                        printer.paperThrow(ThrowType.BY_LINE, 2);
                        // After the first copy (page 1) the lines are sent back with what 1 for
                        // the second-copy prompt. After the second copy, what 2 finishes the
                        // screen.
                        page++;
                        if (page < 2) {
                            Message message = new Message();
                            message.obj = pstr;
                            message.what = 1;
                            handler.sendMessage(message);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void PromptDialog(String message, int style) {
        //加载自定义view
        LinearLayout mView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_prompt, null);
        TextView text = (TextView) mView.findViewById(R.id.text);
        text.setText(message);
        // 1 gray, 2 blue, 3 the sales_volume color. Any other style keeps the layout's default
        // text color.
        switch (style) {
            case 1:
                text.setTextColor(getResources().getColor(R.color.tv_face_gray));
                break;
            case 2:
                text.setTextColor(getResources().getColor(R.color.color_blue));
                break;
            case 3:
                text.setTextColor(getResources().getColor(R.color.sales_volume));
                break;
        }

        mView.setMinimumWidth((int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8));
        //把这个自定义view转换成dialog
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Unlike the one-argument overload, show() is not guarded here, and this dialog has no
        // timer.
        dialog.show();
        dialog.getWindow().setContentView(mView);
        // Cancelling with back or an outside touch, and tapping the message, both dismiss the
        // dialog and then leave the screen through onBackPressed.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                onBackPressed();
            }
        });

        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onBackPressed();
            }
        });
    }

}
