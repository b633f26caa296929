/*
 * Binds lease orders to item_list_lease_order rows: each Datainfos gives order number, creation
 * time, total deposit and status text. The adapter only renders the list it was given, which the
 * caller owns and can change before notifying.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.json.LeaseOrderResult;

import java.util.ArrayList;

/**
 * 支付宝租借订单列表：订单号、下单时间、押金和订单状态，点击由LeaseOrderActivity打开详情
 */
public class AdapterLeaseOrder extends BaseAdapter {

    private Context context;
    private ArrayList<LeaseOrderResult.Result_data.Datainfos> records;

    public AdapterLeaseOrder(Context context, ArrayList<LeaseOrderResult.Result_data.Datainfos> records) {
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
        // View lookups happen only when a row is inflated; the ViewHolder tag lets recycled rows
        // skip them.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_lease_order, null);
            holder = new ViewHolder();
            holder.order_number = (TextView) convertView.findViewById(R.id.order_number);
            holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
            holder.deposit = (TextView) convertView.findViewById(R.id.deposit);
            holder.order_status = (TextView) convertView.findViewById(R.id.order_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LeaseOrderResult.Result_data.Datainfos record = records.get(position);
        holder.order_number.setText("订单号：" + record.getOrder_num());
        holder.order_time.setText(record.getCreat_time());
        // Total deposit is shown raw after "押金：￥", so 58 reads "押金：￥58"; the creation time above
        // has no label.
        holder.deposit.setText("押金：￥" + record.getTotal_deposit());
        // The status text comes from the paytypename field, shown as returned.
        holder.order_status.setText(record.getPaytypename());
        return convertView;
    }

    static class ViewHolder {
        TextView order_number, order_time, deposit, order_status;
    }
}
