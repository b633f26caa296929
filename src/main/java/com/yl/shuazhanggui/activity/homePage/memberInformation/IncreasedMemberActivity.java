/*
 * Shows a paged list of newly added members, with today's count, fetched by POST from the
 * wxCardRecord endpoint. onCreate reads the merchant id, provider id and level from CacheInstance,
 * binds the adapter to increasedMemberList and loads page 1. Pull-to-refresh resets to page 1 and
 * clears the list, and load-more advances the page; both re-run the same request. Each successful
 * response appends its rows to the shared list and notifies the adapter. A failed request steps
 * the page back, so the next load-more asks for that page again.
 */
package com.yl.shuazhanggui.activity.homePage.memberInformation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.adapter.AdapterIncreasedMember;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.IncreasedMemberResult;
import com.yl.shuazhanggui.myView.refresh.PullToRefreshLayout;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 新增会员记录
 */
public class IncreasedMemberActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    private PullToRefreshLayout ptrl;   //下拉刷新布局控件
    private OkHttpHelper mHttpHelper;   //请求调度
    private ListView listView;
    /**
     * Owned by the activity and handed to the adapter. Responses only append to it and onRefresh
     * only empties it, so each change must be followed by notifyDataSetChanged.
     */
    private ArrayList<IncreasedMemberResult.IncreasedMember> increasedMemberList = new ArrayList<IncreasedMemberResult.IncreasedMember>();
    private AdapterIncreasedMember adapterIncreasedMember;	//会员列表适配器
    private String merchant_num;			//商铺id
    private String parentid;				//服务商id
    private int record_count;				//今日新增会员数
    private int user_level;				//用户级别
    private int page_size = 10;			//每页数据量
    private int page = 1;					//第几页数据
    /**
     * Passed to loadmoreFinish. It is only ever set here to SUCCEED, when a response brings at
     * least one item.
     */
    private int pullToRefreshLayoutStats;	//下拉刷新布局状态
    private long sendDelayedBegin =0;		//访问网络开始时间
    private long delayedTimes = 0;			//每次加载数据耗时
    private TextView increased_member_tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_increased_member);
        mHttpHelper = OkHttpHelper.getInstance();
        merchant_num = CacheInstance.getInstance().getMerchant_num();
        parentid = CacheInstance.getInstance().getParentid();
        // Kept as a field, but the request reads the level from CacheInstance again each time.
        user_level = CacheInstance.getInstance().getUserLevel();
        init();
    }

    private void init() {
        increased_member_tv = (TextView) findViewById(R.id.increased_member);
        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        ptrl.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.content_view);
        // 设置适配器
        adapterIncreasedMember = new AdapterIncreasedMember(this, increasedMemberList);
        listView.setAdapter(adapterIncreasedMember);
        listView.setOnItemClickListener(this);
        // 获取新增会员数据
        getIncreasedMemberResult(merchant_num, page, page_size, parentid);
    }

    private void getIncreasedMemberResult(String merchant_num, int page, int page_size, String parentid) {
        String url = HttpPath.httpPath3()+"unipay/wxCardRecord?";

        Map<String, String> params = new HashMap<String, String>();
        // Level 0 sends "all" for both ids, so the query covers every merchant and provider. Any
        // other level limits the query to this shop's merchant_num and parentid.
        if(CacheInstance.getInstance().getUserLevel() ==0){
            params.put("parentid", "all");
            params.put("merchant_num", "all");
        }else{
            params.put("merchant_num", merchant_num);
            params.put("parentid", parentid);
        }

        // Both values go out as decimal strings; for example, the second page of ten sends "10"
        // and "2".
        params.put("page_size", page_size+"");
        params.put("page", page+"");
        mHttpHelper.post(url, params, new FBSimpleCallBack<IncreasedMemberResult>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, IncreasedMemberResult increasedMemberResult) {
                // The count label is rewritten on every success, even when the page itself is
                // empty.
                record_count = increasedMemberResult.getRecordcount();
                increased_member_tv.setText("今日新增会员："+record_count+"人");
                // An empty page leaves the list, the adapter and pullToRefreshLayoutStats
                // unchanged.
                if(increasedMemberResult.getLists().size()>0){
                    increasedMemberList.addAll(increasedMemberResult.getLists());
                    adapterIncreasedMember.notifyDataSetChanged();	//更新数据
                    pullToRefreshLayoutStats =PullToRefreshLayout.SUCCEED;
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                // The method parameter page shadows the field, so the field is named explicitly.
                // This undoes onLoadMore's increment: if page 3 fails, page returns to 2 and the
                // next load-more asks for 3 again. Page never goes below 1.
                if (IncreasedMemberActivity.this.page > 1) {
                    IncreasedMemberActivity.this.page--;
                }
            }

            @Override
            public void onFail(Request request, IOException e) {
                // An I/O failure rolls the page back the same way as an HTTP error.
                if (IncreasedMemberActivity.this.page > 1) {
                    IncreasedMemberActivity.this.page--;
                }
            }
        });


    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        //每次刷新页码置1
        page = 1;
        //清空之前的数据
        increasedMemberList.clear();
        adapterIncreasedMember.notifyDataSetChanged();
        // 下拉刷新操作
        getIncreasedMemberResult(merchant_num, page, page_size, parentid);
        // new Handler() binds to the calling thread's looper. The message waits delayedTimes ms,
        // which this class leaves at 0. refreshFinish always reports SUCCEED, whatever the request
        // later returns.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件刷新完毕了哦！
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, delayedTimes);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        //记录当前时间
        sendDelayedBegin = System.currentTimeMillis();
        //页码++
        page++;
        // 加载操作
        getIncreasedMemberResult(merchant_num, page, page_size, parentid);
        // 告诉控件加载完毕
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Reads pullToRefreshLayoutStats when the message runs. If this request has not
                // returned yet, that can still be the value left by an earlier response.
                pullToRefreshLayout.loadmoreFinish(pullToRefreshLayoutStats);
            }
        }.sendEmptyMessageDelayed(0, delayedTimes);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only this activity's reference to the shared helper instance is cleared.
        mHttpHelper = null;
    }
}
