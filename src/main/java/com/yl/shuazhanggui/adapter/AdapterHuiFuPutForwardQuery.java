/*
 * Binds withdrawal query records to rows showing the merchant order id, the amount formatted to
 * two decimals, the arrival time when present and a status text. Tapping a row opens
 * PutForwardQueryDetailsActivity with fields copied from the record and Cash_Method set to 1.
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
import com.yl.shuazhanggui.json.HuiFuPresentQueryResult;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 *
 *惠付提现查询适配器
 *
 */
public class AdapterHuiFuPutForwardQuery extends BaseAdapter {
    private Context context;
    /**
     * A single Intent is shared by every row and reused on each click. Because every click writes
     * the same set of keys, each tap overwrites the previous row's values.
     */
    private Intent intent = new Intent();
    private ArrayList<HuiFuPresentQueryResult.RespBody> records;

    public AdapterHuiFuPutForwardQuery(Context context, ArrayList<HuiFuPresentQueryResult.RespBody> records) {
        this.context = context;
        this.records = records;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_present_query, null);
            holder = new ViewHolder();
            holder.item_linearlayout = (LinearLayout) convertView.findViewById(R.id.item_linearlayout);
            holder.put_forward_id = (TextView) convertView.findViewById(R.id.put_forward_id);
            holder.put_forward_amount = (TextView) convertView.findViewById(R.id.put_forward_amount);
            holder.put_forward_time = (TextView) convertView.findViewById(R.id.put_forward_time);
            holder.put_forward_status = (TextView) convertView.findViewById(R.id.put_forward_status);
            //将设置好的属性保存到缓存中
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.put_forward_id.setText(records.get(position).getMerOrdId());
        // The amount string is parsed as a double and shown with two decimals. For example, "100"
        // becomes "100.00" and "12.5" becomes "12.50". A non-numeric string makes Double.valueOf
        // throw.
        DecimalFormat df = new DecimalFormat("0.00");
        holder.put_forward_amount.setText(df.format(Double.valueOf(records.get(position).getCashOutAmt())));
        // The arrival time is set only when present and non-empty. Otherwise the text is cleared.
        if (records.get(position).getTrans_time() != null && !records.get(position).getTrans_time().isEmpty()) {
            String time = records.get(position).getTrans_time();
            holder.put_forward_time.setText("到账时间：" + time);
        } else {
            holder.put_forward_time.setText("");
        }
        // "SUCCESS" maps to 提现成功 and "FAIL" maps to 提现失败. Every other value shows 处理中....
        if (records.get(position).getCashOutStat().equals("SUCCESS")) {
            holder.put_forward_status.setText("提现成功");
        } else if (records.get(position).getCashOutStat().equals("FAIL")) {
            holder.put_forward_status.setText("提现失败");
        } else {
            holder.put_forward_status.setText("处理中...");
        }
        // The listener reads records.get(position) at click time, so it uses whatever the list
        // holds at that index when tapped.
        holder.item_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(context, PutForwardQueryDetailsActivity.class);
                // The method marker is always 1 from this adapter. The other extras are copied
                // from the record under the details screen's keys.
                intent.putExtra("Cash_Method" , 1);
                intent.putExtra("txn_amt", records.get(position).getCashOutAmt());
                intent.putExtra("transfer_amt", records.get(position).getRelCashOutAmt());
                intent.putExtra("corg_fee", records.get(position).getCashOutFee());
                intent.putExtra("opn_bnk_desc", records.get(position).getBank_name());
                intent.putExtra("stl_crp_no", records.get(position).getAccount_code());
                intent.putExtra("ord_no", records.get(position).getMerOrdId());
                intent.putExtra("upt_tm", records.get(position).getTrans_time());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        LinearLayout item_linearlayout;
        TextView put_forward_id, put_forward_amount, put_forward_time, put_forward_status;
    }

}
