/*
 * Lists transfer-out records with a month header above the first row of each month, showing memo,
 * date and an amount divided by 100. Headers are decided in getView by comparing each row's month
 * with the previous row's, so records must arrive grouped by month to get one header per month.
 * Tapping a row opens TransactionDetailsActivity, but only for records whose transType is "14".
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
import com.yl.shuazhanggui.activity.homePage.wealthManagement.banksYuLiBao.TransactionDetailsActivity;
import com.yl.shuazhanggui.json.TurnOutRecordResult;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdapterTransactionRecord extends BaseAdapter{

    private Context context;
    private ArrayList<TurnOutRecordResult.TransHisList> records;
    /**
     * Month of the last row that drew a month header; 0 means no header has been drawn yet. It
     * changes during getView, but which rows show headers depends only on the previous row's
     * month.
     */
    private int month_one;

    public AdapterTransactionRecord(Context context,ArrayList<TurnOutRecordResult.TransHisList> records){
        this.context=context;
        this.records=records;
    }

    public void setMonth_one(int month_one) {
        this.month_one = month_one;
    }

    public int getMonth_one() {
        return month_one;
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
            convertView= LayoutInflater.from(context).inflate(R.layout.item_list_turn_out_record,null);
            holder=new ViewHolder();
            holder.view=convertView.findViewById(R.id.view);
            holder.month=convertView.findViewById(R.id.month);
            holder.transaction_details=convertView.findViewById(R.id.transaction_details);
            holder.state_text=convertView.findViewById(R.id.state_text);
            holder.turn_out_time=convertView.findViewById(R.id.turn_out_time);
            holder.transfer_amount=convertView.findViewById(R.id.transfer_amount);
            convertView.setTag(holder);
        }
        else {
            holder=(ViewHolder)convertView.getTag();

        }

        // Both header views are hidden first because a recycled row may still show the header it
        // had for a different record.
        holder.view.setVisibility(View.GONE);
        holder.month.setVisibility(View.GONE);

        // The month is the two characters at index 4 and 5 of doneDate, so doneDate needs at least
        // six characters; e.g. "03" there gives the header "3月" once Integer.valueOf drops the
        // leading zero.
        String month= records.get(position).getDoneDate().substring(4,6);
        String prevMonth = position == 0 ? null : records.get(position - 1).getDoneDate().substring(4,6);
        // A header shows for the first row and wherever the month differs from the row above; the
        // divider line appears only above headers after the first.
        if (prevMonth == null || !prevMonth.equals(month)) {//判断月份不相等
            if (position == 0) {//不显示横线
                holder.view.setVisibility(View.GONE);
            } else {//显示横线
                holder.view.setVisibility(View.VISIBLE);
            }
            holder.month.setVisibility(View.VISIBLE);
            holder.month.setText(Integer.valueOf(month) + "月");
            setMonth_one(Integer.valueOf(month));
        }

        //转账详情
        holder.transaction_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on rows with any other transType do nothing.
                if (records.get(position).getTransType().equals("14")) {
                    Intent intent = new Intent();
                    intent.setClass(context, TransactionDetailsActivity.class);
                    intent.putExtra("transType",records.get(position).getTransType());
                    intent.putExtra("bussSeqNo",records.get(position).getBussSeqNo());
                    context.startActivity(intent);
                }
            }
        });

        //状态
        holder.state_text.setText(records.get(position).getMemo());

        //转出时间
        holder.turn_out_time.setText(records.get(position).getDate());

        //转出金额
        DecimalFormat df = new DecimalFormat("0.00");
        // The amount string is parsed, divided by 100 and formatted to two decimals with a leading
        // plus, e.g. "12345" shows "+123.45".
        holder.transfer_amount.setText("+"+df.format(Double.valueOf(records.get(position).getAmount())/100));

        return convertView;
    }
    /**
     * Child views of one row, found once when its layout is inflated.
     */
    static class ViewHolder{
        protected View view;
        protected TextView month;
        protected LinearLayout transaction_details;
        protected TextView state_text;
        protected TextView turn_out_time;
        protected TextView transfer_amount;
    }
}
