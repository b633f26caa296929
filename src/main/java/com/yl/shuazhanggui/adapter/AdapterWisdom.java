/*
 * Shows smart-ordering orders in a ListView, one row per OrderManagementWisdomListFields record.
 * Each bind writes the order number, name, meal time, amount and two status badges into recycled
 * row views. It then re-attaches a click listener that opens OnlineOrderDetailsActivity. That
 * activity gets the order id and the popPosition string given at construction.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.bills.functionalSupport.onlineOrder.OnlineOrderDetailsActivity;
import com.yl.shuazhanggui.json.OrderManagementWisdomResult;
import com.yl.shuazhanggui.mytools.TimeStamp;

import java.util.ArrayList;

/**
 * 智慧点餐订单列表适配器（与餐饮订单列表相同）
 */
public class AdapterWisdom extends BaseAdapter {

    private Context context;
    /**
     * The caller's list, not a copy. getCount and getItem read it live on each call.
     */
    private ArrayList<OrderManagementWisdomResult.OrderManagementWisdomListFields> records_wisdom;
    /**
     * Never read for display. It is only forwarded as the "popPosition" extra to the details
     * screen, unchanged for every row.
     */
    private String popPosition;

    public AdapterWisdom(Context context, String popPosition, ArrayList<OrderManagementWisdomResult.OrderManagementWisdomListFields> records_wisdom) {
        this.context = context;
        this.popPosition = popPosition;
        this.records_wisdom = records_wisdom;
    }

    @Override
    public int getCount() {
        return records_wisdom.size();
    }

    @Override
    public Object getItem(int position) {
        return records_wisdom.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_list_order_management, null);
            holder = new ViewHolder();
            holder.order_no = (TextView) view.findViewById(R.id.order_no);
            holder.the_name = (TextView) view.findViewById(R.id.the_name);
            holder.place_the_order_of_time = (TextView) view.findViewById(R.id.place_the_order_of_time);
            holder.have_to_pay = (TextView) view.findViewById(R.id.have_to_pay);
            holder.whether_payment = (TextView) view.findViewById(R.id.whether_payment);
            holder.whether_dining = (TextView) view.findViewById(R.id.whether_dining);
            holder.item_order_management = (LinearLayout) view.findViewById(R.id.item_order_management);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Declared final so the click listener below can capture it. Each bind captures the record
        // for the current position, so a recycled row opens the order it now shows.
        final OrderManagementWisdomResult.OrderManagementWisdomListFields record = (OrderManagementWisdomResult.OrderManagementWisdomListFields) getItem(position);
        holder.order_no.setText(record.getOrderid()); //订单号
        holder.the_name.setText(record.getName()); // 姓名
        // 用餐时间为"0"时清空，避免复用的行显示上一单的时间
        if (record.getUsetime().equals("0")) {
            holder.place_the_order_of_time.setText("");
        } else {
            // Meal time is sent as a string timestamp and formatted by TimeStamp.getStrTime.
            holder.place_the_order_of_time.setText(TimeStamp.getStrTime(record.getUsetime()));
        }
        holder.have_to_pay.setText("￥" + record.getPrice()); // 实付金额

        // 设置背景会改变内边距，先取出再恢复
        int bottom = holder.whether_payment.getPaddingBottom();
        int top = holder.whether_payment.getPaddingTop();
        int right = holder.whether_payment.getPaddingRight();
        int left = holder.whether_payment.getPaddingLeft();
        // 是否付款状态
        if (record.getPaid().equals("0")) {
            holder.whether_payment.setText("未付款");
            holder.whether_payment.setBackgroundResource(R.drawable.rounded_red_background);
            holder.whether_payment.setPadding(left, top, right, bottom);
        } else if (record.getPaid().equals("1")) {
            holder.whether_payment.setText("已付款");
            holder.whether_payment.setBackgroundResource(R.drawable.rounded_green_background);
            holder.whether_payment.setPadding(left, top, right, bottom);
        }
        // 是否已就餐
        if (record.getIsuse().equals("0")) {
            holder.whether_dining.setText("未就餐");
            holder.whether_dining.setBackgroundResource(R.drawable.rounded_red_background);
            holder.whether_dining.setPadding(left, top, right, bottom);
        } else if (record.getIsuse().equals("1")) {
            holder.whether_dining.setText("已就餐");
            holder.whether_dining.setBackgroundResource(R.drawable.rounded_green_background);
            holder.whether_dining.setPadding(left, top, right, bottom);
        }
        // 点击行布局跳转订单详情页面
        holder.item_order_management.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OnlineOrderDetailsActivity.class);
                intent.putExtra("popPosition", popPosition);
                intent.putExtra("orderid", record.getOrderid());
                // Started from the adapter's context. If that context is not an Activity, Android
                // needs FLAG_ACTIVITY_NEW_TASK, which is not set here.
                context.startActivity(intent);
            }
        });
        return view;
    }

    static class ViewHolder {
        LinearLayout item_order_management;
        TextView order_no, the_name, place_the_order_of_time, have_to_pay, whether_payment, whether_dining;
    }
}
