/*
 * Shows card vouchers with title, remaining count and a background chosen from the card type.
 * Cards are greyed and labelled as expired when is_expire is not "0". For live cards, the type
 * string is first mapped to an index from 0 to 5, and that index then picks the drawable. For
 * expired cards, the type maps straight to a grey drawable. The two prefixed variants of each kind
 * share one drawable in both branches.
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

/**
 * 选择卡券列表适配器
 */
public class AdapterSendCardVoucherList extends BaseAdapter {

    private Context context;
    private ArrayList<CardVoucherListResult.Data> records;

    public AdapterSendCardVoucherList(Context context, ArrayList<CardVoucherListResult.Data> records) {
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
            convertView = (View) LayoutInflater.from(context).inflate(
                    R.layout.item_list_card_vouchers, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.card_type = (TextView) convertView.findViewById(R.id.card_type);
            holder.card_type_bg = (RelativeLayout) convertView.findViewById(R.id.card_type_bg);
            holder.inventory = (TextView) convertView.findViewById(R.id.inventory);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //卡券类型对应的背景序号，未知类型为-1
        int background_index = -1;

        // Expiry comes from this record's is_expire string. Only "0" counts as live; any other
        // value, for example "1", takes the grey branch below.
        CardVoucherListResult.Data record = records.get(position);

        holder.title.setText(record.getTitle());
        holder.card_type.setText("(剩" + record.getTotal() + "张)");

        //是否过期的判断
        if (record.getIs_expire().equals("0")) {
            //判断卡券类型给卡券背景赋值
            switch (record.getCard_type()) {
                // Types must match these strings exactly, including the prefix. A null type throws
                // NullPointerException in the switch. An unmatched type leaves background_index at -1.
                case "(普)代金券":
                    background_index = 0;
                    break;
                case "(普)优惠券":
                    background_index = 1;
                    break;
                case "(普)礼品券":
                    background_index = 2;
                    break;
                case "(微)代金券":
                    background_index = 3;
                    break;
                case "(微)优惠券":
                    background_index = 4;
                    break;
                case "(微)礼品券":
                    background_index = 5;
                    break;
            }

            // Example: a type of "(微)优惠券" sets index 4, which picks the coupons drawable, the same
            // as index 1. With index -1 no case matches, so the background stays as the layout or
            // the recycled row left it.
            switch (background_index) {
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
            // Live cards show "选中" in the inventory field, while expired cards show "已过期" there.
            holder.inventory.setText("选中");

        } else {
            //判断卡券类型给卡券背景赋值
            switch (record.getCard_type()) {
                // Uses the same exact string match as the live branch, including the prefix. A
                // null type throws here too.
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
            // Set for every expired card, whether or not its type matched one of the grey
            // drawables.
            holder.inventory.setText("已过期");
        }
        return convertView;
    }

    static class ViewHolder {
        RelativeLayout card_type_bg;
        TextView title;
        TextView card_type;
        TextView inventory;
    }
}
