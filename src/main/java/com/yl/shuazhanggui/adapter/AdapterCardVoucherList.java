/*
 * Renders coupon and voucher records as list rows showing the title, the type text and a stock
 * count. The row background is chosen from the type string together with the expiry flag. A valid
 * card gets a coloured image for its kind, while an expired card gets the grey version of that
 * image. An expired card also shows (已过期) in place of the count. The (普) and (微) variants of a
 * kind share the same image in both states.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.json.CardVoucherListResult;

import java.util.ArrayList;

public class AdapterCardVoucherList extends BaseAdapter {

    private Context context;
    /**
     * The owner's list, read directly by getCount, getItem and getView. Changes made by the owner
     * show only after the adapter is notified.
     */
    private ArrayList<CardVoucherListResult.Data> records;

    public AdapterCardVoucherList(Context context, ArrayList<CardVoucherListResult.Data> records) {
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
        // The first use of a row inflates the layout and caches its four views in the holder tag.
        // Recycled rows reuse those views, and each bind then overwrites the title, type and stock
        // text for the new record.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_card_vouchers, null);
            holder = new ViewHolder();
            // title
            holder.title = (TextView)convertView.findViewById(R.id.title);
            // (x)type
            holder.card_type = (TextView)convertView.findViewById(R.id.card_type);
            // 背景
            holder.card_type_bg = (RelativeLayout)convertView.findViewById(R.id.card_type_bg);
            // 库存
            holder.inventory = (TextView)convertView.findViewById(R.id.inventory);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        // The record is looked up by row position. Position 0 is the first element of records.
        CardVoucherListResult.Data record = records.get(position);

        holder.title.setText(record.getTitle());
        holder.card_type.setText(record.getCard_type());
        //0为有效，其余为已过期
        if(record.getIs_expire().equals("0")){ //有效
            // The type text is first mapped to an index from 0 to 5, and the index then picks the
            // drawable. For example, "(微)优惠券" maps to 4, which gives coupons. A type outside the
            // six listed strings leaves which at -1, and no background is set.
            int which = -1;
            switch (record.getCard_type()){
                case "(普)代金券":
                    which = 0;
                    break;
                case "(普)优惠券":
                    which = 1;
                    break;
                case "(普)礼品券":
                    which = 2;
                    break;
                case "(微)代金券":
                    which = 3;
                    break;
                case "(微)优惠券":
                    which = 4;
                    break;
                case "(微)礼品券":
                    which = 5;
                    break;
            }
            switch (which){
                case 0:
                    holder.card_type_bg.setBackgroundResource(R.drawable.vouchers);
                    break;
                case 1:
                    holder.card_type_bg.setBackgroundResource(R.drawable.coupons);
                    break;
                case 2:
                    holder.card_type_bg.setBackgroundResource(R.drawable.gift_certificate);
                    break;
                case 3:
                    holder.card_type_bg.setBackgroundResource(R.drawable.vouchers);
                    break;
                case 4:
                    holder.card_type_bg.setBackgroundResource(R.drawable.coupons);
                    break;
                case 5:
                    holder.card_type_bg.setBackgroundResource(R.drawable.gift_certificate);
                    break;
            }
            // 库存
            holder.inventory.setText("(" + record.getTotal() + "张)");
        }else{ //失效
            // Expired cards skip the index step and map the type text straight to the grey
            // drawable of the same kind. An unlisted type again sets no background.
            switch (record.getCard_type()){
                case "(普)代金券":
                    holder.card_type_bg.setBackgroundResource(R.drawable.vouchers_grey);
                    break;
                case "(普)优惠券":
                    holder.card_type_bg.setBackgroundResource(R.drawable.coupons_grey);
                    break;
                case "(普)礼品券":
                    holder.card_type_bg.setBackgroundResource(R.drawable.gift_certificate_grey);
                    break;
                case "(微)代金券":
                    holder.card_type_bg.setBackgroundResource(R.drawable.vouchers_grey);
                    break;
                case "(微)优惠券":
                    holder.card_type_bg.setBackgroundResource(R.drawable.coupons_grey);
                    break;
                case "(微)礼品券":
                    holder.card_type_bg.setBackgroundResource(R.drawable.gift_certificate_grey);
                    break;
            }
            holder.inventory.setText("(" + "已过期" + ")");
        }
        return convertView;
    }

    static class ViewHolder{
        TextView title;
        TextView card_type;
        RelativeLayout card_type_bg;
        TextView inventory;
    }
}
