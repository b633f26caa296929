/*
 * Shows dining orders as rows with order number, name, booking time, amount paid and two coloured
 * status badges, and opens OnlineOrderDetailsActivity for a tapped order. popPosition is passed
 * through unchanged to that screen together with the order id. Rows are recycled through
 * ViewHolder, so each bind must set every view that an earlier bind may have changed.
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
import com.yl.shuazhanggui.json.OrderManagementRepastResult;
import com.yl.shuazhanggui.mytools.TimeStamp;

import java.util.ArrayList;

/**
 * 餐饮订单列表适配器
 */
public class AdapterRepast extends BaseAdapter {

    private Context context;
    private ArrayList<OrderManagementRepastResult.OrderManagementRepastListFields> records_repast;
    /**
     * Opaque value handed to the details screen as the "popPosition" extra; this adapter never
     * reads it otherwise.
     */
    private String popPosition;

    public AdapterRepast(Context context, String popPosition, ArrayList<OrderManagementRepastResult.OrderManagementRepastListFields> records_repast) {
        this.context = context;
        this.popPosition = popPosition;
        this.records_repast = records_repast;
    }

    @Override
    public int getCount() {
        return records_repast.size();
    }

    @Override
    public Object getItem(int position) {
        return records_repast.get(position);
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

        // Final so the click listener below captures the record from this bind rather than from a
        // later bind of the same recycled view.
        final OrderManagementRepastResult.OrderManagementRepastListFields record = (OrderManagementRepastResult.OrderManagementRepastListFields) getItem(position);
        holder.order_no.setText(record.getOrderid()); //订单号

        // 姓名
        holder.the_name.setText(record.getName());

        // A usetime of "0" is treated as no time, and the field is cleared so it does not keep
        // text from a recycled row. Any other value is formatted by TimeStamp.getStrTime.
        if (record.getUsetime().equals("0")) {
            holder.place_the_order_of_time.setText("");
        } else {
            // 预订单时间
            holder.place_the_order_of_time.setText(TimeStamp.getStrTime(record.getUsetime()));
        }

        // 实付金额
        holder.have_to_pay.setText("￥" + record.getPrice());

        // 获取控件内边距，设置背景后恢复
        int paddingBottom = holder.whether_payment.getPaddingBottom();
        // Each value is put back on the same side it was read from: left, top, right, bottom.
        // Only whether_payment is measured, and whether_dining is given the same padding.
        int paddingTop = holder.whether_payment.getPaddingTop();
        int paddingRight = holder.whether_payment.getPaddingRight();
        int paddingLeft = holder.whether_payment.getPaddingLeft();

        // 是否付款状态
        if (record.getPaid().equals("0")) {
            holder.whether_payment.setText(
                    "未付款"
            );
            // Setting a background resource can replace the view's padding with the drawable's, so
            // the padding read above is applied again right after each background change.
            holder.whether_payment.setBackgroundResource(R.drawable.rounded_red_background);
            holder.whether_payment.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        } else if (record.getPaid().equals("1")) {
            holder.whether_payment.setText(
                    "已付款"
            );
            holder.whether_payment.setBackgroundResource(R.drawable.rounded_green_background);
            holder.whether_payment.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }

        // 是否已就餐
        if (record.getIsuse().equals("0")) {
            holder.whether_dining.setText(
                    "未就餐"
            );
            holder.whether_dining.setBackgroundResource(R.drawable.rounded_red_background);
            holder.whether_dining.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        } else if (record.getIsuse().equals("1")) {
            holder.whether_dining.setText(
                    "已就餐"
            );
            holder.whether_dining.setBackgroundResource(R.drawable.rounded_green_background);
            holder.whether_dining.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }

        // 点击行布局 点击后跳转订单详情页面
        holder.item_order_management.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OnlineOrderDetailsActivity.class);
                intent.putExtra("popPosition", popPosition);
                intent.putExtra("orderid", record.getOrderid());
                context.startActivity(intent);
            }
        });

        return view;
    }

    static class ViewHolder {
        LinearLayout item_order_management;
        TextView order_no;
        TextView the_name;
        TextView place_the_order_of_time;
        TextView have_to_pay;
        TextView whether_payment;
        TextView whether_dining;
    }
}
