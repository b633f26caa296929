/*
 * Shows a paged list of the merchant's member-card consumption, recharge or points records for one
 * date range, fetched from the server and appended to a ListView. Two header buttons pick card or
 * points records, and a RadioGroup picks consumption or recharge. Each change clears the list,
 * resets page to 1 and calls reLoading, which picks one of three request methods. Every request
 * takes a new requestSeq, so only the latest request's callbacks touch the list. Pull-to-refresh
 * and load-more reuse reLoading, and ShutHintDialog records the elapsed time and signals load-more
 * completion through a Handler.
 */
package com.yl.shuazhanggui.activity.member.rechargeConsumption;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.adapter.AdapterOnlineMembershipCardList;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.RechagerResult;
import com.yl.shuazhanggui.myView.CustomToast;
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
 * Acts as its own listener for pull gestures, the radio group and button clicks, so every user
 * action works on the same shared paging and filter state.
 */
public class OnlineMembershipCardListActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private RadioGroup radioderGroup;
    private Button button_back, online_membership_card_list, integral_list;
    private PullToRefreshLayout ptrl;
    private ListView content_view;
    private TextView isRecode;
    private OkHttpHelper mHttpHelper;

    /**
     * Handed to loadmoreFinish: SUCCEED after a page that added rows, NO_MORE after a successful but empty
     * page. A failed or unsuccessful response leaves the previous value in place.
     */
    private int pullToRefreshLayoutStats;

    /**
     * Built over records in initView; every change to records below is followed by
     * notifyDataSetChanged so the list view matches.
     */
    private AdapterOnlineMembershipCardList adapter;

    /**
     * Rows gathered across pages for the current filter; emptied whenever the filter changes or a
     * refresh starts.
     */
    private ArrayList<RechagerResult.RechagerFields> records = new ArrayList<>();

    private int membership_card_or_integral = 0;//0是会员卡充值消费  1是积分 默认为选项卡
    private int consumption_or_recharge = 0;//0是消费  1是充值 默认为消费

    /**
     * 1-based page sent with the next request. It is bumped only after a page arrives with rows,
     * so a failed or empty page is asked for again on the next load-more.
     */
    private int page = 1;

    /**
     * These date fields are set once at construction, so the query range stays fixed for the life
     * of the activity.
     */
    Calendar calendar = Calendar.getInstance();
    Date endDate = new Date();
    /**
     * Days since the first of the month: on the 15th this is 14, and startDate is endDate with
     * DAY_OF_MONTH moved by -14.
     */
    int nowDate = calendar.get(Calendar.DAY_OF_MONTH) - 1;
    Date startDate = Util.Date.getDate(endDate, Calendar.DAY_OF_MONTH, -nowDate);

    /**
     * Created lazily by getHintDialog and reused for every request.
     */
    HintDialog hintDialog = null;
    /**
     * Nonzero only while a pull-started request is running; it also stops StartHintDialog from
     * showing the loading dialog.
     */
    private long sendDelayedBegin = 0;
    private long sendDelayedEnd = 0;
    /**
     * Duration of the last pull-started request, used as the delay before refreshFinish on the
     * next refresh.
     */
    private long delayedTimes = 0;
    /**
     * Incremented for every request. Each callback captures its own value and returns early once a
     * newer request exists; for example, a consumption request with seq 3 is ignored after a
     * switch to recharge has issued seq 4.
     */
    private int requestSeq = 0;
    /**
     * Set by onLoadMore and used once by ShutHintDialog, which posts to it and then clears it.
     */
    private Handler loadMoreHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_card_list);
        mHttpHelper = OkHttpHelper.getInstance();
        initView();
        // The first load uses the field defaults, card consumption on page 1, and calls the
        // request directly, so the adapter's mode setters are not called before it.
        getRecordsConsumptionData();
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        online_membership_card_list = (Button) findViewById(R.id.online_membership_card_list);
        online_membership_card_list.setOnClickListener(this);
        integral_list = (Button) findViewById(R.id.integral_list);
        integral_list.setOnClickListener(this);

        radioderGroup = (RadioGroup) findViewById(R.id.main_radio);
        radioderGroup.setOnCheckedChangeListener(this);

        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        content_view = (ListView) findViewById(R.id.content_view);

        adapter = new AdapterOnlineMembershipCardList(this, records);
        content_view.setAdapter(adapter);
        ptrl.setOnRefreshListener(this);

        isRecode = (TextView) findViewById(R.id.isRecode);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The empty-state text shows again until a page with rows hides it.
        isRecode.setVisibility(View.VISIBLE);
        page = 1;
        // removeAll with itself empties the list while keeping the same instance the adapter was
        // built with.
        records.removeAll(records);
        adapter.notifyDataSetChanged();
        switch (checkedId) {
            case R.id.radio_button0://消费
                consumption_or_recharge = 0;
                reLoading();
                break;
            case R.id.radio_button1://充值
                consumption_or_recharge = 1;
                reLoading();
                break;
            // Other ids change nothing beyond the clearing above, so the list stays empty until
            // the next load.
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back://返回
                onBackPressed();
                break;
            case R.id.online_membership_card_list://会员卡消费充值记录
                // Switching tabs resets paging and restyles both buttons, so the chosen one is
                // blue on a white rounded background and the other is white on transparent.
                membership_card_or_integral = 0;
                isRecode.setVisibility(View.VISIBLE);
                page = 1;
                records.removeAll(records);
                adapter.notifyDataSetChanged();
                online_membership_card_list.setTextColor(getResources().getColor(R.color.color_blue));
                online_membership_card_list.setBackground(getResources().getDrawable(R.drawable.bg_white_rounded_corners_left));
                integral_list.setTextColor(getResources().getColor(R.color.white));
                integral_list.setBackgroundColor(getResources().getColor(R.color.transparent));
                reLoading();
                break;
            case R.id.integral_list://消费积分记录
                membership_card_or_integral = 1;
                isRecode.setVisibility(View.VISIBLE);
                page = 1;
                records.removeAll(records);
                adapter.notifyDataSetChanged();
                online_membership_card_list.setTextColor(getResources().getColor(R.color.white));
                online_membership_card_list.setBackgroundColor(getResources().getColor(R.color.transparent));
                integral_list.setTextColor(getResources().getColor(R.color.color_blue));
                integral_list.setBackground(getResources().getDrawable(R.drawable.bg_white_rounded_corners_right));
                reLoading();
                break;
            default:
                break;
        }
    }

    /**
     * Sets the adapter's two modes to the current selection before requesting, so rows render as
     * the kind being fetched. Points records use the same request for both radio choices, and only
     * the adapter mode differs.
     */
    private void reLoading() {
        if (membership_card_or_integral == 0) {
            adapter.setMembership_card_or_integral(0);
            if (consumption_or_recharge == 0) {
                adapter.setConsumption_or_recharge(0);
                getRecordsConsumptionData();
            } else if (consumption_or_recharge == 1) {
                adapter.setConsumption_or_recharge(1);
                getTopUpRecordData();
            }
        } else if (membership_card_or_integral == 1) {
            adapter.setMembership_card_or_integral(1);
            if (consumption_or_recharge == 0) {
                adapter.setConsumption_or_recharge(0);
                getIntegralRecordData();
            } else if (consumption_or_recharge == 1) {
                adapter.setConsumption_or_recharge(1);
                getIntegralRecordData();
            }
        }
    }

    /**
     * Fetches one page of member-card consumption records for the fixed date range, merchant and
     * cashier.
     */
    private void getRecordsConsumptionData() {
        StartHintDialog();
        // Claimed before posting; every callback below compares its captured value against the
        // current requestSeq.
        final int seq = ++requestSeq;
        String url = HttpPath.httpPath()+"?";
        Map<String, String> params = new HashMap<>();
        params.put("service", "unipay.checkstand.resume");
        params.put("start_date", Util.Date.getDateString(startDate));
        params.put("end_date", Util.Date.getDateString(endDate));
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        params.put("page", String.valueOf(page));
        // A page shorter than 20 rows is still appended and page still advances; only an empty
        // page gives NO_MORE.
        params.put("page_size", "20");
        mHttpHelper.post(url, params, new FBSimpleCallBack<RechagerResult>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, RechagerResult result) {
                // A newer request has taken over, and its own callbacks close the dialog and
                // update the list.
                if (seq != requestSeq) {
                    return;
                }
                ShutHintDialog();
                // A null result closes the dialog but leaves records, page and
                // pullToRefreshLayoutStats untouched.
                if (result == null) {
                    return;
                }
                if (result.isSuccess() == true) {
                    // A missing or empty list ends paging; page is not advanced, so the next
                    // load-more asks for the same page again.
                    if (result.getLists() == null || result.getLists().size() <= 0) {
                        pullToRefreshLayoutStats = PullToRefreshLayout.NO_MORE;
                        return;
                    }
                    isRecode.setVisibility(View.GONE);
                    // Advanced only after rows arrive, so the next request asks for the following
                    // page.
                    page++;
                    records.addAll(result.getLists());
                    adapter.notifyDataSetChanged();
                    pullToRefreshLayoutStats = PullToRefreshLayout.SUCCEED;
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                if (seq != requestSeq) {
                    return;
                }
                ShutHintDialog();
                // The server's message is shown for 1000 ms, and the list and page stay as they
                // were.
                CustomToast.showToast(OnlineMembershipCardListActivity.this, msg, 1000);
            }

            // Network failures only close the dialog, with no message shown.
            @Override
            public void onFail(Request request, IOException e) {
                if (seq != requestSeq) {
                    return;
                }
                ShutHintDialog();
            }
        });
    }

    /**
     * Same paging flow as getRecordsConsumptionData, but for recharge records, and it also sends
     * the terminal's unique number.
     */
    private void getTopUpRecordData() {
        StartHintDialog();
        final int seq = ++requestSeq;
        String url = HttpPath.httpPath()+"?";
        final Map<String, String> params = new HashMap<>();
        params.put("service", "unipay.checkstand.recharge");
        params.put("start_date", Util.Date.getDateString(startDate));
        params.put("end_date", Util.Date.getDateString(endDate));
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        params.put("terminal_unique_no", CacheInstance.getInstance().getTerminal_unique_no());
        params.put("page", String.valueOf(page));
        params.put("page_size", "20");
        mHttpHelper.post(url, params, new FBSimpleCallBack<RechagerResult>(this) {

            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, RechagerResult result) {
                if (seq != requestSeq) {
                    return;
                }
                ShutHintDialog();
                if (result == null) {
                    return;
                }
                if (result.isSuccess() == true) {
                    if (result.getLists() == null || result.getLists().size() <= 0) {
                        pullToRefreshLayoutStats = PullToRefreshLayout.NO_MORE;
                        return;
                    }
                    isRecode.setVisibility(View.GONE);
                    page++;
                    records.addAll(result.getLists());
                    adapter.notifyDataSetChanged();
                    pullToRefreshLayoutStats = PullToRefreshLayout.SUCCEED;
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                if (seq != requestSeq) {
                    return;
                }
                ShutHintDialog();
                CustomToast.showToast(OnlineMembershipCardListActivity.this, msg, 1000);

            }

            @Override
            public void onFail(Request request, IOException e) {
                if (seq != requestSeq) {
                    return;
                }
                ShutHintDialog();
            }
        });
    }

    /**
     * Serves both radio choices in points mode; the request carries no consumption or recharge
     * flag, so only the adapter mode tells them apart.
     */
    private void getIntegralRecordData() {
        StartHintDialog();
        final int seq = ++requestSeq;
        String url = HttpPath.httpPath()+"?";
        Map<String, String> params = new HashMap<>();
        params.put("service", "unipay.checkstand.score");

        params.put("start_date", Util.Date.getDateString(startDate));
        params.put("end_date", Util.Date.getDateString(endDate));
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        params.put("page", String.valueOf(page));
        params.put("page_size", "20");
        mHttpHelper.post(url, params, new FBSimpleCallBack<RechagerResult>(this) {

            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, RechagerResult result) {
                if (seq != requestSeq) {
                    return;
                }
                ShutHintDialog();
                if (result == null) {
                    return;
                }
                if (result.isSuccess() == true) {
                    if (result.getLists() == null || result.getLists().size() <= 0) {
                        pullToRefreshLayoutStats = PullToRefreshLayout.NO_MORE;
                        return;
                    }
                    isRecode.setVisibility(View.GONE);
                    page++;
                    records.addAll(result.getLists());
                    adapter.notifyDataSetChanged();
                    pullToRefreshLayoutStats = PullToRefreshLayout.SUCCEED;
                }
            }

            // As with the other two requests, an error here closes the dialog and shows a
            // toast.
            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                if (seq != requestSeq) {
                    return;
                }
                ShutHintDialog();
                CustomToast.showToast(OnlineMembershipCardListActivity.this, msg, 1000);
            }

            @Override
            public void onFail(Request request, IOException e) {
                if (seq != requestSeq) {
                    return;
                }
                ShutHintDialog();
            }
        });
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // A refresh starts over from page 1 with an empty list under the current filter.
        page = 1;
        records.removeAll(records);
        adapter.notifyDataSetChanged();
        // Marks the request as pull-started, so no dialog is shown and ShutHintDialog measures how
        // long it takes.
        sendDelayedBegin = System.currentTimeMillis();
        reLoading();
        // refreshFinish is posted after delayedTimes, which here still holds the duration of the
        // previous pull-started request, or 0 if there was none; it does not wait for this
        // response.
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
        // page and records are not reset, so the next page is appended to the rows already shown.
        sendDelayedBegin = System.currentTimeMillis();
        reLoading();
        // Assigned after reLoading has posted the request; ShutHintDialog sends this handler a
        // message when the current request's response is handled.
        loadMoreHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // pullToRefreshLayoutStats is read when the message fires. The message is sent
                // once the response has been handled.
                pullToRefreshLayout.loadmoreFinish(pullToRefreshLayoutStats);
            }
        };
    }

    /**
     * Never returns null, because the dialog is created on first use.
     */
    public HintDialog getHintDialog() {
        if (hintDialog == null) {
            hintDialog = new HintDialog(this);
        }
        return hintDialog;
    }

    /**
     * Shows the loading dialog only for requests that no pull gesture started.
     */
    private void StartHintDialog() {
        if (sendDelayedBegin == 0) {
            getHintDialog().setTitle("\u6b63\u5728\u52a0\u8f7d\u6570\u636e...").show();
        }
    }

    /**
     * Each callback path of the current request calls this. Resetting sendDelayedBegin lets the
     * next request that no pull started show the dialog again.
     */
    private void ShutHintDialog() {
        if (sendDelayedBegin != 0) {
            sendDelayedEnd = System.currentTimeMillis();
            // This keeps the elapsed time in milliseconds, the unit the Handler delays take.
            delayedTimes = sendDelayedEnd - sendDelayedBegin;
            sendDelayedEnd = 0;
            sendDelayedBegin = 0;
        }
        if (getHintDialog() != null) {
            getHintDialog().dismiss();
        }
        // Fires loadmoreFinish once and drops the handler, so a later response cannot finish the
        // same load a second time.
        if (loadMoreHandler != null) {
            loadMoreHandler.sendEmptyMessage(0);
            loadMoreHandler = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Only delegates to the base class; button_back also ends up here.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Requests already in flight still hold their own callbacks. Moving requestSeq on makes
        // them ignore their responses.
        ++requestSeq;
        loadMoreHandler = null;
        if (hintDialog != null) {
            hintDialog.dismiss();
        }
        // Callbacks that still arrive return on the requestSeq check before reaching the helper or
        // the list.
        mHttpHelper = null;
        records.clear();
        super.onDestroy();
    }

}
