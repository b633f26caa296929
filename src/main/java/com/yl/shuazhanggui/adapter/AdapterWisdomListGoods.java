/*
 * Lists the dishes of one smart-ordering order, mirroring the catering dish list but bound to
 * WisdomList records. Each row shows name, unit price and quantity, with views cached in a
 * ViewHolder.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.json.WisdomDetailsPageResult;

import java.util.ArrayList;

/**
 * 智慧点餐订单详情的菜品列表：菜名、单价和份数
 */
public class AdapterWisdomListGoods extends BaseAdapter {

    private Context context;
    private ArrayList<WisdomDetailsPageResult.WisdomList> records;

    /**
     * The list is kept by reference. Adding records later only shows up after
     * notifyDataSetChanged.
     */
    public AdapterWisdomListGoods(Context context, ArrayList<WisdomDetailsPageResult.WisdomList> records) {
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
        // Ids are just positions; the adapter does not report stable ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Uses the same row layout and view ids as the catering dish list, so the two adapters
            // share one item design.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_goods, null);
            holder = new ViewHolder();
            holder.tv_ordername = (TextView) convertView.findViewById(R.id.tv_ordername);
            holder.tv_orderprice = (TextView) convertView.findViewById(R.id.tv_orderprice);
            holder.tv_ordernum = (TextView) convertView.findViewById(R.id.tv_ordernum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Price and quantity strings go to the views as they are. A price "8.5" with quantity "2"
        // shows "￥8.5" and "X 2".
        WisdomDetailsPageResult.WisdomList record = records.get(position);
        holder.tv_ordername.setText(record.getName());
        holder.tv_orderprice.setText("\uffe5" + record.getPrice());
        holder.tv_ordernum.setText("X " + record.getNum());
        return convertView;
    }

    static class ViewHolder {
        TextView tv_ordername, tv_orderprice, tv_ordernum;
    }
}
