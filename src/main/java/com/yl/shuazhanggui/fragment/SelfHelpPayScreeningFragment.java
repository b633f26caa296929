/*
 * Screening panel for self-help pay records that collects a date range and, for level-0 users, a
 * branch. It then hands the merchant number and both date strings to an OnSelfHelpPayScreening
 * listener. Branch names are fetched from the server on the first tap on the branch field and
 * cached in two parallel lists. Later taps open the chooser directly. Date fields hold yyyy-MM-dd
 * text that both the date picker and the range check parse back.
 */
package com.yl.shuazhanggui.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.Cashier_numList;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;
import com.yl.shuazhanggui.okhttp.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 自助支付筛选：开始日期、结束日期（默认本月1日到今天，与SelfHelpPayActivity相同），
 * 总部管理员（level 0）还可选分店；确定后通过OnSelfHelpPayScreening回传
 */
public class SelfHelpPayScreeningFragment extends Fragment implements View.OnClickListener {

    /**
     * Set by the one-argument constructor, or taken from the host activity in onCreateView when
     * that activity implements the interface.
     */
    private OnSelfHelpPayScreening onScreening;
    private LinearLayout screening_f_lin;
    private TextView start_date_text, end_date_text;
    private LinearLayout merchant_linearLayout;
    private TextView merchant_list;
    private Button determine;
    private OkHttpHelper mHttpHelper;

    /**
     * Defaults to "all", the same value as entry 0 of merchant_nums. Users who cannot see the
     * branch row always send "all".
     */
    private String merchant_num = "all";
    // 分店名称和编号，下标相同的元素对应同一分店，第0个为所有分店
    private ArrayList<String> merchant_names = new ArrayList<>();
    private ArrayList<String> merchant_nums = new ArrayList<>();

    /**
     * Android recreates fragments through the no-argument constructor. In that case the listener
     * is recovered from the activity in onCreateView.
     */
    public SelfHelpPayScreeningFragment() {
    }

    public SelfHelpPayScreeningFragment(OnSelfHelpPayScreening onScreening) {
        this.onScreening = onScreening;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.self_help_pay_screening_f, container, false);
        mHttpHelper = OkHttpHelper.getInstance();
        // Only fills the listener if none was supplied. An explicitly passed listener takes
        // precedence over the host activity.
        if (onScreening == null && getActivity() instanceof OnSelfHelpPayScreening) {
            onScreening = (OnSelfHelpPayScreening) getActivity();
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        // 有点击事件的根布局拦截住下层列表的点击
        screening_f_lin = (LinearLayout) view.findViewById(R.id.screening_f_lin);
        screening_f_lin.setOnClickListener(this);
        Date endDate = new Date();
        // The offset 1 minus today's day of month moves the date back to the 1st. On the 17th the
        // offset is -16.
        Date startDate = Util.Date.getDate(endDate, Calendar.DAY_OF_MONTH, 1 - Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        start_date_text = (TextView) view.findViewById(R.id.start_date_text);
        start_date_text.setText(Util.Date.getDateString(startDate));
        start_date_text.setOnClickListener(this);
        end_date_text = (TextView) view.findViewById(R.id.end_date_text);
        end_date_text.setText(Util.Date.getDateString(endDate));
        end_date_text.setOnClickListener(this);
        merchant_linearLayout = (LinearLayout) view.findViewById(R.id.merchant_linearLayout);
        merchant_list = (TextView) view.findViewById(R.id.merchant_list);
        merchant_list.setOnClickListener(this);
        // 只有总部管理员能按分店筛选，其他级别只查自己的商户
        if (CacheInstance.getInstance().getUserLevel() != 0) {
            merchant_linearLayout.setVisibility(View.GONE);
        }
        determine = (Button) view.findViewById(R.id.determine);
        determine.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_date_text:
                chooseDate(start_date_text);
                break;
            case R.id.end_date_text:
                chooseDate(end_date_text);
                break;
            case R.id.merchant_list:
                if (merchant_names.isEmpty()) {
                    // The fetch opens the chooser itself on success. If it fails, the lists stay
                    // empty, so the next tap retries the request.
                    getShopsData();
                } else {
                    chooseMerchant();
                }
                break;
            case R.id.determine:
                String startTime = start_date_text.getText().toString();
                String endTime = end_date_text.getText().toString();
                // yyyy-MM-dd可以按字符串比较先后
                if (startTime.compareTo(endTime) > 0) {
                    BToast.show("开始时间不能超过结束时间");
                    return;
                }
                onScreening.determine(merchant_num, startTime, endTime);
                break;
        }
    }

    private void chooseDate(final TextView dateText) {
        // Expects the field's text as year-month-day separated by "-". The picker is opened at
        // that date.
        String[] ymd = dateText.getText().toString().split("-");
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Calendar.getInstance keeps the current time of day and set changes only the
                // date. Picking today therefore yields a time not after now and is accepted, while
                // any later day is rejected.
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, dayOfMonth);
                if (calendar.getTime().after(new Date())) {
                    BToast.show("不能超过当天");
                    // A rejected pick leaves the field showing its previous date.
                    return;
                }
                dateText.setText(Util.Date.getDateString(calendar.getTime()));
            }
        }, Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        dialog.show();
    }

    private void chooseMerchant() {
        new AlertDialog.Builder(getActivity())
                .setTitle("分店选择")
                .setItems(merchant_names.toArray(new String[merchant_names.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes both lists; entry 0 sets merchant_num back to "all".
                        merchant_num = merchant_nums.get(which);
                        merchant_list.setText(merchant_names.get(which));
                    }
                })
                .show();
    }

    //获取分店列表
    private void getShopsData() {
        String url = HttpPath.httpPath() + "?";
        Map<String, String> params = new HashMap<>();
        params.put("service", "unipay.checkstand.shops");
        params.put("dynamic_type", CacheInstance.getInstance().getDynamic_type());
        params.put("parentid", CacheInstance.getInstance().getParentid());
        mHttpHelper.post(url, params, new FBSimpleCallBack<Cashier_numList>(getContext()) {
            @Override
            public void onSuccess(Response response, Cashier_numList result) {
                // Both lists are cleared and refilled together so indices keep pairing a name with
                // its number. The "所有分店"/"all" pair is always inserted first.
                merchant_names.clear();
                merchant_nums.clear();
                merchant_names.add("所有分店");
                merchant_nums.add("all");
                // A null merchant list yields a chooser holding only the all-branches entry.
                if (result.getMerchant() != null) {
                    for (int i = 0; i < result.getMerchant().size(); i++) {
                        merchant_names.add(result.getMerchant().get(i).getMerchant_name());
                        merchant_nums.add(result.getMerchant().get(i).getMerchant_num());
                    }
                }
                chooseMerchant();
            }

            @Override
            public void onError(Response response, int errorCode, String msg, Exception e) {
                // The lists stay empty here, so the branch field keeps retrying on later taps.
                CustomToast.showToast(getContext(), msg, 1000);
            }

            @Override
            public void onFail(Request request, IOException e) {
            }

            @Override
            public void onRequestBefore(Request request) {
            }
        });
    }

    /**
     * Implemented by the screen that runs the query. determine receives "all" or a branch number
     * plus the two yyyy-MM-dd strings.
     */
    public interface OnSelfHelpPayScreening {
        void determine(String selfHelpPayMerchantNum, String startTime, String endTime);
    }
}
