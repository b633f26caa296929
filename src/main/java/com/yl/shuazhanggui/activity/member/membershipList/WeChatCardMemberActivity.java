/*
 * Shows the merchant's WeChat card members in a list with a total count, a search by typed value,
 * and per-member dialogs that open the card sender or the consumption records. One list serves two
 * modes. In unfiltered mode the list endpoint is paged twenty rows at a time. Search mode is
 * entered through the room-number prompt and sends one searchvalue request with no page. Both
 * requests raise requestSeq, so only the newest response fills records and advances page. Pull
 * gestures time their request through sendDelayedBegin, and ShutHintDialog, called by every list
 * and search callback, closes the dialog and releases any pending load-more indicator.
 */
package com.yl.shuazhanggui.activity.member.membershipList;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.member.rechargeConsumptionRecord.WeChatMembershipCardListActivity;
import com.yl.shuazhanggui.adapter.AdapterWeChatCardMembership;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.MembersTotalNumberResult;
import com.yl.shuazhanggui.json.WeChatCardMemberResult;
import com.yl.shuazhanggui.myView.HintDialog;
import com.yl.shuazhanggui.myView.refresh.PullToRefreshLayout;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WeChatCardMemberActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    private OkHttpHelper mHttpHelper;

    private Button button_back;//返回上一页
    /**
     * Its text is also its state: "搜索" runs a search and "取消" leaves search mode; the room number
     * watcher switches between them.
     */
    private Button search_or_cancel;//搜索或取消/查询或清楚

    private TextView members_total_number;//会员总数
    private TextView enter_room_number;//输入房间号

    private LinearLayout enter_room_number_lin;
    private LinearLayout search_layout;

    private EditText room_number;//房间号

    private PullToRefreshLayout ptrl;
    private ListView listView;

    private AdapterWeChatCardMembership adapter;

    /**
     * Rows shown by the list; it is cleared and appended in place, and each change is followed by
     * notifyDataSetChanged on the adapter built over it.
     */
    private ArrayList<WeChatCardMemberResult.Result_msg> records = new ArrayList<WeChatCardMemberResult.Result_msg>();
    /**
     * The last submitted search text, trimmed; it is kept after the input box is cleared.
     */
    private String search_num = "";//搜索输入框字符串
    /**
     * Status handed to the pending load-more indicator; only a successful list or search response
     * updates it, so after an error the last value is reused.
     */
    private int pullToRefreshLayoutStats;//刷新上拉/下拉

    private TextView isRecode;//显示查询不到或无可显示的数据、零
    /**
     * Next page of the unfiltered list, starting at 1; it advances after each non-empty response
     * of either kind.
     */
    private int page = 1;

    /**
     * One Intent is reused by both dialog buttons; setClass and putExtra overwrite the target and
     * the openid on each tap.
     */
    private Intent intent = new Intent();//意图

    HintDialog hintDialog = null;
    /**
     * Start time in milliseconds of a pull-started request, 0 when none is pending; a nonzero
     * value keeps StartHintDialog from showing the dialog.
     */
    private long sendDelayedBegin = 0;
    private long sendDelayedEnd = 0;
    /**
     * Duration in milliseconds of the last pull-started request, used as the delay before the
     * refresh indicator closes.
     */
    private long delayedTimes = 0;
    private int requestSeq = 0;//只用最新一次列表或搜索请求的结果
    /**
     * Set only by onLoadMore in list mode; ShutHintDialog sends it once and clears it, so the
     * first response of any kind, stale or not, finishes the load-more.
     */
    private Handler loadMoreHandler;//上拉加载完毕的通知，响应处理后发送

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_we_chat_membership_card_membership);
        mHttpHelper = OkHttpHelper.getInstance();
        initView();
        // The count and the first page are requested independently; only the page request shows
        // the loading dialog.
        getMembersTotalNumberData();
        getWeChatMembershipCardMembershipData();
    }

    //初始化控件
    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        //点击事件
        button_back.setOnClickListener(this);

        members_total_number = (TextView) findViewById(R.id.members_total_number);

        enter_room_number_lin = (LinearLayout) findViewById(R.id.enter_room_number_lin);
        enter_room_number = (TextView) findViewById(R.id.enter_room_number);
        enter_room_number.setOnClickListener(this);

        search_layout = (LinearLayout) findViewById(R.id.search_layout);

        room_number = (EditText) findViewById(R.id.room_number);
        room_number.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or whitespace-only input turns the button into cancel and any other text
                // into search; search_or_cancel is assigned later in initView but is only read
                // here once the text changes.
                if (room_number.getText().toString().trim().isEmpty())
                    search_or_cancel.setText("取消");
                else
                    search_or_cancel.setText("搜索");
            }
        });

        search_or_cancel = (Button) findViewById(R.id.search_or_cancel);
        search_or_cancel.setOnClickListener(this);

        isRecode = (TextView) findViewById(R.id.isRecode);

        ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);

        listView = (ListView) findViewById(R.id.content_view);
        adapter = new AdapterWeChatCardMembership(this, records);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
        ptrl.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            // Entering search mode empties the list and hides the count, so only search results
            // appear; the field is made focusable and focused before the soft keyboard is asked to
            // show.
            case R.id.enter_room_number:
                records.removeAll(records);
                adapter.notifyDataSetChanged();
                members_total_number.setVisibility(View.GONE);
                enter_room_number_lin.setVisibility(View.GONE);
                search_layout.setVisibility(View.VISIBLE);
                room_number.setFocusable(true);
                room_number.setFocusableInTouchMode(true);
                room_number.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(room_number, 0);
                break;
            case R.id.search_or_cancel:
                // Dispatches on the button's displayed text, so these strings must match the ones
                // the watcher sets.
                switch (search_or_cancel.getText().toString().trim()) {
                    case "搜索":
                        search_num = room_number.getText().toString().trim();
                        page = 1;
                        records.removeAll(records);
                        adapter.notifyDataSetChanged();
                        // Clearing the input fires the watcher, which sets the button back to
                        // "取消", so the next tap returns to the full list.
                        room_number.setText("");
                        getMembershipSearchData();
                        break;
                    case "取消":
                        members_total_number.setVisibility(View.VISIBLE);
                        enter_room_number_lin.setVisibility(View.VISIBLE);
                        search_layout.setVisibility(View.GONE);
                        page = 1;
                        records.removeAll(records);
                        adapter.notifyDataSetChanged();
                        // Restarts unfiltered paging from page 1; a search response still in
                        // flight is then ignored through requestSeq.
                        getWeChatMembershipCardMembershipData();
                        break;
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (records.get(position).getStatus().equals("1"))//1为关注公众号
            FanInformationDialog(position);
        else//0未关注公众号
            NOFanInformationDialog();
    }

    /**
     * Builds a dialog for the member at position with name, balance in 元, score in 分, masked
     * mobile and card code. The two buttons start other screens with the member's openid, and the
     * close icon dismisses the dialog. Position is read again when a button is tapped, so records
     * must still hold that member then.
     */
    private void FanInformationDialog(final int position) {
        RelativeLayout mView = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.dialog_fan_information, null);

        TextView name = (TextView) mView.findViewById(R.id.name);
        name.setText(records.get(position).getName());

        TextView balance = (TextView) mView.findViewById(R.id.balance);
        balance.setText(records.get(position).getBalance() + "元");

        TextView integral = (TextView) mView.findViewById(R.id.integral);
        integral.setText(records.get(position).getScore() + "分");

        TextView cell_phone_number = (TextView) mView.findViewById(R.id.cell_phone_number);//手机号
        // Masks the middle digits: 13812345678 becomes 138****5678. A null number or one shorter
        // than 11 characters leaves the field as laid out, and characters past the eleventh are
        // dropped.
        if (records.get(position).getMobile() != null && records.get(position).getMobile().length() >= 11)
            cell_phone_number.setText(records.get(position).getMobile().substring(0, 3) + "****" + records.get(position).getMobile().substring(7, 11));

        TextView membership_card_number = (TextView) mView.findViewById(R.id.membership_card_number);//会员卡号
        membership_card_number.setText(records.get(position).getCode());

        Button send_card = (Button) mView.findViewById(R.id.send_card);//发送卡券
        Button consumption_records = (Button) mView.findViewById(R.id.consumption_records);//消费记录
        ImageView close_choice = (ImageView) mView.findViewById(R.id.close_choice);

        final Dialog dialog = new Dialog(this);
        // The title feature is dropped before show, since Android rejects window feature requests
        // once the dialog's decor exists; the content is set on the window after show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.getWindow().setContentView(mView);

        send_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(WeChatCardMemberActivity.this, SendCardActivity.class);
                intent.putExtra("openid", records.get(position).getOpenid());
                startActivity(intent);
            }
        });
        consumption_records.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(WeChatCardMemberActivity.this, WeChatMembershipCardListActivity.class);
                intent.putExtra("openid", records.get(position).getOpenid());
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
     * Shows a fixed notice for members with status other than "1"; only the close icon is wired.
     */
    private void NOFanInformationDialog() {
        LinearLayout mView = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.dialog_no_fan_information, null);

        ImageView close_choice = (ImageView) mView.findViewById(R.id.close_choice);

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

    //刷新
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        page = 1;
        records.removeAll(records);
        adapter.notifyDataSetChanged();

        // Starting the timer suppresses the blocking dialog, since the pull indicator already
        // shows progress.
        sendDelayedBegin = System.currentTimeMillis();
        getWeChatMembershipCardMembershipData();
        // delayedTimes still holds the duration stored by the previous pull-started request (0
        // before any), because this request has not completed; the indicator closes with SUCCEED
        // whatever the response.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, delayedTimes);
    }

    //加载更多
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Load-more continues the unfiltered list request. Search results are not paged.
        if (search_layout.getVisibility() == View.VISIBLE) {
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.NO_MORE);
            return;
        }
        // Timing this request keeps the blocking dialog hidden during load-more.
        sendDelayedBegin = System.currentTimeMillis();
        getWeChatMembershipCardMembershipData();
        // ShutHintDialog sends this handler when a response arrives, so the indicator closes with
        // the pullToRefreshLayoutStats value current at that moment.
        loadMoreHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.loadmoreFinish(pullToRefreshLayoutStats);
            }
        };
    }

    //得到会员总数
    private void getMembersTotalNumberData() {
        // The token travels in the URL and the form is empty; only errcode "200" updates the
        // count, and errors leave the text as laid out.
        String url = HttpPath.httpPath2() + "?g=AppApi&m=WxcardNum&a=usercount&token=" + CacheInstance.getInstance().getToken();
        Map<String, String> params = new HashMap<>();
        mHttpHelper.post(url, params, new FBSimpleCallBack<MembersTotalNumberResult>(this) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, MembersTotalNumberResult result) {
                if (result.getErrcode().equals("200"))
                    members_total_number.setText("共计会员：" + result.getResult_msg() + "人");
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {

            }

            @Override
            public void onFail(Request request, IOException e) {

            }
        });
    }

    //得到微信会员卡
    private void getWeChatMembershipCardMembershipData() {
        StartHintDialog();
        // Twenty rows per page, with pages counted from 1.
        String url = HttpPath.httpPath2() + "?g=AppApi&m=WxcardNum&a=userinfo&token=" + CacheInstance.getInstance().getToken()
                + "&pages=" + String.valueOf(page) + "&page_size=20";
        Map<String, String> params = new HashMap<>();
        final int seq = ++requestSeq;
        mHttpHelper.post(url, params, new FBSimpleCallBack<WeChatCardMemberResult>(this) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, WeChatCardMemberResult result) {
                ShutHintDialog();
                // The dialog is already closed, so a stale response only needs to be dropped.
                if (seq != requestSeq) {
                    return;
                }
                if (result.getErrcode().equals("200")) {
                    if (result.getResult_msg() != null && result.getResult_msg().size() > 0) {
                        isRecode.setVisibility(View.GONE);
                        // Example: page 1 with rows makes page 2 for the next load-more; an empty
                        // page reports NO_MORE without advancing.
                        page++;
                        records.addAll(result.getResult_msg());
                        adapter.notifyDataSetChanged();
                        pullToRefreshLayoutStats = PullToRefreshLayout.SUCCEED;
                    } else {
                        pullToRefreshLayoutStats = PullToRefreshLayout.NO_MORE;
                    }
                }
            }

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

    //得到微信会员卡搜索数据
    private void getMembershipSearchData() {
        StartHintDialog();
        // 搜索内容需编码后再拼入地址
        String searchValue;
        try {
            // Example: a space becomes +, so "A 12" is sent as A+12; UTF-8 is a charset every Java
            // platform must support, and the catch only satisfies the checked exception.
            searchValue = URLEncoder.encode(search_num, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            searchValue = search_num;
        }
        // No page parameter is sent, so each search takes one response; onLoadMore refuses to page
        // while search mode is visible.
        String url = HttpPath.httpPath2() + "?g=AppApi&m=WxcardNum&a=userinfo&token=" + CacheInstance.getInstance().getToken()
                + "&searchvalue=" + searchValue;
        Map<String, String> params = new HashMap<>();
        final int seq = ++requestSeq;
        mHttpHelper.post(url, params, new FBSimpleCallBack<WeChatCardMemberResult>(this) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, WeChatCardMemberResult result) {
                ShutHintDialog();
                if (seq != requestSeq) {
                    return;
                }
                if (result.getErrcode().equals("200")) {
                    if (result.getResult_msg() != null && result.getResult_msg().size() > 0) {
                        isRecode.setVisibility(View.GONE);
                        // page advances here too, but only the list request reads it, and leaving
                        // search resets it to 1.
                        page++;
                        records.addAll(result.getResult_msg());
                        adapter.notifyDataSetChanged();
                        pullToRefreshLayoutStats = PullToRefreshLayout.SUCCEED;
                    } else {
                        pullToRefreshLayoutStats = PullToRefreshLayout.NO_MORE;
                    }
                }
            }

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

    public HintDialog getHintDialog() {
        if (hintDialog == null) {
            // Created on first use and then reused by every request.
            hintDialog = new HintDialog(this);
        }
        return hintDialog;
    }

    private void StartHintDialog() {
        // Shown only when no pull timer is running, so gestures rely on their own indicator.
        if (sendDelayedBegin == 0)
            getHintDialog().setTitle("正在加载数据...").show();
    }

    /**
     * For pull-started requests, this stores the elapsed milliseconds, the unit of the refresh
     * delay, and resets the timer. Example: 4200 ms elapsed gives 4200. The dialog is dismissed
     * in every case.
     */
    private void ShutHintDialog() {
        if (sendDelayedBegin != 0) {
            sendDelayedEnd = System.currentTimeMillis();
            delayedTimes = sendDelayedEnd - sendDelayedBegin;
            sendDelayedEnd = 0;
            sendDelayedBegin = 0;
        }
        if (loadMoreHandler != null) {
            // Sending the message lets the handler close the load-more indicator; clearing the
            // field limits each load-more to one finish.
            loadMoreHandler.sendEmptyMessage(0);
            loadMoreHandler = null;
        }
        if (getHintDialog() != null) {
            getHintDialog().dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops this screen's reference to the helper before the base class tears down.
        mHttpHelper = null;
        super.onDestroy();
    }
}
