/*
 * Shows store orders as rows with order number, customer name, time, price and paid/shipped status
 * badges, and opens an order details screen when a row is tapped. getView reuses inflated rows
 * through a ViewHolder tag and then rebinds every field from the record at that position.
 * popPosition is stored once at construction and passed on unchanged with each tap, together with
 * the tapped order's id, as Intent extras.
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
import com.yl.shuazhanggui.activity.bills.functionalSupport.onlineOrder.OnlineOrderDetailsActivity;
import com.yl.shuazhanggui.json.OrderManagementStoreResult.OrderManagementStoreListFields;

import java.util.ArrayList;

public class AdapterStore extends BaseAdapter{

	private Context context;
	/**
	 * Value from the caller that is only passed on as the "popPosition" extra.
	 */
	private String popPosition;
	private ArrayList<OrderManagementStoreListFields> records_store;
	
	public AdapterStore(Context context,String popPosition,
			ArrayList<OrderManagementStoreListFields> records_store) {
		super();
		this.context = context;
		this.popPosition = popPosition;
		this.records_store = records_store;
	}

	@Override
	public int getCount() {
		return records_store.size();
	}

	@Override
	public Object getItem(int position) {
		return records_store.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.item_list_order_management, null);
			holder = new ViewHolder();
			holder.order_no = (TextView) view.findViewById(R.id.order_no);
			holder.the_name = (TextView) view.findViewById(R.id.the_name);
			holder.place_the_order_of_time = (TextView) view.findViewById(R.id.place_the_order_of_time);
			holder.have_to_pay = (TextView) view.findViewById(R.id.have_to_pay);
			holder.whether_payment = (TextView) view.findViewById(R.id.whether_payment);
			holder.whether_dining = (TextView) view.findViewById(R.id.whether_dining);
			holder.item_order_management = (LinearLayout) view.findViewById(R.id.item_order_management);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}

		// Declared final so that the click listener below captures this position's record. The
		// listener is replaced on every bind, so a recycled row opens the order it currently
		// shows.
		final  OrderManagementStoreListFields record = (OrderManagementStoreListFields) getItem(position);
		holder.order_no.setText(record.getOrderid());
		holder.the_name.setText(record.getName());
		holder.place_the_order_of_time.setText(record.getTime());
		holder.have_to_pay.setText("\uffe5"+record.getPrice());
		
//		paid	未支付为0 已支付为1
		int paddingBottom = holder.whether_payment.getPaddingBottom();
		int paddingTop = holder.whether_payment.getPaddingTop();
		int paddingRight = holder.whether_payment.getPaddingRight();
		int paddingLeft = holder.whether_payment.getPaddingLeft();
		// Only "0" (unpaid) and "1" (paid) are handled. Any other value leaves the text and
		// background from the layout, or from the record this row showed before.
		if(record.getPaid().equals("0")){
			holder.whether_payment.setText("未付款");
			holder.whether_payment.setBackgroundResource(R.drawable.rounded_red_background);
			holder.whether_payment.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}else if(record.getPaid().equals("1")){
			holder.whether_payment.setText("已付款");
			holder.whether_payment.setBackgroundResource(R.drawable.rounded_green_background);
			holder.whether_payment.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}
		
//		sent	未发货为0 已发货为1
		if(record.getSent().equals("0")){
			holder.whether_dining.setText("未发货");
			holder.whether_dining.setBackgroundResource(R.drawable.rounded_red_background);
			holder.whether_dining.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}else if(record.getSent().equals("1")){
			holder.whether_dining.setText("已发货");
			holder.whether_dining.setBackgroundResource(R.drawable.rounded_green_background);
			holder.whether_dining.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}
		holder.item_order_management.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OnlineOrderDetailsActivity.class);
				intent.putExtra("popPosition", popPosition);
				intent.putExtra("orderid", record.getOrderid());
				context.startActivity(intent);
			}
		});

		return view;
	}

	static class ViewHolder {

		TextView order_no,the_name,place_the_order_of_time,have_to_pay,whether_payment,whether_dining;
		LinearLayout item_order_management;
	}

}
