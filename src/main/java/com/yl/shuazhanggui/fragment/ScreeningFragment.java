/*
 * Shows the filter panel for an order list and reports the chosen filters to an OnScreening
 * listener. The host activity's intent extras "index" and "index2" preselect one position in each
 * of two grids. The first grid lists the order types handed to the constructor and the second a
 * fixed list of status labels. A room-number field and a confirm button complete the panel. All
 * clicks route through onClick, which can open date pickers, page a calendar month label, or load
 * branches or cashiers with getShopsCashierNumbersData. The date picker calls back into
 * calendarDate, which reads start_or_end to know which bound is being edited.
 */
package com.yl.shuazhanggui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.adapter.AdapterGridViewOrderType;
import com.yl.shuazhanggui.adapter.AdapterScreeningCashier;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.Cashier_numList;
import com.yl.shuazhanggui.json.OrderTypeResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.myView.calendar.CalendarViewScreenTime;
import com.yl.shuazhanggui.myView.datepicker.DailyListingDatePicker;
import com.yl.shuazhanggui.mytools.DateUtils;
import com.yl.shuazhanggui.mytools.TimeStamp;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;
import com.yl.shuazhanggui.okhttp.Util;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选项界面
 */
public class ScreeningFragment extends Fragment implements View.OnClickListener, DailyListingDatePicker.SelectDate {

    //选择
    private List<OrderTypeResult.ResultDataBean> thisorderTypeData = new ArrayList<>();
    /**
     * The first grid shows method_payment (order-type names) and the second shows method_payment2
     * (status labels), each through its own adapter instance.
     */
    private GridView order_type_gridview, add_order_type_gridview;
    private AdapterGridViewOrderType adapter_gridView, adapter_gridView2;
    /**
     * Both lists are filled in onCreateView only after initView has already passed them to the
     * adapters, and each is cleared there first so a re-created view does not duplicate entries.
     */
    private ArrayList<String> method_payment = new ArrayList<>();
    private ArrayList<String> method_payment2 = new ArrayList<>();
    //确认按钮
    private Button determine;

    //开始时间,结束时间
    private TextView start_time, end_time,end_time_text,start_time_text;

    //日历
    private CalendarViewScreenTime calendarView;
    //日历左，右，中间 日期
    private ImageView calendarLeft, calendarRight;
    private TextView calendarCenter;
    private SimpleDateFormat format;
    //明年一月,不可跳转的月份
    private String no_next_month;
    //开始时间和结束时间的 布局
    private LinearLayout start_time_linearLayout, end_time_linearLayout, screening_f_lin, screening_f_time_lin, screening_f_cashier_lin;
    //开始时间和结束时间的
    private TextView start_or_end_time;
    //所有收银员
    private TextView cashier_list;
    //所有商户
    private TextView merchant_list;
    //房间号
    private EditText room_number;
    //选择,分店，收银员
    private TextView choice;


    private ListView listView;
    private AdapterScreeningCashier adapter;
    private ImageView shut_down_cashier, shut_down_time;
    /**
     * Parallel lists where position i in list is the label shown and position i in list_num is the
     * id behind it; in most modes position 0 is the "all" entry with id "all".
     */
    private ArrayList<String> list = new ArrayList<>();
    private ArrayList<String> list_num = new ArrayList<>();
    private LinearLayout screening_linearLayout;
    /**
     * index and index2 are the selected positions in the two grids; merchant_cashiers is 0 for
     * branch mode and 1 for cashier mode; start_or_end is 0 while editing the start time and 1 for
     * the end time.
     */
    private int index = 0, index2, merchant_cashiers,start_or_end;
    private OnScreening onScreening;
    /**
     * Only read in the level-0 cashier filter, where each cashier's merchant number is compared
     * against it.
     */
    private String all_merchant = "all";

    /**
     * Id of the selected cashier, mapped back to a label when the cashier list is rebuilt so the
     * adapter can mark it.
     */
    private String all_cashier = "all";
    private OkHttpHelper mHttpHelper;

    Calendar calendar = Calendar.getInstance();
    Date endDate = new Date();
    /**
     * Zero-based day of the month: on the 17th this is 16.
     */
    int nowDate = calendar.get(Calendar.DAY_OF_MONTH) - 1;
    /**
     * Stepping back nowDate days from today gives the first of the current month, e.g. the 17th
     * minus 16 days is the 1st.
     */
    Date startDate = Util.Date.getDate(endDate, Calendar.DATE, -nowDate);

    private String start_time_value = "00:00:00";
    /**
     * Takes characters 10 through 18 of the current-time string, so that string must be at least
     * 19 characters long or construction throws StringIndexOutOfBoundsException.
     */
    private String end_time_value = DateUtils.getCurrentTime().substring(10,19);
    private String merchant_name = "所有分店";

    /**
     * The no-argument form leaves onScreening null, so onCreateView falls back to the host
     * activity as the listener.
     */
    public ScreeningFragment() {
    }

    public ScreeningFragment(OnScreening onScreening) {
        this.onScreening = onScreening;
    }

    /**
     * The order types are copied into this fragment's own list, so later changes to the caller's
     * list do not reach the grid.
     */
    public ScreeningFragment(OnScreening onScreening,List<OrderTypeResult.ResultDataBean> orderTypeData) {
        this.onScreening = onScreening;
        thisorderTypeData.clear();
        thisorderTypeData.addAll(orderTypeData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screening_f, container, false);
        mHttpHelper = OkHttpHelper.getInstance();
        // A listener given to a constructor takes priority; the activity is used only when none
        // was given and it implements OnScreening.
        if (onScreening == null && getActivity() instanceof OnScreening) {
            onScreening = (OnScreening) getActivity();
        }
        // Both selections default to position 0 when the intent has no such extras.
        index = getActivity().getIntent().getIntExtra("index", 0);
        index2 = getActivity().getIntent().getIntExtra("index2", 0);
        initView(view);
        // index2 is a position in this list, so its order decides which status each index2 value
        // means.
        method_payment2.clear();
        method_payment2.add("全部");
        method_payment2.add("支付");
        method_payment2.add("退款");
        method_payment2.add("预授权");
        method_payment2.add("预授权解冻");
        method_payment2.add("预授权转支付");
        method_payment2.add("预授权转支付后退款");

        method_payment.clear();
        // Names are added in the same order as thisorderTypeData, so index also identifies the
        // matching order-type entry.
        for (int i = 0;i < thisorderTypeData.size();i++){
            method_payment.add(thisorderTypeData.get(i).getName());
        }
        return view;
    }

    private void initView(View view) {


        order_type_gridview = (GridView) view.findViewById(R.id.order_type_gridview);
        adapter_gridView = new AdapterGridViewOrderType(getActivity(), method_payment);
        order_type_gridview.setAdapter(adapter_gridView);
        adapter_gridView.setSeclection(index);
        order_type_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the position is stored here; it is reported to the listener when the
                // confirm button is pressed.
                index = position;
                adapter_gridView.setSeclection(index);
                adapter_gridView.notifyDataSetChanged();
            }
        });

        //新增订单状态
        add_order_type_gridview = (GridView) view.findViewById(R.id.add_order_type_gridview);
        adapter_gridView2 = new AdapterGridViewOrderType(getActivity(), method_payment2);
        add_order_type_gridview.setAdapter(adapter_gridView2);
        adapter_gridView2.setSeclection(index2);
        add_order_type_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tracks the status grid the same way as index does for the order-type grid.
                index2 = position;
                adapter_gridView2.setSeclection(index2);
                adapter_gridView2.notifyDataSetChanged();
            }
        });

        //确认按钮
        determine = (Button) view.findViewById(R.id.determine);
        determine.setOnClickListener(this);

        room_number = (EditText) view.findViewById(R.id.room_number);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.determine:
                determine();
                break;

            case R.id.start_time:

                // Remembered so calendarDate knows whether the picked date applies to the start or
                // the end.
                start_or_end = 0;
                DailyListingDatePicker dataPicker = new DailyListingDatePicker(getContext(), this, 0);
                dataPicker.selectDateDialog(start_time);
                break;

            case R.id.end_time:
                start_or_end = 1;
                DailyListingDatePicker dataPicker2 = new DailyListingDatePicker(getContext(), this, 1);
                dataPicker2.selectDateDialog(end_time);
                break;


            /******************     开始时间        *****************/
            case R.id.calendarLeft:
                // The month label must keep the exact "yyyy - MM" form built below, or this lower
                // bound and the no_next_month upper bound never match.
                if (calendarCenter.getText().equals("2015 - 01")) {
                    BToast.show("没有上一月了");
                    return;
                }
                // The month is changed first and the label is then rebuilt from the calendar's new
                // current date.
                calendarView.clickLeftMonth();
                // format must give year then month as the first two "-"-separated parts, since
                // only prevYearMonth[0] and prevYearMonth[1] are used.
                String[] prevYearMonth = format.format(calendarView.getCurDate()).split("-");
                calendarCenter.setText(prevYearMonth[0] + " - " + prevYearMonth[1]);
                break;
            case R.id.calendarRight:
                // no_next_month is the upper bound compared against the label text; if it is null,
                // equals is false and paging right is never blocked.
                if (calendarCenter.getText().equals(no_next_month)) {
                    BToast.show("没有下一月了");
                    return;
                }
                calendarView.clickRightMonth();
                String[] nextYearMonth = format.format(calendarView.getCurDate()).split("-");
                calendarCenter.setText(nextYearMonth[0] + " - " + nextYearMonth[1]);
                break;
            case R.id.cashier_list:
                // Leaving branch mode clears the old branch names at once, so they are not shown
                // under the cashier heading while the request runs.
                if (merchant_cashiers == 0) {
                    list.clear();
                    list_num.clear();
                    adapter.notifyDataSetChanged();
                }
                merchant_cashiers = 1;
                choice.setText("收银员");
                getShopsCashierNumbersData();
                screening_linearLayout.setVisibility(View.GONE);
                screening_f_cashier_lin.setVisibility(View.VISIBLE);
                break;
            case R.id.start_time_linearLayout:
                screening_linearLayout.setVisibility(View.GONE);
                screening_f_time_lin.setVisibility(View.VISIBLE);
                start_or_end_time.setText("开始时间");
                break;
            case R.id.end_time_linearLayout:
                screening_linearLayout.setVisibility(View.GONE);
                screening_f_time_lin.setVisibility(View.VISIBLE);
                start_or_end_time.setText("结束时间");
                break;
            case R.id.shut_down_time:
                screening_linearLayout.setVisibility(View.VISIBLE);
                screening_f_time_lin.setVisibility(View.GONE);
                screening_f_cashier_lin.setVisibility(View.GONE);
                break;
            case R.id.merchant_list:
                // Only users at level 0 may choose a branch; other levels get a notice and the
                // view does not change.
                if(CacheInstance.getInstance().getUserLevel() == 0){
                    if (merchant_cashiers == 1) {
                        list.clear();
                        list_num.clear();
                        adapter.notifyDataSetChanged();
                    }
                    merchant_cashiers = 0;
                    choice.setText("分店选择");
                    getShopsCashierNumbersData();
                    screening_linearLayout.setVisibility(View.GONE);
                    screening_f_cashier_lin.setVisibility(View.VISIBLE);
                }else {
                    BToast.show("您不是管理员");
                }
                break;
            case R.id.shut_down_cashier:
                screening_linearLayout.setVisibility(View.VISIBLE);
                screening_f_cashier_lin.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Both modes send the same request with the cached dynamic_type and parentid; the response is
     * split by merchant_cashiers as read when it arrives, not when it was sent.
     */
    private void getShopsCashierNumbersData() {
        String url = HttpPath.httpPath() + "?";
        Map<String, String> params = new HashMap<>();
        params.put("service", "unipay.checkstand.shops");
        params.put("dynamic_type", CacheInstance.getInstance().getDynamic_type());
        params.put("parentid", CacheInstance.getInstance().getParentid());
        mHttpHelper.post(url, params, new FBSimpleCallBack<Cashier_numList>(getContext()) {

            @Override
            public void onSuccess(Response response, Cashier_numList result) {
                list.clear();
                list_num.clear();
                // Branch mode: e.g. two merchants give list ["所有分店", A, B] and list_num ["all",
                // numA, numB].
                if (merchant_cashiers == 0) {
                    list.add("所有分店");
                    list_num.add("all");
                    for (int i = 0; i < result.getMerchant().size(); i++) {
                        list.add(result.getMerchant().get(i).getMerchant_name());
                        list_num.add(result.getMerchant().get(i).getMerchant_num());
                    }
                    adapter.setCashierNum(merchant_name);
                } else if (merchant_cashiers == 1) {
                    // The user level decides which cashiers are listed: level 0 filters on
                    // all_merchant, level 1 on the user's own merchant number, and level 2 lists
                    // only the user's own cashier number with no "all" entry.
                    if (CacheInstance.getInstance().getUserLevel() == 0) {
                        list.add("所有收银员");
                        list_num.add("all");
                        for (int i = 0; i < result.getCashiers().size(); i++) {
                            // With all_merchant at its default "all", only cashiers whose merchant
                            // number is the literal "all" pass this filter.
                            if (result.getCashiers().get(i).getMerchant_num().equals(all_merchant)) {
                                list.add(result.getCashiers().get(i).getCashier_num());
                                list_num.add(result.getCashiers().get(i).getCashier_num());
                            }
                        }

                    } else if (CacheInstance.getInstance().getUserLevel() == 1) {
                        list.add("所有收银员");
                        list_num.add("all");
                        for (int i = 0; i < result.getCashiers().size(); i++) {
                            if (result.getCashiers().get(i).getMerchant_num().equals(CacheInstance.getInstance().getMerchant_num())) {
                                list.add(result.getCashiers().get(i).getCashier_num());
                                list_num.add(result.getCashiers().get(i).getCashier_num());
                            }
                        }
                    } else if (CacheInstance.getInstance().getUserLevel() == 2) {
                        list.add(CacheInstance.getInstance().getCashier_num());
                        list_num.add(CacheInstance.getInstance().getCashier_num());
                    }

                    // The three self-service entries come after the cashiers in every cashier
                    // mode, with their ids added in the same order so positions line up.
                    list.add("支付宝自助支付");
                    list.add("微信自助支付");
                    list.add("银联自助支付");
                    list_num.add("autoali");
                    list_num.add("autowx");
                    list_num.add("autojd");
                    // Turns the stored id back into the label the adapter shows; for example
                    // "autowx" becomes "微信自助支付", and a plain cashier number is used as its own
                    // label.
                    if (all_cashier.equals("all")) {
                        adapter.setCashierNum("所有收银员");
                    } else if (all_cashier.equals("autoali")) {
                        adapter.setCashierNum("支付宝自助支付");
                    } else if (all_cashier.equals("autowx")) {
                        adapter.setCashierNum("微信自助支付");
                    } else if (all_cashier.equals("autojd")) {
                        adapter.setCashierNum("银联自助支付");
                    } else {
                        adapter.setCashierNum(all_cashier);
                    }
                }
                // Called once after both branches so the list view redraws with the new entries
                // and selection.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Request request, IOException e) {

            }

            @Override
            public void onError(Response response, int errorCode, String msg, Exception e) {
                // The server's message is shown for 1000 ms; the lists are left unchanged.
                CustomToast.showToast(getContext(), msg, 1000);

            }

            @Override
            public void onRequestBefore(Request request) {

            }
        });
    }


    @Override
    public void calendarDate(String date) {
        if (start_or_end == 0) {
            // Each bound is a timestamp built from the day label plus a time; here the new time is
            // paired with the start day and compared against the existing end.
            long time_start = Long.valueOf(TimeStamp.getTime(start_time_text.getText().toString().trim() + " " + date));
            long time_end = Long.valueOf(TimeStamp.getTime(end_time_text.getText().toString().trim() + " " + end_time.getText().toString().trim()));
            long currentTime = System.currentTimeMillis();
            // The comparison is strict, so a start equal to the end is rejected.
            if (time_start < time_end) {
                start_time.setText(date);
            } else {
                BToast.show("开始时间不能超过结束时间");
            }
        }else if (start_or_end == 1){
            // For the end bound the existing start is kept and the new time is paired with the end
            // day.
            long time_start = Long.valueOf(TimeStamp.getTime(start_time_text.getText().toString().trim() + " " + start_time.getText().toString().trim()));
            long time_end = Long.valueOf(TimeStamp.getTime(end_time_text.getText().toString().trim() + " " + date));
            long currentTime = System.currentTimeMillis();
            // The end must be after the start and before now; e.g. start 10:00 and a new end of
            // 09:00 is rejected, and so is an end later than the current time.
            if (time_start < time_end) {
                if (time_end < currentTime){
                    end_time.setText(date);
                }else {
                    BToast.show("结束时间不能超过当前时间");
                }
            } else {
                BToast.show("结束时间不能小于开始时间");
            }
        }


    }

    public void determine() {
        // synchronizeOption gets both grid positions first; determine then gets only the
        // order-type position as a string and the room number, with the other arguments empty.
        onScreening.synchronizeOption(index,index2);
        onScreening.determine("", "", String.valueOf(index), "", "", room_number.getText().toString().trim());
        // Cleared after reporting so the next confirm does not resend the same room number.
        room_number.setText("");
    }

    /**
     * Implemented by the host that applies the filters, either passed to a constructor or being
     * the activity itself.
     */
    public interface OnScreening {
        void determine(String start_time, String start_time_res, String order_type, String cashier_num, String end_time, String room_number);
        void synchronizeOption(int index,int index2);
    }

    @Override
    public void onDestroy() {
        // Drops this fragment's reference to the shared helper once the fragment is destroyed.
        mHttpHelper = null;
        super.onDestroy();
    }
}
