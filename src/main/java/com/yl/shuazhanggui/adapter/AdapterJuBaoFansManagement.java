/*
 * Binds JuBao customer records to rows of item_list_customer_information. Each bind loads the
 * avatar through Glide, picks the nickname or the guest fallback and prints the last consumption
 * time after its label; views this list does not use are hidden once, when a row is inflated.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.json.JuBaoCustomerListResult;
import com.yl.shuazhanggui.myView.GlideCircleTransform;

import java.util.ArrayList;

/**
 * 聚宝-粉丝管理的顾客列表：头像、昵称和最近消费时间（与集客粉丝列表同一行布局）
 */
public class AdapterJuBaoFansManagement extends BaseAdapter {

    private Context context;
    private ArrayList<JuBaoCustomerListResult.JuBaoCustomerListData> records;

    public AdapterJuBaoFansManagement(Context context, ArrayList<JuBaoCustomerListResult.JuBaoCustomerListData> records) {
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_customer_information, null);
            viewHolder = new ViewHolder();
            viewHolder.head_portrait = (ImageView) convertView.findViewById(R.id.head_portrait);
            viewHolder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.consumption_time = (TextView) convertView.findViewById(R.id.consumption_time);
            // 聚宝顾客没有性别标记和消费记录入口
            convertView.findViewById(R.id.wechat_membership_sign).setVisibility(View.GONE);
            // The hiding is done only at inflation; recycled rows keep these views hidden because
            // no bind in this adapter makes them visible again.
            convertView.findViewById(R.id.consumption_records).setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        JuBaoCustomerListResult.JuBaoCustomerListData record = records.get(position);
        // Glide shows head_portrait while loading and on failure, crops the result to a circle
        // with GlideCircleTransform, and with DiskCacheStrategy.RESULT caches the transformed
        // image on disk rather than the source. Loading into a recycled ImageView replaces the
        // request started for its earlier position.
        Glide.with(context)
                .load(record.getAvatar())
                .placeholder(R.drawable.head_portrait)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .transform(new GlideCircleTransform(context))
                .error(R.drawable.head_portrait)
                .into(viewHolder.head_portrait);
        // 没有昵称时显示"游客"
        if (record.getNick_name() == null || record.getNick_name().isEmpty()) {
            viewHolder.user_name.setText("游客");
        } else {
            viewHolder.user_name.setText(record.getNick_name());
        }
        viewHolder.consumption_time.setText("最近消费：" + record.getLast_consume_time());
        return convertView;
    }

    /**
     * Static holder, so it carries no reference to the adapter; one instance per inflated row,
     * stored as the row's tag.
     */
    static class ViewHolder {
        ImageView head_portrait;
        TextView user_name;
        TextView consumption_time;
    }
}
