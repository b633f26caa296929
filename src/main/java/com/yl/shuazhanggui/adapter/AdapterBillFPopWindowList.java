/*
 * Backs a pop-up drop-down list in which each string in items becomes one row. The row at the
 * checked position gets the blue check icon and every other row gets the plain one. When a status
 * array is passed in, each row also shows a role badge picked from the status value at the same
 * index. Without a status array the badge is hidden. Callers move the highlight with checkItem and
 * must refresh the list themselves before the change shows.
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

//PopWindow 下拉列表 适配器
public class AdapterBillFPopWindowList extends BaseAdapter {

	private String[] items;
	private String[] mstatus;
	private Context mContext;
	/**
	 * Index of the highlighted row. It starts at 0, so the first item is marked until checkItem is
	 * called.
	 */
	private int isCheckPostion=0;

	public AdapterBillFPopWindowList(Context context, String[] items) {
		this.items = items;
		this.mContext = context;
	}

	// 构造函数
	public AdapterBillFPopWindowList(Context context, String[] items,String[] status) {
		this.items = items;
		this.mContext = context;
		this.mstatus=status;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout once and caches its views in a ViewHolder tag. A recycled
		// row reads them back from the tag, so each bind must set the text, icon and badge again
		// for the new position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bill_f_pop_list_item, null);
			holder = new ViewHolder();
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.pop_list_rl);
			holder.item = (TextView) convertView.findViewById(R.id.item_pop);
			holder.title_cashier=(TextView)convertView.findViewById(R.id.title_cashier);
			holder.isChecked = (ImageView) convertView.findViewById(R.id.image_pop);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.item.setText(items[position]);


		if (position == isCheckPostion) {
			holder.isChecked.setImageResource(R.drawable.pop_list_ischecked_bule);
		}else {
			holder.isChecked.setImageResource(R.drawable.pop_list_ischecked);

		}
		if(mstatus!=null) {
			holder.title_cashier.setVisibility(View.VISIBLE);
			// A status of "1" gives the red 店长 badge. Any other value, including null, gives the
			// blue 收银员 badge. The status array is indexed by row position, so it must be at least
			// as long as items.
			if("1".equals(mstatus[position])){
				holder.title_cashier.setText("店长");
				holder.title_cashier.setTextColor(0xFFEE3D43);
				holder.title_cashier.setBackgroundResource(R.drawable.bg_title_manager);
			}else{
				holder.title_cashier.setText("收银员");
				holder.title_cashier.setTextColor(0xFF3597E7);
				holder.title_cashier.setBackgroundResource(R.drawable.bg_title_cashier);
			}

		}else {
			holder.title_cashier.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * This only stores the index. Nothing is redrawn until the adapter is notified, for example
	 * through notifyDataSetChanged.
	 */
	public void checkItem(int i){
		isCheckPostion=i;
	}

	static class ViewHolder {
		RelativeLayout relativeLayout;
		TextView item;
		TextView title_cashier;
		ImageView isChecked;
	}
}
