/*
 * Loads one lease order's details and, depending on the order's state, offers one action button
 * that posts a pickup or completion request. The order number comes either from the order_num
 * extra sent by the list screen or from the codedContent extra of a scan, and order_num wins in
 * both requests when both are present. getLeaseOrderDetailsData fills the header fields and item
 * list and sets type, which getWriteOffData later sends. Server failures and write-off results are
 * shown through PromptDialog, and cancelling that dialog also leaves the screen.
 */
package com.yl.shuazhanggui.activity.homePage.alipayLease;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.adapter.AdapterLeaseDetailsOrder;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.LeaseOrderDetailsResult;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @describe 支付宝租借==订单
 * @work 订单详情
 */

public class LeaseOrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    private Button button_back;
    private TextView rent_number, order_status, deposit, order_number, order_time, payment_time;
    private ListView listView;
    private ArrayList<LeaseOrderDetailsResult.Result_data.Datainfos> records = new ArrayList<LeaseOrderDetailsResult.Result_data.Datainfos>();
    private AdapterLeaseDetailsOrder adapter;
    private OkHttpHelper mHttpHelper;
    private Intent intent = new Intent();
    private Button operation;
    /**
     * type stays null until a details response chooses pickup or complete.
     */
    private String order_num, codedContent, type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lease_order_details);
        mHttpHelper = OkHttpHelper.getInstance();
        order_num = getIntent().getStringExtra("order_num");
        codedContent = getIntent().getStringExtra("codedContent");//扫码获取的内容，作为订单编号提交
        initView();
        // When opened from the list the action button is hidden; when opened from a scan it is
        // shown, though the details response may still relabel or hide it. With neither extra, the
        // layout's own visibility stays.
        if (order_num != null) {
            operation.setVisibility(View.GONE);
        } else if (codedContent != null) {
            operation.setVisibility(View.VISIBLE);
        }
        getLeaseOrderDetailsData();
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        rent_number = (TextView) findViewById(R.id.rent_number);
        order_status = (TextView) findViewById(R.id.order_status);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new AdapterLeaseDetailsOrder(this, records);
        listView.setAdapter(adapter);
        deposit = (TextView) findViewById(R.id.deposit);
        order_number = (TextView) findViewById(R.id.order_number);
        order_time = (TextView) findViewById(R.id.order_time);
        payment_time = (TextView) findViewById(R.id.payment_time);
        operation = (Button) findViewById(R.id.operation);
        operation.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.operation://订单核销
                getWriteOffData();
                break;
            default:
                break;
        }
    }

    private void getLeaseOrderDetailsData() {
        HttpPath.isDebug = true;
        String path = HttpPath.httpPath2() + "?g=AppApi&m=RentsOrder&a=orderDetails";//订单详情
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", "YOUR_API_TOKEN");
        // With neither extra set, no order_num parameter is sent.
        if (order_num != null) {
            params.put("order_num", order_num);
        } else if (codedContent != null) {
            params.put("order_num", codedContent);
        }
        params.put("client_type", CacheInstance.getInstance().getClient_type());
        HttpPath.isDebug = false;
        mHttpHelper.post(path, params, new FBSimpleCallBack<LeaseOrderDetailsResult>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, LeaseOrderDetailsResult result) {
                if (result.is_success()) {
                    // An empty item list leaves every field blank and the button as it was.
                    if (result.getResult_data().getDatainfos() != null && result.getResult_data().getDatainfos().size() > 0) {
                        rent_number.setText("（共租" + result.getResult_data().getNumber_total() + "件）");
                        order_status.setText(result.getResult_data().getPaytypename());
                        // Items are appended; this request runs once per screen, so the list
                        // starts empty.
                        records.addAll(result.getResult_data().getDatainfos());
                        adapter.notifyDataSetChanged();
                        deposit.setText(result.getResult_data().getTotal_deposit());
                        order_number.setText(result.getResult_data().getOrder_num());
                        order_time.setText(result.getResult_data().getCreat_time());
                        payment_time.setText(result.getResult_data().getPay_time());
                        // Order state "2" with take flag "2" offers pickup, and with take flag "1"
                        // offers completion. Every other combination hides the button and leaves
                        // type unset.
                        if (result.getResult_data().getOrder_state().equals("2") && result.getResult_data().getOrder_take().equals("2")) {
                            operation.setText("取货");
                            type = "pickup";
                        } else if (result.getResult_data().getOrder_state().equals("2") && result.getResult_data().getOrder_take().equals("1")) {
                            operation.setText("完成订单");
                            type = "complete";
                        } else {
                            operation.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // The failure message goes to a dialog whose cancellation closes this screen.
                    PromptDialog(result.getResult_msg());
                }
            }

            @Override
            public void onError(Response response, int errorCode, String msg, Exception e) {

            }

            @Override
            public void onFail(Request request, IOException e) {

            }
        });
    }

    private void getWriteOffData() {
        HttpPath.isDebug = true;
        String path = HttpPath.httpPath2() + "?g=AppApi&m=RentsOrder&a=completeOrder";//订单核销
        Map<String, String> params = new HashMap<String, String>();
        // type as chosen by the details response, pickup or complete.
        params.put("type", type);
        if (order_num != null) {
            params.put("order_num", order_num);
        } else if (codedContent != null) {
            params.put("order_num", codedContent);
        }
        HttpPath.isDebug = false;
        mHttpHelper.post(path, params, new FBSimpleCallBack<LeaseOrderDetailsResult>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, LeaseOrderDetailsResult result) {
                // Success and failure both show only the server message; the details are not
                // reloaded afterwards.
                if (result.is_success()) {
                    PromptDialog(result.getResult_msg());
                } else {
                    PromptDialog(result.getResult_msg());
                }
            }

            @Override
            public void onError(Response response, int errorCode, String msg, Exception e) {

            }

            @Override
            public void onFail(Request request, IOException e) {

            }
        });
    }

    private void PromptDialog(String message) {
        LinearLayout mView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_prompt, null);
        TextView text = (TextView) mView.findViewById(R.id.text);
        text.setText(message);
        // The minimum width is 80% of the display width, truncated: a 1080-pixel display gives
        // 864.
        mView.setMinimumWidth((int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8));
        Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A window feature must be requested before content is added, so this comes before
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.show();
        dialog.getWindow().setContentView(mView);
        // Only cancellation, such as the back key, also closes the activity; a plain dismiss does
        // not.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        mHttpHelper = null;
        super.onDestroy();
    }
}
