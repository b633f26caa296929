/*
 * Supplies grid cells for a list of second-level category entries. Each cell shows the entry's
 * name and a grey marker that turns blue when the entry's id equals the id stored through setId.
 * The selection lives only in that id field, so a cell shows a new selection only when getView
 * binds it again.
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
import com.yl.shuazhanggui.json.Llevel2Result;
import com.yl.shuazhanggui.mytools.Adapter_content_Adapter;

import java.util.ArrayList;

/**
 * 添加商品二级类目适配器
 *
 */
public class AdapterGridViewLlevel2 extends BaseAdapter {
    private Context context;
    private ArrayList<Llevel2Result.Lists> level_2;
    /**
     * Id of the highlighted entry. While it is null, no cell is highlighted, provided each entry's
     * own id is non-null.
     */
    private String id;


    public AdapterGridViewLlevel2(Context context, ArrayList<Llevel2Result.Lists> level_2) {
        this.context = context;
        // The list is kept by reference, so getCount and getView always read the caller's current
        // contents.
        this.level_2 = level_2;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int getCount() {
        return level_2.size();
    }

    @Override
    public Object getItem(int position) {
        return level_2.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        // A new cell is inflated only when there is no view to reuse. Its child views are cached
        // in a holder stored as the tag, so reused cells skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_specification, null);
            holderView = new HolderView();
            holderView.classification = (TextView) convertView.findViewById(R.id.classification);
            holderView.classification_image = (ImageView) convertView.findViewById(R.id.classification_image);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        holderView.classification.setText(level_2.get(position).getName());
        Adapter_content_Adapter.setClassification(holderView.classification_image);
        // Grey is applied to every cell first because a reused view may still carry the blue
        // marker from another entry. Without this reset, the old highlight would stay on the wrong
        // row.
        holderView.classification_image.setImageResource(R.drawable.classification_grey);
        // The comparison calls equals on the entry's id. For example, with id "12", only the entry
        // whose getId() returns "12" turns blue.
        if (level_2.get(position).getId().equals(id)) {
            holderView.classification_image.setImageResource(R.drawable.classification_blue);
        }
        return convertView;
    }


    class HolderView {
        TextView classification;
        ImageView classification_image;
    }


}
