/*
 * Shows the shop's product list, paged from the server, with two radio buttons switching between
 * shelves 1 and 0. page and shelves are shared state: every request sends both, and each non-empty
 * page appends rows and advances page. Switching tabs, pulling to refresh, or an OK result from
 * the add or edit screen resets page to 1 and empties records before reloading. Refresh and
 * load-more time their request in ShutHintDialog and use the last measured time as the delay
 * before telling the layout they are done. Load-more defers that call to the request callback
 * while the request is still running. Tapping a row opens the edit screen.
 */
package com.yl.shuazhanggui.activity.homePage.commodityManagement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.adapter.AdapterCommodityList;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.ListGoodsResult;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.myView.HintDialog;
import com.yl.shuazhanggui.myView.refresh.PullToRefreshLayout;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CloudMallActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    //内容
    // 下拉刷新组件
    private PullToRefreshLayout ptrl;
    private ListView listView;
    private LinearLayout isRecode;//不存在记录
    private AdapterCommodityList adapterCommodity;
    /**
     * The adapter is built on this list, so it is emptied in place with removeAll and refilled
     * with addAll rather than replaced.
     */
    private ArrayList<ListGoodsResult.Lists> records = new ArrayList<>();
    private RadioButton mButton0, mButton1;//显示
    private RadioGroup radioderGroup;//显示是否上架

    /**
     * Next page to request, starting at 1. Example: after pages 1 and 2 return items, page is 3;
     * an empty page 3 leaves it at 3, so the next load-more asks for page 3 again.
     */
    private int page = 1;//页码
    /**
     * Sent as "shangjia" with every request and passed to the edit screen; onCheckedChanged sets
     * it to 1 for radio_button0 and 0 for radio_button1.
     */
    private int shelves = 1;//上架1，下架0


    private Button button_back, add_product;

    //okhttp
    private OkHttpHelper mHttpHelper;//网络请求对象

    //Dialog
    HintDialog hintDialog = null;
    // 记录刷新开始和加载完毕的时间
    private long sendDelayedBegin = 0, sendDelayedEnd = 0, delayedTimes = 0;
    /**
     * Set to SUCCEED after a page with items and NO_MORE after an empty page, then handed to loadmoreFinish.
     */
    private int pullToRefreshLayoutStats;//加载状态
    /**
     * Non-null only from the moment a load-more Handler finds its request still running until that
     * request's callback calls finishPendingLoadMore.
     */
    private PullToRefreshLayout pendingLoadMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_mall);
        mHttpHelper = OkHttpHelper.getInstance();
        initView();
        getListGoodsData();
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        add_product = (Button) findViewById(R.id.add_product);
        add_product.setOnClickListener(this);

        //下拉组件
        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        listView = (ListView) findViewById(R.id.content_view);
        adapterCommodity = new AdapterCommodityList(this, records);
        listView.setAdapter(adapterCommodity);
        listView.setOnItemClickListener(this);

        //设置可下拉刷新和可上拉加载更多
        ptrl.setOnRefreshListener(this);
        isRecode = (LinearLayout) findViewById(R.id.isRecode);

        radioderGroup = (RadioGroup) findViewById(R.id.main_radio);
        mButton0 = (RadioButton) findViewById(R.id.radio_button0);
        mButton1 = (RadioButton) findViewById(R.id.radio_button1);
        radioderGroup.setOnCheckedChangeListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(this, ProductInformationActivity.class);
        intent.putExtra("goods_id", records.get(position).getId());
        intent.putExtra("shelves", shelves);
        // Request code 2 is handled in onActivityResult, where an OK result reloads from page 1.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.add_product:
                Intent intent = new Intent();
                intent.setClass(this, UploadGoodsActivity.class);
                // Request code 1 is handled in onActivityResult, where the added item's shelf
                // state picks the tab to show.
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioderGroup, int checkID) {
        // The empty-state view is shown right away and stays until a non-empty page arrives and
        // hides it.
        page = 1;
        records.removeAll(records);
        adapterCommodity.notifyDataSetChanged();
        isRecode.setVisibility(View.VISIBLE);
        // Also runs when onActivityResult calls setChecked on the unchecked button, which is how
        // that path reloads.
        switch (checkID) {
            case R.id.radio_button0:
                shelves = 1;
                getListGoodsData();
                break;
            case R.id.radio_button1:
                shelves = 0;
                getListGoodsData();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1://商品信息添加结果
                if (resultCode == RESULT_OK) {
                    // Checking the other tab fires onCheckedChanged, which reloads the list. If
                    // the matching tab is already checked, setChecked would change nothing, so the
                    // list is reloaded here as in case 2.
                    int shelvesM = data.getIntExtra("shelves", 0);
                    // A shelves value of 0 (also the result when the extra is absent) maps to
                    // mButton1, and any other value maps to mButton0, matching the values set in
                    // onCheckedChanged.
                    if ((shelvesM == 0 ? mButton1 : mButton0).isChecked()) {
                        page = 1;
                        records.removeAll(records);
                        adapterCommodity.notifyDataSetChanged();
                        isRecode.setVisibility(View.VISIBLE);
                        getListGoodsData();
                    } else if (shelvesM == 0) {
                        mButton1.setChecked(true);
                    } else {
                        mButton0.setChecked(true);
                    }
                }
                break;
            case 2://修改产品信息
                if (resultCode == RESULT_OK) {
                    page = 1;
                    records.removeAll(records);
                    adapterCommodity.notifyDataSetChanged();
                    isRecode.setVisibility(View.VISIBLE);
                    getListGoodsData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        page = 1;
        records.removeAll(records);
        adapterCommodity.notifyDataSetChanged();
        // Marks the start of a timed request; ShutHintDialog turns it into delayedTimes and resets
        // it to 0 when the response comes back.
        sendDelayedBegin = System.currentTimeMillis();
        StartHintDialog();
        // refreshFinish is scheduled after delayedTimes, the duration measured for the previous
        // timed request (0 before any), and does not wait for this request to return.
        getListGoodsData();
        // 下拉刷新操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件刷新完毕了哦！
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, delayedTimes);
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // sendDelayedBegin also acts as a "request still running" flag: it stays non-zero until
        // ShutHintDialog runs in the callback.
        sendDelayedBegin = System.currentTimeMillis();
        // If this request has not returned yet when the Handler fires, the finish call is left to
        // the request's callback, so it reports this page's status.
        getListGoodsData();
        // 加载操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件加载完毕了哦！
                if (sendDelayedBegin != 0) {
                    // The callback has not run yet, so the layout is parked for
                    // finishPendingLoadMore to finish with this page's status.
                    pendingLoadMore = pullToRefreshLayout;
                    return;
                }
                // The request has already returned, so the status is SUCCEED or NO_MORE for this
                // page, or the earlier value if it ended in onError or onFail.
                pullToRefreshLayout.loadmoreFinish(pullToRefreshLayoutStats);
            }
        }.sendEmptyMessageDelayed(0, delayedTimes);
    }

    /**
     * 获取商品列表数据
     */
    private void getListGoodsData() {
        String url = HttpPath.httpPath2() + "?&g=AppApi&m=Shop&a=productList";
        Map<String, String> params = new HashMap<>();
        params.put("token", CacheInstance.getInstance().getToken());
        params.put("shangjia", String.valueOf(shelves));
        // page is sent before it is advanced, so each successful non-empty response moves the
        // cursor forward by exactly one.
        params.put("page", String.valueOf(page));
        mHttpHelper.post(url, params, new FBSimpleCallBack<ListGoodsResult>(this) {

            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, ListGoodsResult result) {
                // Runs first so sendDelayedBegin is cleared before the status is set and
                // finishPendingLoadMore runs.
                ShutHintDialog();
                if (result.is_success()) {
                    if (result.getLists() != null && result.getLists().size() > 0) {
                        isRecode.setVisibility(View.GONE);
                        // Advanced only on a non-empty page, so a failed or empty response leaves
                        // the same page to be asked for again.
                        page++;
                        records.addAll(result.getLists());
                        adapterCommodity.notifyDataSetChanged();
                        pullToRefreshLayoutStats = PullToRefreshLayout.SUCCEED;
                    } else {
                        // An empty page keeps the current rows and page, and tells the layout
                        // there is nothing more to load.
                        pullToRefreshLayoutStats = PullToRefreshLayout.NO_MORE;
                    }
                }
                // Called even when is_success is false; in that case the status keeps its earlier
                // value.
                finishPendingLoadMore();
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                ShutHintDialog();
                // Errors and network failures also release a parked load-more, using whatever
                // status was last set.
                finishPendingLoadMore();
                CustomToast.showToast(CloudMallActivity.this, msg, 1000);
            }

            @Override
            public void onFail(Request request, IOException e) {
                ShutHintDialog();
                finishPendingLoadMore();
            }
        });
    }

    private void finishPendingLoadMore() {
        if (pendingLoadMore != null) {
            // Cleared after use so a parked layout is finished only once.
            pendingLoadMore.loadmoreFinish(pullToRefreshLayoutStats);
            pendingLoadMore = null;
        }
    }

    /**
     * 创建显示数据正在加载的提示框
     */
    public HintDialog getHintDialog() {
        // Created on first use, so later calls return the same dialog.
        if (hintDialog == null) {
            hintDialog = new HintDialog(this);
        }
        return hintDialog;
    }

    /**
     * 显示加载提示框，用于显示加载数据时的提示
     *
     */
    private void StartHintDialog() {
        // Shows only while no refresh or load-more timing is in progress, that is, while
        // sendDelayedBegin is 0.
        if (sendDelayedBegin == 0) {
            getHintDialog().setTitle("正在加载数据...").show();
        }
    }

    /**
     * 隐藏加载提示框，用于在加载完数据后取消显示
     *
     */
    private void ShutHintDialog() {
        // Example: a start at 10,000 ms and a callback at 10,350 ms give delayedTimes 350, which
        // the next refresh or load-more Handler waits. Resetting both to 0 also tells a waiting
        // load-more Handler that the request is done.
        if (sendDelayedBegin != 0) {
            sendDelayedEnd = System.currentTimeMillis();
            // This gives milliseconds, which the refresh and load-more Handlers take as their
            // delay.
            delayedTimes = (sendDelayedEnd - sendDelayedBegin);
            sendDelayedBegin = sendDelayedEnd = 0;
        }
        // Called whether or not the dialog was shown; getHintDialog creates it if needed.
        if (getHintDialog() != null) {
            getHintDialog().dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        mHttpHelper = null;
        records.clear();
        super.onDestroy();
    }
}
