/*
 * Lists pre-authorization orders for the current merchant so they can be paid or unfrozen, as
 * chosen by the "pre_authorization_state" extra, which sets the title and is passed to the list
 * adapter and, as payOrthawing, to the QR scanner. Every load goes through
 * getPreAuthorizationData, which posts the merchant, page, page size and a room or trace number
 * filter, then appends returned orders to the shared records list and advances page. Search,
 * cancel, pull-to-refresh and an activity result with request code 10 each reset page to 1 and
 * clear records before reloading, while load-more keeps both. A pull stores its start time in
 * sendDelayedBegin, which hides the loading dialog, and the response records how long the request
 * took.
 */
package com.yl.shuazhanggui.activity.homePage.alipayPreAuthorization;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.provider.qrscan.activity.MipcaActivityCapture;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.adapter.AdapterListPaymentOrThawing;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.PreAuthorizationStateResult;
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
 * 支付宝预授权--支付或解冻
 */
public class PreAuthorizationPaymentOrThawingActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener,View.OnClickListener{

    private Button button_back, search_or_cancel;

    private TextView title_text;

    private EditText room_number;

    private OkHttpHelper mHttpHelper;

    private LinearLayout enter_room_number_lin, search_pre_authorization_layout;

    private TextView enter_room_number, isRecode;

    private PullToRefreshLayout ptrl;

    private ImageButton collection_QR;

    private AdapterListPaymentOrThawing adapter;

    /**
     * The adapter holds this same list object, so it is always cleared in place and appended to,
     * never replaced.
     */
    private ArrayList<PreAuthorizationStateResult.Orders> records = new ArrayList<>();

    /**
     * One-based page to request next; it advances only after a non-empty page arrives.
     */
    private int page = 1;

    //支付宝预授权状态
    private String pre_authorization_state;

    private ListView listView;

    //房间号,流水号
    private String room_num = "", trace_num = "";

    //加载框
    HintDialog hintDialog = null;

    /**
     * Finish state handed to loadmoreFinish; only onSuccess assigns it.
     */
    private int pullToRefreshLayoutStats ;

    /**
     * A nonzero sendDelayedBegin marks a pull-started request in flight; delayedTimes holds the
     * last measured request duration and starts at 0.
     */
    private long sendDelayedBegin = 0, sendDelayedEnd = 0, delayedTimes = 0;

    private RelativeLayout select_pre_authorization_layout;

    /**
     * Stays null when the extra is neither "payment" nor "thawing".
     */
    private String payOrthawing;//区分是支付还是解冻

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_authorization_payment_or_thawing);

        mHttpHelper = OkHttpHelper.getInstance();

        // Read before initView because the adapter is built with this value.
        pre_authorization_state = getIntent().getStringExtra("pre_authorization_state");

        initView();

        // The extra is required here, since equals is called on it directly.
        if (pre_authorization_state.equals("payment")) {  //支付
            title_text.setText("预授权支付");
            payOrthawing = "payment";
        } else if (pre_authorization_state.equals("thawing")) {  //解冻
            title_text.setText("预授权解冻");
            payOrthawing = "thawing";
        }
        getPreAuthorizationData();
    }

    private void initView() {

        select_pre_authorization_layout = (RelativeLayout) findViewById(R.id.select_pre_authorization_layout);

        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);

        title_text = (TextView) findViewById(R.id.title_text);

        search_pre_authorization_layout = (LinearLayout) findViewById(R.id.search_pre_authorization_layout);
        room_number = (EditText) findViewById(R.id.room_number);
        room_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button label doubles as the search state, because onClick dispatches on this
                // text: any non-blank input shows 搜索, blank input shows 取消.
                if (room_number.getText().toString().trim().isEmpty()) {
                    search_or_cancel.setText("取消");
                } else {
                    search_or_cancel.setText("搜索");
                }
            }
        });
        search_or_cancel = (Button) findViewById(R.id.search_or_cancel);
        search_or_cancel.setOnClickListener(this);

        enter_room_number_lin = (LinearLayout) findViewById(R.id.enter_room_number_lin);
        enter_room_number = (TextView) findViewById(R.id.enter_room_number);
        enter_room_number.setOnClickListener(this);

        isRecode = (TextView) findViewById(R.id.isRecode);

        ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        listView =(ListView) findViewById(R.id.content_view);
        // The adapter renders the records list directly, so each change to it is followed by
        // notifyDataSetChanged.
        adapter = new AdapterListPaymentOrThawing(PreAuthorizationPaymentOrThawingActivity.this,records,pre_authorization_state);
        listView.setAdapter(adapter);
        ptrl.setOnRefreshListener(this);

        collection_QR = (ImageButton) findViewById(R.id.collection_QR);
        collection_QR.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;

            case R.id.collection_QR:       //扫描二维码收款
                Intent intent = new Intent(PreAuthorizationPaymentOrThawingActivity.this, MipcaActivityCapture.class);
                //扫描二维码
                intent.putExtra("state", "IdentifyQRCode");
                intent.putExtra("payOrthawing", payOrthawing);
                startActivity(intent);
                break;

            case R.id.enter_room_number:
                // Emptying the list in place keeps the adapter bound to the same object.
                records.removeAll(records);
                adapter.notifyDataSetChanged();
                search_pre_authorization_layout.setVisibility(View.VISIBLE);
                enter_room_number_lin.setVisibility(View.GONE);
                // Focus must be enabled and requested before showSoftInput, or the keyboard has no
                // target field.
                room_number.setFocusable(true);
                room_number.setFocusableInTouchMode(true);
                room_number.requestFocus();
                //自动弹出键盘
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(room_number, 0);
                break;

            case R.id.search_or_cancel:
                // Chooses the action from the label that the text watcher last set.
                switch (search_or_cancel.getText().toString().trim()) {
                    // Cancelling clears both filters and reloads page 1 with no filter.
                    case "取消":
                        search_pre_authorization_layout.setVisibility(View.GONE);
                        room_num = "";
                        trace_num = "";
                        page = 1;
                        records.removeAll(records);
                        adapter.notifyDataSetChanged();
                        getPreAuthorizationData();
                        enter_room_number_lin.setVisibility(View.VISIBLE);
                        break;

                    // For example, "A1203" (5 characters) becomes room_num, while a 12-digit
                    // number becomes trace_num.
                    case "搜索":
                        // Input of 12 or more characters is taken as a trace number, anything
                        // shorter as a room number. Only one of the two fields is set here, the
                        // other is emptied, and both keep their value until the search is cancelled.
                        if (room_number.getText().toString().trim().length() >= 12) {
                            trace_num = room_number.getText().toString().trim();
                            room_num = "";
                        } else {
                            room_num = room_number.getText().toString().trim();
                            trace_num = "";
                        }
                        page = 1;
                        records.removeAll(records);
                        adapter.notifyDataSetChanged();
                        // Clearing the field fires the watcher, which turns the label back to 取消,
                        // so the next tap on this button cancels the search.
                        room_number.setText("");
                        getPreAuthorizationData();
                        break;

                }
                break;
        }
    }

    /**
     * 获取 支付宝预授权--待收款,待完成 信息
     */
    private void getPreAuthorizationData() {
        // The blocking dialog appears only for requests not started by a pull gesture.
        StartHintDialog();
        String url = HttpPath.httpPath3() + "unipay/AuthOrders?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("page",String.valueOf(page));
        // Twenty orders are requested per page.
        params.put("size","20");
        params.put("freezeVersion","2");

        // room_num wins when set; otherwise trace_num is sent, as an empty string when no search
        // is active.
        if (!room_num.isEmpty()) {
            params.put("room_num", room_num);
        } else {
            params.put("trace_num", trace_num);
        }
        System.out.println("===" +url + params);

        mHttpHelper.post(url, params, new FBSimpleCallBack<PreAuthorizationStateResult>(PreAuthorizationPaymentOrThawingActivity.this) {
            @Override
            public void onRequestBefore(Request request) {}

            @Override
            public void onSuccess(Response response, PreAuthorizationStateResult Result) {
                // Closing the dialog first also records the request duration for a pending pull,
                // on every outcome.
                ShutHintDialog();

                // The filters stay set until the search is cancelled, so the next refresh or
                // load-more repeats the same search.

                if (Result.isSuccess()) {
                    // A non-empty page is appended and page advances, so the next load-more asks
                    // for the following page.
                    if (Result.getOrders() != null && Result.getOrders().size() > 0) {
                        isRecode.setVisibility(View.GONE);
                        page = page + 1;
                        records.addAll(Result.getOrders());
                        adapter.notifyDataSetChanged();
                        pullToRefreshLayoutStats = PullToRefreshLayout.SUCCEED;
                    } else {
                        // An empty first page sets NO_MORE, shows the empty label and flashes the
                        // server message; an empty later page only shows a toast and leaves page
                        // unchanged.
                        if (page == 1) {
                            pullToRefreshLayoutStats = PullToRefreshLayout.NO_MORE;
                            isRecode.setVisibility(View.VISIBLE);
                            PromptDialog(Result.getResult_msg());
                        } else {
                            BToast.show("数据加载完毕!");
                        }
                    }
                }
            }
            @Override
            public void onError(Response response, int errorCode, String msg, Exception e) {
                // Errors leave records, page and pullToRefreshLayoutStats untouched; only the
                // dialog closes.
                ShutHintDialog();
            }
            @Override
            public void onFail(Request request, IOException e) {
                // Network failures are handled the same way as errors.
                ShutHintDialog();
            }
        });
    }

    //没有订单弹框提示
    private void PromptDialog(String contentTxt) {
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout mView = (LinearLayout) inflater.inflate(R.layout.dialog_prompt, null);
        TextView text = (TextView) mView.findViewById(R.id.text);
        text.setText(contentTxt);
        // Minimum width is 80% of the display, e.g. 864 px on a 1080 px wide screen.
        int wmin = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        mView.setMinimumWidth(wmin);
        final Dialog dialog = new Dialog(PreAuthorizationPaymentOrThawingActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // A failure to show is swallowed, so the message may simply not appear.
        try {
            dialog.show();
        } catch (Exception e) {
        }
        dialog.getWindow().setContentView(mView);

        //约1秒后自动关闭
        new Thread(new Runnable() {
            // Polls every 100 ms until one second has passed, then dismisses; an interrupt
            // dismisses early but the loop still runs out the full second.
            public void run() {
                long startTime;
                startTime = System.currentTimeMillis();
                while (System.currentTimeMillis() - startTime < 1000) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e1) {
                        }
                    }
                }
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        }).start();
    }

    //下拉刷新
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // A refresh starts over from page 1 with an empty list, keeping any active search filter.
        page = 1;
        records.removeAll(records);
        adapter.notifyDataSetChanged();
        // Setting the start time marks the request as pull-started, so StartHintDialog skips the
        // dialog.
        sendDelayedBegin = System.currentTimeMillis();
        getPreAuthorizationData();
        // The delay is the duration measured for the last finished pull request, so the first pull
        // waits 0 ms; refresh always finishes as SUCCEED whatever the response.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, delayedTimes);
    }

    //上拉加载
    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        //开始时间
        sendDelayedBegin = System.currentTimeMillis();
        // page is not reset here, so the returned orders are appended after the ones already
        // shown.
        getPreAuthorizationData();
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The finish state is read when the handler fires, so it reflects whatever
                // response has arrived by then: SUCCEED after data, NO_MORE after an empty first page.
                pullToRefreshLayout.loadmoreFinish(pullToRefreshLayoutStats);
            }
        }.sendEmptyMessageDelayed(0, delayedTimes);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Any result with request code 10 reloads from page 1, whatever resultCode is.
            case 10:        //重新网络请求一次
                page = 1;
                records.removeAll(records);
                adapter.notifyDataSetChanged();
                getPreAuthorizationData();
                break;
        }
    }

    //初始化加载框
    public HintDialog getHintDialog() {
        // Created lazily once and reused by every later show and dismiss.
        if (hintDialog == null) {
            hintDialog = new HintDialog(this);
        }
        return hintDialog;
    }

    //开启加载
    private void StartHintDialog() {
        // Zero means no pull gesture started this request.
        if (sendDelayedBegin == 0) {
            getHintDialog().setTitle("正在加载数据...").show();
        }
    }

    //关闭加载
    private void ShutHintDialog() {
        // Only pull-started requests are timed, e.g. begin 5000 ms and end 5300 ms give
        // delayedTimes 300; resetting begin to 0 lets the next non-pull request show the dialog
        // again.
        if (sendDelayedBegin != 0) {
            sendDelayedEnd = System.currentTimeMillis();
            // This is the request duration in milliseconds. The result is used as the delay in
            // onRefresh and onLoadMore.
            delayedTimes = sendDelayedEnd - sendDelayedBegin;
            //归位
            sendDelayedEnd = 0;
            sendDelayedBegin = 0;
        }
        if (getHintDialog() != null) {
            getHintDialog().dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the helper reference when the activity is destroyed.
        mHttpHelper = null;
        super.onDestroy();
    }
}
