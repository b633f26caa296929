/*
 * Binds one row per customer record: a round avatar loaded with Glide, the nickname or a fixed
 * placeholder name when it is empty, a gender icon, the follow time or a not-followed label, and a
 * button that opens WeChatMembershipCardListActivity for that customer's openid. Rows are recycled
 * through a ViewHolder cached on the view's tag.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.member.rechargeConsumptionRecord.WeChatMembershipCardListActivity;
import com.yl.shuazhanggui.json.FansManagementListResult;
import com.yl.shuazhanggui.myView.GlideCircleTransform;
import com.yl.shuazhanggui.mytools.TimeStamp;

import java.util.ArrayList;

//会员管理
public class AdapterCustomerInformation extends BaseAdapter {

    private Context context;
    private ArrayList<FansManagementListResult.CustomerListData> records;

    public AdapterCustomerInformation(Context context, ArrayList<FansManagementListResult.CustomerListData> records) {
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_customer_information, null);
            viewHolder = new ViewHolder();
            viewHolder.head_portrait = convertView.findViewById(R.id.head_portrait);
            viewHolder.user_name = convertView.findViewById(R.id.user_name);
            viewHolder.wechat_membership_sign = convertView.findViewById(R.id.wechat_membership_sign);
            viewHolder.consumption_time = convertView.findViewById(R.id.consumption_time);
            viewHolder.consumption_records = convertView.findViewById(R.id.consumption_records);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The memory cache is skipped, so each bind reloads from the disk cache, which stores only
        // the transformed image. The same drawable serves as placeholder and error image, and
        // GlideCircleTransform crops the image to a circle.
        Glide.with(context)
                .load(records.get(position).getHeadimgurl())
                .fitCenter()//缩放至完整显示
                .placeholder(R.drawable.head_portrait)//加载中的图
                .crossFade()
                .skipMemoryCache(true)//禁用内存缓存功能
                .diskCacheStrategy(DiskCacheStrategy.RESULT)//只缓存转换过后的图片
                .transform(new GlideCircleTransform(context))
                .error(R.drawable.head_portrait)//设置error图标
                .into(viewHolder.head_portrait);

        // An empty nickname shows the fixed placeholder text instead of a blank name.
        if (records.get(position).getNickname().equals("")) {
            viewHolder.user_name.setText("游客");
        } else {
            viewHolder.user_name.setText(records.get(position).getNickname());
        }

        // Sex "1" shows the male icon and "2" the female icon. Any other value hides the icon.
        // Visibility is set in every branch because the holder may come from a row that showed an
        // icon.
        if (records.get(position).getSex().equals("1")) {
            viewHolder.wechat_membership_sign.setVisibility(View.VISIBLE);
            viewHolder.wechat_membership_sign.setImageResource(R.drawable.male);
        } else if (records.get(position).getSex().equals("2")) {
            viewHolder.wechat_membership_sign.setVisibility(View.VISIBLE);
            viewHolder.wechat_membership_sign.setImageResource(R.drawable.female);
        } else {
            viewHolder.wechat_membership_sign.setVisibility(View.GONE);
        }

        // A non-empty subscribe time is converted by TimeStamp.getStrTime, and only the first 10
        // characters of the result are shown. An empty value shows the not-followed label.
        if (!records.get(position).getSubscribe_time().equals("")) {
            String time = TimeStamp.getStrTime(records.get(position).getSubscribe_time());//关注时间戳转时间
            time = time.substring(0, 10);//取前10个字符
            viewHolder.consumption_time.setText("关注时间：" + time);
        }else {
            viewHolder.consumption_time.setText("暂未关注");
        }

        // The listener is recreated on each bind, so it always captures this row's current
        // position and openid.
        viewHolder.consumption_records.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, WeChatMembershipCardListActivity.class);
                intent.putExtra("openid", records.get(position).getOpenid());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        ImageView head_portrait; //头像
        TextView user_name;//用户名
        ImageView wechat_membership_sign;    //微信会员标识
        TextView consumption_time;          //关注时间
        ImageView consumption_records;          //消费记录
    }

}
