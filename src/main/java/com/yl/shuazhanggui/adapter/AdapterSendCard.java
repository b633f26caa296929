/*
 * Shows a selectable list of cards in one of three display modes chosen by card_status, and
 * highlights the record whose id equals the adapter's selected id. A tap stores that row's id and
 * calls notifyDataSetChanged. This rebinds every row, so only the newly chosen row keeps the
 * selected background. The caller reads the choice back through getId.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.json.CardInformationResult;

import java.util.ArrayList;

/**
 * 卡券列表适配器
 * 选择卡券
 */
public class AdapterSendCard extends BaseAdapter {

    private Context context;
    private ArrayList<CardInformationResult.Data> records;
    /**
     * Selected card id. While it is null, no row is highlighted, because a record id never equals
     * null.
     */
    private String id;
    /**
     * Must be set before the list is drawn, because getView calls equals on it. Values other than
     * the three handled modes only set the background and selection.
     */
    private String card_status;

    public AdapterSendCard(Context context, ArrayList<CardInformationResult.Data> records) {
        this.context = context;
        this.records = records;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setCard_status(String card_status) {
        this.card_status = card_status;
    }

    public String getCard_status() {
        return card_status;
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
        ViewHolder holder;

        if (convertView == null) {
            convertView = (View) LayoutInflater.from(context).inflate(
                    R.layout.item_list_send_card, null);
            holder = new ViewHolder();
            holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
            holder.textView = (TextView) convertView.findViewById(R.id.textView);
            holder.tv_split_money = (TextView) convertView.findViewById(R.id.tv_split_money);
            holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The unselected background is applied first, so a recycled row that was highlighted is
        // cleared before the match check below.
        holder.relativeLayout.setBackgroundResource(R.drawable.send_card_unselected);
        if (getCard_status().equals("friendcardList")) {
            holder.textView.setText(records.get(position).getTitle());

            holder.tv_split_money.setVisibility(View.GONE);

            if (records.get(position).getTotal() != null) {
                holder.tv_total.setText("剩" + records.get(position).getTotal() + "张");
            } else {
                holder.tv_total.setText("剩0张");
            }
        } else if (getCard_status().equals("cardList")) {
            holder.textView.setText(records.get(position).getTitle());

            holder.tv_split_money.setVisibility(View.GONE);

            if (records.get(position).getTotal() != null) {
                holder.tv_total.setText("剩" + records.get(position).getTotal() + "张");
            } else {
                holder.tv_total.setText("剩0张");
            }
        } else if (getCard_status().equals("voucherCard")) {
            holder.textView.setText(records.get(position).getCard_id());
            holder.tv_split_money.setVisibility(View.GONE);

            holder.tv_total.setVisibility(View.GONE);
        }

        // The record's own id must be non-null here, since equals is called on it.
        if (records.get(position).getId().equals(getId())) {
            holder.relativeLayout.setBackgroundResource(R.drawable.send_card_select);
        }

        // 点击行布局，选择卡券
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshing the whole list rather than just this row lets the previously selected
                // row drop its highlight.
                setId(records.get(position).getId());
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    static class ViewHolder {
        RelativeLayout relativeLayout;
        TextView textView;
        ImageView imageView;
        TextView tv_split_money;
        TextView tv_total;
    }
}
