/*
 * Lets the user browse the shops and cashier numbers of the current merchant, fetched on start and
 * again each time the search text becomes blank. The fetch fills three lists: search_records keeps
 * the full merchant list as the source for filtering, records_merchant is the displayed and
 * possibly filtered merchant list, and records_cashiers holds the cashier entries; the adapter is
 * given the last two. A search icon swaps the title bar for a search bar, and one button either
 * filters merchants by name or closes that bar, depending on its own label, which the text watcher
 * keeps in step with the input.
 */
package com.yl.shuazhanggui.activity.setting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.adapter.AdapterSelectShop;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.Cashier_numList;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择门店
 */

public class SelectShopActivity extends BaseActivity implements View.OnClickListener{

    private Button button_back;
    private ListView listView;
    private ImageView search;
    private LinearLayout search_shop_layout;
    private RelativeLayout select_shop_layout;
    private AdapterSelectShop adapter;
    /**
     * Unfiltered copy of the last merchant reply; searchStore reads it and never changes it.
     */
    private ArrayList<Cashier_numList.LoginResult> search_records = new ArrayList<>();
    /**
     * Rebuilt by searchStore, so it may hold only a subset of search_records.
     */
    private ArrayList<Cashier_numList.LoginResult> records_merchant = new ArrayList<>();
    private ArrayList<Cashier_numList.LoginResult> records_cashiers = new ArrayList<>();
    private EditText name_store;
    private Button search_or_cancel;
    private OkHttpHelper mHttpHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_shop);
        mHttpHelper = OkHttpHelper.getInstance();
        // initView must run first, because the fetch callback notifies the adapter that initView
        // creates.
        initView();
        getShopsCashierNumbersData();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        select_shop_layout = (RelativeLayout) findViewById(R.id.select_shop_layout);
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);

        search = (ImageView) findViewById(R.id.search);
        search.setOnClickListener(this);
        search_shop_layout = (LinearLayout) findViewById(R.id.search_shop_layout);
        name_store = (EditText) findViewById(R.id.name_store);
        // The watcher uses search_or_cancel and adapter, which are assigned further down; it runs
        // only on edits, which come after initView has returned.
        name_store.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit. Each time the trimmed text becomes blank, the lists are
                // cleared and the adapter notified before refetching; onSuccess replaces the
                // contents, so overlapping refetches do not duplicate entries.
                if(name_store.getText().toString().trim().isEmpty()){
                    // A blank box relabels the button as cancel, so pressing it closes the search
                    // bar instead of filtering on an empty string.
                    search_or_cancel.setText("取消");
                    search_records.clear();
                    records_merchant.clear();
                    records_cashiers.clear();
                    adapter.notifyDataSetChanged();
                    getShopsCashierNumbersData();
                }else{
                    // Any non-blank text switches the button to search.
                    search_or_cancel.setText("搜索");
                }
            }
        });
        search_or_cancel = (Button) findViewById(R.id.search_or_cancel);
        search_or_cancel.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.content_view);
        adapter = new AdapterSelectShop(this, records_merchant, records_cashiers);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.search:
                select_shop_layout.setVisibility(View.GONE);
                search_shop_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.search_or_cancel:
                // The action follows the button's current label as set by afterTextChanged; before
                // the first edit the label comes from the layout.
                switch(search_or_cancel.getText().toString().trim()){
                    case "搜索":
                        searchStore();
                        break;
                    case "取消":
                        // Cancel only swaps the bars back; the list keeps whatever the last filter
                        // or refetch put in it.
                        select_shop_layout.setVisibility(View.VISIBLE);
                        search_shop_layout.setVisibility(View.GONE);
                        break;
                }
                break;
        }
    }

    /**
     * 搜索门店
     */
    private void searchStore() {
        // Filtering is a case-sensitive substring match against the trimmed input. Example: names
        // A1 and B2 with input A leave only A1. Cashier entries are not filtered.
        records_merchant.clear();
        for(int i = 0;i<search_records.size();i++){
            if(search_records.get(i).getMerchant_name().contains(name_store.getText().toString().trim())){
                records_merchant.add(search_records.get(i));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 根据商户获取所有门店和收银号接口
     */
    private void getShopsCashierNumbersData() {
        // The service name is sent as a parameter to the base URL rather than in the path;
        // dynamic_type and parentid come from the CacheInstance session.
        String url = HttpPath.httpPath() + "?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("service", "unipay.checkstand.shops");
        params.put("dynamic_type", CacheInstance.getInstance().getDynamic_type());
        params.put("parentid", CacheInstance.getInstance().getParentid());
        mHttpHelper.post(url, params, new FBSimpleCallBack<Cashier_numList>(this) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, Cashier_numList result) {
                // Replaces the contents, so overlapping refetches do not duplicate entries.
                search_records.clear();
                records_merchant.clear();
                records_cashiers.clear();
                // Both getMerchant and getCashiers must return non-null lists, since
                // ArrayList.addAll throws a NullPointerException on null.
                search_records.addAll(result.getMerchant());
                records_merchant.addAll(result.getMerchant());
                records_cashiers.addAll(result.getCashiers());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Response response, int errorCode, String msg, Exception e) {
                // On error the lists keep their previous contents; only the message is shown.
                CustomToast.showToast(SelectShopActivity.this, msg, 1000);
            }

            @Override
            public void onFail(Request request, IOException e) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        mHttpHelper = null;
        super.onDestroy();
    }
}
