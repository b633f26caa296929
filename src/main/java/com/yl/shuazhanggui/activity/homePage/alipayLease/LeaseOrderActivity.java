/*
 * Shows lease orders in a paged list filtered by status tabs, and opens the details screen for a
 * tapped row. Every load goes through getAlipayLeaseOrderData, which posts the current status
 * filter and page number and appends the returned rows to the records list that backs the adapter.
 * A tab change or pull-to-refresh resets the page to 1 and clears the list before loading, while
 * load-more just asks for the next page. A generation counter drops responses for a tab that is no
 * longer selected. A start timestamp decides whether the blocking progress dialog appears and how
 * long the pull indicators wait before finishing.
 */
package com.yl.shuazhanggui.activity.homePage.alipayLease;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.adapter.AdapterLeaseOrder;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.LeaseOrderResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.HintDialog;
import com.yl.shuazhanggui.myView.refresh.PullToRefreshLayout;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @describe 支付宝租借==订单
 */

public class LeaseOrderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener, RadioGroup.OnCheckedChangeListener {
    private Button button_back;
    private RadioGroup radioderGroup;
    private RadioButton tempButtonTab;
    /**
     * Index of the tab that tabHandler scrolls into view after layout; it is set only for the
     * first tab.
     */
    private int idTab;
    private HorizontalScrollView horizontalListView;
    private ArrayList<LeaseOrderResult.Result_data.Datainfos> records = new ArrayList<LeaseOrderResult.Result_data.Datainfos>();
    private PullToRefreshLayout ptrl;
    private ListView listView;
    private AdapterLeaseOrder adapter;
    private LinearLayout no_order;
    private OkHttpHelper mHttpHelper;
    /**
     * Result of the last successful page load: SUCCEED when rows arrived, NO_MORE when the page
     * was empty. A server-side failure leaves the previous value in place, and
     * finishPendingLoadMore reports whatever is stored here.
     */
    private int pullToRefreshLayoutStats;
    /**
     * Load-more layout whose indicator is still showing because its request outlasted the delay;
     * the next response callback finishes it and clears this field.
     */
    private PullToRefreshLayout pendingLoadMore;
    private ArrayList<String> name_list = new ArrayList<String>();
    /**
     * Next page to request, starting at 1. It goes up only after a page that returned rows, so an
     * empty or failed page is requested again on the next load-more.
     */
    private int pages = 1;
    /**
     * Bumped on every tab change. Each request captures the value it started with, and onSuccess
     * ignores a response whose captured value no longer matches, so rows for an old filter never
     * reach the new list.
     */
    private int listGeneration = 0;
    /**
     * Status filter sent with each request: empty for the first tab, otherwise the tab index as a
     * string.
     */
    private String orderstatus = "";
    /**
     * A single Intent reused for every row tap; only its target class and order_num extra are set
     * each time.
     */
    private Intent intent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lease_order);
        mHttpHelper = OkHttpHelper.getInstance();
        name_list.add("全部");
        name_list.add("待领取");
        name_list.add("待归还");
        name_list.add("已取消");
        name_list.add("已完成");
        name_list.add("已逾期");
        initView();
        // The first tab is checked before the listener is attached, so this explicit call does the
        // initial load with an empty status filter.
        getAlipayLeaseOrderData();
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        horizontalListView = (HorizontalScrollView) findViewById(R.id.horizontalListView);
        radioderGroup = (RadioGroup) findViewById(R.id.main_radio);
        for (int i = 0; i < name_list.size(); i++) {
            RadioButton tempButton = new RadioButton(this);
            // onCheckedChanged reads this tag back as the tab index to choose the status filter.
            tempButton.setTag(i);
            tempButton.setBackgroundResource(R.drawable.home_btn_bg);
            tempButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            tempButton.setTextColor(ContextCompat.getColorStateList(this, R.drawable.color_radiobutton));
            tempButton.setPadding(40, 0, 40, 0);
            tempButton.setGravity(Gravity.CENTER);
            tempButton.setTextSize(18.0f);
            tempButton.setText(name_list.get(i));
            radioderGroup.addView(tempButton, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);
            if (i == 0) {
                radioderGroup.check(tempButton.getId());
                tempButtonTab = tempButton;
                idTab = i;
                // Scrolling needs the button's position and measured width, which exist only after
                // layout. The first tab is therefore centred half a second later through
                // tabHandler.
                tabHandler.sendEmptyMessageDelayed(0, 500);
            }
        }
        // Attached after the loop, so checking the first tab above does not fire onCheckedChanged
        // and start a second request.
        radioderGroup.setOnCheckedChangeListener(this);
        ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        listView = (ListView) findViewById(R.id.content_view);
        adapter = new AdapterLeaseOrder(this, records);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        ptrl.setOnRefreshListener(this);
        no_order = (LinearLayout) findViewById(R.id.no_order);
    }

    Handler tabHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    setTab(tempButtonTab, idTab);
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        intent.setClass(this, LeaseOrderDetailsActivity.class);
        // The position indexes records directly because the adapter was built on that same list.
        intent.putExtra("order_num", records.get(position).getOrder_num());
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        RadioButton tempButton = (RadioButton) findViewById(checkedId);
        // The tag set in initView. For example, the third tab yields 2 and sends orderstatus "2".
        int checed = (int) tempButton.getTag();
        setTab(tempButton, checed);
        no_order.setVisibility(View.GONE);
        pages = 1;
        listGeneration++;
        // The rows are cleared and pages is reset before the request, so the new filter starts
        // from page 1 in an empty list.
        records.removeAll(records);
        adapter.notifyDataSetChanged();
        switch (checed) {
            case 0:
                orderstatus = "";
                getAlipayLeaseOrderData();
                break;
            case 1:
                orderstatus = "1";
                getAlipayLeaseOrderData();
                break;
            case 2:
                orderstatus = "2";
                getAlipayLeaseOrderData();
                break;
            case 3:
                orderstatus = "3";
                getAlipayLeaseOrderData();
                break;
            case 4:
                orderstatus = "4";
                getAlipayLeaseOrderData();
                break;
            case 5:
                orderstatus = "5";
                getAlipayLeaseOrderData();
                break;
            default:
                break;
        }
    }

    private void setTab(RadioButton tempButton, int idx) {
        int left = tempButton.getLeft();
        int width = tempButton.getMeasuredWidth();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        // Centres the button on screen. With left 600, width 200 and a 1080-pixel screen, the
        // scroll target is 600 + 100 - 540 = 160.
        left += width / 2 - screenWidth / 2;
        horizontalListView.smoothScrollTo(left, 0);
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        pages = 1;
        records.removeAll(records);
        adapter.notifyDataSetChanged();
        // A non-zero start time stops StartHintDialog from showing the blocking dialog, because
        // the pull indicator already shows progress. ShutHintDialog sets it back to 0 when a
        // response arrives.
        sendDelayedBegin = System.currentTimeMillis();
        getAlipayLeaseOrderData();
        // The indicator finishes after delayedTimes. At this point that still holds the elapsed
        // time of the previous pull request, or 0 before the first one, not the time of the
        // request just sent. Refresh always reports SUCCEED.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, delayedTimes);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        sendDelayedBegin = System.currentTimeMillis();
        getAlipayLeaseOrderData();
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Still waiting for this page: the callback finishes it with this page's status.
                if (sendDelayedBegin != 0L) {
                    // Parks the layout so finishPendingLoadMore can close it when the response
                    // arrives.
                    pendingLoadMore = pullToRefreshLayout;
                    return;
                }
                // The request has already finished, so pullToRefreshLayoutStats reflects this
                // page.
                pullToRefreshLayout.loadmoreFinish(pullToRefreshLayoutStats);
            }
        }.sendEmptyMessageDelayed(0, delayedTimes);
    }

    private void getAlipayLeaseOrderData() {
        StartHintDialog();
        // The debug flag is raised only while httpPath2 builds the base URL, and it is lowered
        // again once the parameters are filled in.
        HttpPath.isDebug = true;
        String path = HttpPath.httpPath2() + "?g=AppApi&m=RentsOrder&a=orderList";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", "YOUR_API_TOKEN");
        params.put("orderstatus", orderstatus);
        params.put("client_type", CacheInstance.getInstance().getClient_type());
        // Page number as a string: 1 after a reset, then 2, 3 and so on as non-empty pages arrive.
        params.put("pages", String.valueOf(pages));
        HttpPath.isDebug = false;
        // Captured now so onSuccess can tell whether the tab changed while this request was in
        // flight.
        final int requestGeneration = listGeneration;
        mHttpHelper.post(path, params, new FBSimpleCallBack<LeaseOrderResult>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, LeaseOrderResult result) {
                // A response for an earlier tab is discarded here before it touches records or
                // pages.
                if (requestGeneration != listGeneration) {
                    return;
                }
                ShutHintDialog();
                if (result.is_success()) {
                    // An empty page marks the end of the list: the rows and the page counter stay
                    // as they are, and the load-more indicator gets NO_MORE.
                    if (result.getResult_data().getDatainfos() != null && result.getResult_data().getDatainfos().size() > 0) {
                        no_order.setVisibility(View.GONE);
                        pages++;
                        records.addAll(result.getResult_data().getDatainfos());
                        adapter.notifyDataSetChanged();
                        pullToRefreshLayoutStats = PullToRefreshLayout.SUCCEED;
                    } else {
                        BToast.show("数据加载完毕!");
                        pullToRefreshLayoutStats = PullToRefreshLayout.NO_MORE;
                    }
                } else {
                    // The empty-state view appears only when the server reports failure, and the
                    // server's message is shown as a toast.
                    no_order.setVisibility(View.VISIBLE);
                    BToast.show(result.getResult_msg());
                }
                // Reached on every branch above, so a parked load-more indicator is closed
                // whatever the outcome.
                finishPendingLoadMore();
            }

            @Override
            public void onError(Response response, int errorCode, String msg, Exception e) {
                ShutHintDialog();
                finishPendingLoadMore();
            }

            @Override
            public void onFail(Request request, IOException e) {
                ShutHintDialog();
                finishPendingLoadMore();
            }
        });
    }

    /**
     * Closes a load-more indicator parked by onLoadMore, using the status of the last successful
     * page. It then forgets the layout, so each one is finished at most once.
     */
    private void finishPendingLoadMore() {
        if (pendingLoadMore != null) {
            pendingLoadMore.loadmoreFinish(pullToRefreshLayoutStats);
            pendingLoadMore = null;
        }
    }

    private HintDialog hintDialog = null;

    /**
     * Created on first use and reused afterwards, so StartHintDialog and ShutHintDialog act on the
     * same dialog.
     */
    public HintDialog getHintDialog() {
        if (hintDialog == null) {
            hintDialog = new HintDialog(this);
        }
        return hintDialog;
    }

    //等待框圈圈
    private long sendDelayedBegin = 0L;
    private long sendDelayedEnd = 0L;
    /**
     * Elapsed milliseconds of the last pull-started request, used as the delay before the next
     * pull indicator is finished; it is 0 until one completes.
     */
    private long delayedTimes = 0L;

    private void StartHintDialog() {
        // Only requests not started by a pull gesture show the dialog.
        if (sendDelayedBegin == 0L) {
            getHintDialog().setTitle("正在请求数据...").show();
        }
    }

    private void ShutHintDialog() {
        // Only a pull-started request updates delayedTimes. Resetting the start time to 0 also
        // tells onLoadMore's handler that the request is done. For example, a start at 10000 and a
        // response at 10350 give a 350 ms delay.
        if (sendDelayedBegin != 0L) {
            sendDelayedEnd = System.currentTimeMillis();
            // Elapsed time in milliseconds.
            delayedTimes = sendDelayedEnd - sendDelayedBegin;
            sendDelayedEnd = 0L;
            sendDelayedBegin = 0L;
        }
        if (getHintDialog() != null) {
            getHintDialog().dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        mHttpHelper = null;
        super.onDestroy();
    }
}
