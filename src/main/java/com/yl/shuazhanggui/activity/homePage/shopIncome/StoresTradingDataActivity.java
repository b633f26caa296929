/*
 * Shows a paged list of per-store trading records for today's date and the cached cashier number,
 * loaded from the server 20 rows at a time. onCreate loads page 1. Pulling down calls onRefresh,
 * which empties the list and reloads page 1; pulling up calls onLoadMore, which asks for the next
 * page. Every answer goes through ShutHintDialog, which hides the loading dialog and fires the
 * one-shot finishHandler left by the gesture, so the layout stops its spinner. The gesture
 * handlers and the callbacks share page, requestGeneration and sendDelayedBegin, which tell each
 * answer whether it still applies.
 */
package com.yl.shuazhanggui.activity.homePage.shopIncome;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.adapter.AdapterStoresTradingData;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.StoresTradingResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.HintDialog;
import com.yl.shuazhanggui.myView.refresh.PullToRefreshLayout;
import com.yl.shuazhanggui.mytools.DateUtils;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StoresTradingDataActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    private Button button_back;
    private PullToRefreshLayout ptrl;
    private ListView listView;
    private AdapterStoresTradingData adapter;
    /**
     * Backing list handed to the adapter in initView; it is only changed in place and then
     * followed by notifyDataSetChanged, never replaced by a new list.
     */
    private ArrayList<StoresTradingResult.Lists> records = new ArrayList<StoresTradingResult.Lists>();
    /**
     * Page number sent to the server, starting at 1. onLoadMore raises it, onRefresh resets it,
     * and a failed later page steps it back.
     */
    private int page = 1;
    private OkHttpHelper mHttpHelper;
    private TextView isRecode;
    HintDialog hintDialog = null;
    /**
     * Zero means no gesture is waiting, so StartHintDialog shows the dialog. The gestures set it
     * to the current time before requesting, and ShutHintDialog sets it back to zero.
     */
    private long sendDelayedBegin = 0;
    /**
     * Set by a gesture and sent by ShutHintDialog once its answer is in, so the layout is told to
     * finish with that answer's status.
     */
    private Handler finishHandler;
    /**
     * Advanced by each refresh so responses to requests sent before it are ignored.
     */
    private int requestGeneration = 0;
    /**
     * Passed to loadmoreFinish: SUCCEED after a page with rows, NO_MORE after an empty page.
     */
    private int pullToRefreshLayoutStats ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stores_trading_data);
        // 获取OkHttpHelper实例
        mHttpHelper = OkHttpHelper.getInstance();
        initView();
        // First load: sendDelayedBegin is still 0 here, so only this load shows the loading
        // dialog.
        getStoresTradingData();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        isRecode = (TextView)findViewById(R.id.isRecode);
        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        listView = (ListView) findViewById(R.id.content_view);
        // 设置adapter
        adapter = new AdapterStoresTradingData(StoresTradingDataActivity.this, records);
        listView.setAdapter(adapter);
        ptrl.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back://返回
                onBackPressed();
                break;
        }
    }

    /**
     * 门店交易数据
     */
    private void getStoresTradingData() {
        StartHintDialog();
        // 请求地址
        String url = HttpPath.httpPath2() + "?g=AppApi&m=Trace&a=merchantList";
        Map<String, String> params = new HashMap<String, String>();
        params.put("data_time", DateUtils.getCurrentDate());
        params.put("serial_no", CacheInstance.getInstance().getCashier_num());
        params.put("page_size", "20");
        params.put("page", page + "");
        // Captured so the callbacks can tell whether a refresh or a newer load-more happened while
        // this request was out.
        final int generation = requestGeneration;
        final int requestPage = page;
        // 发送请求（Get/Post）
        mHttpHelper.post(url, params, new FBSimpleCallBack<StoresTradingResult>(this) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, StoresTradingResult result) {
                // Runs before the generation check, so a stale answer still hides the dialog and
                // finishes any pending gesture.
                ShutHintDialog();
                if (generation != requestGeneration) {
                    return;
                }
                if (result.is_success()) {
                    // A non-empty page is appended after the rows already shown; a null or empty
                    // list is taken as the end of the data.
                    if (result.getLists() != null && result.getLists().size() > 0) {
                      isRecode.setVisibility(View.GONE);
                        // 在已有的列表中添加条目
                        records.addAll(result.getLists());
                        // 数据源change提醒adapter更新化
                        adapter.notifyDataSetChanged();
                        pullToRefreshLayoutStats = PullToRefreshLayout.SUCCEED ;
                        return;
                    }else {
                        // 没有更多数据
                        BToast.show("数据加载完毕!");
                        pullToRefreshLayoutStats = PullToRefreshLayout.NO_MORE ;
                        return;
                    }
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                ShutHintDialog();
                // Steps the page back only if no refresh and no newer load-more came since, and
                // never below 1. For example, a load-more for page 3 that fails leaves page at 2,
                // so the next pull-up asks for page 3 again.
                if (generation == requestGeneration && page == requestPage && page > 1) {
                    page--;
                }
            }

            @Override
            public void onFail(Request request, IOException e) {
                ShutHintDialog();
                // Same rollback rule as in onError.
                if (generation == requestGeneration && page == requestPage && page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // 下拉刷新操作
        requestGeneration++;
        page = 1;
        // Empties the list in place.
        records.removeAll(records);
        adapter.notifyDataSetChanged();
        sendDelayedBegin = System.currentTimeMillis();
        getStoresTradingData();
        // Set only after the request is sent; ShutHintDialog picks it up when the answer comes. It
        // reports SUCCEED whatever the answer was.
        finishHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件刷新完毕了哦！
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        };
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // 加载操作
        sendDelayedBegin = System.currentTimeMillis();
        // Raised before the request so that the request asks for the next page; a failure steps it
        // back.
        page++;
        getStoresTradingData();
        // The finish call reads pullToRefreshLayoutStats when the message fires, after the answer.
        finishHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件加载完毕了哦！
                pullToRefreshLayout.loadmoreFinish(pullToRefreshLayoutStats);
            }
        };
    }

    public HintDialog getHintDialog() {
        // Created lazily on first use and then reused for every load.
        if (hintDialog == null) {
            hintDialog = new HintDialog(this);
        }
        return hintDialog;
    }

    private void StartHintDialog() {
        if (sendDelayedBegin == 0) {
            getHintDialog().setTitle("正在加载数据...").show();
        }
    }

    private void ShutHintDialog() {
        // Cleared first, so a later load started without a gesture shows the dialog again.
        sendDelayedBegin = 0;
        if (finishHandler != null) {
            // Fires the pending finish once and then drops the handler, so a later answer cannot
            // finish the same gesture twice.
            finishHandler.sendEmptyMessage(0);
            finishHandler = null;
        }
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
