/*
 * Lists pre-authorization records as numbered rows, one per record, and reuses rows through a
 * ViewHolder stored in the tag. Each bind picks a transaction type label from client type and
 * transaction status, and shows or hides the thaw and payment amount fields to match. It then
 * writes the frozen amount, the thawed amount, their difference and a masked card number. Rows
 * have no click handling; getView only fills views.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.json.PreLicensingRecordResult;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdapterPreLicensingRecord extends BaseAdapter {
    private Context context;
    private ArrayList<PreLicensingRecordResult.Items> records;

    public AdapterPreLicensingRecord(Context context, ArrayList<PreLicensingRecordResult.Items> records){
        this.context = context;
        this.records = records;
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
            view = LayoutInflater.from(context).inflate(R.layout.item_list_pre_licensing_record, null);
            holder = new ViewHolder();
            holder.numbering = (TextView)view.findViewById(R.id.numbering);
            holder.thawing_amount_text = (TextView)view.findViewById(R.id.thawing_amount_text);
            holder.payment_amount_text = (TextView)view.findViewById(R.id.payment_amount_text);
            holder.merchant_name = (TextView)view.findViewById(R.id.merchant_name);
            holder.cashier = (TextView)view.findViewById(R.id.cashier);
            holder.type_transaction = (TextView)view.findViewById(R.id.type_transaction);
            holder.freezing_amount = (TextView)view.findViewById(R.id.freezing_amount);
            holder.thawing_amount = (TextView)view.findViewById(R.id.thawing_amount);
            holder.payment_amount = (TextView)view.findViewById(R.id.payment_amount);
            holder.serial_number = (TextView)view.findViewById(R.id.serial_number);
            holder.transaction_card_number = (TextView)view.findViewById(R.id.transaction_card_number);
            holder.trading_time = (TextView)view.findViewById(R.id.trading_time);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        // Numbering starts at 1, so position 0 reads "1.".
        holder.numbering.setText((i+1)+".");
        holder.merchant_name.setText(records.get(i).getMerchant_name());
        holder.cashier.setText(records.get(i).getCashier_num());
        // Client type is compared by calling equals on the returned value, so a null client type
        // throws. freeze_1 with status 0 is labelled a pre-authorization and hides the thaw and
        // payment fields. Status 3 is labelled completed and shows them.
        if(records.get(i).getClient_type().equals("freeze_1")){
            if (records.get(i).getTrans_status() == 0) {
                holder.type_transaction.setText("预授权");
                holder.thawing_amount_text.setVisibility(View.GONE);
                holder.payment_amount_text.setVisibility(View.GONE);
                holder.thawing_amount.setVisibility(View.GONE);
                holder.payment_amount.setVisibility(View.GONE);
            } else if (records.get(i).getTrans_status() == 3) {
                holder.type_transaction.setText("预授权完成");
                holder.thawing_amount_text.setVisibility(View.VISIBLE);
                holder.payment_amount_text.setVisibility(View.VISIBLE);
                holder.thawing_amount.setVisibility(View.VISIBLE);
                holder.payment_amount.setVisibility(View.VISIBLE);
            }
        }else if(records.get(i).getClient_type().equals("freeze_3")){        //撤销
            holder.type_transaction.setText("预授权撤销");
            holder.thawing_amount_text.setVisibility(View.VISIBLE);
            holder.payment_amount_text.setVisibility(View.VISIBLE);
            holder.thawing_amount.setVisibility(View.VISIBLE);
            holder.payment_amount.setVisibility(View.VISIBLE);
        }
        holder.freezing_amount.setText(records.get(i).getTotal_fee()+"元");
        holder.thawing_amount.setText(records.get(i).getRefund_fee()+"元");
        // Payment is the total fee minus the refund fee, kept to two decimals. For example, a
        // total of 100.0 with a refund of 30.5 gives 69.50元.
        DecimalFormat df = new DecimalFormat("0.00");
        double amount = records.get(i).getTotal_fee()-records.get(i).getRefund_fee();
        holder.payment_amount.setText(df.format(amount)+"元");
        holder.serial_number.setText(records.get(i).getOut_trans_no());
        // The card number is cut to its first four and last four characters. A 16-character number
        // shows two "****" groups between them, and any other length adds a "***" group. Fewer
        // than four characters makes substring throw.
        String card_no = records.get(i).getTrans_card_num();
        String card_no1 = card_no.substring(0, 4);
        String card_no2 = card_no.substring(card_no.length() - 4, card_no.length());
        if(card_no.length()==16){
            holder.transaction_card_number.setText(card_no1+" **** **** "+card_no2);
        } else {
            holder.transaction_card_number.setText(card_no1+" **** **** *** "+card_no2);
        }
        holder.trading_time.setText(records.get(i).getTrans_time());
        return view;
    }
    /**
     * A row's child views, found once at inflation.
     */
    static class ViewHolder{
        TextView numbering;
        TextView thawing_amount_text;
        TextView payment_amount_text;
        TextView merchant_name;
        TextView cashier;
        TextView type_transaction;
        TextView freezing_amount;
        TextView thawing_amount;
        TextView payment_amount;
        TextView serial_number;
        TextView transaction_card_number;
        TextView trading_time;
    }
}
