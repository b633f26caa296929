/*
 * Lists the merchant's shops and marks the one whose merchant number matches the current shop held
 * in CacheInstance. A tap stores that shop's number, name and token in CacheInstance and closes
 * the screen. The selection lives only in that cache, so the check mark follows whatever the cache
 * holds when the rows are bound.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.setting.SelectShopActivity;
import com.yl.shuazhanggui.json.Cashier_numList;
import com.yl.shuazhanggui.myView.BToast;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 选择店铺列表适配器
 */
public class AdapterSelectShop extends BaseAdapter {

    private Context context;
    private ArrayList<Cashier_numList.LoginResult> records_merchant;
    private ArrayList<Cashier_numList.LoginResult> records_cashiers;
    private HashSet<String> set = new HashSet<>();

    public AdapterSelectShop(Context context, ArrayList<Cashier_numList.LoginResult> records_merchant, ArrayList<Cashier_numList.LoginResult> records_cashiers) {
        this.context = context;
        this.records_merchant = records_merchant;
        this.records_cashiers = records_cashiers;
    }

    @Override
    public int getCount() {
        return records_merchant.size();
    }

    @Override
    public Object getItem(int position) {
        return records_merchant.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_select_shop, null);
            holder = new ViewHolder();
            holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
            holder.textView = (TextView) convertView.findViewById(R.id.textView);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();

        // Reset to the unselected look first, because a recycled row may still show the check mark
        // and blue text from another shop.
        holder.imageView.setVisibility(View.GONE);
        holder.textView.setTextColor(context.getResources().getColor(R.color.tv_face_gray));
        holder.textView.setText(records_merchant.get(position).getMerchant_name());
        // equals is called on the cached merchant number, so that value must be non-null whenever
        // the list is drawn.
        if (CacheInstance.getInstance().getMerchant_num().equals(records_merchant.get(position).getMerchant_num())) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.textView.setTextColor(context.getResources().getColor(R.color.color_blue));
        }
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Number, name and token are replaced together so later requests use the token of
                // the shop just chosen.
                CacheInstance.getInstance().setMerchant_num(records_merchant.get(position).getMerchant_num());
                CacheInstance.getInstance().setMerchant_name(records_merchant.get(position).getMerchant_name());
                CacheInstance.getInstance().setToken(records_merchant.get(position).getToken());
                // After the toast, the context is cast to SelectShopActivity and finished, so this
                // adapter must be created with that activity as its context.
                BToast.show("选择店铺成功!");
                ((SelectShopActivity) context).finish();
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        RelativeLayout relativeLayout;
        TextView textView;
        ImageView imageView;
    }
}
