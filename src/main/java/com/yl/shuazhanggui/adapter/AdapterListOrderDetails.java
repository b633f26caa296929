/*
 * Pairs each value in details with a fixed label chosen once in the constructor, so row i shows
 * names[i] + "：" and details[i]. The label set is picked from popPosition, and getCount takes the
 * shorter of the two arrays, so surplus values or surplus labels are not shown.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yl.shuazhanggui.R;

/**
 * 线上订单详情的顾客/订单信息，每行一个“名称：值”。
 * details的顺序由OnlineOrderDetailsActivity按订单类型（popPosition：0点餐 1酒店 2商城 3智慧点餐）决定，名称按同样的顺序取
 */
public class AdapterListOrderDetails extends BaseAdapter {

    private static final String[] REPAST = {"姓名", "电话", "地址", "就餐人数", "点餐方式", "就餐状态", "配送方式", "桌号", "下单时间"};
    private static final String[] HOTEL = {"姓名", "电话", "入住时间", "退房时间", "付款方式", "下单渠道"};
    private static final String[] STORE = {"姓名", "电话", "付款方式", "取货方式", "收货地址", "买家留言"};

    private Context context;
    private String[] names;
    private String[] details;

    public AdapterListOrderDetails(Context context, String popPosition, String[] details) {
        this.context = context;
        this.details = details;
        // popPosition is compared as a string: "1" selects HOTEL, "2" selects STORE, and "0", "3",
        // null or any other value select REPAST.
        if ("1".equals(popPosition)) {
            names = HOTEL;
        } else if ("2".equals(popPosition)) {
            names = STORE;
        } else {
            names = REPAST;
        }
    }

    @Override
    public int getCount() {
        // A hotel order with 7 values against 6 labels shows 6 rows; one with 4 values shows 4
        // rows.
        return Math.min(names.length, details.length);
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the value, not the label.
        return details[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_order_details, null);
            holder = new ViewHolder();
            holder.details_name = (TextView) convertView.findViewById(R.id.details_name);
            holder.details_value = (TextView) convertView.findViewById(R.id.details_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The fullwidth colon is appended to the label, giving "电话：" before the value.
        holder.details_name.setText(names[position] + "：");
        holder.details_value.setText(details[position]);
        return convertView;
    }

    static class ViewHolder {
        TextView details_name, details_value;
    }
}
