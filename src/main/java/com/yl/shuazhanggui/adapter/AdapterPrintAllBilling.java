/*
 * Reuses the item_list_self_help_pay row, which the refund list also inflates, and hides its
 * linearLayout block on every bind. The amount shown is computed per row from two string fields
 * parsed as doubles rather than taken from a single field.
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
 * 打印收款明细的列表：订单编号、消费时间和扣除退款后的金额（与打印的明细相同）
 */
public class AdapterPrintAllBilling extends BaseAdapter {

    private Context context;
    private ArrayList<RecordsResult.Lists> records;

    public AdapterPrintAllBilling(Context context, ArrayList<RecordsResult.Lists> records) {
        this.context = context;
        this.records = records;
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
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();

        // 这里不显示汇总行
        holder.linearLayout.setVisibility(View.GONE);
        // total_fee and refund_fee must both parse as numbers; a null or non-numeric value throws
        // when the row is bound.
        RecordsResult.Lists record = records.get(position);
        holder.order_no.setText(record.getTrace_num());
        // Uses trans_begin, while the refund list shows trans_time.
        holder.time.setText("消费时间：" + record.getTrans_begin());
        // 消费金额为订单金额减去退款金额，例如50 - 12.5显示"37.50"
        double price = Double.valueOf(record.getTotal_fee()) - Double.valueOf(record.getRefund_fee());
        // DecimalFormat "0.00" keeps exactly two decimals and at least one integer digit, so 0.5
        // prints "0.50"; its default rounding mode is HALF_EVEN.
        holder.price.setText(new DecimalFormat("0.00").format(price));
        return convertView;
    }

    static class ViewHolder {
        LinearLayout linearLayout;
        TextView order_no;
        TextView price;
        TextView time;
    }
}
