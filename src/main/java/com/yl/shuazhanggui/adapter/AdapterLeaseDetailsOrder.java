/*
 * Lists the rented items of one lease order, one row per Datainfos entry, using the same
 * item_list_goods row as the hotel room list. Each bind writes item name, deposit and quantity
 * into the cached text views.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.json.LeaseOrderDetailsResult;

import java.util.ArrayList;

/**
 * 支付宝租借订单详情的租借物品：名称、押金和数量
 */
public class AdapterLeaseDetailsOrder extends BaseAdapter {

    private Context context;
    private ArrayList<LeaseOrderDetailsResult.Result_data.Datainfos> records;

    public AdapterLeaseDetailsOrder(Context context, ArrayList<LeaseOrderDetailsResult.Result_data.Datainfos> records) {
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
        // New rows get a ViewHolder tag holding the three text views; recycled rows reuse it, and
        // all three texts are reset on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_goods, null);
            holder = new ViewHolder();
            holder.tv_ordername = (TextView) convertView.findViewById(R.id.tv_ordername);
            holder.tv_orderprice = (TextView) convertView.findViewById(R.id.tv_orderprice);
            holder.tv_ordernum = (TextView) convertView.findViewById(R.id.tv_ordernum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LeaseOrderDetailsResult.Result_data.Datainfos record = records.get(position);
        holder.tv_ordername.setText(record.getGoods_name());
        // The deposit value is shown as returned after the "押金￥" prefix, so a deposit of 100 reads
        // "押金￥100".
        holder.tv_orderprice.setText("押金￥" + record.getDeposit());
        // Quantity follows "X ", so 3 items read "X 3".
        holder.tv_ordernum.setText("X " + record.getNumber());
        return convertView;
    }

    static class ViewHolder {
        TextView tv_ordername, tv_orderprice, tv_ordernum;
    }
}
