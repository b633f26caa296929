/*
 * Shows today's bookkeeping entries as swipe-to-reveal rows, each with edit and delete actions,
 * and keeps the list in step with the server after a delete. getView binds each entry and
 * registers its SwLin in mapView by position, while mTouch and showMenuTag track which row last
 * opened its menu, so a touch on another row closes every menu through showMainLayout. Tapping a
 * row body or its edit button starts EditHandAccountActivity for a result from the hosting
 * ChargeAccountActivity. Delete posts a request, and on success getTodayChargeAccountData reloads
 * today's entries into the same list the adapter was built with and redraws.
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

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.bills.functionalSupport.chargeAccount.ChargeAccountActivity;
import com.yl.shuazhanggui.activity.bills.functionalSupport.chargeAccount.EditHandAccountActivity;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.ChargeAccountResult;
import com.yl.shuazhanggui.json.Result;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.myView.leftSlideAppearEditor.SwLin;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 记账管理今日账目数据
 */

public class AdapterTodayChargeAccountList extends BaseAdapter {
    /**
     * Shared with the caller; getTodayChargeAccountData clears and refills this same list in
     * place, so the caller's reference sees the reload too.
     */
    private ArrayList<ChargeAccountResult.Result_data> data;//数据源
    private Context context;//运行上下文
    private OkHttpHelper mHttpHelper;
    /**
     * One Intent is reused for every edit launch; each launch sets the class and overwrites the
     * same four extras, so earlier row values are replaced.
     */
    private Intent intent = new Intent();
    /**
     * Sent as both start_time and end_time when reloading, so the reload asks for a single-day
     * range.
     */
    private String todayTime;
    /**
     * Maps a row position to the SwLin last bound there; entries are never removed, and a recycled
     * SwLin can sit under several positions, which showMainLayout handles by resetting each one to
     * screen 0.
     */
    private Map<Integer, SwLin> mapView;
    /**
     * True after a row reports switching to screen 1; cleared in startTouch when the same row is
     * touched again, and in canTouch.
     */
    private boolean mTouch = false;
    /**
     * Flag of the row whose menu opened last, set together with mTouch in changeScreen.
     */
    private String showMenuTag ;

    /**
     * 构造器
     *
     * @param context 运行上下文
     * @param data    数据源
     */
    public AdapterTodayChargeAccountList(Context context, OkHttpHelper mHttpHelper, ArrayList<ChargeAccountResult.Result_data> data, String todayTime) {
        this.context = context;
        this.mHttpHelper = mHttpHelper;
        this.data = data;
        this.todayTime = todayTime;
        mapView = new HashMap<>();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // Child views are looked up only for a newly inflated row; a recycled convertView brings
        // its ViewHolder in its tag, so everything below must be rebound for the new position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_charge_account, null);
            holder = new AdapterTodayChargeAccountList.ViewHolder();

            holder.sw_lin = convertView.findViewById(R.id.layout);
            holder.main = convertView.findViewById(R.id.main);
            holder.category_image = convertView.findViewById(R.id.category_image);
            holder.category_name = convertView.findViewById(R.id.category_name);
            holder.time = convertView.findViewById(R.id.time);
            holder.remark = convertView.findViewById(R.id.remark);
            holder.money = convertView.findViewById(R.id.money);
            holder.edit_btn = convertView.findViewById(R.id.edit_btn);
            holder.delete_btn = convertView.findViewById(R.id.delete_btn);

            convertView.setTag(holder);
        } else {
            holder = (AdapterTodayChargeAccountList.ViewHolder) convertView.getTag();
        }
        // Tags are refreshed on every bind because recycled views still carry the position of the
        // row they showed before.
        holder.sw_lin.setTag(position);
        holder.main.setTag(position);
        holder.edit_btn.setTag(position);
        holder.delete_btn.setTag(position);
        // Registers this row's SwLin so the body click can check its screen and showMainLayout can
        // close it.
        mapView.put(position, holder.sw_lin);
        holder.sw_lin.setScreenListener(new SwLin.ScreenListener() {

            @Override
            public boolean startTouch(String flag) {
                // With a menu marked open, touching the same row (matching flag) clears mTouch,
                // while touching another row closes all menus; in that second case mTouch stays
                // true because showMainLayout does not reset it, so the returned value is true.
                if (mTouch) {
                    if (showMenuTag.equals(flag)) {
                        mTouch = false;
                    } else {
                        int flagValue = Integer.parseInt(showMenuTag);
                        showMainLayout();
                    }
                }
                return mTouch;
            }

            @Override
            public void changeScreen(int whichScreen, String nowFlag) {
                // Only a switch to screen 1 records state; a switch back to screen 0 leaves mTouch
                // and showMenuTag unchanged.
                if (whichScreen == 1) {
                    mTouch = true;
                    showMenuTag = nowFlag;
                }
            }

            @Override
            public void canTouch(boolean touch) {
                System.out.println("canTouch:" + touch);
                // Any canTouch callback clears mTouch, whatever touch value it carries.
                mTouch = false;
            }
        });

        holder.main.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the row body first closes this row's open menu; only when that menu is
                // not showing, or no SwLin is registered for the position, does it open the
                // editor.
                SwLin s = mapView.get(position);
                if (s != null && s.getCurrentScreen() == 1) {
                    s.showScreen(0);
                } else {
                    // Passes the row's id, category_id, money and remark; the launch goes through
                    // a cast to ChargeAccountActivity with request code 1, so the adapter's
                    // context must be that activity.
                    intent.setClass(context, EditHandAccountActivity.class);
                    intent.putExtra("id", data.get(position).getId());
                    intent.putExtra("category_id", data.get(position).getCategory_id());
                    intent.putExtra("money", data.get(position).getMoney());
                    intent.putExtra("remark", data.get(position).getRemark());
                    ((ChargeAccountActivity) context).startActivityForResult(intent, 1);
                    // Collapses every revealed menu before leaving for the editor.
                    showMainLayout();
                }
            }
        });

        //识别类型(1=>现金收款;2=>微信转账;3=>支付宝转账;4=>美团团购;5=>口碑买单;6=>大众点评;7=>美团外卖;8=>饿了么外卖;9=>口碑外卖;10=>百度外卖;11=>其他类型)
        if (data.get(position).getCategory_id() != null) {
            // Maps category_id strings "1" to "11" to an icon and label; any other value, or a
            // null id, sets nothing here.
            switch (data.get(position).getCategory_id()) {
                case "1":
                    holder.category_image.setImageResource(R.drawable.cash_collection);
                    holder.category_name.setText("现金收款");
                    break;
                case "2":
                    holder.category_image.setImageResource(R.drawable.wechat_transfer);
                    holder.category_name.setText("微信转账");
                    break;
                case "3":
                    holder.category_image.setImageResource(R.drawable.alipay_transfer);
                    holder.category_name.setText("支付宝转账");
                    break;
                case "4":
                    holder.category_image.setImageResource(R.drawable.beautiful_regiment);
                    holder.category_name.setText("美团团购");
                    break;
                case "5":
                    holder.category_image.setImageResource(R.drawable.word_mouth_takeaway);
                    holder.category_name.setText("口碑买单");
                    break;
                case "6":
                    holder.category_image.setImageResource(R.drawable.public_comment);
                    holder.category_name.setText("大众点评");
                    break;
                case "7":
                    holder.category_image.setImageResource(R.drawable.beautiful_regiment);
                    holder.category_name.setText("美团外卖");
                    break;
                case "8":
                    holder.category_image.setImageResource(R.drawable.are_you_hungry);
                    holder.category_name.setText("饿了么外卖");
                    break;
                case "9":
                    holder.category_image.setImageResource(R.drawable.word_mouth_takeaway);
                    holder.category_name.setText("口碑外卖");
                    break;
                case "10":
                    holder.category_image.setImageResource(R.drawable.baidu_takeaway);
                    holder.category_name.setText("百度外卖");
                    break;
                case "11":
                    holder.category_image.setImageResource(R.drawable.other_categories);
                    holder.category_name.setText("其他类型");
                    break;
            }
        }
        //创建时间
        if (data.get(position).getCreate_time() != null) {
            // Expects create_time with a space between its parts and shows only the second
            // space-separated part, e.g. a value "D T" shows "T".
            String[] arrayTime = data.get(position).getCreate_time().split(" ");
            holder.time.setText(arrayTime[1]);
        } else {
            holder.time.setText("");
        }
        //备注
        holder.remark.setText(data.get(position).getRemark());
        //金额
        holder.money.setText("￥" + data.get(position).getMoney());

        // Launches the same editor as a body tap, but without first checking whether the menu is
        // open.
        holder.edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(context, EditHandAccountActivity.class);
                intent.putExtra("id", data.get(position).getId());
                intent.putExtra("category_id", data.get(position).getCategory_id());
                intent.putExtra("money", data.get(position).getMoney());
                intent.putExtra("remark", data.get(position).getRemark());
                ((ChargeAccountActivity) context).startActivityForResult(intent, 1);
                showMainLayout();
            }
        });

        holder.delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes by the row's server id; the list itself changes only after the server
                // confirms and the reload completes, while menus close right away.
                getDeleteChargeAccountData(data.get(position).getId());
                showMainLayout();
            }
        });
        return convertView;
    }

    /**
     * Resets every SwLin ever registered to screen 0, collapsing all revealed menus; it leaves
     * mTouch and showMenuTag as they are.
     */
    public void showMainLayout() {
        Iterator iter = mapView.keySet().iterator();
        while (iter.hasNext()) {
            int key = (Integer) iter.next();
            SwLin s = mapView.get(key);
            s.showScreen(0);
        }
    }


    /**
     * 删除记账数据
     */
    private void getDeleteChargeAccountData(String id) {
        // Posts action delAccounting with the cached merchant number and the entry id; a
        // successful result refetches the whole day rather than removing the row locally, and an
        // unsuccessful one shows the server's message.
        String url = HttpPath.httpPath2() + "?g=AppApi&m=Accounting";
        Map<String, String> params = new HashMap<>();
        params.put("a", "delAccounting");
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("id", id);
        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(context) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onFail(Request request, IOException e) {

            }

            @Override
            public void onSuccess(Response response, Result result) {
                if (result.is_success()) {
                    //获取今天数据
                    getTodayChargeAccountData();
                } else {
                    BToast.show(result.getResult_msg());
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                // Error responses show the message for 1000 ms.
                CustomToast.showToast(context, msg, 1000);
            }
        });
    }


    /**
     * 获取记账中今天数据
     */
    private void getTodayChargeAccountData() {

        // Requests page 1 with listRows 100 for the range todayTime to todayTime, using the same
        // endpoint as the delete.
        String url = HttpPath.httpPath2() + "?g=AppApi&m=Accounting";
        Map<String, String> params = new HashMap<>();
        params.put("a", "listAccounting");
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("listRows", "100");
        params.put("pages", "1");
        params.put("start_time", todayTime);
        params.put("end_time", todayTime);

        mHttpHelper.post(url, params, new FBSimpleCallBack<ChargeAccountResult>(context) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onFail(Request request, IOException e) {

            }

            @Override
            public void onSuccess(Response response, ChargeAccountResult result) {
                // On success the list is cleared before refilling, so an empty result leaves no
                // rows; an unsuccessful result keeps the current rows.
                if (result.is_success()) {
                    data.clear();
                    if (result.getResult_data().size() > 0)
                        data.addAll(result.getResult_data());
                    // Redraws all rows; getView re-registers SwLin views as they bind.
                    notifyDataSetChanged();

                }

            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {

            }
        });
    }

    /**
     * Child views of one row, looked up once per inflated layout and kept in its tag.
     */
    static class ViewHolder {
        protected SwLin sw_lin;
        protected RelativeLayout main;
        protected ImageView category_image;
        protected TextView category_name;
        protected TextView time;
        protected TextView remark;
        protected TextView money;
        protected TextView edit_btn;
        protected TextView delete_btn;
    }
}
