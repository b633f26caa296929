/*
 * Shows a merchant's withdrawal account and lets them start a cash-out, in one of two modes chosen
 * by the "Cash_Method" extra. Mode 0 queries balance and per-transaction limits and has a switch
 * to turn withdrawing on or off. Mode 1 queries a different endpoint, hides the switch and caps
 * cash-outs at three a day. Each query's callbacks fill shared fields (bank name, account, fee,
 * balance, limits) and the open_close flag, which onClick reads before opening PutForwardActivity.
 * When that screen returns, onActivityResult re-runs the query matching its request code, so the
 * shown balance is refreshed.
 */
package com.yl.shuazhanggui.activity.bills.functionalSupport.xingYiPay;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.ClosePutForwardResult;
import com.yl.shuazhanggui.json.HuiFuPresentInformationResult;
import com.yl.shuazhanggui.json.OpenPutForwardResult;
import com.yl.shuazhanggui.json.PresentInformationResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class XingYiPayActivity extends BaseActivity implements View.OnClickListener {
    private OkHttpHelper mHttpHelper;
    private LinearLayout present_query, present_function, put_forward;
    private Button button_back;
    private TextView account_balance,quota,present_function_text;
    private ImageView open_or_close;
    /**
     * 1 means a cash-out may start and 0 means it is blocked. Only server callbacks change it, so
     * it starts at 0 and every click is refused until a query succeeds.
     */
    private int open_close;//判断是否开启通道
    /**
     * Today's cash-out count in mode 1, copied from getGetcashlog; mode 0 never sets or reads it.
     */
    private int count;
    private int cash_method;//判断是星驿付还是汇付方式
    private String opn_bnk_desc;    //开户行名称
    private String stl_oac;    //账号账号
    private String service_fee;      //手续费
    private String balance;      //账户余额
    private String pay_day_min;//最小交易金额
    private String pay_sig_max;//最大交易金额
    /**
     * One Intent is reused for every navigation. setClass retargets it each time, and extras put
     * by earlier clicks stay on it unless overwritten with the same key.
     */
    private Intent intent=new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xing_yi_pay);
        mHttpHelper = OkHttpHelper.getInstance();
        // A missing extra yields 0, so the screen falls back to mode 0.
        cash_method=getIntent().getIntExtra("Cash_Method",0);
        initView();
        if(cash_method==0) {
            getPresentInformationData();//请求
        }else {
            // Mode 1 has no open/close endpoint here, so the toggle row is hidden and the limit
            // note is replaced by the fixed daily rule.
            present_function.setVisibility(View.GONE);
            quota.setText("注：每天最多取现三次");
            getHuiFuPresentInformationData();
        }
    }

    private void initView() {
        //back
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        account_balance = (TextView) findViewById(R.id.account_balance);
        quota = (TextView) findViewById(R.id.quota);
        present_function= (LinearLayout) findViewById(R.id.present_function);
        present_function.setOnClickListener(this);
        present_function_text= (TextView) findViewById(R.id.present_function_text);
        open_or_close= (ImageView) findViewById(R.id.open_or_close);
        put_forward= (LinearLayout) findViewById(R.id.put_forward);
        put_forward.setOnClickListener(this);
        present_query= (LinearLayout) findViewById(R.id.present_query);
        present_query.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.put_forward:
                // Mode 0 forwards the limits and balance as the raw strings from the query, not
                // the divided-by-100 values shown on screen. Request code 1 makes onActivityResult
                // re-run the mode 0 query.
                if (cash_method==0){
                    if (open_close == 1) {
                        intent.setClass(this, PutForwardActivity.class);
                        intent.putExtra("opn_bnk_desc", opn_bnk_desc);
                        intent.putExtra("stl_oac", stl_oac);
                        intent.putExtra("service_fee", service_fee);
                        intent.putExtra("balance",balance);
                        intent.putExtra("pay_day_min", pay_day_min);
                        intent.putExtra("pay_sig_max",pay_sig_max);
                        intent.putExtra("Cash_Method",0);
                        startActivityForResult(intent, 1);
                    } else {
                        BToast.show("如果想使用提现功能，请先进行开启");
                    }
                }else {
                    // Mode 1 also refuses once three cash-outs are recorded. It passes a fixed
                    // minimum of "0.00" and a very large maximum, so no server limit applies, and
                    // uses request code 2 for the refresh.
                    if (open_close == 1&&count!=3) {
                        intent.setClass(this, PutForwardActivity.class);
                        intent.putExtra("opn_bnk_desc", opn_bnk_desc);
                        intent.putExtra("stl_oac", stl_oac);
                        intent.putExtra("service_fee", service_fee);
                        intent.putExtra("balance",balance);
                        intent.putExtra("pay_day_min", "0.00");
                        intent.putExtra("pay_sig_max", "9999999999999");
                        intent.putExtra("Cash_Method",1);
                        startActivityForResult(intent, 2);
                    } else {
                        if (open_close == 1)FailureDialog("每天最多取现三次");
                    }
                }
                break;
            case R.id.present_function:
                // The branch uses the flag as it stands now. It only flips after the matching
                // server callback, so a second tap before the reply repeats the same request.
                if (open_close == 1) {
                    getClosePutForwardData();
                } else {
                    getOpenPutForwardData();
                }
                break;
            case R.id.present_query:
                // The query screen gets the current mode so it can ask the matching backend.
                intent.setClass(this, PutForwardQueryActivity.class);
                intent.putExtra("Cash_Method",cash_method);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The refresh runs for any resultCode, including a cancelled cash-out; other request codes
        // refresh nothing.
        switch (requestCode){
            case 1:getPresentInformationData();break;
            case 2:getHuiFuPresentInformationData();break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 请求取现信息
     */
    private void getPresentInformationData() {
        // The merchant number travels in the query string, so the posted params map stays empty.
        String url = HttpPath.httpPath3() + "unipay/StarFundInfo?" + "merchant_num=" + CacheInstance.getInstance().getMerchant_num();
        Map < String, String > params = new HashMap <> ();
        mHttpHelper.post(url, params, new FBSimpleCallBack <PresentInformationResult> (this) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, PresentInformationResult result) {
                if (result.isSuccess()) {
                    open_close = 1;
                    DecimalFormat df = new DecimalFormat("0.00");
                    DecimalFormat df2 = new DecimalFormat("0");
                    // Amounts arrive in hundredths and only the first respBody entry is used. A
                    // balance of "12345" shows as "123.45", and limits of "100" and "5000000" show
                    // as 1-50000 through the "0" pattern.
                    account_balance.setText(df.format(Double.valueOf(result.getRespBody().get(0).getBalance())/100));
                    quota.setText("注：单笔限额" + df2.format(Double.valueOf(result.getRespBody().get(0).getPay_day_min()) / 100) + "-" + df2.format(Double.valueOf(result.getRespBody().get(0).getPay_sig_max()) / 100) + "（元）");
                    opn_bnk_desc=result.getRespBody().get(0).getOpn_bnk_desc();
                    stl_oac=result.getRespBody().get(0).getStl_oac();
                    service_fee=result.getRespBody().get(0).getService_fee();
                    // The unscaled strings are kept because they are passed on unchanged to
                    // PutForwardActivity.
                    balance=result.getRespBody().get(0).getBalance();
                    pay_day_min=result.getRespBody().get(0).getPay_day_min();
                    pay_sig_max=result.getRespBody().get(0).getPay_sig_max();
                    present_function_text.setText("如果不想继续使用提现功能，请点此关闭");
                    open_or_close.setImageResource(R.drawable.management_gestures_password_open);
                } else {
                    // onError and onFail do the same, so withdrawing stays blocked until a query
                    // succeeds.
                    open_close = 0;
                    present_function_text.setText("如果想使用提现功能，请点此进行开启");
                    open_or_close.setImageResource(R.drawable.management_gestures_password_guan);
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                // Calling onFail reuses its reset to the closed state and the off switch image
                // before the error toast.
                onFail(null, null);
                BToast.show("余额查询失败，请稍后重试");
            }

            // A network failure is already told by FBSimpleCallBack's toast.
            @Override
            public void onFail(Request request, IOException e) {
                open_close = 0;
                present_function_text.setText("如果想使用提现功能，请点此进行开启");
                open_or_close.setImageResource(R.drawable.management_gestures_password_guan);
            }
        });
    }

    /**
     * 汇付请求
     */
    private void getHuiFuPresentInformationData() {
        String url = HttpPath.httpPath3() + "unipay/HuifAcountBalanceQuery";
        Map < String, String > params = new HashMap <> ();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        // Writes the URL and params to standard output on every query.
        System.out.println("==="+url+params);
        mHttpHelper.post(url, params, new FBSimpleCallBack <HuiFuPresentInformationResult> (this) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, HuiFuPresentInformationResult result) {
                if (result.isSuccess()) {
                    // Unlike mode 0, the balance string is shown exactly as returned, with no
                    // division by 100.
                    account_balance.setText(result.getAcctInfoList().get(0).getBalanceAmt());
                    opn_bnk_desc=result.getBank_name();
                    stl_oac=result.getAccount_code();
                    service_fee=result.getService_fee();
                    balance=result.getAcctInfoList().get(0).getBalanceAmt();
                    // The flag is set open first and then overridden below when the daily count is
                    // already 3, so a maxed-out day blocks the put_forward branch.
                    open_close=1;
                    count=result.getGetcashlog();
                    if (result.getGetcashlog()==3){
                        open_close=0;
                        FailureDialog("已达今日取现次数上限");
                    }
                } else {
                    // The server's own result message is shown in the dialog.
                    open_close=0;
                    FailureDialog(result.getResult_msg());
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                // Both failure paths block withdrawing. Only onError shows a toast, and unlike
                // mode 0 no switch UI changes because that row is hidden.
                open_close=0;
                BToast.show("余额查询失败，请稍后重试");
            }

            @Override
            public void onFail(Request request, IOException e) {
                open_close=0;
            }
        });
    }

    /**
     * 开通取现功能
     */
    private void getOpenPutForwardData() {
        String url = HttpPath.httpPath3() + "unipay/StarApplyWithDraw?";
        Map < String, String > params = new HashMap <> ();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        mHttpHelper.post(url, params, new FBSimpleCallBack <OpenPutForwardResult> (this) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, OpenPutForwardResult result) {
                if (result.isSuccess()) {
                    // onDestroy nulls mHttpHelper, so this check skips the follow-up query when
                    // the screen closed before the reply. Opening does not set open_close here;
                    // the re-query sets it and the switch UI once it succeeds.
                    if (mHttpHelper != null) getPresentInformationData();
                } else {
                    FailureDialog(result.getResult_msg());
                }
            }

            // Transport and HTTP errors leave open_close and the switch as they were.
            @Override
            public void onError(Response response, int code, String msg, Exception e) {
            }

            @Override
            public void onFail(Request request, IOException e) {
            }
        });
    }

    /**
     * 关闭取现功能
     */
    private void getClosePutForwardData() {
        String url = HttpPath.httpPath3() + "unipay/StarCloseApplyment?";
        Map < String, String > params = new HashMap <> ();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        mHttpHelper.post(url, params, new FBSimpleCallBack <ClosePutForwardResult> (this) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, ClosePutForwardResult result) {
                if (result.isSuccess()) {
                    // A successful close updates the flag and switch locally, with no re-query, so
                    // the balance and limit text stay as last loaded.
                    open_close = 0;
                    present_function_text.setText("如果想使用提现功能，请点此进行开启");
                    open_or_close.setImageResource(R.drawable.management_gestures_password_guan);
                } else {
                    FailureDialog(result.getResult_msg());
                }
            }
            // Errors on close change nothing, so the switch still shows open.
            @Override
            public void onError(Response response, int code, String msg, Exception e) {
            }
            @Override
            public void onFail(Request request, IOException e) {
            }
        });
    }

    /**
     * Inflates the shared failure layout, puts the message into its "state" TextView and hands the
     * view to DialogSetUp to show.
     */
    private void FailureDialog(String message) {
        LinearLayout mView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_wechat_membership_card_failure, null);
        TextView state = (TextView) mView.findViewById(R.id.state);
        state.setText(message);
        DialogSetUp(mView);
    }
    private void DialogSetUp(View mView) {
        // The dialog content is at least 80% of the display width; on a 1080-pixel-wide screen
        // that is 864 pixels.
        mView.setMinimumWidth((int) ((getWindowManager().getDefaultDisplay().getWidth()) * 0.8));
        final Dialog dialog = new Dialog(this);
        // The transparent window background lets the inflated layout's own background show, and
        // FEATURE_NO_TITLE is requested before setContentView.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        dialog.getWindow().setContentView(mView);
    }
    @Override
    protected void onDestroy() {
        // Clearing the helper is what the null check in the open callback relies on to avoid
        // starting a query after destruction.
        mHttpHelper = null;
        super.onDestroy();
    }
}
