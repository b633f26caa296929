/*
 * Single-choice list for the Yu Li Bao time and status filters, where the selected row is fixed by
 * position at construction.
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
 * 余利宝交易记录的时间/状态筛选列表，index行显示选中
 */
public class AdapterYulibaoSelection extends BaseAdapter {
    private Context context;
    /**
     * Set only in the constructor, with no setter. Showing another selection means building a new
     * adapter.
     */
    private int index;
    private ArrayList<String> list;

    /**
     * An index outside 0 to size-1, for example -1, matches no row, so no check mark is shown.
     */
    public AdapterYulibaoSelection(Context context, int index, ArrayList<String> list) {
        this.context = context;
        this.index = index;
        this.list = list;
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
        // Matched by position, not text, so duplicate entries are told apart. With index 2, only
        // the third row gets the blue check image.
        if (position == index) {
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
