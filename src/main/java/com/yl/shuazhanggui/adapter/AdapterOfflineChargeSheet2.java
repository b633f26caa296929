/*
 * Shows orders related to an offline charge sheet, one per row, with the order number, transaction
 * time, amount, title, a payment-client icon and a status label. The icon and label come from
 * numeric codes on each record, turned into strings and matched case by case. The layout also
 * holds a summary strip, which every row hides. When the adapter is clickable, tapping a row opens
 * OfflineChargeSheetDetailsActivity with the order and merchant numbers and finishes the current
 * activity. Which constructor the caller uses decides whether rows are clickable and whether a
 * fragment is stored.
 */
package com.yl.shuazhanggui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.bills.OfflineChargeSheetDetailsActivity;
import com.yl.shuazhanggui.json.OrderDetaiInfoResult;

import java.util.ArrayList;

public class AdapterOfflineChargeSheet2 extends BaseAdapter {

    /**
     * Used to inflate rows, to start the details screen and, on click, cast to Activity to finish
     * it, so it must be an Activity when rows are clickable.
     */
    private Context context;
    private Fragment fragment;
    private ArrayList<OrderDetaiInfoResult.ResultDataBean.OrderRelateListBean> records = new ArrayList<OrderDetaiInfoResult.ResultDataBean.OrderRelateListBean>();
    /**
     * Only the three-argument boolean constructor can turn this off; the other two keep it true.
     */
    private boolean clickable = true;//是否能点击跳转 true表示可以 false表示不能

    public AdapterOfflineChargeSheet2(Context context, ArrayList<OrderDetaiInfoResult.ResultDataBean.OrderRelateListBean> records) {
        this.context = context;
        this.records = records;
    }

    /**
     * Stores the fragment as well; row binding and clicks still go through context.
     */
    public AdapterOfflineChargeSheet2(Context context, ArrayList<OrderDetaiInfoResult.ResultDataBean.OrderRelateListBean> records, Fragment fragment) {
        this.context = context;
        this.records = records;
        this.fragment = fragment;
    }

    public AdapterOfflineChargeSheet2(Context context, ArrayList<OrderDetaiInfoResult.ResultDataBean.OrderRelateListBean> records, boolean clickable) {
        this.context = context;
        this.records = records;
        this.clickable = clickable;
    }

    @Override
    public int getCount() {
        // One row per related order; an empty list shows no rows.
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered; the holder is then kept in
            // the view tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_offline_charge_sheet, null);

            viewHolder = new ViewHolder();
            viewHolder.main = (HorizontalScrollView) convertView.findViewById(R.id.main);
            viewHolder.income_amount = (TextView) convertView.findViewById(R.id.income_amount);
            viewHolder.record_count = (TextView) convertView.findViewById(R.id.record_count);
            viewHolder.total_amount = (TextView) convertView.findViewById(R.id.total_amount);
            viewHolder.refund_amount = (TextView) convertView.findViewById(R.id.refund_amount);
            viewHolder.layout_onItemClick = (LinearLayout) convertView.findViewById(R.id.layout_onItemClick);

            viewHolder.order_id = (TextView) convertView.findViewById(R.id.order_id);
            viewHolder.offline_image = (ImageView) convertView.findViewById(R.id.offline_image);
            viewHolder.payment_methods = (TextView) convertView.findViewById(R.id.payment_methods);
            viewHolder.item_price = (TextView) convertView.findViewById(R.id.item_price);
            viewHolder.item_time = (TextView) convertView.findViewById(R.id.item_time);
            viewHolder.payment_status = (TextView) convertView.findViewById(R.id.payment_status);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Final so the click listener can read the record's order and merchant numbers after this
        // method returns.
        final OrderDetaiInfoResult.ResultDataBean.OrderRelateListBean record = (OrderDetaiInfoResult.ResultDataBean.OrderRelateListBean) getItem(position);

        viewHolder.order_id.setText(record.getOrderNum());//订单号
        viewHolder.item_time.setText("交易时间：" + record.getTransStart());//交易时间
        viewHolder.item_price.setText("￥" + record.getTotalFee());//金额
//        支付方式 1：微信 2：支付宝 3：百度支付  6:银联快捷 7刷卡 9：QQ钱包 11 京东钱包
        switch (String.valueOf(record.getPayClient())) {
            // String.valueOf lets the same cases work whether the code is stored as a number or a
            // string, so 2 and "2" both give the Alipay icon; codes 2 and 4 share that icon, and a
            // code with no case leaves the image as it was.
            case "1":
                viewHolder.offline_image.setImageResource(R.drawable.bill_wechat);
                break;
            case "2":
                viewHolder.offline_image.setImageResource(R.drawable.bill_alipay);
                break;
            case "3":
                viewHolder.offline_image.setImageResource(R.drawable.bill_baidu);
                break;
            case "4":
                viewHolder.offline_image.setImageResource(R.drawable.bill_alipay);
                break;
            case "5":
                viewHolder.offline_image.setImageResource(R.drawable.bill_wing_payment);
                break;
            case "6":
                viewHolder.offline_image.setImageResource(R.drawable.quick_payment_logo);
                break;
            case "7":
                viewHolder.offline_image.setImageResource(R.drawable.bill_pay_by_card);
                break;
            case "9":
                viewHolder.offline_image.setImageResource(R.drawable.bill_qq);
                break;
            case "11":
                viewHolder.offline_image.setImageResource(R.drawable.bill_jingdong);
                break;
        }

        viewHolder.payment_methods.setText(record.getOrderTitle());//类型
//        交易状态 2交易成功 8交易失败 6 交易关闭  0未支付
        switch (String.valueOf(record.getStatus())) {
            // Only codes 0, 2, 6 and 8 have labels; any other status leaves the text view as it
            // was.
            case "0":
                viewHolder.payment_status.setText("未支付");
                break;
            case "2":
                viewHolder.payment_status.setText("交易成功");
                break;
            case "6":
                viewHolder.payment_status.setText("交易关闭");
                break;
            case "8":
                viewHolder.payment_status.setText("交易失败");
                break;
        }


        // The summary strip is hidden in every row; its income, count, total and refund views are
        // looked up but not filled here.
        viewHolder.main.setVisibility(View.GONE);

        // With clickable false this adapter sets no listener, so tapping a row does nothing.
        if (clickable) {
            viewHolder.layout_onItemClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//listview的点击事件
                    Intent intent = new Intent();
                    intent.setClass(context, OfflineChargeSheetDetailsActivity.class);
                    intent.putExtra("orderNum", record.getOrderNum());//订单号
                    intent.putExtra("merchantNum", record.getMerchantNum());


                    // The details screen is started before the current activity is closed, which
                    // leaves the details screen in the current one's place.
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the row's child views, including the summary strip ones, so each is looked up once
     * per inflated layout.
     */
    static class ViewHolder {
        HorizontalScrollView main;
        TextView income_amount;//总收入
        TextView record_count;//总收入记录数
        TextView total_amount;//总支出
        TextView refund_amount;//总的退款

        LinearLayout layout_onItemClick;//listview的每条布局

        TextView order_id;//订单号
        ImageView offline_image;//支付方式
        TextView payment_methods;//交易类型
        TextView item_price;//交易金额
        TextView item_time;//交易时间
        TextView payment_status;//销售状态
    }
}
