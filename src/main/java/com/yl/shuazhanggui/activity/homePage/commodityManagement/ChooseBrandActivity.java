/*
 * Shows a list of brands fetched from the server and returns the one the user taps to the calling
 * activity. onCreate reads the current brand from the launching Intent and hands it to the list
 * adapter. It then posts one request, and a successful result is appended to the records list and
 * redrawn. A tap writes the chosen item's id back under the same "brand" extra and closes with
 * RESULT_OK. Either cancel view closes through onBackPressed without calling setResult.
 */
package com.yl.shuazhanggui.activity.homePage.commodityManagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.adapter.AdapterListviewChooseBrand;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.ChooseBrandResult;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChooseBrandActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    //内容
    private ListView listview_choose_brand;
    private AdapterListviewChooseBrand adapter;
    /**
     * The adapter is built on this list in initView, so rows are added to it in place and never by
     * swapping in a new list.
     */
    private ArrayList<ChooseBrandResult.Lists> records = new ArrayList<>();

    /**
     * Starts as the caller's "brand" extra and is replaced by the id of the tapped row.
     */
    private String brand  ;//选择的品牌

    private TextView textView_cancel;
    private LinearLayout lin_cancel;

    //okhttp
    private OkHttpHelper mHttpHelper;//网络请求对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_brand);
        mHttpHelper = OkHttpHelper.getInstance();
        // Read before initView because the adapter receives this value when it is constructed.
        brand = getIntent().getStringExtra("brand");
        initView();
        getChooseBrandData();
    }

    private void initView() {
        textView_cancel = (TextView) findViewById(R.id.textView_cancel);
        textView_cancel.setOnClickListener(this);

        lin_cancel = (LinearLayout) findViewById(R.id.lin_cancel);
        lin_cancel.setOnClickListener(this);

        listview_choose_brand = (ListView) findViewById(R.id.listview_choose_brand);
        adapter = new AdapterListviewChooseBrand(this, records, brand);
        listview_choose_brand.setAdapter(adapter);
        listview_choose_brand.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes records directly, which holds as long as no header views are added to
        // the ListView.
        brand = records.get(position).getId();
        // Reuses the launching Intent, so any other extras it carried go back to the caller along
        // with the new brand.
        Intent intent = getIntent();
        intent.putExtra("brand", brand);
        // setResult comes before onBackPressed so the result is set before the screen closes.
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_cancel:
                onBackPressed();
                break;
            case R.id.lin_cancel:
                onBackPressed();
                break;
        }
    }

    /**
     * 获取品牌
     */
    private void getChooseBrandData() {
        String url = HttpPath.httpPath2() + "?&g=AppApi&m=Shop&a=GetBrand";
        Map<String, String> params = new HashMap<>();
        params.put("token", CacheInstance.getInstance().getToken());
        mHttpHelper.post(url, params, new FBSimpleCallBack<ChooseBrandResult>(this) {

            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, ChooseBrandResult result) {
                // When is_success is false or the list is empty, nothing changes and the list
                // stays empty with no message; rows are appended, and the request runs once per
                // onCreate.
                if (result.is_success()) {
                    if (result.getLists() != null && result.getLists().size() > 0) {
                        records.addAll(result.getLists());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                // Shows the callback's message for 1000 ms; network failures in onFail are ignored
                // silently.
                CustomToast.showToast(ChooseBrandActivity.this, msg, 1000);
            }

            @Override
            public void onFail(Request request, IOException e) {

            }

        });
    }

    @Override
    protected void onDestroy() {
        mHttpHelper = null;
        records.clear();
        super.onDestroy();
    }
}
