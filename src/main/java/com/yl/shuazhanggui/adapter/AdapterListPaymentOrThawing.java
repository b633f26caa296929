/*
 * Shows Alipay pre-authorization orders one per row, with each order's trace number, amount,
 * cashier number and start time, and opens ConfirmPaymentOrThawingActivity for the row the user
 * taps. The mode string given at construction picks the flow. "payment" hooks the payment button.
 * "thawing" shows either the full-thaw button or the partial-thaw button, depending on whether the
 * order's refund fee is zero. Every flow sends the same extras and calls startActivityForResult
 * with request code 10 on the hosting context cast to PreAuthorizationPaymentOrThawingActivity, so
 * the result comes back to that activity.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.homePage.alipayPreAuthorization.ConfirmPaymentOrThawingActivity;
import com.yl.shuazhanggui.activity.homePage.alipayPreAuthorization.PreAuthorizationPaymentOrThawingActivity;
import com.yl.shuazhanggui.json.PreAuthorizationStateResult;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 支付宝预授权全额解冻或部分解冻
 */
public class AdapterListPaymentOrThawing extends BaseAdapter {

    /**
     * Used both to inflate rows and, on click, cast to PreAuthorizationPaymentOrThawingActivity,
     * so the adapter must be built with that activity as its context.
     */
    private Context context;
    /**
     * The list reference is kept as given, and rows and click handlers read it by position, so it
     * must not shrink while the list is shown.
     */
    private ArrayList<PreAuthorizationStateResult.Orders> records;
    /**
     * Compared with "payment" and "thawing" on every bind, so it must not be null; any other value
     * sets no listeners and leaves the buttons as the layout shows them.
     */
    private String pre_authorization_state;
    /**
     * Each click replaces this Intent with a new one, so extras put on an earlier click do not
     * carry over to a later one.
     */
    private Intent intent = new Intent();

    public AdapterListPaymentOrThawing(Context context, ArrayList<PreAuthorizationStateResult.Orders> records, String pre_authorization_state) {
        this.context = context;
        this.records = records;
        this.pre_authorization_state = pre_authorization_state;
    }

    @Override
    public int getCount() {
        // Row count is the size of the records list; an empty list gives an empty screen.
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row id is just the position, since orders carry no numeric id used here.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row layout is inflated only when the list offers no recycled row; recycled rows
        // reuse the holder stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_payment_or_thawing, null);

            viewHolder = new ViewHolder();
            viewHolder.order_number = (TextView) convertView.findViewById(R.id.order_number);
            viewHolder.pre_authorized_amount = (TextView) convertView.findViewById(R.id.pre_authorized_amount);
            viewHolder.payment = (Button) convertView.findViewById(R.id.payment);
            viewHolder.thaw = (Button) convertView.findViewById(R.id.thaw);
            viewHolder.partial_thawing = (Button) convertView.findViewById(R.id.partial_thawing);
            viewHolder.cashier = (TextView) convertView.findViewById(R.id.cashier);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);

            // Storing the holder in the tag lets later binds of this row skip every findViewById
            // lookup.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

//        订单号
        viewHolder.order_number.setText(records.get(position).getTrace_num());
//        预授权金额
        viewHolder.pre_authorized_amount.setText(String.valueOf("￥" + records.get(position).getTotal_fee()));
//        收银员编号
        viewHolder.cashier.setText(records.get(position).getCashier_num());
//        时间
        viewHolder.time.setText(records.get(position).getTrans_begin());

        // Refundable amount is the pre-authorized total minus what is already refunded, for
        // example 100.00 - 30.00 = 70.0, which the handlers format with "0.00" as "70.00"; it is
        // final so the click listeners below can capture it.
        final double fee = Double.valueOf(records.get(position).getTotal_fee()) - Double.valueOf(records.get(position).getRefund_fee());

        // In payment mode only the payment button gets a listener; button visibility is left
        // untouched here.
        if (pre_authorization_state.equals("payment")) {//支付
            viewHolder.payment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener takes the row from position and the captured fee when the tap
                    // happens, not when the row was bound.
                    intent = new Intent();
                    intent.setClass(context, ConfirmPaymentOrThawingActivity.class);
//                            订单号
                    intent.putExtra("trace_num", records.get(position).getTrace_num());
//                            预授权金额
                    intent.putExtra("total_fee", String.valueOf(records.get(position).getTotal_fee()));
//                            可退金额
                    intent.putExtra("refundable_amount", String.valueOf(new DecimalFormat("0.00").format(fee)));
//                            商户号
                    intent.putExtra("merchant_num", records.get(position).getMerchant_num());
//                            预授权状态
                    intent.putExtra("pre_authorization_state", pre_authorization_state);
                    // Appending "" turns dynamic_type into a String whatever its declared type, so
                    // it can be compared with "7" below.
                    intent.putExtra("dynamic_type", records.get(position).getDynamic_type() + "");
//                            dynamic_type为7时附带pos_freeze_txt
                    if ("7".equals(records.get(position).getDynamic_type() + "")) {
                        // pos_freeze_txt is put into the Intent only when dynamic_type is "7" and
                        // the text is present; otherwise the confirm screen gets no such extra.
                        if (records.get(position).getPos_freeze_txt() != null) {
                            intent.putExtra("pos_freeze_txt", records.get(position).getPos_freeze_txt());
                        }
                    }
                    ((PreAuthorizationPaymentOrThawingActivity) context).startActivityForResult(intent, 10);
                }
            });
        } else if (pre_authorization_state.equals("thawing")) {//解冻
//                退款金额为0.00时只显示全额解冻, 否则只显示部分解冻
            if (records.get(position).getRefund_fee() == 0.00) {
                // An order with a refund fee of exactly 0.0 shows only the full-thaw button, while
                // one of 0.01 or more goes to the partial branch; the payment button is hidden in
                // both thawing layouts.
                viewHolder.payment.setVisibility(View.GONE);
                viewHolder.thaw.setVisibility(View.VISIBLE);
                viewHolder.partial_thawing.setVisibility(View.GONE);
                // With no refund, fee equals the total, so refundable_amount here carries the full
                // pre-authorized amount, for example "100.00".
                viewHolder.thaw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent = new Intent();
                        intent.setClass(context, ConfirmPaymentOrThawingActivity.class);
//                         订单号
                        intent.putExtra("trace_num", records.get(position).getTrace_num());
//                         预授权金额
                        intent.putExtra("total_fee", String.valueOf(records.get(position).getTotal_fee()));
//                         可退金额
                        intent.putExtra("refundable_amount", String.valueOf(new DecimalFormat("0.00").format(fee)));
//                         商户号
                        intent.putExtra("merchant_num", records.get(position).getMerchant_num());
//                         预授权状态
                        intent.putExtra("pre_authorization_state", pre_authorization_state);
                        intent.putExtra("dynamic_type", records.get(position).getDynamic_type() + "");
//                            dynamic_type为7时附带pos_freeze_txt
                        if ("7".equals(records.get(position).getDynamic_type() + "")) {
                            if (records.get(position).getPos_freeze_txt() != null) {
                                intent.putExtra("pos_freeze_txt", records.get(position).getPos_freeze_txt());
                            }
                        }
                        ((PreAuthorizationPaymentOrThawingActivity) context).startActivityForResult(intent, 10);
                    }
                });
            } else {
                // Partial thawing applies once part of the amount has been refunded, so
                // refundable_amount carries only the remainder.
                viewHolder.payment.setVisibility(View.GONE);
                viewHolder.thaw.setVisibility(View.GONE);
                viewHolder.partial_thawing.setVisibility(View.VISIBLE);
                viewHolder.partial_thawing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent = new Intent();
                        intent.setClass(context, ConfirmPaymentOrThawingActivity.class);
//                                 订单号
                        intent.putExtra("trace_num", records.get(position).getTrace_num());
//                                 预授权金额
                        intent.putExtra("total_fee", String.valueOf(records.get(position).getTotal_fee()));
//                                 可退金额
                        intent.putExtra("refundable_amount", String.valueOf(new DecimalFormat("0.00").format(fee)));
//                                 商户号
                        intent.putExtra("merchant_num", records.get(position).getMerchant_num());
//                                 预授权状态
                        intent.putExtra("pre_authorization_state", pre_authorization_state);
                        intent.putExtra("dynamic_type", records.get(position).getDynamic_type() + "");
                        // Same "7"-and-non-null check as the other two handlers, written as a
                        // single condition.
                        if ("7".equals(records.get(position).getDynamic_type() + "") && records.get(position).getPos_freeze_txt() != null) {
                            intent.putExtra("pos_freeze_txt", records.get(position).getPos_freeze_txt());
                        }
                        ((PreAuthorizationPaymentOrThawingActivity) context).startActivityForResult(intent, 10);
                    }
                });
            }
        }
        // The bound row is returned whether or not a mode branch ran.
        return convertView;
    }

    /**
     * Caches the row's child views so binding avoids repeated lookups.
     */
    static class ViewHolder {
        TextView order_number;
        TextView pre_authorized_amount;
        Button payment;
        Button thaw;
        Button partial_thawing;
        TextView cashier;
        TextView time;
    }
}
