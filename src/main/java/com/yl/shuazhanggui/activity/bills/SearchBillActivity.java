/*
 * Looks up payment orders by order number for one merchant within a date range, with the number
 * typed in or scanned from a QR code. Each entry path (keyboard action, the search button, a scan
 * result) sets trace_num, empties records2, clears the input and calls
 * getCollectSingleDetailsDataNew. That call's reply refills records2 behind the
 * AdapterOfflineChargeSheet3 list. The date range and merchant number come from the starting
 * Intent, except that user levels 1 and 2 take the merchant number from CacheInstance. The
 * search-or-cancel button's label doubles as its mode and, with enter_order_number, switches
 * between a shop header and a search bar.
 */
package com.yl.shuazhanggui.activity.bills;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.provider.qrscan.activity.MipcaActivityCapture;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.adapter.AdapterOfflineChargeSheet;
import com.yl.shuazhanggui.adapter.AdapterOfflineChargeSheet3;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.RecordsResult;
import com.yl.shuazhanggui.json.RecordsResult2;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;
import com.yl.shuazhanggui.okhttp.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SearchBillActivity extends BaseActivity implements View.OnClickListener {
    public OkHttpHelper mHttpHelper;
    private Button button_back;
    private RelativeLayout select_shop_layout;
    private LinearLayout search_shop_layout;
    private ImageButton collection_QR;
    private EditText order_no;
    private Button search_or_cancel;
    private TextView enter_order_number;
    private LinearLayout enter_order_number_lin;
    private TextView isRecode;
    private ListView lv_search_bill;
    private ArrayList<RecordsResult.Lists> records = new ArrayList<RecordsResult.Lists>();
    private AdapterOfflineChargeSheet listAdaper;
    private int first = 0;
    private String trace_num;
    private String merchant_num;
    private String start_time_value;
    private String end_time_value;
    Calendar calendar = Calendar.getInstance();
    Date endDate = new Date();
    /**
     * nowDate is the day of the month minus one, for example 14 on the 15th, and is passed negated
     * as the DATE offset to Util.Date.getDate.
     */
    int nowDate = calendar.get(Calendar.DATE) - 1;
    Date startDate = Util.Date.getDate(endDate, Calendar.DATE, -nowDate);

    private AdapterOfflineChargeSheet3 recordsAdapter;
    /**
     * Every change to this list is followed by recordsAdapter.notifyDataSetChanged() so the
     * ListView redraws.
     */
    private ArrayList<RecordsResult2.ResultDataBean.OrderListBean> records2 = new ArrayList<RecordsResult2.ResultDataBean.OrderListBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_bill);

        // The date strings computed here are replaced by the Intent extras just below, and
        // getStringExtra yields null for any extra the caller did not put.
        start_time_value = Util.Date.getDateString(startDate);
        end_time_value = Util.Date.getDateString(endDate);
        merchant_num = getIntent().getStringExtra("merchant_num");
        start_time_value = getIntent().getStringExtra("start_time_value");
        end_time_value = getIntent().getStringExtra("end_time_value");
        mHttpHelper = OkHttpHelper.getInstance();
        // For these two levels the merchant_num extra is replaced by the cached merchant number.
        if (CacheInstance.getInstance().getUserLevel() == 1 || //普通管理员
                CacheInstance.getInstance().getUserLevel() == 2) //分级管理员
        {
            merchant_num = CacheInstance.getInstance().getMerchant_num();
        }

        initView();

    }


    private void initView() {

        select_shop_layout = (RelativeLayout) findViewById(R.id.select_shop_layout);
        search_shop_layout = (LinearLayout) findViewById(R.id.search_shop_layout);
        collection_QR = (ImageButton) findViewById(R.id.collection_QR);
        collection_QR.setOnClickListener(this);
        order_no = (EditText) findViewById(R.id.order_no);
        // The button label follows the input: empty or whitespace-only text shows 取消 (cancel),
        // anything else shows 搜索 (search). onClick branches on these exact literals, so both
        // places must stay in step.
        order_no.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // search_or_cancel is assigned further down in initView, and this runs only on
                // later edits, by which time it is set.
                if (order_no.getText().toString().trim().isEmpty()) {
                    search_or_cancel.setText("取消");
                } else {
                    search_or_cancel.setText("搜索");
                }
            }
        });
        // The search runs only for a non-null key event with ACTION_DOWN, so a call with a null
        // event, as IME action buttons may send, does nothing. Returning false leaves the default
        // editor handling in place.
        order_no.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // trace_num is read before the field is cleared, because setText("") fires
                    // afterTextChanged and switches the button back to 取消.
                    trace_num = order_no.getText().toString().trim();
                    // Removing the list's own elements from itself empties it, the same as
                    // clear().
                    records2.removeAll(records2);
                    recordsAdapter.notifyDataSetChanged();
                    order_no.setText("");
                    getCollectSingleDetailsDataNew();
                }
                return false;
            }
        });
        search_or_cancel = (Button) findViewById(R.id.search_or_cancel);
        search_or_cancel.setOnClickListener(this);
        enter_order_number = (TextView) findViewById(R.id.enter_order_number);
        enter_order_number.setOnClickListener(this);
        enter_order_number_lin = (LinearLayout) findViewById(R.id.enter_order_number_lin);
        isRecode = (TextView) findViewById(R.id.isRecode);
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        lv_search_bill = (ListView) findViewById(R.id.lv_search_bill);
        recordsAdapter = new AdapterOfflineChargeSheet3(SearchBillActivity.this, records2);
        lv_search_bill.setAdapter(recordsAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                finish();
                break;

            // The scan result comes back through onActivityResult, which does not check the 1222
            // request code.
            case R.id.collection_QR:  //监听扫描
                Intent qrIntent = new Intent(SearchBillActivity.this, MipcaActivityCapture.class);
                startActivityForResult(qrIntent, 1222);
                break;
            case R.id.search_or_cancel:
                // The trimmed label picks the action. 取消 hides the search bar, restores the shop
                // header and entry row, and closes the keyboard. 搜索 runs the same steps as the
                // keyboard action.
                switch (search_or_cancel.getText().toString().trim()) {
                    case "取消":
                        select_shop_layout.setVisibility(View.VISIBLE);
                        search_shop_layout.setVisibility(View.GONE);
                        enter_order_number_lin.setVisibility(View.VISIBLE);
                        hideInput();
                        break;
                    case "搜索":
                        trace_num = order_no.getText().toString().trim();
                        records2.removeAll(records2);
                        recordsAdapter.notifyDataSetChanged();
                        order_no.setText("");
                        getCollectSingleDetailsDataNew();
                        break;
                }

                break;
            // This is the reverse of 取消: it shows the search bar in place of the header and entry
            // row, then focuses order_no and opens the soft keyboard on it.
            case R.id.enter_order_number:
                select_shop_layout.setVisibility(View.GONE);
                search_shop_layout.setVisibility(View.VISIBLE);
                enter_order_number_lin.setVisibility(View.GONE);
                //获取焦点
                order_no.setFocusable(true);
                order_no.setFocusableInTouchMode(true);
                order_no.requestFocus();
                //显示输入法
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(order_no, 0);
                break;

        }
    }

    private void searchOrderInfo() {
        String url = "";
        if (!HttpPath.isDebug) {
            url = HttpPath.httpPath4() + "checkstand/unipayRecords";
        } else {
            url = HttpPath.httpPath4() + "unipay/unipayRecords";
        }
        Map<String, String> params = new HashMap<>();
        params.put("start_date", start_time_value);
        params.put("end_date", end_time_value);
        params.put("cashier_num", "all");
        params.put("merchant_num", merchant_num);
        params.put("page", String.valueOf(1));
        params.put("page_size", "20");
        params.put("record_count", "1");
        params.put("trans_status_all", "1");
        params.put("is_admin", CacheInstance.getInstance().getIs_admin());
        params.put("parentid", CacheInstance.getInstance().getParentid());
        params.put("get_cardfee", "1");
        params.put("token", CacheInstance.getInstance().getToken());
        params.put("paytrace_status", "2");
        if (!trace_num.isEmpty()) {
            params.put("trace_num", trace_num);
        }
        System.out.println("===" + url + params);
        mHttpHelper.post(url, params, new FBSimpleCallBack<RecordsResult>(this) {

            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {

            }

            @Override
            public void onSuccess(Response response, RecordsResult result) {
                if (result != null && result.isSuccess()) {
                    if (result.getLists() == null || result.getLists().size() <= 0) {
                        BToast.show("订单编号不存在！");
                        records.clear();
                        listAdaper.notifyDataSetChanged();
                    } else {
                        isRecode.setVisibility(View.GONE);
                        records.clear();
                        records.addAll(result.getLists());
                        listAdaper.notifyDataSetChanged();
                    }


                } else {
                    if (result != null) {
                        BToast.show(result.getResult_msg());
                    }
                    records.clear();
                    listAdaper.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(Request request, IOException e) {

            }

        });
    }

    /**
     * Uses the decor view's window token because the keyboard may belong to any focused view.
     * peekDecorView returns null before the window's decor exists, and then nothing is done.
     */
    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        first = 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned Intent is handled here, whatever the requestCode or resultCode. The text in
        // its codedContent extra becomes the order number for the query.
        if (data != null) {
            trace_num = data.getStringExtra("codedContent");
            records2.clear();
            recordsAdapter.notifyDataSetChanged();
            order_no.setText("");
            getCollectSingleDetailsDataNew();
        }
    }

    /**
     * Queries orders for the cached merchant number, not the merchant_num field, between
     * start_time_value and end_time_value, with size set to 10. The other filter keys go out as
     * empty strings. orderNum is added only when trace_num is non-empty, so an empty search sends
     * no order-number filter at all.
     */
    private void getCollectSingleDetailsDataNew() {
        String url = HttpPath.httpPath5() + "/checkstand/v3/orderlist?";
        HashMap paramsnew = new HashMap<String, String>();
        paramsnew.put("merchantNum", CacheInstance.getInstance().getMerchant_num());
        paramsnew.put("startTime", start_time_value);
        paramsnew.put("endTime", end_time_value);
        paramsnew.put("size", "10");
        paramsnew.put("attach", "");
        paramsnew.put("orderType", "");
        paramsnew.put("payClient", "");
        paramsnew.put("status", "");
        paramsnew.put("cashierNum", "");
        paramsnew.put("transBizCode", "");
        paramsnew.put("businessId", CacheInstance.getInstance().getParentid());
        if (!trace_num.isEmpty()) {
            paramsnew.put("orderNum", trace_num);
        }

        System.out.println("===" + url + paramsnew);
        mHttpHelper.post(url, paramsnew, new FBSimpleCallBack<RecordsResult2>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                // Only a toast is shown here, and records2 stays as the calling path left it,
                // already emptied.
                BToast.show("查询失败，请稍后重试");
            }

            @Override
            public void onSuccess(Response response, RecordsResult2 result) {
                // A SUCCESS result code replaces records2 with the returned order list and hides
                // isRecode. Any other code, or a null result, leaves records2 empty and shows the
                // server message when a result exists. Both branches end in the single
                // notifyDataSetChanged below.
                if (result != null && result.getResultCode().equals("SUCCESS")) {
                    isRecode.setVisibility(View.GONE);
                    records2.clear();
                    records2.addAll(result.getResultData().getOrderList());
                } else {
                    records2.clear();
                    if (result != null) {
                        BToast.show(result.getResultMsg());
                    }
                }
                recordsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Request request, IOException e) {

            }
        });

    }

}
