/*
 * Lists the merchant's fixed-amount payment codes next to the general code and records which one
 * is chosen under the stored key "payment_code_id", where an empty value means the general code.
 * The list is fetched on create and again after returning from the add screen. Each successful
 * fetch refills the records list that the AdapterLeftSlideList draws from. Picking the general
 * code clears the stored id, marks that choice and returns, while adding a code opens
 * AddFixedPaymentCodeActivity for a result.
 */
package com.yl.shuazhanggui.activity.homePage.selfHelpCollectMoneyQrCode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.adapter.AdapterLeftSlideList;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.FixedPaymentCodeListResult;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddPaymentCodeActivity extends BaseActivity implements View.OnClickListener {
    private Button button_back;//返回
    private ScrollView scrollView;
    private RelativeLayout general_payment_code;
    public TextView choose;
    private ImageView problem;
    private ListView fixed_listView;
    private AdapterLeftSlideList adapter;
    /**
     * Handed to the adapter once in initView. Fetches change it in place with clear and addAll and
     * then call notifyDataSetChanged, rather than assigning a new list.
     */
    private ArrayList<FixedPaymentCodeListResult.Lists> records=new ArrayList<>();

    private Button add_fixed_payment_code;
    /**
     * One Intent is reused for every launch; setClass retargets it before each startActivity call.
     */
    private Intent intent=new Intent();
    private OkHttpHelper mHttpHelper;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_payment_code);
        // The helper must be set before initView, because the adapter is built with it there.
        mHttpHelper=OkHttpHelper.getInstance();
        initView();
        getFixedPaymentCodeListData();
    }

    private void initView(){
        button_back=(Button)findViewById(R.id.button_back);
        button_back.setOnClickListener(this);

        scrollView=(ScrollView)findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0,20);
        general_payment_code=(RelativeLayout)findViewById(R.id.general_payment_code);
        general_payment_code.setOnClickListener(this);
        choose=(TextView)findViewById(R.id.choose);
        // The marker is shown when no fixed code id is stored, meaning the general code is the
        // current choice.
        if(CacheInstance.getInstance().getStoredData(this,"payment_code_id").isEmpty()){
            choose.setVisibility(View.VISIBLE);
        }
        problem=(ImageView)findViewById(R.id.problem);
        problem.setOnClickListener(this);
        fixed_listView=(ListView)findViewById(R.id.fixed_listView);
        adapter=new AdapterLeftSlideList(this,mHttpHelper,records);
        fixed_listView.setAdapter(adapter);
        add_fixed_payment_code=(Button)findViewById(R.id.add_fixed_payment_code);
        add_fixed_payment_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.general_payment_code:
                CacheInstance.getInstance().setStoredData(this,"payment_code_id","");
                choose.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();//标识改变
                onBackPressed();
                break;
            case R.id.problem:
                intent.setClass(this,FixedPaymentCodeInstructionsActivity.class);
                startActivity(intent);
                break;
            case R.id.add_fixed_payment_code:
                intent.setClass(this,AddFixedPaymentCodeActivity.class);
                startActivityForResult(intent,100);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Request code 100 matches the add screen launch. The list is reloaded whatever the
            // result code, so leaving that screen with back also triggers a fetch.
            case 100:
                getFixedPaymentCodeListData();
                break;
            default:
                break;
        }
    }

    //请求数据
    private void getFixedPaymentCodeListData(){
        String url= HttpPath.httpPath2()+"?g=AppApi&m=FixedEwm&a=getListInfo";
        Map<String,String> params=new HashMap<>();
        params.put("token",CacheInstance.getInstance().getToken());
        // Only page 1 with up to 100 rows is requested; this screen never asks for further pages.
        params.put("pages","1");
        params.put("limitRows","100");
        mHttpHelper.post(url, params, new FBSimpleCallBack<FixedPaymentCodeListResult>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, FixedPaymentCodeListResult result) {
                if(result.is_success()){
                    // Clearing first makes a reload replace the rows instead of appending to them.
                    // An empty result leaves records empty, and the notify then removes the old
                    // rows. A result that is not a success leaves the current list unchanged.
                    records.clear();
                    if(result.getLists().size()>0){
                        records.addAll(result.getLists());
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                CustomToast.showToast(AddPaymentCodeActivity.this,msg,1000);
            }

            @Override
            public void onFail(Request request, IOException e) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        records.clear();
        mHttpHelper=null;
        super.onDestroy();
    }
}
