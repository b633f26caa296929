/*
 * Lets the user pick a first-level and a second-level category and type a specification, then
 * returns all three to the caller. Starting values come from the Intent extras and go to the two
 * grid adapters through setId and to the text field. The first-level list loads on create, and
 * when it arrives with a first-level id already set, the second-level list for that id is fetched
 * as well. Both grids share one item listener and are told apart by tag. "complete" sends the
 * current ids and the trimmed text back with RESULT_OK.
 */
package com.yl.shuazhanggui.activity.homePage.commodityManagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.adapter.AdapterGridViewLlevel1;
import com.yl.shuazhanggui.adapter.AdapterGridViewLlevel2;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.Llevel1Result;
import com.yl.shuazhanggui.json.Llevel2Result;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChooseClassificationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    //内容
    private GridView primary_classification;//一级分类
    private AdapterGridViewLlevel1 adapter1;//一级分类适配器
    /**
     * Filled once from GetFirstCategory and never cleared before onDestroy.
     */
    private ArrayList<Llevel1Result.Lists> records1 = new ArrayList<>();

    private GridView secondary_classification;//二级分类
    private LinearLayout lin_secondary_classification;//二级分类隐藏
    public AdapterGridViewLlevel2 adapter2;//二级分类适配器
    /**
     * Replaced with each non-empty GetSecondCategory response for the current llevel_1_id.
     */
    private ArrayList<Llevel2Result.Lists> records2 = new ArrayList<>();

    private EditText product_specifications;//商品规格

    private Button button_back;
    private TextView complete;

    //选择的ID
    private String llevel_1_id = "";
    /**
     * These empty defaults are overwritten in onCreate by the Intent extras.
     */
    private String llevel_2_id = "";
    private String specifications = "";

    //okhttp
    private OkHttpHelper mHttpHelper;//网络请求对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avtivity_choose_classification);
        mHttpHelper = OkHttpHelper.getInstance();
        // Extras are read before initView so the adapters and the EditText start with the caller's
        // values.
        llevel_1_id = getIntent().getStringExtra("llevel_1_id");
        llevel_2_id = getIntent().getStringExtra("llevel_2_id");
        specifications = getIntent().getStringExtra("specifications");
        initView();
        getLlevel1Data();
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);

        //产品分类
        primary_classification = (GridView) findViewById(R.id.primary_classification);
        adapter1 = new AdapterGridViewLlevel1(this, records1);
        // The selected id is set before any rows exist; rows arrive later with the
        // GetFirstCategory response.
        adapter1.setId(llevel_1_id);
        primary_classification.setAdapter(adapter1);
        primary_classification.setOnItemClickListener(this);

        //二级分类
        lin_secondary_classification = (LinearLayout) findViewById(R.id.lin_secondary_classification);
        secondary_classification = (GridView) findViewById(R.id.secondary_classification);
        adapter2 = new AdapterGridViewLlevel2(this, records2);
        adapter2.setId(llevel_2_id);
        secondary_classification.setAdapter(adapter2);
        secondary_classification.setOnItemClickListener(this);

        //产品规格
        product_specifications = (EditText) findViewById(R.id.product_specifications);
        // Prefills the field so an unchanged specification is sent back as it came in.
        product_specifications.setText(specifications);

        //完成
        complete = (TextView) findViewById(R.id.complete);
        complete.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both grids use this listener, so the tag strings "gridview1" and "gridview2" must match
        // the tags the grids carry.
        if (parent.getTag().toString().equals("gridview1")) {//产品分类
            String newLlevel1Id = records1.get(position).getId();
            // Example: with "3" selected, tapping the item with id "3" keeps llevel_2_id, while
            // tapping "5" resets it to "" so a child of the old parent is not returned under the
            // new one.
            if (!newLlevel1Id.equals(llevel_1_id)) {
                llevel_2_id = "";
                adapter2.setId(llevel_2_id);
                adapter2.notifyDataSetChanged();
            }
            // Assigned before getLlevel2Data runs, since that method sends llevel_1_id as pid.
            llevel_1_id = newLlevel1Id;
            adapter1.setId(llevel_1_id);
            adapter1.notifyDataSetChanged();
            // Picking a first-level category reloads the second-level grid for that pid.
            // Switching to a different first-level category clears llevel_2_id.
            getLlevel2Data();
        } else if (parent.getTag().toString().equals("gridview2")) {//二级分类
            // Any second-level tap overwrites the choice; there is no way to unselect back to "".
            llevel_2_id = records2.get(position).getId();
            adapter2.setId(llevel_2_id);
            adapter2.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.complete:
                // Trimmed, so leading and trailing spaces are dropped and a blank field returns
                // "".
                String sp = product_specifications.getText().toString().trim();
                // The launching Intent is reused, so its other extras travel back with the three
                // results.
                intent = getIntent();
                intent.putExtra("llevel_1_id", llevel_1_id);
                intent.putExtra("llevel_2_id", llevel_2_id);
                intent.putExtra("specifications", sp);
                setResult(RESULT_OK, intent);
                onBackPressed();
                break;
        }
    }

    /**
     * 获取一级分类
     */
    private void getLlevel1Data() {
        String url = HttpPath.httpPath2() + "?&g=AppApi&m=Shop&a=GetFirstCategory";
        Map<String, String> params = new HashMap<>();
        params.put("token", CacheInstance.getInstance().getToken());
        mHttpHelper.post(url, params, new FBSimpleCallBack<Llevel1Result>(this) {

            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, Llevel1Result result) {
                if (result.is_success()) {
                    // The second-level fetch is chained here so it only starts after the
                    // first-level rows have arrived.
                    if (result.getLists() != null && result.getLists().size() > 0) {
                        records1.addAll(result.getLists());
                        adapter1.notifyDataSetChanged();

                        // With no first-level choice yet, the second-level section is left as the
                        // layout defines it.
                        if(llevel_1_id.isEmpty()){
                            return;
                        }
                        getLlevel2Data();//二级分类数据
                    }
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                CustomToast.showToast(ChooseClassificationActivity.this, msg, 1000);
            }

            @Override
            public void onFail(Request request, IOException e) {

            }

        });
    }

    /**
     * 获取二级分类
     */
    private void getLlevel2Data() {
        String url = HttpPath.httpPath2() + "?&g=AppApi&m=Shop&a=GetSecondCategory";
        Map<String, String> params = new HashMap<>();
        params.put("token", CacheInstance.getInstance().getToken());
        params.put("pid", llevel_1_id);
        // Skips the request once onDestroy has set mHttpHelper to null.
        if (mHttpHelper == null) {
            return;
        }
        mHttpHelper.post(url, params, new FBSimpleCallBack<Llevel2Result>(this) {

            @Override
            public void onRequestBefore(Request request) {

            }


            @Override
            public void onSuccess(Response response, Llevel2Result result) {
                if (result.is_success()) {
                    if (result.getLists() != null && result.getLists().size() > 0) {
                        // Cleared only when new items arrive; on is_success false or an error, the
                        // previous parent's items and visibility stay as they were.
                        records2.clear();
                        lin_secondary_classification.setVisibility(View.VISIBLE);
                        records2.addAll(result.getLists());
                        adapter2.notifyDataSetChanged();
                    } else {
                        // An empty list hides the section but leaves records2 and llevel_2_id
                        // untouched.
                        lin_secondary_classification.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                CustomToast.showToast(ChooseClassificationActivity.this, msg, 1000);
            }

            @Override
            public void onFail(Request request, IOException e) {

            }

        });
    }

    @Override
    protected void onDestroy() {
        mHttpHelper = null;
        records1.clear();
        records2.clear();
        super.onDestroy();
    }
}
