/*
 * Shows the coupons available for group sending, each row with title, validity range and a fixed
 * "选中" label, and turns a row tap into a selection written straight into the hosting
 * JuBaoFansManagementActivity. The adapter keeps no selection of its own: the card id, the preview
 * texts and the visibility of the two layouts all live on the activity, so the context passed in
 * must be that activity or the cast in the click handler fails.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.customerManagement.juBao.fansManagement.JuBaoFansManagementActivity;
import com.yl.shuazhanggui.json.JuBaoGroupHairCardVouchersResult;

import java.util.ArrayList;

/**
 * 聚宝群发卡券的卡券列表：点选一张卡券后，JuBaoFansManagementActivity记下card_id并在linearLayout2显示该卡券，
 * 再回到当前分组的顾客列表，点“发送”即发给该分组
 */
public class AdapterJuBaoGroupHairCardVoucher extends BaseAdapter {

    private Context context;
    private ArrayList<JuBaoGroupHairCardVouchersResult.JuBaoCardVouchersData> records;

    /**
     * flag是创建时的分组；卡券列表各分组相同，发送时用的是页面当前的flag，所以这里不保存
     */
    public AdapterJuBaoGroupHairCardVoucher(Context context, ArrayList<JuBaoGroupHairCardVouchersResult.JuBaoCardVouchersData> records, int flag) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_card_vouchers, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.card_type = (TextView) convertView.findViewById(R.id.card_type);
            holder.inventory = (TextView) convertView.findViewById(R.id.inventory);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener created below captures the record of this bind.
        final JuBaoGroupHairCardVouchersResult.JuBaoCardVouchersData record = records.get(position);
        holder.title.setText(record.getTitle());
        // Start and end times are joined with " 至 " as returned, with no parsing or formatting.
        holder.card_type.setText(record.getStart_time() + " 至 " + record.getEnd_time());
        // The label is the same on every row; it does not mark which coupon is chosen.
        holder.inventory.setText("选中");
        // 每次绑定都重设，复用的行选中的是它现在显示的卡券
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JuBaoFansManagementActivity activity = (JuBaoFansManagementActivity) context;
                // The id arrives as a string and is parsed here; a non-numeric id throws
                // NumberFormatException inside the click handler.
                activity.card_id = Integer.parseInt(record.getId());
                activity.title.setText(record.getTitle());
                activity.effect_time.setText("生效时间：" + record.getStart_time());
                activity.failure_time.setText("失效时间：" + record.getEnd_time());
                activity.linearLayout1.setVisibility(View.GONE);
                activity.linearLayout2.setVisibility(View.VISIBLE);
                // 与点箭头相同：切回顾客列表并从第一页重新加载
                activity.ju_bao_group_hair_card_vouchers.performClick();
            }
        });
        return convertView;
    }

    /**
     * Holds the three text views, found once per inflated row.
     */
    static class ViewHolder {
        TextView title;
        TextView card_type;
        TextView inventory;
    }
}
