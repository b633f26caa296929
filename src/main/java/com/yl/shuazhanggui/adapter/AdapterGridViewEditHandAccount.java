/*
 * Shows category names in a grid and highlights the one whose 1-based number equals category_id.
 * For example, category_id 3 highlights position 2, the third name. The default 0 matches no
 * position, so nothing is highlighted until setCategoryId is called.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yl.shuazhanggui.R;

//编辑手工账目--类别
public class AdapterGridViewEditHandAccount extends BaseAdapter {
private Context context;
    private String[] category_names;
    private long category_id;
    public AdapterGridViewEditHandAccount(Context context, String[] category_names){
        this.context=context;
        this.category_names =category_names;
    }

    public long getCategoryId() {
        return category_id;
    }

    /**
     * This only stores the id; the grid changes only when the rows are bound again.
     */
    public void setCategoryId(long category_id) {
        this.category_id = category_id;
    }

    @Override
    public int getCount() {
        return category_names.length;
    }

    @Override
    public Object getItem(int position)
    {
        return category_names[position];
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_edit_hand_account, null);
            holderView = new HolderView();

            holderView.category_name = convertView.findViewById(R.id.category_name);//分类名称
            convertView.setTag(holderView);
        } else {
            holderView = (AdapterGridViewEditHandAccount.HolderView) convertView.getTag();
        }
        //分类名称
        holderView.category_name.setText(category_names[position]);

        // The default colour and background are reset on every bind, so a recycled cell that was
        // highlighted goes back to normal before the check below.
        holderView.category_name.setTextColor(context.getResources().getColor(R.color.national_address));
        holderView.category_name.setBackgroundResource(R.drawable.buttonstyle20);

        // Positions are 0-based and category_id is 1-based, so position 0 matches id 1.
        if((position+1)==category_id){

            holderView.category_name.setTextColor(context.getResources().getColor(R.color.white));
            holderView.category_name.setBackgroundResource(R.drawable.my_toast);
        }

        return convertView;
    }
    class  HolderView{
        TextView category_name;//分类名称
    }
}
