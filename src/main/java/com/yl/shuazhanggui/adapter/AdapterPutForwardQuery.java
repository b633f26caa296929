/*
 * Lists withdrawal query results, one row per response record, showing order number, amount,
 * arrival time and a status label, and reuses rows through a ViewHolder in the tag. Tapping a row
 * opens PutForwardQueryDetailsActivity. The record's amount, fee, bank, order and time fields are
 * passed as extras together with Cash_Method 0.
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
import com.yl.shuazhanggui.activity.bills.functionalSupport.xingYiPay.PutForwardQueryDetailsActivity;
import com.yl.shuazhanggui.json.PresentQueryResult.RespBody;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AdapterPutForwardQuery extends BaseAdapter {
    private Context context;
    /**
     * One Intent is shared by every row's listener and reused on each tap. Each tap puts the same
     * extra keys again, so values from an earlier tap are overwritten before the activity starts.
     */
    private Intent intent = new Intent();
    private ArrayList<RespBody> records;


    public AdapterPutForwardQuery(Context context, ArrayList<RespBody> records){
        this.context = context;
        this.records = records;
    }
    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(final int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no recycled row, so the layout is inflated and its child views are
        // stored in a new holder. Otherwise the holder is read back from the tag.
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_list_present_query, null);
            holder = new ViewHolder();
            holder.item_linearlayout = (LinearLayout)view.findViewById(R.id.item_linearlayout);
            holder.put_forward_id = (TextView)view.findViewById(R.id.put_forward_id);
            holder.put_forward_amount = (TextView)view.findViewById(R.id.put_forward_amount);
            holder.put_forward_time = (TextView)view.findViewById(R.id.put_forward_time);
            holder.put_forward_status = (TextView)view.findViewById(R.id.put_forward_status);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }
        holder.put_forward_id.setText(records.get(position).getOrd_no());
        DecimalFormat df = new DecimalFormat("0.00");
        // txn_amt is read as cents and divided by 100, shown with two decimals, so a value of
        // 12345 shows as 123.45.
        holder.put_forward_amount.setText(df.format(Double.valueOf(records.get(position).getTxn_amt())/100));
        // upt_tm is read as 14 digits: year, month, day, hour, minute, second. Null or empty clears
        // the time, and fewer than 14 characters makes substring throw.
        if(records.get(position).getUpt_tm() != null&&!records.get(position).getUpt_tm().isEmpty()){
            String time = records.get(position).getUpt_tm();
            holder.put_forward_time.setText("到账时间："+time.substring(0,4)+"-"+time.substring(4,6)+"-"+time.substring(6,8)+" "
                    +time.substring(8,10)+":"+time.substring(10,12)+":"+time.substring(12,14));
        }else {
            holder.put_forward_time.setText("");
        }
        // Status S shows success, F shows failure, and any other value shows processing. A null
        // status throws on equals.
        if(records.get(position).getSts().equals("S")) {
            holder.put_forward_status.setText("提现成功");
        }else if(records.get(position).getSts().equals("F")){
            holder.put_forward_status.setText("提现失败");
        }else {
            holder.put_forward_status.setText("处理中...");
        }
        // The listener is replaced on each bind and reads the record at this call's position only
        // when tapped.
        holder.item_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(context,PutForwardQueryDetailsActivity.class);
                intent.putExtra("Cash_Method",0);
                intent.putExtra("txn_amt",records.get(position).getTxn_amt());
                intent.putExtra("transfer_amt",records.get(position).getTransfer_amt());
                intent.putExtra("corg_fee",records.get(position).getCorg_fee());
                intent.putExtra("opn_bnk_desc",records.get(position).getOpn_bnk_desc());
                intent.putExtra("stl_crp_no",records.get(position).getStl_crp_no());
                intent.putExtra("ord_no",records.get(position).getOrd_no());
                intent.putExtra("upt_tm",records.get(position).getUpt_tm());
                context.startActivity(intent);
            }
        });
        return view;
    }
    /**
     * A row's child views, looked up once when the row is inflated.
     */
    static class ViewHolder{
        LinearLayout item_linearlayout;
        TextView put_forward_id;
        TextView put_forward_amount;
        TextView put_forward_time;
        TextView put_forward_status;
    }
}
