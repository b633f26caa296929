/*
 * Lists per-store trading totals, with each row showing the store name, amount received and
 * transaction count on alternating background colours. Tapping a row opens a details screen for
 * that store. getView reuses rows through a ViewHolder tag and rebinds every field on each call,
 * including the colour and the click listener.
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
import com.yl.shuazhanggui.activity.homePage.shopIncome.StoresTradingDataDetailsActivity;
import com.yl.shuazhanggui.json.StoresTradingResult.Lists;

import java.util.ArrayList;

public class AdapterStoresTradingData extends BaseAdapter{

	private Context context;
	private ArrayList<Lists> records;
	/**
	 * Row backgrounds, indexed by position modulo the array length.
	 */
	private int[] colors = new int[] { 0xFFFFFFFF, 0xFFFAFAFA };//表格两种背景颜色
	
	public AdapterStoresTradingData(Context context,
			ArrayList<Lists> records) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_stores_trading_data, null);
			holder = new ViewHolder();
			holder.item_data = (LinearLayout) convertView.findViewById(R.id.item_data);
			holder.store_name = (TextView) convertView.findViewById(R.id.store_name);
			holder.paid_in_amount = (TextView) convertView.findViewById(R.id.paid_in_amount);
			holder.transaction_pen_number = (TextView) convertView.findViewById(R.id.transaction_pen_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Lists record = records.get(position);
		// With two colours, positions 0, 2 and 4 get white and positions 1, 3 and 5 get the light
		// grey. The colour is set on every bind, so recycled rows keep the stripes correct.
		int colorPos = position % colors.length;
		holder.item_data.setBackgroundColor(colors[colorPos]);
		holder.store_name.setText(record.getMerchant_name());
		// An empty total_fee is shown as 0.00 rather than an empty value. total_count is shown as
		// given, with no such fallback.
		if(!record.getTotal_fee().equals("")){
			holder.paid_in_amount.setText("实收金额："+record.getTotal_fee());
		}else{
			holder.paid_in_amount.setText("实收金额：0.00");
		}
		
		holder.transaction_pen_number.setText("交易笔数："+record.getTotal_count());
		
		// The captured final record makes the tap send this row's merchant_num, the only extra, to
		// the details activity.
		holder.item_data.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, StoresTradingDataDetailsActivity.class);
				intent.putExtra("merchant_num", record.getMerchant_num());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	static class ViewHolder {

		LinearLayout item_data;
		TextView store_name,paid_in_amount,transaction_pen_number;
	}

}
