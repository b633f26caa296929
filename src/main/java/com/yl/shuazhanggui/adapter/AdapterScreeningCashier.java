/*
 * Backs a single-choice list of branch or cashier names. The selection is stored as the chosen
 * text, not as a position, and each bind marks a row with the blue check image when its text
 * equals that stored value.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yl.shuazhanggui.R;

import java.util.ArrayList;

/**
 * 筛选页的分店/收银员列表，文字与setCashierNum给出的相同的一行显示选中
 */
public class AdapterScreeningCashier extends BaseAdapter {
    private Context context;
    /**
     * Stays null until setCashierNum is called. While null, equals never matches, so no row shows
     * as selected.
     */
    private String cashierNum;
    private ArrayList<String> list;

    public AdapterScreeningCashier(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 只记录选中的文字，调用方需再调用notifyDataSetChanged
     */
    public void setCashierNum(String cashierNum) {
        this.cashierNum = cashierNum;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bill_f_pop_list_item, null);
            holder = new ViewHolder();
            holder.item = (TextView) convertView.findViewById(R.id.item_pop);
            holder.isChecked = (ImageView) convertView.findViewById(R.id.image_pop);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.item.setText(list.get(position));
        // Rows are compared by text, so if two rows have the same text, both show the check.
        // Setting this to any value not in the list clears every check.
        if (list.get(position).equals(cashierNum)) {
            holder.isChecked.setImageResource(R.drawable.pop_list_ischecked_bule);
        } else {
            holder.isChecked.setImageResource(R.drawable.pop_list_ischecked);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView item;
        ImageView isChecked;
    }
}
