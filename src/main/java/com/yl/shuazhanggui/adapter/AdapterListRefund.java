/*
 * Binds transaction records to refund rows and, on a click, sends the refund on one of several
 * paths. The paths are an external payment app picked by device model, the hosting activity's own
 * refund method, or an in-app confirmation screen. getView fills a recycled row, shows one of
 * three buttons by comparing refund_fee with total_fee, and attaches listeners that capture that
 * row's record. The listeners write out_transaction_id and outOrderNo into the hosting
 * RefundActivity and start activities for result on it, so the context given must be that
 * activity. When one model's launch fails, getRefundOrderNumber posts to the server and, on
 * success, starts another launch with the order number it returns.
 */
package com.yl.shuazhanggui.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.dallanex.payplugin.bean.RefundRequest;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.bills.functionalSupport.refund.ConfirmRefundActivity;
import com.yl.shuazhanggui.activity.bills.functionalSupport.refund.RefundActivity;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.PayByCardGetOrderNumResult;
import com.yl.shuazhanggui.json.PosTextResult;
import com.yl.shuazhanggui.json.RecordsResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.mytools.ClickIntervalUtils;
import com.yl.shuazhanggui.mytools.DateUtils;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter over a caller-owned list; it adds no items and removes none, it only reads them by
 * position.
 */
public class AdapterListRefund extends BaseAdapter {
    /**
     * Set only inside getRefundOrderNumber, so it stays null until that fallback runs for the
     * first time.
     */
    private OkHttpHelper mHttpHelper;
    /**
     * Written by the server callback just before it is used to build the launch bundle; nothing
     * else in the adapter reads it.
     */
    private String outOrderNo;
    /**
     * Every click handler casts this to RefundActivity, so passing any other Context makes the
     * first click throw ClassCastException.
     */
    private Context context;
    /**
     * Kept as the same reference the caller passed, so getCount and getItem see any later changes
     * the caller makes to that list.
     */
    private ArrayList<RecordsResult.Lists> records;
    /**
     * One Intent is shared by every row and click. The N910/N900 launches start it anew (or, for
     * code 930, replace its extras), so an earlier order's extras are not sent with a later one.
     */
    private Intent intent = new Intent();
    /**
     * Transaction start time in milliseconds and the value DateUtils gives for now. They are
     * fields, so a parse failure leaves the values from an earlier click (0 and 0 at first).
     */
    private long sec = 0, today = 0;

    /**
     * No copying or validation: a null list makes getCount throw on the first layout.
     */
    public AdapterListRefund(Context context, ArrayList<RecordsResult.Lists> orders) {
        this.context = context;
        this.records = orders;
    }


    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift when the list changes and do not identify a record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Standard row recycling: a new row is inflated and its views cached in a ViewHolder tag,
        // and a reused row gets its holder back from the tag.
        if (convertView == null) {
            // Inflated with a null parent, so the layout's root parameters are not applied against
            // the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_tuikuan, null);
            holder = new ViewHolder();
            holder.transactionStatusText = (TextView) convertView.findViewById(R.id.tuikuan_item_text_id);
            holder.amountText = (TextView) convertView.findViewById(R.id.tuikuan_item_text_jine);
            holder.tuikuan_but1 = (Button) convertView.findViewById(R.id.tuikuan_but1);
            holder.tuikuan_but2 = (Button) convertView.findViewById(R.id.tuikuan_but2);
            holder.tuikuan_but3 = (Button) convertView.findViewById(R.id.tuikuan_but3);
            holder.btnshow = (TextView) convertView.findViewById(R.id.tuikuan_item_text_name);
            holder.timeText = (TextView) convertView.findViewById(R.id.tuikuan_item_text_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Made final so the listeners below capture this row's record. Because a recycled row gets
        // new listeners on every bind, a click always acts on the record currently shown.
        final RecordsResult.Lists record = (RecordsResult.Lists) getItem(position);
        // The currency sign is joined to the raw total_fee as given, with no decimal formatting.
        holder.amountText.setText(String.valueOf("￥" + record.getTotal_fee()));
        holder.timeText.setText(record.getTrans_begin());
        holder.transactionStatusText.setText(record.getTrace_num());
        holder.btnshow.setText(record.getCashier_num());
        // Amount still refundable. For example, total_fee 10.00 and refund_fee 3.00 give 7.0,
        // which selects the partial-refund button and later becomes refundable_amount "7.00".
        final double fee = Double.valueOf(record.getTotal_fee()) - Double.valueOf(record.getRefund_fee());
        // Exactly one of the three buttons is shown. Nothing refunded gives button 1; something
        // left gives button 3; zero or less left gives button 2, which has no click listener here.
        if (Double.valueOf(record.getRefund_fee()) == 0) {//全额退款
            holder.tuikuan_but1.setVisibility(View.VISIBLE);
            holder.tuikuan_but2.setVisibility(View.GONE);
            holder.tuikuan_but3.setVisibility(View.GONE);
        } else if (fee > 0) {//部分退款
            holder.tuikuan_but1.setVisibility(View.GONE);
            holder.tuikuan_but2.setVisibility(View.GONE);
            holder.tuikuan_but3.setVisibility(View.VISIBLE);
        } else {//已退款
            holder.tuikuan_but1.setVisibility(View.GONE);
            holder.tuikuan_but2.setVisibility(View.VISIBLE);
            holder.tuikuan_but3.setVisibility(View.GONE);
        }

        /*
         * 交易记录 金额，点击更多，界面
         */
        holder.amountText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // String.valueOf lets the check work whether dynamic_type is stored as a number or
                // as text. Only type "7" takes the device paths; other types get no action on this
                // tap.
                if (String.valueOf(record.getDynamic_type()).equals("7")) {
                    // Repeated taps inside the interval that ClickIntervalUtils checks are
                    // ignored, so one tap cannot start two launches.
                    if (!ClickIntervalUtils.isFastClick()) {

                        // out_transaction_id wins whenever it is non-null, even if empty;
                        // out_trans_no is used only when it is null.
                        if (record.getOut_transaction_id() != null) {
                            ((RefundActivity) context).out_transaction_id = record.getOut_transaction_id();
                        } else {
                            ((RefundActivity) context).out_transaction_id = record.getOut_trans_no();
                        }
                        // Only the two models named here get an action from tapping the amount; on
                        // any other model the tap does nothing beyond setting out_transaction_id.
                        if (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")) {
                            // Orders whose client_type is "freezepay_1" get a warning toast, and
                            // their bundle is built from the saved frozen-payment text rather than
                            // from the record alone.
                            if (record.getClient_type().equals("freezepay_1")) {
                                Toast.makeText(context, "刷卡预授权完成订单退款\n订单恢复到冻结状态，请回订单列表继续操作！", Toast.LENGTH_LONG).show();
                                Gson gson = new Gson();
                                // Gson turns the stored text into a PosTextResult. If the text is
                                // null or lacks fields, a later getter call throws and the empty
                                // catch ends the click without a message.
                                PosTextResult posTextResult = gson.fromJson(record.getPos_freeze_txt(), PosTextResult.class);
                                try {
                                    intent.setComponent(new ComponentName(
                                            "com.newland.caishen",
                                            "com.newland.caishen.ui.activity.MainActivity"));
                                    Bundle bundle = new Bundle();
                                    bundle.putString("msg_tp", "0300");
                                    bundle.putString("pay_tp", "0");
                                    bundle.putString("proc_tp", "00");
                                    bundle.putString("proc_cd", "400000");
                                    bundle.putString("order_no", ((RefundActivity) context).out_transaction_id);
                                    bundle.putString("appid", context.getPackageName());
                                    bundle.putString("amt", posTextResult.getTransamount());
                                    bundle.putString("order_no", record.getMerchant_num() + record.getTrace_num());
                                    bundle.putString("expate", posTextResult.getExpdate());
                                    bundle.putString("auth_code", posTextResult.getAuthcode());
                                    // The card number is passed only when it is unmasked; a value
                                    // containing "*" is left out of the bundle.
                                    if (!posTextResult.getPriaccount().contains("*"))
                                        bundle.putString("trans_cardno", posTextResult.getPriaccount());
                                    // Only the last four characters of translocaldate are sent; a
                                    // value shorter than four characters throws and is swallowed
                                    // by the catch.
                                    bundle.putString("sysolddate", posTextResult.getTranslocaldate().substring(posTextResult.getTranslocaldate().length() - 4));
                                    intent.putExtras(bundle);
                                } catch (Exception e) {
                                }
                            } else {
                                try {
                                    intent.setComponent(new ComponentName(
                                            "com.newland.caishen",
                                            "com.newland.caishen.ui.activity.MainActivity"));
                                    Bundle bundle = new Bundle();
                                    bundle.putString("msg_tp", "0300");
                                    bundle.putString("pay_tp", "0");
                                    bundle.putString("proc_tp", "00");
                                    bundle.putString("proc_cd", "200000");
                                    bundle.putString("order_no", ((RefundActivity) context).out_transaction_id);
                                    bundle.putString("appid", context.getPackageName());
                                    // replaceExtras, not putExtras, so extras left on the shared
                                    // Intent by an earlier click are discarded before this launch.
                                    intent.replaceExtras(bundle);
                                    ((RefundActivity) context).startActivityForResult(intent, 930);
                                } catch (Exception e) {
                                    // startActivityForResult throws ActivityNotFoundException when
                                    // the target app is not installed, which lands here and shows
                                    // a short toast.
                                    BToast.show("找不到活动");
                                }
                            }
                        }
                    }
                }
            }
        });
        /*
         * 退款
         */
        holder.tuikuan_but1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-"7" types skip every device path and go to ConfirmRefundActivity in the else
                // branch.
                if (String.valueOf(record.getDynamic_type()).equals("7")) {
                    if (record.getOut_transaction_id() != null) {
                        ((RefundActivity) context).out_transaction_id = record.getOut_transaction_id();
                    } else {
                        ((RefundActivity) context).out_transaction_id = record.getOut_trans_no();
                    }
                    // First model group: two exact model names, or any brand model that contains
                    // the prefix. The checks are tried in order, so a device matching this one
                    // never reaches the later branches.
                    if (CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8") || CacheInstance.getBrandModel().indexOf("APOS") >= 0) {
                        try {
                            // Converts yuan to a 12-digit zero-padded cent string. For example,
                            // total_fee 12.5 gives "1250" via DecimalFormat("0"), then the loop
                            // adds 12 − 4 = 8 zeros, giving "000000001250".
                            String amount = String.valueOf(record.getTotal_fee());
                            DecimalFormat df = new DecimalFormat("0");
                            amount = df.format(Double.valueOf(amount) * 100);
                            StringBuffer buffer = new StringBuffer();
                            for (int i = 0; i < 12 - amount.length(); i++) {
                                buffer.append("0");
                            }
                            buffer.append(amount);
                            amount = buffer.toString();
                            // This writes onto the shared Intent with putExtra, so extras from an
                            // earlier launch that are not overwritten here travel along too.
                            intent.setComponent(new ComponentName("com.fuyousf.android.fuious",
                                    "com.fuyousf.android.fuious.MainActivity"));
                            intent.putExtra("transName", "消费撤销");
                            intent.putExtra("amount", amount);
                            intent.putExtra("oldTrace", ((RefundActivity) context).out_transaction_id);
                            intent.putExtra("isManagePwd", "false");
                            intent.putExtra("version", "1.0.7");
                            ((RefundActivity) context).startActivityForResult(intent, 998);
                        } catch (Exception e) {
                            // If the first app is missing, the same Intent is redirected to a
                            // second component. It keeps the amount and the other extras just set,
                            // and uses a different request code.
                            try {
                                intent.setComponent(new ComponentName("cn.fengfu.zhejiang.fengfupay",
                                        "cn.fengfu.zhejiang.fengfupay.unionpay.MainActivity"));
                                intent.putExtra("transName", "消费撤销");
                                intent.putExtra("oldTrace", ((RefundActivity) context).out_transaction_id);
                                ((RefundActivity) context).startActivityForResult(intent, 999);
                            } catch (Exception e2) {
                                BToast.show("找不到活动");
                            }
                        }
                    } else if (CacheInstance.getBrandModel().equals("SUNMI-P1") || CacheInstance.getBrandModel().equals("SUNMI-P1N")) {
                        try {
                            // A local Intent that shadows the field, so this launch neither uses
                            // nor changes the shared Intent.
                            Intent intent = new Intent("sunmi.payment.L3");
                            // The current time in milliseconds serves as a transaction id, so two
                            // launches in the same millisecond would share one.
                            String transId = System.currentTimeMillis() + "";
                            intent.putExtra("transId", transId);
                            intent.putExtra("transType", 1);
                            intent.putExtra("paymentType", 0);//0/1 业务标志
                            intent.putExtra("oriVoucherNo", ((RefundActivity) context).out_transaction_id);
                            intent.putExtra("appId", context.getPackageName());
                            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            ((RefundActivity) context).startActivityForResult(intent, 666);
                            // The flag is stored only after startActivityForResult returns
                            // normally; if the launch throws, the catch skips it.
                            CacheInstance.getInstance().setStoredData(context, "p1_paybycard_or_refund", "1");
                        } catch (Exception e) {
                            BToast.show("此机器上没有安装L3应用");
                        }
                    } else if (CacheInstance.getmodel().equals("P2000L")) {

                        // This model refunds through RefundActivity.refund instead of an external
                        // app, with no try/catch around it.
                        RefundRequest refundRequest = new RefundRequest();
                        String trans_begin = record.getTrans_begin();
                        // Turns a "yyyy-MM-dd…" start time into "yyyyMMdd" by taking characters
                        // 0–4, 5–7 and 8–10. A null or empty value is passed through unchanged.
                        if (record.getTrans_begin() != null && !record.getTrans_begin().equals("")) {
                            trans_begin = trans_begin.substring(0, 4) + trans_begin.substring(5, 7) + trans_begin.substring(8, 10);
                        }
                        refundRequest.orderDate = trans_begin;
                        refundRequest.orderId = record.getOut_trans_no();
                        String amount = String.valueOf(record.getTotal_fee());
                        DecimalFormat df = new DecimalFormat("0");
                        // Same cent conversion as above, without the 12-digit padding: 12.5 gives
                        // "1250".
                        amount = df.format(Double.valueOf(amount) * 100);
                        refundRequest.amount = amount;
                        refundRequest.tradeNo = record.getOut_transaction_id();
                        refundRequest.payType = record.getClient_type();
                        ((RefundActivity) context).refund(refundRequest);
                    } else if (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")) {
                        // Launch failure on this model, typically ActivityNotFoundException, falls
                        // through to the server-order fallback, and then to the URI-scheme launch.
                        try {
                            ((RefundActivity) context).outOrderNo = record.getOut_trans_no();

                            // Replaces the shared Intent with a fresh one, so no extras from
                            // earlier launches are sent. Later branches that write the field then
                            // start from this new Intent.
                            intent = new Intent();
                            intent.setPackage("com.newland.payment");
                            intent.setAction("android.intent.action.NEWLAND.PAYMENT");

                            intent.putExtra("transType", 7);

                            intent.putExtra("operatorNo", "01");
                            intent.putExtra("oriVoucherNo", record.getOut_transaction_id());
                            intent.putExtra("channelId", 1);
                            intent.putExtra("isOpenAdminVerify", true);
                            intent.putExtra("outOrderNo", record.getOut_trans_no());

                            ((RefundActivity) context).startActivityForResult(intent, 910);
                        } catch (Exception ex) {


                            try {
                                // This only queues the HTTP request and returns; its result
                                // arrives later in onSuccess. The catch below runs only if
                                // building or sending the request throws at once.
                                getRefundOrderNumber(record);
                            } catch (Exception e) {

                                try {
                                    Calendar calendar = Calendar.getInstance();
                                    // The start time must match "yyyy-MM-dd HH:mm:ss"; on
                                    // ParseException the comparison below uses stale sec and
                                    // today.
                                    calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(record.getTrans_begin()));
                                    sec = calendar.getTimeInMillis();
                                    today = DateUtils.getDateToTime(new Date());
                                } catch (ParseException e1) {
                                    e1.printStackTrace();
                                }
                                // A greater current value picks the refund URI with the amount in
                                // cents. Otherwise the void URI, keyed by ali_trade_no, is used.
                                // With sec and today both 0 the void URI is chosen.
                                if (today > sec) {
                                    BigDecimal total_feeDecimal = new BigDecimal(record.getTotal_fee() + "");
                                    String url = "payment://com.pnr.pospp/refund?ordAmt=%s&oriSelfOrdId=%s";
                                    // setScale(0) without a rounding mode needs a whole cent
                                    // value: 12.34 gives "1234", but 1.234 gives 123.4 and throws
                                    // ArithmeticException.
                                    String amtHF = total_feeDecimal.multiply(BigDecimal.valueOf(100)).setScale(0).toString();
                                    Uri uri = Uri.parse(String.format(url, amtHF, ((RefundActivity) context).out_transaction_id));
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    ((RefundActivity) context).startActivityForResult(intent, 940);
                                } else {
                                    String url = "payment://com.pnr.pospp/paymentVoid?channelId=acquire&oriVoucherNo=%s&merOrdId=%s";

                                    Uri uri = Uri.parse(String.format(url, record.getAli_trade_no(), ((RefundActivity) context).out_transaction_id));
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    ((RefundActivity) context).startActivityForResult(intent, 940);

                                }
                            }

                        }
                    }
                } else {
                    // A fresh local Intent, so the confirmation screen gets only the extras set
                    // here.
                    Intent intent = new Intent();
                    intent.setClass(context, ConfirmRefundActivity.class);
                    intent.putExtra("trace_num", record.getTrace_num());
                    intent.putExtra("total_fee", String.valueOf(record.getTotal_fee()));
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    // Formats the remaining amount to two decimals, for example 7.0 to "7.00"; the
                    // full total_fee is sent as its own extra.
                    intent.putExtra("refundable_amount", String.valueOf(decimalFormat.format(fee)));
                    intent.putExtra("client_type", record.getClient_type());
                    intent.putExtra("merchant_num", record.getMerchant_num());
                    intent.putExtra("token", record.getToken());
                    intent.putExtra("payClient", record.getDynamic_type());
                    intent.putExtra("orderType", record.getOrderType());
                    intent.putExtra("start_trading_time", record.getTrans_begin());
                    intent.putExtra("orderTitle", record.getOrderTitle());
                    intent.putExtra("trans_cardno", record.getTrans_card_num());
                    ((RefundActivity) context).startActivityForResult(intent, 666);
                }

            }
        });
        /*
         * 部分退款
         */
        holder.tuikuan_but3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Partial-refund button: every device path below matches the full-refund button's.
                // In particular the amounts sent to the external apps are built from total_fee,
                // not from the remaining fee.
                if (String.valueOf(record.getDynamic_type()).equals("7")) {
                    if (record.getOut_transaction_id() != null) {
                        ((RefundActivity) context).out_transaction_id = record.getOut_transaction_id();
                    } else {
                        ((RefundActivity) context).out_transaction_id = record.getOut_trans_no();
                    }
                    // Same model ordering as the full-refund handler; the first match wins.
                    if (CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8") || CacheInstance.getBrandModel().indexOf("APOS") >= 0) {
                        try {
                            String amount = String.valueOf(record.getTotal_fee());
                            DecimalFormat df = new DecimalFormat("0");
                            // 12-digit cent string as before: 0.5 gives "50", padded to
                            // "000000000050".
                            amount = df.format(Double.valueOf(amount) * 100);
                            StringBuffer buffer = new StringBuffer();
                            for (int i = 0; i < 12 - amount.length(); i++) {
                                buffer.append("0");
                            }
                            buffer.append(amount);
                            amount = buffer.toString();
                            intent.setComponent(new ComponentName("com.fuyousf.android.fuious",
                                    "com.fuyousf.android.fuious.MainActivity"));
                            intent.putExtra("transName", "消费撤销");
                            intent.putExtra("amount", amount);
                            intent.putExtra("oldTrace", ((RefundActivity) context).out_transaction_id);
                            intent.putExtra("isManagePwd", "false");
                            intent.putExtra("version", "1.0.7");
                            ((RefundActivity) context).startActivityForResult(intent, 998);
                        } catch (Exception e) {
                            // The stack trace is printed before trying the second component, which
                            // reuses the extras already set on the shared Intent.
                            e.printStackTrace();
                            try {
                                intent.setComponent(new ComponentName("cn.fengfu.zhejiang.fengfupay",
                                        "cn.fengfu.zhejiang.fengfupay.unionpay.MainActivity"));
                                intent.putExtra("transName", "消费撤销");
                                intent.putExtra("oldTrace", ((RefundActivity) context).out_transaction_id);
                                ((RefundActivity) context).startActivityForResult(intent, 999);
                            } catch (Exception e2) {
                                BToast.show("找不到活动");

                            }
                        }
                    } else if (CacheInstance.getBrandModel().equals("SUNMI-P1") || CacheInstance.getBrandModel().equals("SUNMI-P1N")) {
                        try {
                            // Local Intent again, so the shared field is left untouched.
                            Intent intent = new Intent("sunmi.payment.L3");
                            String transId = System.currentTimeMillis() + "";
                            intent.putExtra("transId", transId);
                            intent.putExtra("transType", 1);
                            intent.putExtra("paymentType", 0);//0/1 业务标志
                            intent.putExtra("oriVoucherNo", ((RefundActivity) context).out_transaction_id);
                            intent.putExtra("appId", context.getPackageName());
                            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            ((RefundActivity) context).startActivityForResult(intent, 666);
                            // Stored after a launch that did not throw, the same as in the
                            // full-refund handler.
                            CacheInstance.getInstance().setStoredData(context, "p1_paybycard_or_refund", "1");
                        } catch (Exception e) {
                            BToast.show("此机器上没有安装L3应用");
                        }

                    } else if (CacheInstance.getmodel().equals("P2000L")) {
                        // Builds the same RefundRequest as the full-refund handler, with the total
                        // amount in cents.
                        RefundRequest refundRequest = new RefundRequest();
                        String trans_begin = record.getTrans_begin();
                        if (record.getTrans_begin() != null && !record.getTrans_begin().equals("")) {
                            // Slicing assumes at least ten characters; a shorter non-empty value
                            // throws StringIndexOutOfBoundsException, which nothing here catches.
                            trans_begin = trans_begin.substring(0, 4) + trans_begin.substring(5, 7) + trans_begin.substring(8, 10);
                        }
                        refundRequest.orderDate = trans_begin;
                        refundRequest.orderId = record.getOut_trans_no();
                        String amount = String.valueOf(record.getTotal_fee());
                        DecimalFormat df = new DecimalFormat("0");
                        amount = df.format(Double.valueOf(amount) * 100);
                        refundRequest.amount = amount;
                        refundRequest.tradeNo = record.getOut_transaction_id();
                        refundRequest.payType = record.getClient_type();
                        ((RefundActivity) context).refund(refundRequest);
                    } else if (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")) {
                        try {
                            ((RefundActivity) context).outOrderNo = record.getOut_trans_no();

                            // A fresh Intent replaces the shared field before the launch.
                            intent = new Intent();
                            intent.setPackage("com.newland.payment");
                            intent.setAction("android.intent.action.NEWLAND.PAYMENT");

                            intent.putExtra("transType", 7);

                            intent.putExtra("operatorNo", "01");
                            intent.putExtra("oriVoucherNo", record.getOut_transaction_id());
                            intent.putExtra("channelId", 1);
                            intent.putExtra("isOpenAdminVerify", true);
                            intent.putExtra("outOrderNo", record.getOut_trans_no());

                            ((RefundActivity) context).startActivityForResult(intent, 910);
                        } catch (Exception e) {
                            try {
                                // Asynchronous fallback: the request is queued and this returns at
                                // once.
                                getRefundOrderNumber(record);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                try {
                                    Calendar calendar = Calendar.getInstance();
                                    // A parse failure leaves sec and today from a previous click.
                                    calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(record.getTrans_begin()));
                                    sec = calendar.getTimeInMillis();
                                    today = DateUtils.getDateToTime(new Date());
                                } catch (ParseException e1) {
                                    e1.printStackTrace();
                                }
                                // Picks refund versus void the same way as in the full-refund
                                // handler.
                                if (today > sec) {
                                    BigDecimal total_feeDecimal = new BigDecimal(record.getTotal_fee() + "");
                                    String url = "payment://com.pnr.pospp/refund?ordAmt=%s&oriSelfOrdId=%s";
                                    // Throws ArithmeticException when total_fee has more than two
                                    // decimal places.
                                    String amtHF = total_feeDecimal.multiply(BigDecimal.valueOf(100)).setScale(0).toString();
                                    Uri uri = Uri.parse(String.format(url, amtHF, ((RefundActivity) context).out_transaction_id));
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    ((RefundActivity) context).startActivityForResult(intent, 940);
                                } else {
                                    String url = "payment://com.pnr.pospp/paymentVoid?channelId=acquire&oriVoucherNo=%s&merOrdId=%s";
                                    Uri uri = Uri.parse(String.format(url, record.getAli_trade_no(), ((RefundActivity) context).out_transaction_id));
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    ((RefundActivity) context).startActivityForResult(intent, 940);

                                }
                            }


                        }
                    }
                } else {
                    // Unlike the full-refund handler, this reuses the shared Intent, so setClass
                    // changes its target while extras already on it remain.
                    intent.setClass(context, ConfirmRefundActivity.class);
                    intent.putExtra("trace_num", record.getTrace_num());
                    intent.putExtra("total_fee", String.valueOf(record.getTotal_fee()));
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    // Remaining amount with two decimals, the value the confirmation screen
                    // receives as refundable.
                    intent.putExtra("refundable_amount", String.valueOf(decimalFormat.format(fee)));
                    intent.putExtra("client_type", record.getClient_type());
                    intent.putExtra("merchant_num", record.getMerchant_num());
                    intent.putExtra("token", record.getToken());
                    intent.putExtra("payClient", record.getDynamic_type());
                    intent.putExtra("orderType", record.getOrderType());
                    intent.putExtra("start_trading_time", record.getTrans_begin());
                    intent.putExtra("trans_cardno", record.getTrans_card_num());
                    intent.putExtra("orderTitle", record.getOrderTitle());
                    ((RefundActivity) context).startActivityForResult(intent, 666);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's views in the row's tag so a recycled row skips findViewById.
     */
    static class ViewHolder {
        TextView transactionStatusText;
        TextView amountText;
        TextView timeText;
        /**
         * Shows the record's cashier number despite its name.
         */
        TextView btnshow;
        Button tuikuan_but1;//未退款
        Button tuikuan_but2;//已退款
        Button tuikuan_but3;//部分退款
    }

    /**
     * This asks the server for a new order number for a full refund: refund_fee equals total_fee,
     * and the record's trace_num goes as out_transaction_id. onRequestBefore does nothing; a
     * network failure gets the helper's toast before onFail, and onError shows a short message.
     */
    private void getRefundOrderNumber(final RecordsResult.Lists record) {
        // Fetches the helper on each call and keeps it in the field.
        mHttpHelper = OkHttpHelper.getInstance();
        // The query marker is part of the base URL while the parameters go in a POST body map.
        String url = HttpPath.httpPath3() + "unipay/preCreateOrder?";
        Map<String, String> pams = new HashMap<>();
        pams.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        pams.put("total_fee", String.valueOf(record.getTotal_fee()));
        // refund_fee is set to the full total_fee, so the server is asked for a full refund, even
        // when the partial-refund button started this.
        pams.put("refund_fee", String.valueOf(record.getTotal_fee()));
        pams.put("create_status", "000");
        pams.put("trans_status", "3");
        pams.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        pams.put("terminal_unique_no", CacheInstance.getInstance().getTerminal_unique_no());
        // The record's trace_num goes as out_transaction_id; the device-side out_transaction_id
        // chosen in the click handler is not sent.
        pams.put("out_transaction_id", record.getTrace_num());
        // Prints the URL and the parameter map, including merchant and cashier numbers, to
        // standard output.
        System.out.println("Bundle===" + url + pams);
        // FBSimpleCallBack is given the context; the overrides below decide what the UI does on
        // each outcome.
        mHttpHelper.post(url, pams, new FBSimpleCallBack<PayByCardGetOrderNumResult>(context) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onFail(Request request, IOException e) {

            }

            @Override
            public void onSuccess(Response response, PayByCardGetOrderNumResult result) {
                // Only a non-null result whose result_code is exactly "SUCCESS" continues; any
                // other result ends silently.
                if (result != null && "SUCCESS".equals(result.getResult_code())) {
                    outOrderNo = result.getOut_transaction_id();
                    Log.d("outOrderNo", outOrderNo);
                    // A null out_transaction_id from the server makes trim throw here, inside the
                    // callback; a blank one skips the launch.
                    if (!outOrderNo.trim().isEmpty()) {
                        // A fresh Intent replaces the shared field, so earlier extras are not sent
                        // with this launch.
                        intent = new Intent();
                        try {
                            Calendar calendar = Calendar.getInstance();
                            // Parses the start time again; on failure the branch below uses
                            // whatever sec and today held before.
                            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(record.getTrans_begin()));
                            sec = calendar.getTimeInMillis();
                            today = DateUtils.getDateToTime(new Date());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // This branch decides which bundle to build: when the current value is
                        // greater than the start time, a bundle with its own processing code goes
                        // out under request code 920.
                        if (today > sec) {
                            intent.setComponent(new ComponentName(
                                    "com.newland.caishen",
                                    "com.newland.caishen.ui.activity.MainActivity"));
                            Bundle bundle = new Bundle();
                            bundle.putString("msg_tp", "0200");
                            bundle.putString("pay_tp", "0");
                            bundle.putString("proc_tp", "00");
                            bundle.putString("proc_cd", "500000");
                            bundle.putString("order_no", outOrderNo);
                            bundle.putString("appid", context.getPackageName());
                            // Extras past index 15 are added only when the order number is long
                            // enough. A 20-character number gives its last five characters;
                            // exactly 15 gives an empty string.
                            if (outOrderNo.length() >= 15) {
                                bundle.putString("customize_pre_auth_qr", outOrderNo.substring(15));
                                bundle.putString("print_info", outOrderNo.substring(15));
                            }
                            intent.putExtras(bundle);
                            ((RefundActivity) context).startActivityForResult(intent, 920);
                        } else {
                            // The other branch splits on client_type: frozen-payment orders get
                            // the card details from the saved text, and other orders get a minimal
                            // bundle.
                            if (record.getClient_type().equals("freezepay_1")) {
                                Toast.makeText(context, "刷卡预授权完成订单退款\n订单恢复到冻结状态，请回订单列表继续操作！", Toast.LENGTH_LONG).show();
                                Gson gson = new Gson();
                                PosTextResult posTextResult = gson.fromJson(record.getPos_freeze_txt(), PosTextResult.class);
                                try {
                                    intent.setComponent(new ComponentName(
                                            "com.newland.caishen",
                                            "com.newland.caishen.ui.activity.MainActivity"));
                                    Bundle bundle = new Bundle();
                                    bundle.putString("msg_tp", "0200");
                                    bundle.putString("pay_tp", "0");
                                    bundle.putString("proc_tp", "00");
                                    bundle.putString("proc_cd", "440000");
                                    bundle.putString("order_no", outOrderNo);
                                    bundle.putString("appid", context.getPackageName());
                                    bundle.putString("amt", posTextResult.getTransamount());
                                    bundle.putString("order_no", record.getMerchant_num() + record.getTrace_num());
                                    bundle.putString("expate", posTextResult.getExpdate());
                                    bundle.putString("auth_code", posTextResult.getAuthcode());
                                    // As in the amount tap, a masked card number is left out.
                                    if (!posTextResult.getPriaccount().contains("*"))
                                        bundle.putString("trans_cardno", posTextResult.getPriaccount());
                                    bundle.putString("sysolddate", posTextResult.getTranslocaldate().substring(posTextResult.getTranslocaldate().length() - 4));
                                    // The same tail-of-order-number extras are added here as in
                                    // the first branch.
                                    if (outOrderNo.length() >= 15) {
                                        bundle.putString("customize_pre_auth_qr", outOrderNo.substring(15));
                                        bundle.putString("print_info", outOrderNo.substring(15));
                                    }
                                    // Launched with request code 950. Any exception while building
                                    // the bundle, such as a null parse result or a short date, is
                                    // swallowed and no launch happens.
                                    intent.putExtras(bundle);
                                    ((RefundActivity) context).startActivityForResult(intent, 950);
                                } catch (Exception e) {
                                }
                            } else {
                                // The minimal bundle carries only the message fields, the new
                                // order number and the app's package name, and is started with
                                // request code 920.
                                intent.setComponent(new ComponentName(
                                        "com.newland.caishen",
                                        "com.newland.caishen.ui.activity.MainActivity"));
                                Bundle bundle = new Bundle();
                                bundle.putString("msg_tp", "0200");
                                bundle.putString("pay_tp", "0");
                                bundle.putString("proc_tp", "00");
                                bundle.putString("proc_cd", "200000");
                                bundle.putString("order_no", outOrderNo);
                                bundle.putString("appid", context.getPackageName());
                                intent.putExtras(bundle);
                                ((RefundActivity) context).startActivityForResult(intent, 920);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, int errorCode, String msg, Exception e) {
                // Server or HTTP error responses show a short toast; nothing else is reset or
                // retried.
                BToast.show("网络请求失败");
            }
        });
    }
}
