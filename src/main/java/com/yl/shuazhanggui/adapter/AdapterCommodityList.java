/*
 * Shows goods as list rows, each with an image, a name, a price and a stock count. Each bind loads
 * the logo URL into the row's ImageView through Glide. Glide shows cache1 while the image loads
 * and also when loading fails. The price text is prefixed with ￥ and the stock text with 库存：.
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
import com.yl.shuazhanggui.json.ListGoodsResult;

import java.util.ArrayList;

public class AdapterCommodityList extends BaseAdapter{

	private Context context;
	/**
	 * The caller's list, read directly by getCount and getView.
	 */
	ArrayList<ListGoodsResult.Lists> records;

	public AdapterCommodityList(Context context, ArrayList<ListGoodsResult.Lists> records) {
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
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_commodiy, null);
			holder = new ViewHolder();
			// 商品图片
			holder.image_commodity = (ImageView)convertView.findViewById(R.id.image_commodity);
			// 商品描述
			holder.text_description = (TextView)convertView.findViewById(R.id.text_description);
			// 商品金额（使用的话，应该在 左边放一个￥）
			holder.text_price = (TextView)convertView.findViewById(R.id.text_price);
			// 商品库存
			holder.text_in_stock = (TextView)convertView.findViewById(R.id.text_in_stock);
			convertView.setTag(holder);
		} else {
			// A recycled row reuses the same ImageView. Glide's into replaces any load already
			// attached to that view, so the row ends up showing the image for its new position.
			// The image skips the memory cache and is read from the disk-cached result on each
			// bind.
			holder = (ViewHolder)convertView.getTag();
		}

		// 设置图片
		Glide.with(context.getApplicationContext())
				.load(records.get(position).getLogourl())
				.fitCenter()
				.placeholder(R.drawable.cache1)
				.crossFade()
				.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.RESULT)
				.error(R.drawable.cache1)
				.into(holder.image_commodity);

		// Price and stock are joined to their prefixes exactly as returned. For example, a price
		// of 9.90 and a num of 3 show as ￥9.90 and 库存：3.
		holder.text_description.setText(records.get(position).getName());
		holder.text_price.setText("￥" + records.get(position).getPrice());
		holder.text_in_stock.setText("库存：" + records.get(position).getNum());

		return convertView;
	}

	static class ViewHolder {
		ImageView image_commodity;
		TextView text_description;
		TextView text_price;
		TextView text_in_stock;
	}
}
