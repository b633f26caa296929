/*
 * Backs the fixed-amount payment code list hosted by AddPaymentCodeActivity, where each row is a
 * SwLin that shows either its main content (screen 0) or an edit menu (screen 1). The adapter
 * tracks the open row itself: every SwLin is registered in mapView by position, and the listener
 * callbacks update mTouch and showMenuTag so that a touch on another row closes all menus first.
 * The host casts in both click handlers mean the context must be AddPaymentCodeActivity.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.homePage.selfHelpCollectMoneyQrCode.AddFixedPaymentCodeActivity;
import com.yl.shuazhanggui.activity.homePage.selfHelpCollectMoneyQrCode.AddPaymentCodeActivity;
import com.yl.shuazhanggui.json.FixedPaymentCodeListResult;
import com.yl.shuazhanggui.myView.leftSlideAppearEditor.SwLin;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 固定金额收款码列表：点选一行即选用该收款码（保存payment_code_id后返回）；左滑出现“编辑”，
 * 打开AddFixedPaymentCodeActivity修改金额和名称（请求码100，返回后列表重新加载）。
 * 代码里没有删除收款码的接口，所以没有删除。
 */
public class AdapterLeftSlideList extends BaseAdapter {
    private Context context;
    private ArrayList<FixedPaymentCodeListResult.Lists> records;
    /**
     * 行位置对应的滑动布局，showMainLayout用它收起所有行
     */
    private Map<Integer, SwLin> mapView = new HashMap<>();
    /**
     * 有一行滑出菜单时为true，showMenuTag为该行的tag
     */
    private boolean mTouch = false;
    private String showMenuTag;

    public AdapterLeftSlideList(Context context, OkHttpHelper mHttpHelper, ArrayList<FixedPaymentCodeListResult.Lists> records) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_left_slide, null);
            holder = new ViewHolder();
            holder.sw_lin = (SwLin) convertView.findViewById(R.id.layout);
            holder.main = (RelativeLayout) convertView.findViewById(R.id.main);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            holder.choose = (ImageView) convertView.findViewById(R.id.choose);
            holder.edit_btn = (TextView) convertView.findViewById(R.id.edit_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.sw_lin.setTag(position);
        // A recycled SwLin is registered again under its new position; the keys it was stored
        // under earlier stay in the map.
        mapView.put(position, holder.sw_lin);
        // A new listener is set on every bind, and all of them share the adapter's mTouch and
        // showMenuTag, so only one open row is tracked at a time.
        holder.sw_lin.setScreenListener(new SwLin.ScreenListener() {
            @Override
            public boolean startTouch(String tag) {
                // 有行滑出菜单时：点的是该行只清除标记，点其它行则收起所有行
                if (mTouch) {
                    // mTouch becomes true only in changeScreen, which sets showMenuTag in the same
                    // step, so here it holds the tag of the row that last opened its menu.
                    if (showMenuTag.equals(tag)) {
                        mTouch = false;
                    } else {
                        // Touching a different row closes every menu; mTouch stays true.
                        showMainLayout();
                    }
                }
                // Returns true only when a menu was open and the touch began on another row;
                // touching the open row itself returns false after clearing mTouch.
                return mTouch;
            }

            @Override
            public void changeScreen(int screen, String tag) {
                // Only screen 1 is recorded; a change back to screen 0 does not clear mTouch here.
                if (screen == 1) {
                    mTouch = true;
                    showMenuTag = tag;
                }
            }

            @Override
            public void canTouch(boolean flag) {
                // Clears mTouch whatever flag it receives.
                mTouch = false;
            }
        });

        final FixedPaymentCodeListResult.Lists record = records.get(position);
        holder.name.setText(record.getName());
        holder.money.setText("￥" + record.getMoney());
        // 与保存的payment_code_id相同的一行为当前选用的收款码
        if (record.getId().equals(CacheInstance.getInstance().getStoredData(context, "payment_code_id"))) {
            // The check mark shows only for the row whose id equals the stored value, and the else
            // branch resets recycled rows; record.getId() must be non-null for the comparison.
            holder.choose.setVisibility(View.VISIBLE);
        } else {
            holder.choose.setVisibility(View.GONE);
        }

        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 菜单滑出时点击只收起菜单
                SwLin s = mapView.get(position);
                if (s != null && s.getCurrentScreen() == 1) {
                    s.showScreen(0);
                    return;
                }
                // Saving the id before notifyDataSetChanged makes the rebind move the check mark
                // to this row.
                CacheInstance.getInstance().setStoredData(context, "payment_code_id", record.getId());
                AddPaymentCodeActivity activity = (AddPaymentCodeActivity) context;
                // The activity's own choose view is hidden once a code from this list is picked.
                activity.choose.setVisibility(View.GONE);
                notifyDataSetChanged();
                activity.onBackPressed();
            }
        });
        holder.edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddFixedPaymentCodeActivity.class);
                intent.putExtra("id", record.getId());
                intent.putExtra("money", record.getMoney());
                intent.putExtra("name", record.getName());
                ((AddPaymentCodeActivity) context).startActivityForResult(intent, 100);
                // Menus close right after the editor is launched, so the rows are on screen 0 when
                // the user comes back.
                showMainLayout();
            }
        });
        return convertView;
    }

    /**
     * 收起所有滑出菜单的行
     */
    public void showMainLayout() {
        // Iterates every registered SwLin, including ones now bound to other positions, and moves
        // each to screen 0.
        for (SwLin s : mapView.values()) {
            s.showScreen(0);
        }
    }

    static class ViewHolder {
        SwLin sw_lin;
        RelativeLayout main;
        TextView name;
        TextView money;
        ImageView choose;
        TextView edit_btn;
    }
}
