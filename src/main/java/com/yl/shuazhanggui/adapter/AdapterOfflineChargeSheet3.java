/*
 * Binds a list of offline order records to list rows, one row per record, and reuses inflated rows
 * through a ViewHolder kept in each view's tag. For each row, getView fills in the order number,
 * time and amount. It then picks a payment logo from the pay client code, signs and colors the
 * amount from the order type, and writes a status label that can replace the logo. Tapping a row
 * starts OfflineChargeSheetDetailsActivity with the record's order and merchant numbers. The
 * adapter keeps the caller's list by reference, so count and items follow that list.
 */
package com.yl.shuazhanggui.adapter;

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
import com.yl.shuazhanggui.json.RecordsResult2.ResultDataBean.OrderListBean;

import java.util.ArrayList;

public class AdapterOfflineChargeSheet3 extends BaseAdapter{
    private Context context;
    /**
     * The empty list from the initializer is replaced in both constructors by the caller's list,
     * which is stored as given rather than copied.
     */
    private ArrayList<OrderListBean> records = new ArrayList<OrderListBean>();
    private Fragment fragment;
    public AdapterOfflineChargeSheet3(Context context,ArrayList<OrderListBean> records){
        this.context = context;
        this.records = records;
    }
    public AdapterOfflineChargeSheet3(Context context, ArrayList<OrderListBean> records, Fragment fragment){
        this.context = context;
        this.records = records;
        this.fragment = fragment;
    }
    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        return records.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions, so an id names a place in the list, not a particular record.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means there is no recycled row, so the layout is inflated and its child
        // views are looked up once into a holder stored as the tag. Later binds read the holder
        // back and skip the lookups.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_list_offline_charge_sheet, null);
            holder = new ViewHolder();
            holder.main = (HorizontalScrollView)view.findViewById(R.id.main);
            holder.income_amount = (TextView)view.findViewById(R.id.income_amount);
            holder.record_count = (TextView)view.findViewById(R.id.record_count);
            holder.total_amount = (TextView)view.findViewById(R.id.total_amount);
            holder.refund_amount = (TextView)view.findViewById(R.id.refund_amount);
            holder.layout_onItemClick = (LinearLayout)view.findViewById(R.id.layout_onItemClick);
            holder.order_id = (TextView)view.findViewById(R.id.order_id);
            holder.offline_image = (ImageView)view.findViewById(R.id.offline_image);
            holder.payment_methods = (TextView)view.findViewById(R.id.payment_methods);
            holder.item_price = (TextView)view.findViewById(R.id.item_price);
            holder.item_time = (TextView)view.findViewById(R.id.item_time);
            holder.payment_status = (TextView)view.findViewById(R.id.payment_status);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        final OrderListBean record = (OrderListBean)getItem(i);
        holder.order_id.setText(record.getOrderNum());       //流水号
        holder.item_time.setText("交易时间："+record.getTransStart());
        // The unsigned amount is written first so it stays in place for order types that the
        // switch below does not list.
        holder.item_price.setText(record.getTotalFee());
        // Pay client is compared as text. Codes 1 to 7, 9 and 11 get a logo, with 2 and 4 sharing
        // one. Any other value clears the image, which also removes a logo left on a recycled row.
        switch (String.valueOf(record.getPayClient())){
            case "1":
                holder.offline_image.setImageResource(R.drawable.bill_wechat);
                break;
            case "2":
                holder.offline_image.setImageResource(R.drawable.bill_alipay);
                break;
            case "3":
                holder.offline_image.setImageResource(R.drawable.bill_baidu);
                break;
            case "4":
                holder.offline_image.setImageResource(R.drawable.bill_alipay);
                break;
            case "5":
                holder.offline_image.setImageResource(R.drawable.bill_wing_payment);
                break;
            case "6":
                holder.offline_image.setImageResource(R.drawable.quick_payment_logo);
                break;
            case "7":
                holder.offline_image.setImageResource(R.drawable.bill_pay_by_card);
                break;
            case "9":
                holder.offline_image.setImageResource(R.drawable.bill_qq);
                break;
            case "11":
                holder.offline_image.setImageResource(R.drawable.bill_jingdong);
                break;
            default:
                holder.offline_image.setImageDrawable(null);
                break;
        }
        holder.payment_methods.setText(record.getOrderTitle());
        // Order type 1 or 7 shows the amount with a plus sign in blue, and 2 or 8 with a minus
        // sign in red. Types 3 and 4 stay unsigned in blue, and 5, 6 and 9 unsigned in red. For
        // example, a total fee of 12.00 with type 8 reads -12.00.
        switch (String.valueOf(record.getOrderType())){
            case "1":
            case "7":
                holder.item_price.setText("+"+record.getTotalFee());
                holder.item_price.setTextColor(context.getResources().getColor(R.color.blue_color));
                break;
            case "2":
            case "8":
                holder.item_price.setText("-"+record.getTotalFee());
                holder.item_price.setTextColor(context.getResources().getColor(R.color.tv_Red));
                break;
            case "3":
            case "4":
                holder.item_price.setText(record.getTotalFee());
                holder.item_price.setTextColor(context.getResources().getColor(R.color.blue_color));
                break;
            case "5":
            case "6":
            case "9":
                holder.item_price.setText(record.getTotalFee());
                holder.item_price.setTextColor(context.getResources().getColor(R.color.tv_Red));
                break;
        }
        // This switch must run after the logo switch so that status 0 can replace the payment logo
        // with the unpaid icon. Statuses other than 0, 2, 6 and 8 clear the label.
        switch (String.valueOf(record.getStatus())){
            case "0":
                holder.payment_status.setText("未支付");
                holder.offline_image.setImageResource(R.drawable.bill_did_not_pay);
                break;
            case "2":
                holder.payment_status.setText("交易成功");
                break;
            case "6":
                holder.payment_status.setText("交易关闭");
                break;
            case "8":
                holder.payment_status.setText("交易失败");
                break;
            default:
                holder.payment_status.setText("");
                break;
        }
        // The horizontal scroll area is hidden on every row.
        holder.main.setVisibility(View.GONE);
        // The listener is set again on each bind and captures this call's record, so a recycled
        // row opens the details of the record it now shows.
        holder.layout_onItemClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context,OfflineChargeSheetDetailsActivity.class);
                intent.putExtra("orderNum",record.getOrderNum());
                intent.putExtra("merchantNum",record.getMerchantNum());
                context.startActivity(intent);
            }
        });
        return view;
    }
    /**
     * Holds a row's child views, found once when the row is inflated, so binding a recycled row
     * needs no findViewById calls.
     */
    static class ViewHolder{
        HorizontalScrollView main;
        TextView income_amount;
        TextView record_count;
        TextView total_amount;
        TextView refund_amount;

        LinearLayout layout_onItemClick;
        TextView order_id;
        TextView item_price;
        TextView item_time;
        TextView payment_methods;
        TextView payment_status;
        ImageView offline_image;
    }
}
