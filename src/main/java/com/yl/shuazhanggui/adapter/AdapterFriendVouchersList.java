/*
 * Lists vouchers with their title, type text and a background picked from the type and expiry
 * flag. A voucher that has not expired shows its total count in brackets, and an expired one shows
 * a fixed expired label. Rows are recycled through a ViewHolder.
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
import com.yl.shuazhanggui.json.FriendVouchersListResult;

import java.util.ArrayList;

public class AdapterFriendVouchersList extends BaseAdapter {
    private Context context;
    private ArrayList<FriendVouchersListResult.Data> records;

    public AdapterFriendVouchersList(Context context, ArrayList<FriendVouchersListResult.Data> records) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_card_vouchers, null);
            viewHolder = new ViewHolder();
            viewHolder.title = convertView.findViewById(R.id.title);
            viewHolder.card_type = convertView.findViewById(R.id.card_type);
            viewHolder.card_type_bg = convertView.findViewById(R.id.card_type_bg);
            viewHolder.inventory = convertView.findViewById(R.id.inventory);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The record is read once and used for every field below.
        FriendVouchersListResult.Data record = records.get(position);

        viewHolder.title.setText(record.getTitle());
        viewHolder.card_type.setText(record.getCard_type());

        // is_expire "0" takes the coloured backgrounds and the count; any other value takes the
        // grey backgrounds and the expired label.
        if (record.getIs_expire().equals("0")) {//不过期

            // Only the two type strings shown set a background; any other type leaves the
            // background as it already was.
            switch (record.getCard_type()) {
                case "代金券"://代金券
                    viewHolder.card_type_bg.setBackgroundResource(R.drawable.vouchers);
                    break;
                case "兑换券"://兑换券
                    viewHolder.card_type_bg.setBackgroundResource(R.drawable.exchange);
                    break;
            }
            viewHolder.inventory.setText("(" + record.getTotal() + "张)");

        } else {//过期

            switch (record.getCard_type()) {
                case "代金券"://代金券
                    viewHolder.card_type_bg.setBackgroundResource(R.drawable.vouchers_grey);
                    break;
                case "兑换券"://兑换券
                    viewHolder.card_type_bg.setBackgroundResource(R.drawable.exchange_grey);
                    break;
            }
            viewHolder.inventory.setText("(已过期)");
        }

        return convertView;
    }


    static class ViewHolder {
        TextView title;//标题
        TextView card_type;//券类型
        RelativeLayout card_type_bg;//券类型背景
        TextView inventory;//数量
    }
}
