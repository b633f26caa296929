/*
 * Binds hotel order records to list rows showing order id, guest name, order time and price
 * prefixed with ￥, plus two badges derived from the paid and isuse string codes. Tapping a row
 * starts OnlineOrderDetailsActivity with the constructor's popPosition and the row's orderid and
 * isuse as extras.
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
import com.yl.shuazhanggui.json.OrderManagementHotelResult.OrderManagementHotelListFields;

import java.util.ArrayList;

/**
 * 酒店订单管理适配器
 *
 */
public class AdapterHotel extends BaseAdapter {
    private Context context;
    private ArrayList<OrderManagementHotelListFields> records_hotel;
    /**
     * Not used when drawing rows. It is only forwarded unchanged to the details screen.
     */
    private String popPosition;

    public AdapterHotel(Context context, String popPosition, ArrayList<OrderManagementHotelListFields> records_hotel) {
        this.context = context;
        this.popPosition = popPosition;
        this.records_hotel = records_hotel;
    }

    @Override
    public int getCount() {
        return records_hotel.size();
    }

    @Override
    public Object getItem(int position) {
        return records_hotel.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when no view is reusable, and caches the child views in a holder kept as
        // the tag.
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
        // Declared final so the click listener captures this row's record. Because each bind
        // replaces the listener, a reused row opens the record it currently shows.
        final OrderManagementHotelListFields record = (OrderManagementHotelListFields) getItem(position);
        holder.order_no.setText(record.getOrderid());
        holder.the_name.setText(record.getName());
        holder.place_the_order_of_time.setText(record.getTime());
        // The price string is concatenated as is, for example "88.00" becomes "￥88.00".
        holder.have_to_pay.setText("￥" + record.getPrice());
        // The padding is read before the backgrounds change because setting a background drawable
        // can replace a view's padding. The saved values are re-applied after each change, and the
        // dining badge reuses the same values.
        int bottom = holder.whether_payment.getPaddingBottom();
        int top = holder.whether_payment.getPaddingTop();
        int right = holder.whether_payment.getPaddingRight();
        int left = holder.whether_payment.getPaddingLeft();
        // "0" means unpaid (red) and "1" means paid (green). Any other code leaves the badge's
        // text and background as they were.
        if (record.getPaid().equals("0")) {
            holder.whether_payment.setText("未付款");
            holder.whether_payment.setBackgroundResource(R.drawable.rounded_red_background);
            holder.whether_payment.setPadding(left, top, right, bottom);
        } else if (record.getPaid().equals("1")) {
            holder.whether_payment.setText("已付款");
            holder.whether_payment.setBackgroundResource(R.drawable.rounded_green_background);
            holder.whether_payment.setPadding(left, top, right, bottom);
        }
        // Same scheme for check-in: "0" is not checked in (red) and "1" is checked in (green).
        if (record.getIsuse().equals("0")) {
            holder.whether_dining.setText("未入住");
            holder.whether_dining.setBackgroundResource(R.drawable.rounded_red_background);
            holder.whether_dining.setPadding(left, top, right, bottom);
        } else if (record.getIsuse().equals("1")) {
            holder.whether_dining.setText("已入住");
            holder.whether_dining.setBackgroundResource(R.drawable.rounded_green_background);
            holder.whether_dining.setPadding(left, top, right, bottom);
        }
        // Only the LinearLayout inside the row opens the details screen.
        holder.item_order_management.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OnlineOrderDetailsActivity.class);
                intent.putExtra("popPosition", popPosition);
                intent.putExtra("orderid", record.getOrderid());
                intent.putExtra("isuse", record.getIsuse());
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
