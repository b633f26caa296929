/*
 * Edits or deletes one hand-kept account entry whose id, category_id, money and remark arrive as
 * intent extras and prefill the form. The category grid maps position p to id p+1, which matches
 * the order of category_names and the ids 1 to 11 in getCategoryName. Save posts updateAccounting
 * with the current form values, and delete posts delAccounting with only the entry id. Either call
 * closes the screen through onBackPressed when the result reports success, and otherwise shows the
 * server message.
 */
package com.yl.shuazhanggui.activity.bills.functionalSupport.chargeAccount;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.adapter.AdapterGridViewEditHandAccount;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.Result;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class EditHandAccountActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private OkHttpHelper mHttpHelper;
    private Button button_back;
    private EditText edit_money;
    private TextView category_name;
    private GridView category_gridview;
    private AdapterGridViewEditHandAccount adapter;
    private EditText edit_remark;
    /**
     * The order must match getCategoryName: index i is category id i+1. For example, index 2 is id
     * 3, 支付宝转账.
     */
    private String[] category_names = {"现金收款", "微信转账", "支付宝转账", "美团团购", "口碑买单", "大众点评", "美团外卖", "饿了么外卖", "口碑外卖", "百度外卖", "其他类型"};
    private String id, category_id, money, remark;
    private Button preservation, delete;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_hand_account);

        mHttpHelper = OkHttpHelper.getInstance();

        // The extras are read once. id identifies the entry for both save and delete.
        id = getIntent().getStringExtra("id");
        category_id = getIntent().getStringExtra("category_id");
        money = getIntent().getStringExtra("money");
        remark = getIntent().getStringExtra("remark");

        initView();
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        edit_money = (EditText) findViewById(R.id.edit_money);
        edit_money.setText(money);
        category_name = (TextView) findViewById(R.id.category_name);
        category_name.setText(getCategoryName());
        category_gridview = (GridView) findViewById(R.id.category_gridview);
        adapter = new AdapterGridViewEditHandAccount(EditHandAccountActivity.this, category_names);
        // category_id must hold a number here, because Integer.valueOf throws on null or
        // non-numeric text.
        adapter.setCategoryId(Integer.valueOf(category_id));//判断条件,传值使用
        category_gridview.setAdapter(adapter);
        category_gridview.setOnItemClickListener(this);
        edit_remark = (EditText) findViewById(R.id.edit_remark);
        edit_remark.setText(remark);//带出
        // The filter is set after the prefill, so the 30-character cap applies only to later edits
        // of the remark.
        InputFilter[] filters = {new InputFilter.LengthFilter(30)};//限制长度为30
        edit_remark.setFilters(filters);
        preservation = (Button) findViewById(R.id.preservation);
        preservation.setOnClickListener(this);
        delete = (Button) findViewById(R.id.delete);
        delete.setOnClickListener(this);
    }

    /**
     * 根据类别id获取类别名称
     **/
    private String getCategoryName() {
        // Ids outside "1" to "11" fall through and return an empty name.
        String category_name = "";
        switch (category_id) {
            case "1":
                category_name = "现金收款";
                break;
            case "2":
                category_name = "微信转账";
                break;
            case "3":
                category_name = "支付宝转账";
                break;
            case "4":
                category_name = "美团团购";
                break;
            case "5":
                category_name = "口碑买单";
                break;
            case "6":
                category_name = "大众点评";
                break;
            case "7":
                category_name = "美团外卖";
                break;
            case "8":
                category_name = "饿了么外卖";
                break;
            case "9":
                category_name = "口碑外卖";
                break;
            case "10":
                category_name = "百度外卖";
                break;
            case "11":
                category_name = "其他类型";
                break;
        }
        return category_name;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.preservation:
                getPreservationData();//保存
                break;
            case R.id.delete:
                getDeleteChargeAccountData();//删除
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position is 0-based and ids start at 1, so tapping the third cell gives id 3.
        // The adapter gets the same id and is redrawn with it.
        category_id = String.valueOf(position + 1);
        category_name.setText(getCategoryName());
        adapter.setCategoryId(position + 1);
        adapter.notifyDataSetChanged();
    }

    /**
     * 修改手账
     */
    private void getPreservationData() {
        String url = HttpPath.httpPath2() + "?g=AppApi&m=Accounting";
        Map<String, String> params = new HashMap<>();
        params.put("a", "updateAccounting");
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("category_id", category_id);
        // Money and remark are sent trimmed as typed. category_id is the last grid choice, or the
        // original extra if nothing was tapped.
        params.put("money", edit_money.getText().toString().trim());
        // Always sent as the fixed value "1".
        params.put("money_type", "1");
        params.put("remark", edit_remark.getText().toString().trim());
        params.put("id", id);
        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(EditHandAccountActivity.this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, Result result) {
                // Success closes the screen. A failed result shows the server message and leaves
                // the form open for another try.
                if (result.is_success())
                    EditHandAccountActivity.this.onBackPressed();
                else
                    BToast.show(result.getResult_msg());
            }

            // Errors routed here or to onFail leave the form open and show no message.
            @Override
            public void onError(Response response, int errorCode, String msg, Exception e) {

            }

            @Override
            public void onFail(Request request, IOException e) {

            }
        });
    }

    /**
     * 删除手账
     */
    private void getDeleteChargeAccountData() {
        String url = HttpPath.httpPath2() + "?g=AppApi&m=Accounting";
        Map<String, String> params = new HashMap<>();
        // Delete sends only the action, the merchant number and the entry id.
        params.put("a", "delAccounting");
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("id", id);
        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(EditHandAccountActivity.this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, Result result) {
                if (result.is_success())
                    EditHandAccountActivity.this.onBackPressed();
                else
                    BToast.show(result.getResult_msg());
            }

            @Override
            public void onError(Response response, int errorCode, String msg, Exception e) {

            }

            @Override
            public void onFail(Request request, IOException e) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops this screen's reference to the helper. The pending callbacks above do not use it.
        mHttpHelper = null;
        super.onDestroy();
    }
}
