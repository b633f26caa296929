/*
 * Lists payment channels for one fixed order amount and shows each channel's rate and the fee it
 * would add. Tapping a channel opens QuickPaymentActivity for it. getView writes "0" into blank
 * rate and base fee fields of the shared records list, so later reads see the patched values. It
 * then derives the fee text that is also passed on to the next screen.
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
import com.yl.shuazhanggui.activity.homePage.quickPayment.QuickPaymentActivity;
import com.yl.shuazhanggui.json.ReceivablesChannelResult;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 收款通道列表适配器
 */
public class AdapterReceivablesChannelList extends BaseAdapter {

    private Context context;
    private ArrayList<ReceivablesChannelResult.Channel> records;
    /**
     * Order amount as text. Each row parses it with Double.valueOf to compute its fee, and it is
     * forwarded unchanged as the "total_fee" extra, so it must be numeric or getView throws
     * NumberFormatException.
     */
    private String total_fee;

    public AdapterReceivablesChannelList(Context context, ArrayList<ReceivablesChannelResult.Channel> records, String total_fee) {
        this.context = context;
        this.records = records;
        this.total_fee = total_fee;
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
                    R.layout.item_list_receivables_channel, null);
            holder = new ViewHolder();
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
            holder.channel_mode = (TextView) convertView.findViewById(R.id.channel_mode);
            holder.rate = (TextView) convertView.findViewById(R.id.rate);
            holder.service_charge = (TextView) convertView.findViewById(R.id.service_charge);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.channel_mode.setText(records.get(position).getRate_name());

        // 基本费率
        if (records.get(position).getRate().isEmpty()) {
            records.get(position).setRate("0");
        }
        // 基本费用
        if (records.get(position).getBase_fee().isEmpty()) {
            records.get(position).setBase_fee("0");
        }

        DecimalFormat df = new DecimalFormat("0.00");
        // The rate is stored as a fraction and shown as a percent. For example, rate "0.006"
        // becomes "0.60", and with base_fee "2" the label reads "2元+0.60%".
        String rate = df.format(Double.valueOf(records.get(position).getRate()) * 100);
        holder.rate.setText(records.get(position).getBase_fee() + "元+" + rate + "%");
        // Fee = amount × rate + base fee. For total_fee "100", rate "0.006" and base_fee "2" that
        // is 100 × 0.006 + 2 = 2.6, shown as "2.60元".
        double service_charge = (Double.valueOf(total_fee) * Double.valueOf(records.get(position).getRate()))
                + Double.valueOf(records.get(position).getBase_fee());
        holder.service_charge.setText(df.format(service_charge) + "元");
        // Built from the text just placed on the row's views, so the label sent to the next screen
        // matches what the row displays.
        final String channel_label = holder.channel_mode.getText().toString().trim() + "(所需手续费" + holder.service_charge.getText().toString().trim() + ")";

        // 点击行布局
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, QuickPaymentActivity.class);
                intent.putExtra("total_fee", total_fee);
                intent.putExtra("partner_id", records.get(position).getPartner_id());
                intent.putExtra("service_charge", channel_label);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        LinearLayout linearLayout;
        TextView channel_mode;
        TextView rate;
        TextView service_charge;
    }
}
