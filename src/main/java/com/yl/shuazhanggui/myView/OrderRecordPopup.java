/*
 * Builds a popup from order_record_popup: a list of labels shown through an inline adapter, plus
 * an add button. Callers fill the labels through addItem, mark one through setSelected_item and
 * attach the click listeners. Each change to the labels or the selection calls
 * notifyDataSetChanged so the list redraws. Showing the popup uses PopupWindow's own methods.
 */
package com.yl.shuazhanggui.myView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yl.shuazhanggui.R;

import java.util.ArrayList;

/**
 * 订单类型（行业）下拉框：行业列表加一个“添加订单类型”按钮。
 * addItem("null") empties the list, so a caller rebuilds it by adding "null" and then each
 * label; a clicked row's position is its index in that order. The label given to
 * setSelected_item is highlighted.
 */
@SuppressWarnings("deprecation")
public class OrderRecordPopup extends PopupWindow {

    private Context context;
    private View mMenuView;
    private ListView listView;
    private TextView add;
    /**
     * Rows appear in insertion order, the position passed to the click listener is the index here,
     * and duplicate labels are allowed.
     */
    private ArrayList<String> items = new ArrayList<>();
    /**
     * Matched by label text, so two equal labels would both be highlighted; null highlights none.
     */
    private String selected_item;
    private BaseAdapter adapter;

    public OrderRecordPopup(Context context) {
        super();
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout root's own size parameters are not applied; the
        // WRAP_CONTENT sizes below decide the popup's size.
        mMenuView = inflater.inflate(R.layout.order_record_popup, null);
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.WRAP_CONTENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Focus lets the list receive key events and lets the back key reach the popup.
        this.setFocusable(true);
        // An empty but non-null background lets the popup close on outside touches and the back
        // key on older platform versions.
        this.setBackgroundDrawable(new BitmapDrawable());

        listView = (ListView) mMenuView.findViewById(R.id.order_record_list);
        add = (TextView) mMenuView.findViewById(R.id.order_record_add);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are plain TextViews built in code, so any recycled view that is a TextView
                // is reused and anything else is replaced with a new one.
                TextView view = convertView instanceof TextView ? (TextView) convertView : newItemView();
                String item = items.get(position);
                view.setText(item);
                // Both branches set the background and the text colour, so a recycled row never
                // keeps the highlight of the row it showed before.
                if (item.equals(selected_item)) {
                    view.setBackgroundColor(Color.rgb(245, 249, 252));
                    view.setTextColor(OrderRecordPopup.this.context.getResources().getColor(R.color.color_blue));
                } else {
                    view.setBackgroundColor(Color.WHITE);
                    view.setTextColor(Color.rgb(0x33, 0x33, 0x33));
                }
                return view;
            }
        };
        listView.setAdapter(adapter);
    }

    private TextView newItemView() {
        TextView view = new TextView(context);
        // Converts 12dp to pixels: at density 2 this is 24px top and bottom and 48px on each side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding * 2, padding, padding * 2, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(15);
        return view;
    }

    /**
     * 添加一个行业；"null" 清空列表
     */
    public void addItem(String item) {
        // The literal string "null" is the reset marker, so it can never appear as a label.
        if ("null".equals(item)) {
            items.clear();
        } else {
            items.add(item);
        }
        // Runs on each add, so building a list of n labels redraws the list n + 1 times, counting
        // the reset.
        adapter.notifyDataSetChanged();
    }

    /**
     * 当前选中的行业（高亮显示）
     */
    public void setSelected_item(String selected_item) {
        this.selected_item = selected_item;
        adapter.notifyDataSetChanged();
    }

    /**
     * 行业列表的点击事件
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // The listener gets the row position, which maps back to the labels by index.
        listView.setOnItemClickListener(listener);
    }

    /**
     * “添加订单类型”按钮的点击事件
     */
    public void setOnClickListener(View.OnClickListener listener) {
        // Covers only the add button; list rows use the listener set above.
        add.setOnClickListener(listener);
    }
}
