/*
 * Renders brand choices in the same item_gridview_specification row used for product
 * specifications, also binding the row's icon. The marker is recomputed on each bind by comparing
 * the record id with the brand given at construction; this adapter offers no way to change that
 * brand afterwards.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.json.ChooseBrandResult;

import java.util.ArrayList;

/**
 * 选择品牌列表适配器，id与当前品牌相同的一行显示蓝色图标
 */
public class AdapterListviewChooseBrand extends BaseAdapter {
    private Context context;
    private ArrayList<ChooseBrandResult.Lists> records;
    /**
     * 调用方当前的品牌id，为null时没有行被选中
     */
    private String brand;

    public AdapterListviewChooseBrand(Context context, ArrayList<ChooseBrandResult.Lists> records, String brand) {
        this.context = context;
        this.records = records;
        this.brand = brand;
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
        HolderView holderView;
        if (convertView == null) {
            // The text and icon views are looked up once per inflated row and kept in the
            // HolderView tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_specification, null);
            holderView = new HolderView();
            holderView.classification = (TextView) convertView.findViewById(R.id.classification);
            holderView.classification_image = (ImageView) convertView.findViewById(R.id.classification_image);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        holderView.classification.setText(records.get(position).getName());
        // 复用的行先恢复为灰色
        holderView.classification_image.setImageResource(R.drawable.classification_grey);
        // equals is called on the record id, so every record id must be non-null.
        if (records.get(position).getId().equals(brand)) {
            holderView.classification_image.setImageResource(R.drawable.classification_blue);
        }
        return convertView;
    }

    /**
     * Non-static inner holder, so each instance keeps a reference to the adapter.
     */
    class HolderView {
        TextView classification;
        ImageView classification_image;
    }
}
