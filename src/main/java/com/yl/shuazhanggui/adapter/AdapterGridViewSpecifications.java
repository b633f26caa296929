/*
 * Read-only grid adapter that renders each GoodsDetailsResult.General entry as one text cell using
 * item_gridview_specification. Count, items and ids come straight from the list passed in, which
 * is held by reference, so changes the caller makes to it appear after the grid is notified.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.json.GoodsDetailsResult;

import java.util.ArrayList;

/**
 * 商品详情的规格列表（只显示）
 */
public class AdapterGridViewSpecifications extends BaseAdapter {
    private Context context;
    private ArrayList<GoodsDetailsResult.General> records;

    public AdapterGridViewSpecifications(Context context, ArrayList<GoodsDetailsResult.General> records) {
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
        HolderView holderView;
        // A fresh cell is inflated and its text view is cached in a HolderView tag; recycled cells
        // reuse that tag and skip the lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_specification, null);
            holderView = new HolderView();
            holderView.classification = (TextView) convertView.findViewById(R.id.classification);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // Text is set on every bind, so a recycled cell never keeps the previous position's value.
        holderView.classification.setText(records.get(position).getGeneral());
        return convertView;
    }

    class HolderView {
        TextView classification;
    }
}
