/*
 * Shows first-level categories in a grid and marks the one whose id equals the id field with a
 * blue icon; every other category gets a grey icon. Before the image is set, the icon view is
 * adjusted by one of two Adapter_content_Adapter helpers, chosen by the device brand model and
 * model strings from CacheInstance.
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
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.json.Llevel1Result;
import com.yl.shuazhanggui.mytools.Adapter_content_Adapter;

import java.util.ArrayList;

/*
*   一级分类
 */
public class AdapterGridViewLlevel1 extends BaseAdapter {

    private Context context;
    private ArrayList<Llevel1Result.Lists> level_1;
    private String id;

    public AdapterGridViewLlevel1(Context context, ArrayList<Llevel1Result.Lists> level_1) {
        this.context = context;
        this.level_1 = level_1;
    }

    public String getId() {
        return id;
    }

    /**
     * This only stores the selected id; the grid reflects it only when the rows are bound again.
     */
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int getCount() {
        return level_1.size();
    }

    @Override
    public Object getItem(int position) {
        return level_1.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_specification, null);
            holderView = new HolderView();
            holderView.classification = convertView.findViewById(R.id.classification);
            holderView.classification_image = convertView.findViewById(R.id.classification_image);

            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        holderView.classification.setText(level_1.get(position).getName());

        // Only when both the brand model and the model match the two given strings is
        // setClassification2 used; every other device gets setClassification.
        if (CacheInstance.getBrandModel().equals("SUNMI-t1host") && CacheInstance.getmodel().equals("eagle-pos")) {//SUNMI-t1host机型
            Adapter_content_Adapter.setClassification2(holderView.classification_image);
        }else {//其他机型
            Adapter_content_Adapter.setClassification(holderView.classification_image);
        }

        // Grey is set first on every bind so that a recycled cell loses an earlier selection. A
        // null id never equals a category id, so with no selection all icons stay grey.
        holderView.classification_image.setImageResource(R.drawable.classification_grey);

        if (level_1.get(position).getId().equals(id)) {
            holderView.classification_image.setImageResource(R.drawable.classification_blue);
        }

        return convertView;
    }

    class HolderView {
        TextView classification; //一级分类名
        ImageView classification_image; //一级分类选中图标
    }
}
