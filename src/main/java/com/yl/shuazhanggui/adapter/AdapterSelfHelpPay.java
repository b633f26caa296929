/*
 * Lists self-service payment records with order number, time and net amount, and can show a block
 * of totals under chosen rows. The totals are not computed here. The caller sets total_amount and
 * refund_amount, and each row whose record returns true from getAccording_hidden shows them.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.json.RecordsResult;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 自助付订单列表适配器
 */
public class AdapterSelfHelpPay extends BaseAdapter {

    private Context context;
    private ArrayList<RecordsResult.Lists> records;
    /**
     * Both totals stay 0.0 until the caller sets them. The setters do not refresh the list, so
     * already drawn rows keep the old figures until they are bound again.
     */
    private double total_amount;
    private double refund_amount;

    public AdapterSelfHelpPay(Context context, ArrayList<RecordsResult.Lists> records) {
        this.context = context;
        this.records = records;
    }

    public void setTotal_amount(double total_amount) {
        this.total_amount = total_amount;
    }

    public double getTotal_amount() {
        return total_amount;
    }

    public void setRefund_amount(double refund_amount) {
        this.refund_amount = refund_amount;
    }

    public double getRefund_amount() {
        return refund_amount;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_self_help_pay, null);
            holder = new ViewHolder();
            holder.order_no = (TextView) convertView.findViewById(R.id.order_no);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
            holder.total_amount_transactions = (TextView) convertView.findViewById(R.id.total_amount_transactions);
            holder.refund_amount = (TextView) convertView.findViewById(R.id.refund_amount);
            holder.paid_amount = (TextView) convertView.findViewById(R.id.paid_amount);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();

        holder.order_no.setText(records.get(position).getTrace_num());
        holder.time.setText("交易时间：" + records.get(position).getTrans_time());
        DecimalFormat df = new DecimalFormat("0.00");
        // Net amount = total fee − refund fee. For example, "50" and "10.5" give 39.5, shown as
        // "39.50". Both strings must be numeric or Double.valueOf throws.
        double price = Double.valueOf(records.get(position).getTotal_fee()) - Double.valueOf(records.get(position).getRefund_fee());
        holder.price.setText(df.format(price));
        // Hidden by default so a recycled row drops the summary block unless this record asks for
        // it.
        holder.linearLayout.setVisibility(View.GONE);
        if (records.get(position).getAccording_hidden()) {
            holder.linearLayout.setVisibility(View.VISIBLE);
            holder.total_amount_transactions.setText(String.valueOf(total_amount));
            holder.refund_amount.setText(String.valueOf(refund_amount));
            // Paid amount is total minus refund, for example 200.0 − 30.0 shows "170.00". The two
            // inputs above are shown as plain double strings without this formatting.
            holder.paid_amount.setText(df.format(total_amount - refund_amount));
        }
        return convertView;
    }

    static class ViewHolder {
        LinearLayout linearLayout;
        TextView order_no;
        TextView price;
        TextView time;
        TextView total_amount_transactions;
        TextView paid_amount;
        TextView refund_amount;
    }
}
