/*
 * Shows per-branch trading figures in a ListView. Each row is bound from one
 * StoreStatisticsResult.Lists record, and inflated rows are cached with a ViewHolder for reuse.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.json.StoreStatisticsResult;

import java.util.ArrayList;

/**
 * 门店统计列表：每个分店的名称、实收金额和交易笔数
 */
public class AdapterStoreStatistics extends BaseAdapter {

    private Context context;
    /**
     * This list is the caller's own instance. Clearing or adding to it and then calling
     * notifyDataSetChanged refreshes the rows.
     */
    private ArrayList<StoreStatisticsResult.Lists> records;

    public AdapterStoreStatistics(Context context, ArrayList<StoreStatisticsResult.Lists> records) {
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
            // Inflating with a null parent means the row's root layout params from the XML are not
            // applied. Each row takes the list's default layout params instead.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_stores_trading_data, null);
            holder = new ViewHolder();
            holder.store_name = (TextView) convertView.findViewById(R.id.store_name);
            holder.paid_in_amount = (TextView) convertView.findViewById(R.id.paid_in_amount);
            holder.transaction_pen_number = (TextView) convertView.findViewById(R.id.transaction_pen_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Amount and count are shown as the raw strings from the record, with no formatting or
        // currency sign. A total_fee of "250.00" shows as "实收金额：250.00".
        StoreStatisticsResult.Lists record = records.get(position);
        holder.store_name.setText(record.getMerchant_name());
        holder.paid_in_amount.setText("实收金额：" + record.getTotal_fee());
        holder.transaction_pen_number.setText("交易笔数：" + record.getTotal_count());
        return convertView;
    }

    static class ViewHolder {
        TextView store_name, paid_in_amount, transaction_pen_number;
    }
}
