/*
 * Shows a paged list of fans for one audience category, chosen from a row of tabs built from the
 * Intent, and can switch the same ListView to a list of card vouchers that can be sent to that
 * category. The tab id is kept in flag, and the page counter is kept in firstRow. Both are shared
 * by the two fetch methods and by the tab, toggle and load-more handlers. Each fetch appends one
 * page to the list being shown and advances firstRow only when rows come back. A load-more gesture
 * is parked in loadMorePending until the reply sets pullToRefreshLayoutStats and finishLoadMore
 * closes the indicator. Sending needs card_id to be non-zero; the server's answer is shown in a
 * dialog that closes itself after about a second.
 */
package com.yl.shuazhanggui.activity.customerManagement.juBao.fansManagement;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.adapter.AdapterJuBaoFansManagement;
import com.yl.shuazhanggui.adapter.AdapterJuBaoGroupHairCardVoucher;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.JuBaoCustomerListResult;
import com.yl.shuazhanggui.json.JuBaoGroupHairCardVouchersResult;
import com.yl.shuazhanggui.json.Result;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.myView.refresh.PullToRefreshLayout;
import com.yl.shuazhanggui.mytools.ClickIntervalUtils;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * description: 聚宝-粉丝管理
 */
public class JuBaoFansManagementActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    private OkHttpHelper mHttpHelper;
    private Button button_back;
    private HorizontalScrollView horizontalListView;
    private RadioGroup radioderGroup;
    private RadioButton tempButtonTab;
    /**
     * Index of the tab checked when the buttons are built. It is never assigned in this class, so
     * the first tab, index 0, is the one checked.
     */
    private int radio_button_id;
    /**
     * Tag id of the initially checked tab, kept so tabHandler can scroll to it later.
     */
    private int idTab;

    public LinearLayout linearLayout1;
    public ImageView ju_bao_group_hair_card_vouchers;
    /**
     * false while the fans list (records, recordsAdapter) is on screen, and true while the voucher
     * list (records2, adapter) is. Every fetch and clear picks its list and adapter by this flag.
     */
    public boolean list_view;
    private ImageView ju_bao_group_hair_card_vouchers2;
    // 控件---二
    public LinearLayout linearLayout2;
    public TextView title;
    public TextView effect_time;
    public TextView failure_time;

    private PullToRefreshLayout ptrl;
    public ListView listView;
    public AdapterJuBaoFansManagement recordsAdapter;
    public ArrayList<JuBaoCustomerListResult.JuBaoCustomerListData> records = new ArrayList<>();
    private AdapterJuBaoGroupHairCardVoucher adapter;
    private ArrayList<JuBaoGroupHairCardVouchersResult.JuBaoCardVouchersData> records2 = new ArrayList<>();
    private LinearLayout linearLayout_send;
    private Button send;

    private LinearLayout there_is_no_information;//暂无信息

    /**
     * sendDelayedBegin and sendDelayedEnd are only written here. delayedTimes stays 0, so
     * onRefresh finishes at once.
     */
    private long sendDelayedBegin = 0;
    private long sendDelayedEnd = 0;
    private long delayedTimes = 0;
    /**
     * Category id sent to the server and passed to the voucher adapter. It starts at 1 and is
     * replaced by the first id from the Intent when there is one.
     */
    private int flag = 1;
    /**
     * Page number for the next request. It starts at 1, returns to 1 on a tab switch or list
     * toggle, and grows by 1 after each non-empty page.
     */
    private int firstRow = 1;
    /**
     * Status handed to loadmoreFinish. It keeps its last value when a reply changes nothing, as on
     * onError or an unsuccessful result.
     */
    private int pullToRefreshLayoutStats;
    /**
     * The layout whose load-more gesture is waiting for a reply. It is null when the running fetch
     * was started by a tab switch, a toggle or onCreate.
     */
    private PullToRefreshLayout loadMorePending;
    /**
     * Voucher chosen for sending. While it is 0, the send button shows the prompt dialog instead
     * of calling the server.
     */
    public int card_id;

    /**
     * Parallel lists from the Intent: id_list.get(i) is the tag of the tab labelled
     * name_list.get(i).
     */
    private ArrayList<Integer> id_list = new ArrayList<>();
    private ArrayList<String> name_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ju_bao_fans_management);
        mHttpHelper = OkHttpHelper.getInstance();
        // Both extras must be present. id_list.size() is read right away, and initView indexes
        // id_list by name_list's positions, so id_list must be at least as long as name_list.
        id_list = this.getIntent().getIntegerArrayListExtra("id_list");
        name_list = this.getIntent().getStringArrayListExtra("name_list");
        // With an empty id list, flag keeps its default of 1.
        if (id_list.size() > 0) {
            flag = id_list.get(0);
        }
        getCorrespondingListInformationData();
        initView();
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        horizontalListView = (HorizontalScrollView) findViewById(R.id.horizontalListView);
        radioderGroup = (RadioGroup) findViewById(R.id.main_radio);
        // One styled RadioButton per name, each tagged with its Integer id so onCheckedChanged can
        // read the category back.
        for (int i = 0; i < name_list.size(); i++) {
            RadioButton tempButton = new RadioButton(this);
            tempButton.setTag(id_list.get(i));
            tempButton.setBackgroundResource(R.drawable.home_btn_bg);
            tempButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            tempButton.setTextColor(getResources().getColorStateList(R.drawable.color_radiobutton));
            tempButton.setPadding(40, 0, 40, 0);
            tempButton.setGravity(Gravity.CENTER);
            tempButton.setTextSize(18);
            tempButton.setText(name_list.get(i));
            radioderGroup.addView(tempButton,
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            // The scroll is posted 500 ms later because getLeft and getMeasuredWidth read 0 before
            // the new button has been laid out.
            if (i == radio_button_id) {
                radioderGroup.check(tempButton.getId());
                tempButtonTab = tempButton;
                idTab = id_list.get(i);
                tabHandler.sendEmptyMessageDelayed(0, 500);
            }
        }
        // The listener is attached only after the initial check, so that check does not run
        // onCheckedChanged and start a second fetch for the same tab.
        radioderGroup.setOnCheckedChangeListener(this);

        // 控件---一
        linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
        ju_bao_group_hair_card_vouchers = (ImageView) findViewById(R.id.ju_bao_group_hair_card_vouchers);
        ju_bao_group_hair_card_vouchers.setOnClickListener(this);
        // 控件---二
        linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
        title = (TextView) findViewById(R.id.title);
        effect_time = (TextView) findViewById(R.id.effect_time);
        failure_time = (TextView) findViewById(R.id.failure_time);

        ju_bao_group_hair_card_vouchers2 = (ImageView) findViewById(R.id.ju_bao_group_hair_card_vouchers2);
        ju_bao_group_hair_card_vouchers2.setOnClickListener(this);

        // 列表
        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        listView = (ListView) findViewById(R.id.content_view);
        recordsAdapter = new AdapterJuBaoFansManagement(this, records);
        listView.setAdapter(recordsAdapter);
        ptrl.setOnRefreshListener(this);
        linearLayout_send = (LinearLayout) findViewById(R.id.linearLayout_send);
        send = (Button) findViewById(R.id.send);
        send.setOnClickListener(this);
        there_is_no_information = (LinearLayout) findViewById(R.id.there_is_no_information);
    }

    /**
     * Runs the deferred scroll that centres the initially checked tab.
     */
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.ju_bao_group_hair_card_vouchers:
                FansAndCouponsList();
                break;
            case R.id.ju_bao_group_hair_card_vouchers2:
                FansAndCouponsList();
                break;
            case R.id.send:
                // Sending goes ahead only when ClickIntervalUtils.isFastClick returns true;
                // otherwise the tap is ignored.
                if (ClickIntervalUtils.isFastClick()) {
                    if (card_id == 0) {
                        PromptDialog();
                    } else {
                        getSendImmediatelyCardVouchersData();
                    }
                }
                break;
        }
    }

    /**
     * 粉丝与卡卷列表转化
     */
    private void FansAndCouponsList() {
        // Swaps the ListView between the two lists. Each side gets a fresh adapter, empties its
        // backing list and fetches page 1 with the current flag. The arrow image changes to show
        // which list is active.
        firstRow = 1;
        if (list_view) {
            ju_bao_group_hair_card_vouchers.setImageResource(R.drawable.arrow_under_grey);
            list_view = false;
            recordsAdapter = new AdapterJuBaoFansManagement(this, records);
            listView.setAdapter(recordsAdapter);
            records.removeAll(records);
            recordsAdapter.notifyDataSetChanged();
            getCorrespondingListInformationData();
        } else {
            ju_bao_group_hair_card_vouchers.setImageResource(R.drawable.arrow_on_grey);
            list_view = true;
            adapter = new AdapterJuBaoGroupHairCardVoucher(this, records2, flag);
            listView.setAdapter(adapter);
            records2.removeAll(records2);
            adapter.notifyDataSetChanged();
            getGroupHairCardVouchersData();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The tab's Integer tag is the category id. The empty view stays visible until a non-empty
        // page arrives, and the list of whichever kind is active is cleared before the new fetch.
        RadioButton tempButton = (RadioButton) findViewById(checkedId);
        int checed = (int) tempButton.getTag();
        setTab(tempButton, checed);
        there_is_no_information.setVisibility(View.VISIBLE);
        ptrl.setVisibility(View.GONE);
        firstRow = 1;
        if (list_view) {
            records2.removeAll(records2);
            adapter.notifyDataSetChanged();
        } else {
            records.removeAll(records);
            recordsAdapter.notifyDataSetChanged();
        }
        // Tag ids 1 to 7 each set flag and reload page 1 of the active list. Any other id leaves
        // flag unchanged and fetches nothing, so the empty view stays up.
        switch (checed) {
            case 1:
                flag = 1;
                if (list_view) {
                    getGroupHairCardVouchersData();
                } else {
                    getCorrespondingListInformationData();
                }
                break;
            case 2:
                flag = 2;
                if (list_view) {
                    getGroupHairCardVouchersData();
                } else {
                    getCorrespondingListInformationData();
                }
                break;
            case 3:
                flag = 3;
                if (list_view) {
                    getGroupHairCardVouchersData();
                } else {
                    getCorrespondingListInformationData();
                }
                break;
            case 4:
                flag = 4;
                if (list_view) {
                    getGroupHairCardVouchersData();
                } else {
                    getCorrespondingListInformationData();
                }
                break;
            case 5:
                flag = 5;
                if (list_view) {
                    getGroupHairCardVouchersData();
                } else {
                    getCorrespondingListInformationData();
                }
                break;
            case 6:
                flag = 6;
                if (list_view) {
                    getGroupHairCardVouchersData();
                } else {
                    getCorrespondingListInformationData();
                }
                break;
            case 7:
                flag = 7;
                if (list_view) {
                    getGroupHairCardVouchersData();
                } else {
                    getCorrespondingListInformationData();
                }
                break;
        }
    }

    /**
     * Scrolls so the button's centre lands at the screen centre. For example, left 600, width 200
     * and screen 1080 give 600 + 100 - 540 = 160. The idx argument is not read.
     */
    private void setTab(RadioButton tempButton, int idx) {
        int left = tempButton.getLeft();
        int width = tempButton.getMeasuredWidth();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels; // 屏幕宽度（像素）
        int len = left + width / 2 - screenWidth / 2;
        horizontalListView.smoothScrollTo(len, 0);
    }

    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // A pull-down does not refetch; it only finishes the indicator with SUCCEED after
        // delayedTimes, which is 0.
        sendDelayedBegin = System.currentTimeMillis();
        new android.os.Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, delayedTimes);
    }

    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // Requests page firstRow of whichever list is shown, using the current flag.
        sendDelayedBegin = System.currentTimeMillis();
        // The indicator is finished when the reply arrives, with that reply's status.
        loadMorePending = pullToRefreshLayout;
        if (list_view) {
            getGroupHairCardVouchersData();
        } else {
            getCorrespondingListInformationData();
        }
    }

    /**
     * It acts only when a load-more is waiting, and clears the field so a later reply cannot
     * finish the same gesture twice.
     */
    private void finishLoadMore() {
        if (loadMorePending != null) {
            loadMorePending.loadmoreFinish(pullToRefreshLayoutStats);
            loadMorePending = null;
        }
    }

    /**
     * description: 获取相应列表信息数据
     */
    public void getCorrespondingListInformationData() {
        // Fans page request. recoed_count asks for 20 rows from page firstRow, so firstRow 1 asks
        // for the first 20, and after a non-empty reply the next call sends 2.
        String url = HttpPath.httpPath2() + "?g=AppApi&m=GetOrderinfo";
        Map<String, String> params = new HashMap<String, String>();
        params.put("a", "index");
        params.put("token", CacheInstance.getInstance().getToken());
        params.put("flag", String.valueOf(flag));
        params.put("firstRow", String.valueOf(firstRow));
        params.put("recoed_count", String.valueOf(20));
        // The category is captured at request time. A reply for a tab the user has already left is
        // dropped, so its rows never mix into the new tab's list.
        final int requestFlag = flag;
        mHttpHelper.post(url, params, new FBSimpleCallBack<JuBaoCustomerListResult>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, JuBaoCustomerListResult result) {
                if (requestFlag != flag) {
                    return;
                }
                if (result != null) {
                    if (result.is_success()) {
                        // An empty page leaves firstRow unchanged, so another load-more asks for
                        // the same page again.
                        if (result.getLists() != null && result.getLists().size() > 0) {
                            there_is_no_information.setVisibility(View.GONE);
                            ptrl.setVisibility(View.VISIBLE);
                            firstRow++;
                            records.addAll(result.getLists());
                            recordsAdapter.notifyDataSetChanged();
                            // SUCCEED after rows arrive and NO_MORE on an empty page; a pending load-more is
                            // finished with this value.
                            pullToRefreshLayoutStats = PullToRefreshLayout.SUCCEED;
                        } else {
                            BToast.show("数据加载完毕!");
                            pullToRefreshLayoutStats = PullToRefreshLayout.NO_MORE;
                        }
                    }
                }
                finishLoadMore();
            }

            @Override
            public void onError(Response response, int code, final String msg, Exception e) {
                // The status is left as it was, so a waiting load-more finishes with the previous
                // reply's status.
                CustomToast.showToast(JuBaoFansManagementActivity.this, msg, 1000);
                finishLoadMore();
            }

            @Override
            public void onFail(Request request, IOException e) {
                // 1 reports the failed load instead of the previous page's status.
                pullToRefreshLayoutStats = PullToRefreshLayout.FAIL;
                finishLoadMore();
            }
        });
    }

    /**
     * description: 卡券列表
     */
    private void getGroupHairCardVouchersData() {
        // All arguments travel in the URL and the posted map is empty. No flag is sent, so the
        // voucher list is the same for every tab, though replies are still dropped after a tab
        // switch.
        String url = HttpPath.httpPath2() + "?g=AppApi&m=GetOrderinfo&a=getAliCardCouponsList&token=" + CacheInstance.getInstance().getToken() + "&firstRow=" + firstRow + "&recoed_count=20";
        Map<String, String> params = new HashMap<String, String>();
        final int requestFlag = flag;
        mHttpHelper.post(url, params, new FBSimpleCallBack<JuBaoGroupHairCardVouchersResult>(this) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, JuBaoGroupHairCardVouchersResult result) {
                if (requestFlag != flag) {
                    return;
                }
                if (result != null) {
                    if (result.is_success()) {
                        if (result.getLists() != null && result.getLists().size() > 0) {
                            there_is_no_information.setVisibility(View.GONE);
                            ptrl.setVisibility(View.VISIBLE);
                            firstRow++;
                            records2.addAll(result.getLists());
                            adapter.notifyDataSetChanged();
                            pullToRefreshLayoutStats = PullToRefreshLayout.SUCCEED;
                        } else {
                            // An empty page here means no voucher can be picked, so the toast says
                            // nothing can be sent.
                            BToast.show("暂无卡券，无法发送!");
                            pullToRefreshLayoutStats = PullToRefreshLayout.NO_MORE;
                        }
                    }
                }
                finishLoadMore();
            }

            @Override
            public void onError(Response response, int code, final String msg, Exception e) {
                CustomToast.showToast(JuBaoFansManagementActivity.this, msg, 1000);
                finishLoadMore();
            }

            @Override
            public void onFail(Request request, IOException e) {
                pullToRefreshLayoutStats = PullToRefreshLayout.FAIL;
                finishLoadMore();
            }
        });
    }

    /**
     * description: (聚宝)卡券立即发送数据
     */
    private void getSendImmediatelyCardVouchersData() {
        // Asks the server to send voucher card_id to every member of category flag; the map posted
        // is empty.
        String url = HttpPath.httpPath2() + "?g=AppApi&m=GetOrderinfo&a=tosendAllali&token=" + CacheInstance.getInstance().getToken() + "&flag=" + flag + "&id=" + card_id;
        Map<String, String> params = new HashMap<String, String>();
        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, Result result) {
                // A result_code of "0" counts as success, and any other code shows the failure
                // dialog.
                if (result.getResult_code().equals("0")) {
                    SuccessfulDialog("发送成功");
                } else {
                    FailureDialog("发送失败");
                }
            }

            @Override
            public void onError(Response response, int code, final String msg, Exception e) {
                CustomToast.showToast(JuBaoFansManagementActivity.this, msg, 1000);
            }

            // A transport failure shows nothing to the user.
            @Override
            public void onFail(Request request, IOException e) {
            }
        });
    }

    /**
     * description: 提示弹出框
     */
    private void PromptDialog() {
        // Dialog shown when send is pressed before a voucher is chosen; its text comes from the
        // layout.
        LinearLayout mView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_prompt, null);
        TextView view = (TextView) mView.findViewById(R.id.text);
        DialogSetUp(mView);
    }

    /**
     * description: 成功回弹框
     */
    private void SuccessfulDialog(String text) {
        // Shows text in the success layout's state field, using the shared dialog setup.
        LinearLayout mView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_wechat_membership_card_successful, null);
        TextView state = (TextView) mView.findViewById(R.id.state);
        state.setText(text);
        DialogSetUp(mView);
    }

    /**
     * description: 失败回弹框
     */
    private void FailureDialog(String text) {
        // Same as SuccessfulDialog, but with the failure layout.
        LinearLayout mView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_wechat_membership_card_failure, null);
        TextView state = (TextView) mView.findViewById(R.id.state);
        state.setText(text);
        DialogSetUp(mView);
    }

    /**
     * description: 弹出框设置
     */
    private void DialogSetUp(View mView) {
        // The content is at least 80% of the screen width, so a 1080-pixel screen gives 864.
        mView.setMinimumWidth((int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8));
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
        dialog.setContentView(mView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.show();
        dialog.getWindow().setContentView(mView);
        //dialog延时消失
        new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                while (System.currentTimeMillis() - startTime < 1000) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        dialog.dismiss();
                    }
                }
                dialog.dismiss();
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Drops the helper reference and the fans rows when the activity is destroyed.
        mHttpHelper = null;
        records.clear();
        super.onDestroy();
    }
}
