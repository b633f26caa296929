/*
 * Lists the goods in a store order, with each row showing a name, a unit price and a quantity.
 * getView reuses rows through a ViewHolder tag. It picks the price by falling back through several
 * fields in which "0" means unset, and it prefers the first detail entry over the record's own
 * fields.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.json.StoreDetailsPageResult.StoreListinfo;

import java.util.ArrayList;

public class AdapterStoreListGoods extends BaseAdapter{

	private Context context;
	private ArrayList<StoreListinfo> records;

	public AdapterStoreListGoods(Context context,
			ArrayList<StoreListinfo> records) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_goods, null);
			holder = new ViewHolder();
			holder.tv_ordername = (TextView) convertView.findViewById(R.id.tv_ordername);
			holder.tv_orderprice = (TextView) convertView.findViewById(R.id.tv_orderprice);
			holder.tv_ordernum = (TextView) convertView.findViewById(R.id.tv_ordernum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		StoreListinfo record = (StoreListinfo) getItem(position);
		holder.tv_ordername.setText(record.getName());
		// When details are present the first entry must exist. The chain skips any field equal to
		// "0", in this order: detail vprice, detail price, record vprice, record price. For
		// example, detail vprice "0", detail price "0" and record vprice "12" give ¥12, and if
		// record vprice is also "0" the record price is used. The quantity also comes from that
		// first entry.
		if(record.getDetail() != null){
			if(record.getDetail().get(0).getVprice().equals("0")){
				holder.tv_orderprice.setText("\uffe5"+record.getDetail().get(0).getPrice());
				if(record.getDetail().get(0).getPrice().equals("0")){
					holder.tv_orderprice.setText("\uffe5"+record.getVprice());
					if(record.getVprice().equals("0")){
						holder.tv_orderprice.setText("\uffe5"+record.getPrice());
					}
				}
			}else{
				holder.tv_orderprice.setText("\uffe5"+record.getDetail().get(0).getVprice());
			}
			holder.tv_ordernum.setText("X "+record.getDetail().get(0).getCount());
		}else{
			// Without details, the record's own vprice is used unless it is "0", in which case its
			// price is shown. The count also comes from the record.
			if(record.getVprice().equals("0")){
				holder.tv_orderprice.setText("\uffe5"+record.getPrice());
			}else{
				holder.tv_orderprice.setText("\uffe5"+record.getVprice());
			}
			holder.tv_ordernum.setText("X "+record.getCount());
		}
		
		
		return convertView;
	}

	
	static class ViewHolder {

		TextView tv_ordername,tv_orderprice,tv_ordernum;
	}

}
