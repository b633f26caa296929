/*
 * Lists the rooms of a hotel order, one row per HotelsInfo, in the item_list_goods row layout that
 * other order detail lists also use. getView inflates or reuses a row, keeps its three text views
 * in a ViewHolder tag, then fills room name, price and count from the record at that position.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.json.HotelsDetailsPageResult;

import java.util.ArrayList;

/**
 * 酒店订单详情的房间：房型、总价和房间数量（一个订单一行）
 */
public class AdapterHotelsListGoods extends BaseAdapter {

    private Context context;
    private ArrayList<HotelsDetailsPageResult.HotelsInfo> records;

    public AdapterHotelsListGoods(Context context, ArrayList<HotelsDetailsPageResult.HotelsInfo> records) {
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
        // Ids are just positions; the adapter has no stable record id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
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
        HotelsDetailsPageResult.HotelsInfo record = records.get(position);
        holder.tv_ordername.setText(record.getHousename());
        holder.tv_orderprice.setText("\uffe5" + record.getPrice());
        // The count is prefixed with "X ", so 2 rooms read "X 2".
        holder.tv_ordernum.setText("X " + record.getNums());
        return convertView;
    }

    static class ViewHolder {
        TextView tv_ordername, tv_orderprice, tv_ordernum;
    }
}
