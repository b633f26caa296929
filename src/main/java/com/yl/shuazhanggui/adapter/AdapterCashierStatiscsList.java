/*
 * Shows per-cashier order statistics, turning each CashierOrder in the list into a row. Each row
 * shows the cashier name, the total amount and the record count. Views are inflated once per row
 * and cached in a ViewHolder tag, and binding reads the caller's list directly.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.json.CashierStatiscsResult;

import java.util.ArrayList;

public class AdapterCashierStatiscsList extends BaseAdapter{

	private Context context;
	/**
	 * The constructor replaces this empty list with its argument. The adapter therefore works on
	 * the caller's list rather than on a copy.
	 */
	private ArrayList<CashierStatiscsResult.CashierOrder> cashierOrderList=new ArrayList<CashierStatiscsResult.CashierOrder>();
	public AdapterCashierStatiscsList(Context contexts, ArrayList<CashierStatiscsResult.CashierOrder> cashierOrderList){
		this.context=contexts;
		this.cashierOrderList=cashierOrderList;
	}
	@Override
	public int getCount() {
		return cashierOrderList.size();
	}

	@Override
	public Object getItem(int position) {

		return cashierOrderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view==null){
			view=LayoutInflater.from(context).inflate(R.layout.item_list_activity_cashier_statistic,null);
			holder=new ViewHolder();

			holder.cashier=(TextView)view.findViewById(R.id.cashier);//收银员
			holder.total_amount=(TextView)view.findViewById(R.id.total_amount);//金额
			holder.number=(TextView)view.findViewById(R.id.number);//数量
			view.setTag(holder);
		}else {
			holder=(ViewHolder)view.getTag();
		}

		// getItem returns the list element at this position, which is cast back to CashierOrder so
		// its getters can be used.
		final CashierStatiscsResult.CashierOrder cashier_order=(CashierStatiscsResult.CashierOrder)getItem(position);
		holder.cashier.setText(cashier_order.getCashier());
		holder.total_amount.setText(cashier_order.getTotalAmount());
		holder.number.setText(cashier_order.getRecordCount());

		return view;
	}

	static class ViewHolder{
		TextView cashier;
		TextView total_amount;
		TextView number;
	}
}
