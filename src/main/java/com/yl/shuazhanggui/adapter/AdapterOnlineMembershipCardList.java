/*
 * Shows membership records as list rows in one of two modes, chosen by two int flags that getView
 * reads on every bind: membership card or points, and consumption or recharge. Card mode shows
 * card number, price, creation time and paid state. Points mode shows category, score and time
 * with a fixed success label, and hides rows whose score sign does not fit the chosen direction.
 * Rows are recycled through a ViewHolder kept in the view's tag. After a flag changes, rows on
 * screen keep their old content until they are bound again.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.json.RechagerResult.RechagerFields;

import java.util.ArrayList;

public class AdapterOnlineMembershipCardList extends BaseAdapter{
    private Context context;
    private ArrayList<RechagerFields> records;
    /**
     * 0 selects membership card rows and 1 selects points rows; the flag starts at 0.
     */
    private int membership_card_or_integral = 0;
    /**
     * 0 labels rows as consumption and 1 as recharge. In points mode it also decides which score
     * sign is shown; the flag starts at 0.
     */
    private int consumption_or_recharge = 0;

    public AdapterOnlineMembershipCardList(Context context, ArrayList<RechagerFields> records){
        this.context = context;
        this.records = records;
    }

    public int getMembership_card_or_integral() {
        return membership_card_or_integral;
    }

    public void setMembership_card_or_integral(int membership_card_or_integral) {
        this.membership_card_or_integral = membership_card_or_integral;
    }

    public int getConsumption_or_recharge() {
        return consumption_or_recharge;
    }

    public void setConsumption_or_recharge(int consumption_or_recharge) {
        this.consumption_or_recharge = consumption_or_recharge;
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_list_online_membership_card, null);
            holder = new ViewHolder();
            holder.linearLayout = (LinearLayout)view.findViewById(R.id.linearLayout);
            holder.textView = (TextView)view.findViewById(R.id.textView);
            holder.membership_card_number = (TextView)view.findViewById(R.id.membership_card_number);
            holder.consumption_or_recharge_text = (TextView)view.findViewById(R.id.consumption_or_recharge_text);
            holder.amount = (TextView)view.findViewById(R.id.amount);
            holder.trading_time = (TextView)view.findViewById(R.id.trading_time);
            holder.trading_state = (TextView)view.findViewById(R.id.trading_state);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        // Visibility is reset first because a recycled row may have been hidden by the score
        // filter below for a different record.
        holder.linearLayout.setVisibility(View.VISIBLE);
        if(membership_card_or_integral == 0){           //会员卡
            holder.textView.setText("会员卡号：");
            holder.membership_card_number.setText(records.get(i).getNumber());
            holder.amount.setText(records.get(i).getPrice());
            holder.trading_time.setText("交易时间："+records.get(i).getCreatetime());
            holder.trading_state.setText(records.get(i).getPaid());
            if(consumption_or_recharge == 0){
                holder.consumption_or_recharge_text.setText("消费（元）");
            }else if(consumption_or_recharge == 1){
                holder.consumption_or_recharge_text.setText("充值（元）");
            }
        }else if(membership_card_or_integral ==1){      //积分
            holder.textView.setText("支付类型：");
            holder.membership_card_number.setText(records.get(i).getCat());
            holder.amount.setText(records.get(i).getScore());
            holder.trading_time.setText("交易时间："+records.get(i).getTime());
            if(consumption_or_recharge == 0){
                holder.consumption_or_recharge_text.setText("消费（分）");
                holder.trading_state.setText("消费成功");
                // Points consumption keeps only zero or negative scores, so a score of "-20" is
                // shown and "15" hides the row. The score has to parse as a number for
                // Double.valueOf.
                if(Double.valueOf(records.get(i).getScore())>0){
                    holder.linearLayout.setVisibility(View.GONE);
                }
            }else if(consumption_or_recharge == 1){
                holder.consumption_or_recharge_text.setText("充值（分）");
                holder.trading_state.setText("充值成功");
                // Recharge is the mirror case: negative scores hide the row, while zero and
                // positive scores are shown.
                if(Double.valueOf(records.get(i).getScore())<0){
                    holder.linearLayout.setVisibility(View.GONE);
                }
            }
        }
        return view;
    }
    /**
     * A row's child views, looked up once at inflation.
     */
    static class ViewHolder{
        LinearLayout linearLayout;
        TextView textView;
        TextView membership_card_number;
        TextView consumption_or_recharge_text;
        TextView amount;
        TextView trading_time;
        TextView trading_state;
    }


}
