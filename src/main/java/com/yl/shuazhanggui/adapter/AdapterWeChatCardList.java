/*
 * Lists WeChat membership card transactions with card code, amount, cashier, time and paid state,
 * filtered by a mode. consumption_or_recharge picks what to hide: mode 0 hides the content of
 * datatype "1" rows and labels amounts as spending, mode 1 hides datatype "0" rows and labels them
 * as top-ups. getView reads the mode on every bind, so a change through the setter shows on the
 * next redraw.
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
import com.yl.shuazhanggui.json.WeChatCardListResult;

import java.util.ArrayList;

/**
 * 微信会员卡数据卡券数据列表界面的适配器
 */

public class AdapterWeChatCardList extends BaseAdapter{

    private Context context;
    private ArrayList<WeChatCardListResult.Lists> records;
    /**
     * Only 0 and 1 select a filter; any other value hides nothing and leaves the label text unset.
     */
    private int consumption_or_recharge=0;

    public AdapterWeChatCardList(Context context,ArrayList<WeChatCardListResult.Lists> records){
        this.context=context;
        this.records=records;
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
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_wechat_membersipcard_card_list,null);
            holder=new ViewHolder();
            holder.linearLayout=convertView.findViewById(R.id.linearLayout);
            holder.membership_card_number=convertView.findViewById(R.id.membership_card_number);
            holder.consumption_or_recharge_text=convertView.findViewById(R.id.consumption_or_recharge_text);
            holder.amount=convertView.findViewById(R.id.amount);
            holder.cashier=convertView.findViewById(R.id.cashier);
            holder.trading_time=convertView.findViewById(R.id.trading_time);
            holder.trading_state=convertView.findViewById(R.id.trading_state);
            convertView.setTag(holder);
        }
        else {
            holder=(ViewHolder)convertView.getTag();
        }

        // Made visible on every bind so a recycled row hidden by the filter shows again when its
        // new record passes.
        holder.linearLayout.setVisibility(View.VISIBLE);

        //会员卡号
        holder.membership_card_number.setText(records.get(position).getCode());

        //消费金额 或 充值金额
        if(consumption_or_recharge==0){
            // Filtered records still count in getCount; only the linearLayout inside their row is
            // hidden.
            if(records.get(position).getDatatype().equals("1")){
                holder.linearLayout.setVisibility(View.GONE);
            }
            holder.consumption_or_recharge_text.setText("消费（元）");
        }else if(consumption_or_recharge==1){
            if(records.get(position).getDatatype().equals("0")){
                holder.linearLayout.setVisibility(View.GONE);
            }
            holder.consumption_or_recharge_text.setText("充值（元）");
        }
        //消费金额
        holder.amount.setText(records.get(position).getPrice());
        //收银员
        holder.cashier.setText("收银员："+records.get(position).getCashier_num());
        //交易时间
        holder.trading_time.setText("交易时间："+records.get(position).getCreatetime());
        //交易状态  paid
        if(records.get(position).getPaid()!=null&&records.get(position).getPaid().equals("1")){
            // Only paid equal to "1" counts as paid; null or any other value shows 待付款.
            holder.trading_state.setText("已付款");
        }else{
            holder.trading_state.setText("待付款");
        }

        return convertView;
    }
    static class ViewHolder {
        protected LinearLayout linearLayout;
        protected TextView membership_card_number;
        protected TextView consumption_or_recharge_text;
        protected TextView amount;
        protected TextView cashier;
        protected TextView trading_time;
        protected TextView trading_state;
    }
}
