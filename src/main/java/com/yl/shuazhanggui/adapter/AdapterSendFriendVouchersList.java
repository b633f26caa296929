/*
 * Binds voucher records to rows of the card-voucher item layout. getView inflates a row only when
 * there is no recycled one, caches its child views in a ViewHolder stored as the row's tag, and on
 * every call fills in the title, the remaining count, a type background and a status label from
 * the record at that position. The expiry flag chooses between coloured and grey backgrounds and
 * sets the label. The list given to the constructor is kept by reference and is not copied.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.json.FriendVouchersListResult.Data;

import java.util.ArrayList;

public class AdapterSendFriendVouchersList extends BaseAdapter{

	private Context context;
	private ArrayList<Data> records;
	
	public AdapterSendFriendVouchersList(Context context,
			ArrayList<Data> records) {
		super();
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
		// A null convertView means no recycled row is available. Otherwise the cached holder is
		// reused, so every field must be set again below or the row would keep the previous
		// record's values.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_card_vouchers,
					null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.card_type = (TextView) convertView.findViewById(R.id.card_type);
			holder.card_type_bg = (RelativeLayout) convertView.findViewById(R.id.card_type_bg);
			holder.inventory = (TextView) convertView.findViewById(R.id.inventory);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Data record = records.get(position);
		holder.title.setText(record.getTitle());
		// Shows the remaining count, e.g. a total of 3 gives "(剩3张)" (3 left).
		holder.card_type.setText("(剩"+record.getTotal()+"张)");
		// Only is_expire "0" counts as active, and any other value, e.g. "1", takes the grey
		// "expired" branch. A card type other than the two listed leaves the background unchanged,
		// which on a recycled row is the background of the record it showed before.
		if(record.getIs_expire().equals("0")){
			 switch (record.getCard_type()) {
                 case "代金券":
                     holder.card_type_bg.setBackgroundResource(R.drawable.vouchers);
                     break;
                 case "兑换券":
                     holder.card_type_bg.setBackgroundResource(R.drawable.exchange);
                     break;
             }
			holder.inventory.setText("选中");
		}else{
			 switch (record.getCard_type()) {
                 case "代金券":
                     holder.card_type_bg.setBackgroundResource(R.drawable.vouchers_grey);
                     break;
                 case "兑换券":
                     holder.card_type_bg.setBackgroundResource(R.drawable.exchange_grey);
                     break;
             }
			holder.inventory.setText("已过期");
		}
		 
		


		return convertView;
	}

	static class ViewHolder {

		TextView title,card_type;// 优惠卷名称
		RelativeLayout card_type_bg;// 类型背景色
		TextView inventory;// 选中或已过期状态
	}


}
