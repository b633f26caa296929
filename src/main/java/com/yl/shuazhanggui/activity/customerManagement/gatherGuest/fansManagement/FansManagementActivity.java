/*
 * Shows a paged list of fans for one category, picked from a row of scrolling tabs, together with
 * how many card and message sends that category had this month, and opens a detail dialog for a
 * tapped fan. Tab ids and labels arrive as parallel intent lists, and the chosen tab's id becomes
 * category_id, which both the list request and the send-count request carry. Each list reply
 * appends its page to records and advances pages. Tab switches, the all/followed filter and
 * pull-to-refresh reset pages to 1 and clear records first. A request sequence number drops
 * replies that a newer list request has overtaken, and the timing fields tie the loading dialog
 * and the pull-to-refresh indicators to when replies arrive.
 */
package com.yl.shuazhanggui.activity.customerManagement.gatherGuest.fansManagement;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.member.rechargeConsumptionRecord.WeChatMembershipCardListActivity;
import com.yl.shuazhanggui.activity.member.membershipList.SendCardActivity;
import com.yl.shuazhanggui.adapter.AdapterCustomerInformation;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.FanInformationResult;
import com.yl.shuazhanggui.json.FansManagementListResult;
import com.yl.shuazhanggui.json.GroupSendInformationResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.GlideCircleTransform;
import com.yl.shuazhanggui.myView.HintDialog;
import com.yl.shuazhanggui.myView.refresh.PullToRefreshLayout;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 粉丝管理
 */

public class FansManagementActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    private Button button_back;
    private HorizontalScrollView horizontalListView;
    private RadioGroup radioderGroup;
    /**
     * tempButtonTab and idTab hold the tab selected on entry until tabHandler scrolls it into
     * view.
     */
    private RadioButton tempButtonTab, btn_all, btn_concerned;
    private int idTab;
    private RelativeLayout fans_lauout;
    private TextView total_number, has_been_sent;
    private OkHttpHelper mHttpHelper;
    private PullToRefreshLayout ptrl;
    private ListView listView;
    private AdapterCustomerInformation recordsAdapter;
    /**
     * Backing list of the adapter; it is changed in place and followed by notifyDataSetChanged, so
     * the adapter keeps the same instance throughout.
     */
    private ArrayList<FansManagementListResult.CustomerListData> records = new ArrayList<>();
    private LinearLayout there_is_no_information;
    /**
     * One-based number of the next page to ask for; it rises by one after each reply that carries
     * rows.
     */
    private int pages = 1;
    /**
     * category_id is the tab id sent with every list and send-count request, radio_button_id is an
     * index into id_list, and pullToRefreshLayoutStats is the status later passed to
     * loadmoreFinish.
     */
    private int category_id, radio_button_id, pullToRefreshLayoutStats;
    /**
     * These defaults are replaced in onCreate by the intent's lists, which must be parallel:
     * name_list.get(i) labels the tab whose category id is id_list.get(i).
     */
    private ArrayList<Integer> id_list = new ArrayList<>();
    private ArrayList<String> name_list = new ArrayList<>();

    /**
     * One Intent is shared by both dialog buttons; each click sets its target class and its
     * "openid" extra again before starting it.
     */
    private Intent intent = new Intent();

    /**
     * Message 0 centres the initially selected tab; it is sent with a delay from initView.
     */
    Handler tabHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    setTab(tempButtonTab, idTab);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_management);

        mHttpHelper = OkHttpHelper.getInstance();
        // With id_list [3, 7, 12] and radio_button_id 1, category_id becomes 7; an empty id_list
        // leaves category_id at 0.
        id_list = getIntent().getIntegerArrayListExtra("id_list");
        name_list = getIntent().getStringArrayListExtra("name_list");
        radio_button_id = getIntent().getIntExtra("radio_button_id", 0);
        if (id_list.size() > 0) {
            category_id = id_list.get(radio_button_id);
        }
        // Both requests start before initView; their replies write to views that initView looks
        // up.
        getCorrespondingListInformationData();
        getGroupSendInformationData();

        initView();
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        horizontalListView = (HorizontalScrollView) findViewById(R.id.horizontalListView);
        radioderGroup = (RadioGroup) findViewById(R.id.main_radio);

        // Builds one tab per label at runtime, styled by drawables, because the number of
        // categories comes from the intent.
        for (int i = 0; i < name_list.size(); i++) {
            RadioButton tempButton = new RadioButton(this);
            // The tag carries the category id, which onCheckedChanged reads back to choose what to
            // load.
            tempButton.setTag(id_list.get(i));
            tempButton.setBackgroundResource(R.drawable.home_btn_bg);
            tempButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            tempButton.setTextColor(ContextCompat.getColorStateList(this,R.drawable.color_radiobutton));

            // Padding and text size are raw values, so the pixel padding does not scale with
            // screen density.
            tempButton.setPadding(40, 0, 40, 0);
            tempButton.setGravity(Gravity.CENTER);
            tempButton.setTextSize(18);
            tempButton.setText(name_list.get(i));
            radioderGroup.addView(tempButton, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (i == radio_button_id) {
                // RadioGroup gives an added child without an id a generated one, so getId here
                // returns an id that check can use.
                radioderGroup.check(tempButton.getId());
                tempButtonTab = tempButton;
                idTab = id_list.get(i);
                // The 500 ms delay gives the new buttons time to be laid out, because before
                // layout getLeft and the measured width are still 0 and setTab would scroll to the
                // wrong place.
                tabHandler.sendEmptyMessageDelayed(0, 500);
            }
        }

        // The listener is attached only after the initial check, so selecting the starting tab
        // does not fire onCheckedChanged and repeat the requests that onCreate already made.
        radioderGroup.setOnCheckedChangeListener(this);

        fans_lauout = (RelativeLayout) findViewById(R.id.fans_lauout);
        total_number = (TextView) findViewById(R.id.total_number);
        has_been_sent = (TextView) findViewById(R.id.has_been_sent);

        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        listView = (ListView) findViewById(R.id.content_view);
        // The adapter wraps the shared records list, so later appends only need
        // notifyDataSetChanged.
        recordsAdapter = new AdapterCustomerInformation(this, this.records);
        listView.setAdapter(recordsAdapter);
        listView.setOnItemClickListener(this);
        ptrl.setOnRefreshListener(this);

        there_is_no_information = (LinearLayout) findViewById(R.id.there_is_no_information);

        btn_all = (RadioButton) findViewById(R.id.btn_all);
        // "All" is the default filter; the list callback treats any state other than btn_concerned
        // checked as unfiltered.
        btn_all.setChecked(true);
        btn_all.setOnClickListener(this);
        btn_concerned = (RadioButton) findViewById(R.id.btn_concerned);
        btn_concerned.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            // Both filter buttons uncheck the other one by hand, then restart paging from page 1
            // with an empty list so that the new filter applies from the first row.
            case R.id.btn_concerned: // 已关注
                btn_all.setChecked(false);
                pages = 1;
                // removeAll of the list on itself empties it, the same as clear.
                records.removeAll(records);
                recordsAdapter.notifyDataSetChanged();
                getCorrespondingListInformationData();
                break;
            case R.id.btn_all: // 全部
                btn_concerned.setChecked(false);
                pages = 1;
                records.removeAll(records);
                recordsAdapter.notifyDataSetChanged();
                getCorrespondingListInformationData();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes records directly, so it relies on the list view and records having the
        // same order and length.
        getFanInformationData(records.get(position).getOpenid(), records.get(position).getHeadimgurl(), records.get(position).getNickname());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked button is looked up by id and its tag gives the category; the cast to int
        // unboxes the Integer set in initView.
        RadioButton tempButton = (RadioButton) findViewById(checkedId);
        int checed = (int) tempButton.getTag();
        setTab(tempButton, checed);

        // The empty-state view stays up until a reply that carries rows swaps it back for the list
        // and the header.
        there_is_no_information.setVisibility(View.VISIBLE);
        ptrl.setVisibility(View.GONE);
        fans_lauout.setVisibility(View.GONE);

        pages = 1;
        records.removeAll(records);
        recordsAdapter.notifyDataSetChanged();

        // Each listed id sets category_id to itself and reloads both the list and the send counts.
        // An id not listed here, such as 9, leaves the list cleared and the empty view shown, and
        // sends no request.
        switch (checed) {
            case 1:
                category_id = 1;
                getCorrespondingListInformationData();
                getGroupSendInformationData();
                break;
            case 2:
                category_id = 2;
                getCorrespondingListInformationData();
                getGroupSendInformationData();
                break;
            case 3:
                category_id = 3;
                getCorrespondingListInformationData();
                getGroupSendInformationData();
                break;
            case 4:
                category_id = 4;
                getCorrespondingListInformationData();
                getGroupSendInformationData();
                break;
            case 5:
                category_id = 5;
                getCorrespondingListInformationData();
                getGroupSendInformationData();
                break;
            case 6:
                category_id = 6;
                getCorrespondingListInformationData();
                getGroupSendInformationData();
                break;
            case 7:
                category_id = 7;
                getCorrespondingListInformationData();
                getGroupSendInformationData();
                break;
            case 8:
                category_id = 8;
                getCorrespondingListInformationData();
                getGroupSendInformationData();
                break;
            case 10:
                category_id = 10;
                getCorrespondingListInformationData();
                getGroupSendInformationData();
                break;
            case 11:
                category_id = 11;
                getCorrespondingListInformationData();
                getGroupSendInformationData();
                break;
            case 12:
                category_id = 12;
                getCorrespondingListInformationData();
                getGroupSendInformationData();
                break;
            case 13:
                category_id = 13;
                getCorrespondingListInformationData();
                getGroupSendInformationData();
                break;
            case 14:
                category_id = 14;
                getCorrespondingListInformationData();
                getGroupSendInformationData();
                break;
            case 15:
                category_id = 15;
                getCorrespondingListInformationData();
                getGroupSendInformationData();
                break;
            case 16:
                category_id = 16;
                getCorrespondingListInformationData();
                getGroupSendInformationData();
                break;
            case 17:
                category_id = 17;
                getCorrespondingListInformationData();
                getGroupSendInformationData();
                break;
            case 18:
                category_id = 18;
                getCorrespondingListInformationData();
                getGroupSendInformationData();
                break;
            case 19:
                category_id = 19;
                getCorrespondingListInformationData();
                getGroupSendInformationData();
                break;
            case 20:
                category_id = 20;
                getCorrespondingListInformationData();
                getGroupSendInformationData();
                break;
            case 21:
                category_id = 21;
                getCorrespondingListInformationData();
                getGroupSendInformationData();
                break;
            case 22:
                category_id = 22;
                getCorrespondingListInformationData();
                getGroupSendInformationData();
                break;
            case 23:
                category_id = 23;
                getCorrespondingListInformationData();
                getGroupSendInformationData();
                break;
            case 24:
                category_id = 24;
                getCorrespondingListInformationData();
                getGroupSendInformationData();
                break;
            case 25:
                category_id = 25;
                getCorrespondingListInformationData();
                getGroupSendInformationData();
                break;
            case 26:
                category_id = 26;
                getCorrespondingListInformationData();
                getGroupSendInformationData();
                break;
            case 27:
                category_id = 27;
                getCorrespondingListInformationData();
                getGroupSendInformationData();
                break;
            case 28:
                category_id = 28;
                getCorrespondingListInformationData();
                getGroupSendInformationData();
                break;
            case 29:
                category_id = 29;
                getCorrespondingListInformationData();
                getGroupSendInformationData();
                break;
            case 30:
                category_id = 30;
                getCorrespondingListInformationData();
                getGroupSendInformationData();
                break;
            case 31:
                category_id = 31;
                getCorrespondingListInformationData();
                getGroupSendInformationData();
                break;
        }
    }

    /**
     * Scrolls the tab strip so that the given button's centre sits at the screen's centre. idx is
     * not read.
     */
    private void setTab(RadioButton tempButton, int idx) {
        int left = tempButton.getLeft();
        int width = tempButton.getMeasuredWidth();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        // Example: left 600, width 200, screen 1080 gives 600 + 100 - 540 = 160, so the strip
        // scrolls to x = 160. A negative result, for a tab near the start, lets smoothScrollTo
        // stop at the edge.
        int len = left + width / 2 - screenWidth / 2;
        horizontalListView.smoothScrollTo(len, 0);
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // A refresh reloads page 1 from scratch under the current tab and filter.
        pages = 1;
        records.removeAll(records);
        recordsAdapter.notifyDataSetChanged();
        // A non-zero start time makes StartHintDialog skip the blocking dialog, because the pull
        // indicator already shows progress, and lets ShutHintDialog measure the request.
        sendDelayedBegin = System.currentTimeMillis();
        getCorrespondingListInformationData();
        // The delay is the value of delayedTimes at this moment, which ShutHintDialog measured on
        // an earlier timed reply, because this request has not been answered yet. It is 0 before
        // any such reply, so the refresh finishes at once.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, delayedTimes);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // Load-more asks for the page already stored in pages, with no reset. The dialog is
        // suppressed in the same way as for a refresh.
        sendDelayedBegin = System.currentTimeMillis();
        getCorrespondingListInformationData();
        // ShutHintDialog sends this once the reply has been handled, so the status is this page's.
        loadMoreHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.loadmoreFinish(pullToRefreshLayoutStats);
            }
        };
    }

    /**
     * Posts a paged fan query for category_id and, on success, appends the rows to records,
     * advances pages and sets pullToRefreshLayoutStats. Every outcome, success, error or failure,
     * goes through ShutHintDialog, so the dialog and any pending load-more indicator are always
     * released.
     */
    private void getCorrespondingListInformationData() {
        StartHintDialog();
        String url = HttpPath.httpPath2() + "?g=AppApi&m=Oder";
        Map<String, String> params = new HashMap<>();
        params.put("a", "getFans");
        params.put("category_id", String.valueOf(category_id));
        params.put("token", CacheInstance.getInstance().getToken());
        params.put("flag", "1");
        // Pages hold 10 rows each, so the request for page 3 asks the server for rows 21 to 30.
        params.put("pages", String.valueOf(pages));
        params.put("listRows", "10");
        // Each call takes the next sequence number; only the reply whose number still equals
        // requestSeq is applied.
        final int seq = ++requestSeq;
        mHttpHelper.post(url, params, new FBSimpleCallBack<FansManagementListResult>(this) {

            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, FansManagementListResult result) {
                ShutHintDialog();
                // A reply to an earlier request, e.g. of the tab left since, is not added.
                if (seq != requestSeq) {
                    return;
                }
                if (result != null) {
                    if (result.is_success()) {
                        // The total comes from the server's record_count, not from the size of
                        // records, so it does not change with the followed filter.
                        total_number.setText("共" + result.getRecord_count() + "人");
                        if (result.getData() != null && result.getData().size() > 0) {
                            there_is_no_information.setVisibility(View.GONE);
                            ptrl.setVisibility(View.VISIBLE);
                            fans_lauout.setVisibility(View.VISIBLE);
                            // pages advances before the followed filter is applied, so a page
                            // whose rows are all filtered out still moves paging on and adds
                            // nothing.
                            pages++;
                            // With "followed" checked, rows whose is_subscribe equals "0" are
                            // removed from the reply list before it is appended. For example, a
                            // page with is_subscribe values "1", "0", "1" adds two rows.
                            if (btn_concerned.isChecked()) {
                                List<FansManagementListResult.CustomerListData> concerned_list = result.getData();
                                Iterator<FansManagementListResult.CustomerListData> iter = concerned_list.iterator();
                                while (iter.hasNext()) {
                                    if (iter.next().getIs_subscribe().equals("0")) {
                                        iter.remove();
                                    }
                                }
                                records.addAll(concerned_list);
                                recordsAdapter.notifyDataSetChanged();
                                pullToRefreshLayoutStats = PullToRefreshLayout.SUCCEED;
                            } else {
                                records.addAll(result.getData());
                                recordsAdapter.notifyDataSetChanged();
                                pullToRefreshLayoutStats = PullToRefreshLayout.SUCCEED;
                            }
                        } else {
                            // A reply with no rows marks the end of the data, and the next
                            // load-more indicator shows NO_MORE.
                            BToast.show("数据加载完毕!");
                            pullToRefreshLayoutStats = PullToRefreshLayout.NO_MORE;
                        }
                    }
                }
            }

            // On error or failure nothing on screen changes and pullToRefreshLayoutStats keeps its
            // last value, which a pending load-more indicator then reports.
            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                ShutHintDialog();
            }

            @Override
            public void onFail(Request request, IOException e) {
                ShutHintDialog();
            }
        });
    }

    /**
     * Fetches this month's card and message send counts for category_id from a separate base path
     * and writes them into has_been_sent. Errors and failures leave the earlier text as it is.
     */
    private void getGroupSendInformationData() {
        String url = HttpPath.httpPathCustomerManagement + "?g=AppApi&m=Oder";
        Map<String, String> params = new HashMap<>();
        params.put("a", "getCateInfo");
        params.put("token", CacheInstance.getInstance().getToken());
        params.put("category_id", String.valueOf(category_id));
        mHttpHelper.post(url, params, new FBSimpleCallBack<GroupSendInformationResult>(this) {

            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, GroupSendInformationResult result) {
                if (result.is_success()) {
                    has_been_sent.setText("此分组本月已发送" + result.getCard_num() + "次卡券，" + result.getMpnews_num() + "次消息");
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
            }

            @Override
            public void onFail(Request request, IOException e) {
            }
        });
    }

    /**
     * Asks for the tapped fan's card details and shows either the detail dialog or the
     * no-information dialog. On error or failure no dialog is shown.
     */
    private void getFanInformationData(String openid, final String headimgurl, final String nickname) {
        String url = HttpPath.httpPath2() + "?g=AppApi&m=Oder";
        Map<String, String> params = new HashMap<>();
        params.put("a", "getWxCard");
        params.put("token", CacheInstance.getInstance().getToken());
        // A fan without an openid is still queried, with an empty openid.
        if (openid != null) {
            params.put("openid", openid);
        } else {
            params.put("openid", "");
        }
        mHttpHelper.post(url, params, new FBSimpleCallBack<FanInformationResult>(this) {

            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, FanInformationResult result) {
                // Both an unsuccessful reply and a successful one without data lead to the
                // no-information dialog.
                if (result.is_success()) {
                    if (result.getData() != null) {
                        FanInformationDialog(result, headimgurl, nickname);
                    } else {
                        NOFanInformationDialog();
                    }
                } else {
                    NOFanInformationDialog();
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
            }

            @Override
            public void onFail(Request request, IOException e) {
            }
        });
    }

    /**
     * Builds the fan detail dialog: the avatar and nickname come from the list row, while balance,
     * points, mobile and card code come from the reply. Its buttons pass the reply's openid on to
     * the send-card screen or the card-record screen.
     */
    private void FanInformationDialog(final FanInformationResult result, String headimgurl, String nickname) {
        final RelativeLayout mView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_fan_information, null);
        ImageView head_portrait = (ImageView) mView.findViewById(R.id.head_portrait);
        // Glide loads the avatar cropped to a circle, skips the memory cache, keeps the
        // transformed result on disk and shows the default head image while loading and on error.
        Glide.with(this)
                .load(headimgurl)
                .fitCenter()
                .placeholder(R.drawable.head_portrait)
                .crossFade()
                .skipMemoryCache(true)      //跳过内存缓存
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(this)})
                .error(R.drawable.head_portrait)
                .into(head_portrait);
        TextView name = (TextView) mView.findViewById(R.id.name);
        name.setText(nickname);
        TextView balance = (TextView) mView.findViewById(R.id.balance);
        // The units are appended as text: a balance of 12.5 is shown as "12.5元" and a score of 30
        // as "30分".
        balance.setText(result.getData().getBalance() + "元");
        TextView integral = (TextView) mView.findViewById(R.id.integral);
        integral.setText(result.getData().getScore() + "分");
        TextView cell_phone_number = (TextView) mView.findViewById(R.id.cell_phone_number);
        cell_phone_number.setText(result.getData().getMobile());
        TextView membership_card_number = (TextView) mView.findViewById(R.id.membership_card_number);
        membership_card_number.setText(result.getData().getCode());
        Button send_card = (Button) mView.findViewById(R.id.send_card);
        Button consumption_records = (Button) mView.findViewById(R.id.consumption_records);
        ImageView close_choice = (ImageView) mView.findViewById(R.id.close_choice);

        //自定义dialog样式
        final Dialog dialog = new Dialog(this);
        // The transparent window background lets the inflated layout's own shape show. The title
        // feature has to be requested before content is added, and the view is set on the window
        // after show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.getWindow().setContentView(mView);

        send_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared Intent keeps extras from earlier clicks; only the class and the
                // "openid" extra are set again here.
                intent.setClass(FansManagementActivity.this, SendCardActivity.class);
                intent.putExtra("openid", result.getData().getOpenid());
                startActivity(intent);
            }
        });

        consumption_records.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(FansManagementActivity.this, WeChatMembershipCardListActivity.class);
                intent.putExtra("openid", result.getData().getOpenid());
                startActivity(intent);
            }
        });

        close_choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows a dialog saying the fan has no card information; its close icon is the only control.
     */
    private void NOFanInformationDialog() {
        LinearLayout mView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_no_fan_information, null);
        ImageView close_choice = (ImageView) mView.findViewById(R.id.close_choice);

        //自定义dialog样式
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.getWindow().setContentView(mView);

        close_choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Single hint dialog, created on first use by getHintDialog and reused for every later load.
     */
    HintDialog hintDialog = null;

    /**
     * Creates the dialog lazily, so after the first call it never returns null.
     */
    public HintDialog getHintDialog() {
        if (hintDialog == null) {
            hintDialog = new HintDialog(this);
        }
        return hintDialog;
    }

    /**
     * The blocking dialog appears only when no timed pull is running; after a pull's reply
     * ShutHintDialog resets sendDelayedBegin to 0, so later tab or filter loads show it again.
     */
    private void StartHintDialog() {
        if (sendDelayedBegin == 0) {
            getHintDialog().setTitle("正在加载数据...").show();
        }
    }

    /**
     * Runs on every list reply. It records how long a timed pull took, clears the start time,
     * releases a pending load-more indicator once and dismisses the hint dialog.
     */
    private void ShutHintDialog() {
        if (sendDelayedBegin != 0) {
            sendDelayedEnd = System.currentTimeMillis();
            // Milliseconds: a request of 2300 ms stores 2300.
            delayedTimes = sendDelayedEnd - sendDelayedBegin;
            sendDelayedEnd = sendDelayedBegin = 0;
        }
        // The handler is set to null after sending, so a later reply cannot finish the same
        // load-more twice.
        if (loadMoreHandler != null) {
            loadMoreHandler.sendEmptyMessage(0);
            loadMoreHandler = null;
        }
        if (getHintDialog() != null) getHintDialog().dismiss();
    }

    /**
     * sendDelayedBegin is non-zero only while a pull-started request is in flight, and
     * delayedTimes is the last measured duration in milliseconds.
     */
    private long sendDelayedBegin = 0;
    private long sendDelayedEnd = 0;
    private long delayedTimes = 0;
    /**
     * requestSeq counts list requests, and loadMoreHandler holds at most one pending load-more
     * completion.
     */
    private int requestSeq = 0;
    private Handler loadMoreHandler;

    /**
     * Drops the HTTP helper reference and empties the shared list before the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        mHttpHelper = null;
        records.clear();
        super.onDestroy();
    }
}
