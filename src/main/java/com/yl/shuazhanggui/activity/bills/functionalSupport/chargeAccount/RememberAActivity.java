/*
 * Records a manual accounting entry: amounts typed into eleven category fields, plus an optional
 * remark, are checked and posted to the server as a single request. initView wires the views. A
 * click on the save button leads to RememberAPreservation, which turns the non-blank amounts into
 * a JSON array string and stores it in the parameter field. It then calls getPreservationData,
 * which reads that field and the remark and posts them through the shared OkHttpHelper. The screen
 * closes only when the server reports success.
 */
package com.yl.shuazhanggui.activity.bills.functionalSupport.chargeAccount;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.Result;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.mytools.ClickIntervalUtils;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 记A
 */

public class RememberAActivity extends BaseActivity implements View.OnClickListener {

    private Button button_back;
    private Button preservation;
    private OkHttpHelper mHttpHelper;
    /**
     * The eleven amount fields, in declared order, map to fixed category ids "1" to "11" in
     * RememberAPreservation; edit_remark is sent as its own request parameter instead.
     */
    private EditText edit_cash_collection,edit_wechat_transfer,edit_alipay_transfer,edit_beautiful_regiment,edit_word_mouth,edit_public_comment,edit_beautiful_regiment_takeaway,edit_are_you_hungry,edit_word_mouth_takeaway,edit_baidu_takeaway,edit_other_categories,edit_remark;
    /**
     * JSON array text built by RememberAPreservation and read by getPreservationData, so it must
     * be assigned before that call.
     */
    private String parameter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remember_a);


        // Cleared in onDestroy, so requests are only issued through it while the activity is
        // alive.
        mHttpHelper = OkHttpHelper.getInstance();

        initView();
    }

    private void initView() {
        button_back =findViewById( R.id.button_back );
        button_back.setOnClickListener( this );

        edit_cash_collection = (EditText) findViewById(R.id.edit_cash_collection);
        edit_wechat_transfer = (EditText) findViewById(R.id.edit_wechat_transfer);
        edit_alipay_transfer =(EditText) findViewById(R.id.edit_alipay_transfer);
        edit_beautiful_regiment =(EditText) findViewById(R.id.edit_beautiful_regiment);
        edit_word_mouth =(EditText) findViewById(R.id.edit_word_mouth);
        edit_public_comment =(EditText) findViewById(R.id.edit_public_comment);
        edit_beautiful_regiment_takeaway =(EditText) findViewById(R.id.edit_beautiful_regiment_takeaway);
        edit_are_you_hungry =(EditText) findViewById(R.id.edit_are_you_hungry);
        edit_word_mouth_takeaway =(EditText) findViewById(R.id.edit_word_mouth_takeaway);
        edit_baidu_takeaway =(EditText) findViewById(R.id.edit_baidu_takeaway);
        edit_other_categories =(EditText) findViewById(R.id.edit_other_categories);
        edit_remark = (EditText)findViewById( R.id.edit_remark );

        // The remark is limited to 30 characters here at input time; nothing else checks it before
        // it is sent.
        InputFilter[] filters = {new InputFilter.LengthFilter(30)};
        edit_remark.setFilters(filters);

        preservation = findViewById( R.id.preservation );
        preservation.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.preservation:
                // The save runs only when isFastClick returns true, which gates repeated taps on
                // the button.
                if (ClickIntervalUtils.isFastClick()) {
                    RememberAPreservation();
                }
                break;
        }
    }

    /**
     * Each non-blank field appends its category id and its trimmed text at the same index of the
     * two parallel lists. Any field longer than 13 characters shows a toast and aborts the whole
     * save, even if earlier fields were valid, so nothing is sent.
     */
    private void RememberAPreservation() {
        ArrayList<String> categoryIds = new ArrayList<String>();
        ArrayList<String> amounts = new ArrayList<String>();
        if (!edit_cash_collection.getText().toString().trim().isEmpty()) {
            // length() counts the untrimmed text, so spaces count toward the 13-character limit: "
            // 123" is 5. The text is not parsed as a number anywhere in this method.
            if (edit_cash_collection.length() > 13) {
                Toast.makeText(RememberAActivity.this, "金额超限！", Toast.LENGTH_SHORT).show();
                return;
            }
            categoryIds.add("1");
            amounts.add(edit_cash_collection.getText().toString().trim());
        }
        if (!edit_wechat_transfer.getText().toString().trim().isEmpty()) {
            if (edit_wechat_transfer.length() > 13) {
                Toast.makeText(RememberAActivity.this, "金额超限！", Toast.LENGTH_SHORT).show();
                return;
            }
            categoryIds.add("2");
            amounts.add(edit_wechat_transfer.getText().toString().trim());
        }
        if (!edit_alipay_transfer.getText().toString().trim().isEmpty()) {
            if (edit_alipay_transfer.length() > 13) {
                Toast.makeText(RememberAActivity.this, "金额超限！", Toast.LENGTH_SHORT).show();
                return;
            }
            categoryIds.add("3");
            amounts.add(edit_alipay_transfer.getText().toString().trim());
        }
        if (!edit_beautiful_regiment.getText().toString().trim().isEmpty()) {
            if (edit_beautiful_regiment.length() > 13) {
                Toast.makeText(RememberAActivity.this, "金额超限！", Toast.LENGTH_SHORT).show();
                return;
            }
            categoryIds.add("4");
            amounts.add(edit_beautiful_regiment.getText().toString().trim());
        }
        if (!edit_word_mouth.getText().toString().trim().isEmpty()) {
            if (edit_word_mouth.length() > 13) {
                Toast.makeText(RememberAActivity.this, "金额超限！", Toast.LENGTH_SHORT).show();
                return;
            }
            categoryIds.add("5");
            amounts.add(edit_word_mouth.getText().toString().trim());
        }
        if (!edit_public_comment.getText().toString().trim().isEmpty()) {
            if (edit_public_comment.length() > 13) {
                Toast.makeText(RememberAActivity.this, "金额超限！", Toast.LENGTH_SHORT).show();
                return;
            }
            categoryIds.add("6");
            amounts.add(edit_public_comment.getText().toString().trim());
        }
        if (!edit_beautiful_regiment_takeaway.getText().toString().trim().isEmpty()) {
            if (edit_beautiful_regiment_takeaway.length() > 13) {
                Toast.makeText(RememberAActivity.this, "金额超限！", Toast.LENGTH_SHORT).show();
                return;
            }
            categoryIds.add("7");
            amounts.add(edit_beautiful_regiment_takeaway.getText().toString().trim());
        }
        if (!edit_are_you_hungry.getText().toString().trim().isEmpty()) {
            if (edit_are_you_hungry.length() > 13) {
                Toast.makeText(RememberAActivity.this, "金额超限！", Toast.LENGTH_SHORT).show();
                return;
            }
            categoryIds.add("8");
            amounts.add(edit_are_you_hungry.getText().toString().trim());
        }
        if (!edit_word_mouth_takeaway.getText().toString().trim().isEmpty()) {
            if (edit_word_mouth_takeaway.length() > 13) {
                Toast.makeText(RememberAActivity.this, "金额超限！", Toast.LENGTH_SHORT).show();
                return;
            }

            categoryIds.add("9");
            amounts.add(edit_word_mouth_takeaway.getText().toString().trim());
        }
        if (!edit_baidu_takeaway.getText().toString().trim().isEmpty()) {
            if (edit_baidu_takeaway.length() > 13) {
                Toast.makeText(RememberAActivity.this, "金额超限！", Toast.LENGTH_SHORT).show();
                return;
            }
            categoryIds.add("10");
            amounts.add(edit_baidu_takeaway.getText().toString().trim());
        }
        if (!edit_other_categories.getText().toString().trim().isEmpty()) {
            if (edit_other_categories.length() > 13) {
                Toast.makeText(RememberAActivity.this, "金额超限！", Toast.LENGTH_SHORT).show();
                return;
            }
            categoryIds.add("11");
            amounts.add(edit_other_categories.getText().toString().trim());
        }

        // When every amount field is blank, the user gets a prompt and no request is made.
        if (categoryIds.size() == 0) {
            BToast.show("请输入金额");
        } else {
            // Example: cash "50" and edit_are_you_hungry "12.5" produce
            // [{"category_id":"1","money":"50"},{"category_id":"8","money":"12.5"}].
            StringBuffer sb = new StringBuffer();
            sb.append("[");
            for (int i = 0; i < categoryIds.size(); i++) {
                if (i != 0) {
                    sb.append(",");
                }
                // The trimmed text is inserted between the quotes exactly as typed.
                sb.append("{\"category_id\":\"" + categoryIds.get(i) + "\",\"money\":\"" + amounts.get(i) + "\"}");
            }
            sb.append("]");
            parameter = String.valueOf(sb);
            getPreservationData();
        }
    }
    //保存记A
    private void getPreservationData() {
        // The module is chosen in the URL query, and the action goes in the "a" form parameter.
        String url = HttpPath.httpPath2() +"?g=AppApi&m=Accounting";
        Map<String, String> params = new HashMap<>();
        params.put("a","addAccounting");
        params.put("merchant_num",  CacheInstance.getInstance().getMerchant_num());
        // money_type is fixed at "1" for every entry sent from this screen.
        params.put("money_type","1");
        params.put("remark",edit_remark.getText().toString().trim());
        params.put("parameter",parameter);

        // onRequestBefore, onError and onFail are empty, so only a parsed result in onSuccess
        // changes the UI. After a network failure this code leaves the screen open and adds no
        // message of its own.
        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, Result result) {
                if (result.is_success()) {
                    // On success the screen is closed. Otherwise the server's message is shown and
                    // the typed values stay, so the user can retry.
                    RememberAActivity.this.onBackPressed();
                } else {
                    BToast.show(result.getResult_msg());
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {

            }

            @Override
            public void onFail(Request request, IOException e) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // The helper reference is dropped before the superclass teardown runs.
        mHttpHelper = null;
        super.onDestroy();
    }
}
