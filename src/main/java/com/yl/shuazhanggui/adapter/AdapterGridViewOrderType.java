/*
 * Feeds a grid of payment-method labels. One position, held in index and changed through
 * setSeclection, is drawn with a highlighted background and white text, and all others are drawn
 * grey. An arrow icon appears only on position 7 when the list has exactly eight labels, and on
 * position 12.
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

import java.util.ArrayList;

/**
 *收银台支付方式适配器
 *
 */
public class AdapterGridViewOrderType extends BaseAdapter {
    private Context context;
    /**
     * Position of the highlighted cell. It defaults to 0, so the first label is highlighted until
     * setSeclection is called. A value outside 0..size-1 highlights nothing.
     */
    private int index;
    private ArrayList<String> method_payment;

    public AdapterGridViewOrderType(Context context, ArrayList<String> payTypeList) {
        this.context = context;
        this.method_payment = payTypeList;
    }

    /**
     * @param position 点中gridView条目
     * @Description:选中事件
     */
    public void setSeclection(int position) {
        // Only stores the position. Cells change their look when getView next binds them.
        index = position;
    }

    @Override
    public int getCount() {
        return method_payment.size();
    }

    @Override
    public Object getItem(int position) {
        return method_payment.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_order_type, null);
            holderView = new HolderView();
            holderView.rl_order_type = (RelativeLayout) convertView.findViewById(R.id.rl_order_type);
            holderView.text_order_type = (TextView) convertView.findViewById(R.id.text_order_type);
            holderView.imageView_selected = (ImageView) convertView.findViewById(R.id.imageView_selected);
            holderView.more_stop = (ImageView) convertView.findViewById(R.id.more_stop);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // The unselected background and grey text are set on every bind before the selected check,
        // because a reused view may still show the highlighted style.
        holderView.rl_order_type.setBackgroundResource(R.drawable.buttonstyle10);
        holderView.text_order_type.setTextColor(context.getResources().getColor(R.color.tv_face_gray));
        holderView.text_order_type.setText(method_payment.get(position));
        if (index == position) {
            holderView.rl_order_type.setBackgroundResource(R.drawable.buttonstyle4);
            holderView.text_order_type.setTextColor(context.getResources().getColor(R.color.white));
        }

        // The arrow is hidden first for the same reuse reason, then shown only in the cases below.
        holderView.more_stop.setVisibility(View.GONE);
        // With exactly eight labels, the last one (position 7) gets arrow_under_grey. With seven
        // or nine labels, no cell gets this arrow.
        if (method_payment.size() == 8 && position == 7) {
            holderView.more_stop.setVisibility(View.VISIBLE);
            holderView.more_stop.setImageResource(R.drawable.arrow_under_grey);
        }
        // This depends only on the position, so it applies whenever the list has at least thirteen
        // labels. Cell 12 then shows arrow_on_grey.
        if (position == 12) {
            holderView.more_stop.setVisibility(View.VISIBLE);
            holderView.more_stop.setImageResource(R.drawable.arrow_on_grey);
        }
        return convertView;
    }

    class HolderView {
        private ImageView imageView_selected, more_stop;
        private RelativeLayout rl_order_type;
        private TextView text_order_type;
    }
}
