/*
 * Shows paged transaction records of type S3 from the unipayRecords endpoint in a pull-to-refresh
 * list, 20 rows per page. getRefundListData posts the date range, merchant and cashier numbers and
 * the page number, appends the returned rows to records and advances page. onRefresh clears the
 * list and starts again from page 1, while onLoadMore fetches the next page. sendDelayedBegin
 * tells these pull-started requests apart from the initial load, which is the only one that shows
 * the loading dialog. The time each pull-started request takes is kept in delayedTimes and used by
 * the next refresh.
 */
package com.yl.shuazhanggui.activity.homePage;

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
import com.yl.shuazhanggui.adapter.AdapterRefundList;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.RecordsResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.HintDialog;
import com.yl.shuazhanggui.myView.refresh.PullToRefreshLayout;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;
import com.yl.shuazhanggui.okhttp.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 退款查询
 */

public class RefundListingActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener {
    private Button button_back;
    private TextView isRecode;
    private OkHttpHelper mHttpHelper;
    private PullToRefreshLayout ptrl;
    private ListView listView;
    private AdapterRefundList listAdaper;
    /**
     * Rows collect here across pages; the adapter is built on this same list, so changes appear
     * after notifyDataSetChanged.
     */
    private ArrayList<RecordsResult.Lists> records = new ArrayList<>();
    /**
     * Next page to request; it is incremented only after a non-empty page arrives and reset to 1
     * on refresh.
     */
    private int page = 1;
    private String trans_type = "S3";
    Calendar calendar = Calendar.getInstance();
    Date endDate = new Date();
    /**
     * Days already elapsed in the month: on the 15th this is 14, and startDate is endDate moved
     * back 14 days to the 1st, so the query covers the month so far.
     */
    int nowDate = calendar.get(Calendar.DATE) - 1;
    Date startDate = Util.Date.getDate(endDate, Calendar.DATE, -nowDate);

    HintDialog hintDialog = null;
    /**
     * Nonzero while a pull-to-refresh or load-more request is in flight; zero marks the initial
     * load.
     */
    private long sendDelayedBegin = 0;
    private long sendDelayedEnd = 0;
    private long delayedTimes = 0;//延迟时间
    /**
     * Status passed to loadmoreFinish; it is set only on a successful response, so an error reuses
     * the previous value.
     */
    private int pullToRefreshLayoutStats;
    private PullToRefreshLayout loadMoreLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_listing);
        mHttpHelper = OkHttpHelper.getInstance();
        getRefundListData();
        initView();
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        isRecode = (TextView) findViewById(R.id.isRecode);
        ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        listView = (ListView) findViewById(R.id.content_view);
        listAdaper = new AdapterRefundList(this, records);
        listView.setAdapter(listAdaper);
        ptrl.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void getRefundListData() {
        StartHintDialog();
        String url;
        if (!HttpPath.isDebug) {
            url = HttpPath.httpPath4() + "checkstand/unipayRecords";
        } else {
            url = HttpPath.httpPath4() + "unipay/unipayRecords";
        }
        Map<String, String> params = new HashMap<>();
        params.put("trans_type", trans_type);
        params.put("start_date", Util.Date.getDateString(startDate));
        params.put("end_date", Util.Date.getDateString(endDate));
        params.put("data_stats", "0");
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        // page_size is fixed at 20, and page numbering starts at 1.
        params.put("page", String.valueOf(page));
        params.put("page_size", "20");
        mHttpHelper.post(url, params, new FBSimpleCallBack<RecordsResult>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, RecordsResult result) {
                ShutHintDialog();
                if (result != null && result.isSuccess()) {
                    // An empty or missing list means there are no further pages: page is not
                    // advanced, and load-more reports NO_MORE.
                    if (result.getLists() != null && result.getLists().size() > 0) {
                        isRecode.setVisibility(View.GONE);
                        page++;
                        records.addAll(result.getLists());
                        listAdaper.notifyDataSetChanged();
                        pullToRefreshLayoutStats = PullToRefreshLayout.SUCCEED;
                    } else {
                        pullToRefreshLayoutStats = PullToRefreshLayout.NO_MORE;
                    }
                } else if (result != null) {
                    BToast.show(result.getResult_msg());
                }
                // Ends a pending load-more on every success path, including a failed result that
                // only shows a toast.
                finishLoadMore();
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                ShutHintDialog();
                finishLoadMore();
            }

            @Override
            public void onFail(Request request, IOException e) {
                ShutHintDialog();
                finishLoadMore();
            }
        });
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // Ends the refresh animation after delayedTimes, which still holds the previous pull's
        // duration because the new response has not arrived yet. If the last pull took 800 ms,
        // this one ends after 800 ms however long the new request takes; the first refresh uses 0.
        page = 1;
        records.removeAll(records);
        listAdaper.notifyDataSetChanged();
        sendDelayedBegin = System.currentTimeMillis();
        getRefundListData();
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, delayedTimes);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // Marks the request as pull-started so no dialog appears, and keeps the layout so
        // finishLoadMore can end it when the response arrives.
        sendDelayedBegin = System.currentTimeMillis();
        loadMoreLayout = pullToRefreshLayout;
        getRefundListData();
    }

    private void finishLoadMore() {
        // Only onLoadMore stores a layout, so after a refresh or the initial load this does
        // nothing; clearing the field means one load-more is ended only once.
        if (loadMoreLayout != null) {
            loadMoreLayout.loadmoreFinish(pullToRefreshLayoutStats);
            loadMoreLayout = null;
        }
    }

    /**
     * 订单加载提示框
     */
    public HintDialog getHintDialog() {
        // Created on first use and reused for every later load.
        if (null == hintDialog) {
            hintDialog = new HintDialog(this);
        }
        return hintDialog;
    }

    /**
     * 开始提示加载
     */
    private void StartHintDialog() {
        // Only the initial load shows the dialog, because onRefresh and onLoadMore set
        // sendDelayedBegin before they request.
        if (0 == sendDelayedBegin) {
            getHintDialog().setTitle("正在加载数据...").show();
        }
    }

    /**
     * 关闭加载提示框
     */
    private void ShutHintDialog() {
        // Records how long a pull-started request took, e.g. begun at 1000 and ended at 1800 gives
        // 800 ms, then resets both marks to 0 for the next request.
        if (0 != sendDelayedBegin) {
            sendDelayedEnd = System.currentTimeMillis();
            delayedTimes = sendDelayedEnd - sendDelayedBegin;
            sendDelayedEnd = 0;
            sendDelayedBegin = 0;
        }
        // Dismisses even when the dialog was never shown, since getHintDialog creates one on
        // demand.
        if (null != getHintDialog()) {
            getHintDialog().dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        mHttpHelper = null;
        records.clear();
        super.onDestroy();
    }
}
