/*
 * Lists WeChat membership card members with a name and an activation badge, and opens each
 * member's transaction list on demand. Status "1" shows the member's name with a white activated
 * badge; any other status shows "游客" with a gray inactive badge. The consumption-records icon
 * starts WeChatMembershipCardListActivity with the member's openid as an extra.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.member.rechargeConsumptionRecord.WeChatMembershipCardListActivity;
import com.yl.shuazhanggui.json.WeChatCardMemberResult;

import java.util.ArrayList;

/**
 * 微信会员卡数据会员界面的适配器
 */

public class AdapterWeChatCardMembership extends BaseAdapter{

    private Context context;
    private ArrayList<WeChatCardMemberResult.Result_msg> records;


    public AdapterWeChatCardMembership(Context context,ArrayList<WeChatCardMemberResult.Result_msg> records){
        this.context=context;
        this.records=records;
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
            convertView= LayoutInflater.from(context).inflate(R.layout.item_wechat_membersip_card_membership,null);
            holder=new ViewHolder();
            holder.head_portrait=convertView.findViewById(R.id.head_portrait);
            holder.user_name=convertView.findViewById(R.id.user_name);
            holder.activation_state=convertView.findViewById(R.id.activation_state);
            holder.consumption_records=convertView.findViewById(R.id.consumption_records);
            convertView.setTag(holder);
        }
        else {
            holder=(ViewHolder)convertView.getTag();
        }

        //用户名称
        //用户状态（1=已激活，其他=未激活）
        if(records.get(position).getStatus().equals("1")){
            // Both branches set name, badge text, color, background and padding, so a recycled row
            // never keeps the other state's look.
            holder.user_name.setText(records.get(position).getName());
            holder.activation_state.setText("已激活");
            holder.activation_state.setTextColor(context.getResources().getColor(R.color.white));
            holder.activation_state.setBackgroundResource(R.drawable.my_toast);
            // Padding is set after the background because setting a background resource can
            // replace the view's padding with the drawable's own.
            holder.activation_state.setPadding(25,3,25,3);
        }else{
            holder.user_name.setText("游客");
            holder.activation_state.setText("未激活");
            holder.activation_state.setTextColor(context.getResources().getColor(R.color.tvxt_gray));
            holder.activation_state.setBackgroundResource(R.drawable.buttonstyle17);
            holder.activation_state.setPadding(25,3,25,3);
        }

        //消费记录
        holder.consumption_records.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Intent per tap; the listener is replaced on every bind, so it always reads
                // the record at the position bound last.
                Intent intent=new Intent();
                intent.setClass(context, WeChatMembershipCardListActivity.class);
                intent.putExtra("openid",records.get(position).getOpenid());
                context.startActivity(intent);
            }
        });

        return convertView;
    }
    /**
     * Child views of one row, looked up once per inflated layout.
     */
    static class ViewHolder {
        protected ImageView head_portrait;
        protected TextView user_name;
        protected TextView activation_state;
        protected ImageView consumption_records;
    }
}
