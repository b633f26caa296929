/*
 * Withdraws an amount from the merchant's balance-fund account to the linked bank card after SMS
 * verification. onCreate reads the withdrawable amount passed by the previous page, binds the
 * views, creates the 60-second resend timer, and requests the card's bank name, logo and last
 * digits. The user first requests a code, and the timer starts once the server accepts that
 * request. Typing at least six characters into the code box enables the confirm button. Confirm
 * then posts the amount and the code while a loading dialog is shown. A successful transfer opens
 * a result page with the amount and card details, then closes this page, which makes the caller
 * reload its figures.
 */
package com.yl.shuazhanggui.activity.homePage.wealthManagement.banksYuLiBao;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.BankCardInformationResult;
import com.yl.shuazhanggui.json.BanksYuLiBaoRollOutResult;
import com.yl.shuazhanggui.json.Result;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.GlideCircleTransform;
import com.yl.shuazhanggui.myView.HintDialog;
import com.yl.shuazhanggui.mytools.ClickIntervalUtils;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 余额宝转出页面
 */
public class BanksYuLiBaoRollOutActivity extends BaseActivity implements View.OnClickListener {

    private OkHttpHelper mHttpHelper;

    private Button button_back;//后退按钮
    private ImageView bank_icon;//银行图标
    private TextView banks;
    private TextView tail_number;
    private EditText transfer_amount;//转出金额编辑框
    private TextView all_roll_out;//全部转出
    /**
     * This is the raw text of the caller's total view. It is shown in the amount hint and copied
     * by the "transfer all" button, and it is null if the extra is absent.
     */
    private String total_amount;//上一个页面获取的可转出余额

    private EditText phone_number;//手机号码
    private EditText verification_code;//验证码
    private TextView get_verification_code;//获取验证码按钮
    private Button determine;//确定按钮

    /**
     * Both card fields are set only when the bank-card request succeeds; until then the result
     * page receives null for them.
     */
    private String bank;//银行名字
    private String last_number;//银行卡尾号

    private Intent intent = new Intent();

    /**
     * getHintDialog creates this on first use and reuses it for every transfer request.
     */
    HintDialog hintDialog = null;
    private long sendDelayedBegin = 0;
    private long sendDelayedEnd = 0;
    private long delayedTimes = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_margin_profit_treasure_roll_out);
        mHttpHelper = OkHttpHelper.getInstance();
        total_amount = getIntent().getStringExtra("total_amount");
        initView();
        // Created before the card request and before any click can happen, so
        // getVerificationCodeData and onDestroy always find it set. The timer runs 60000 ms in
        // total and ticks every 1000 ms.
        time = new TimeCount(60000, 1000);
        getBankCardInformationData();
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        bank_icon = (ImageView) findViewById(R.id.bank_icon);
        banks = (TextView) findViewById(R.id.banks);
        tail_number = (TextView) findViewById(R.id.tail_number);
        transfer_amount = (EditText) findViewById(R.id.transfer_amount);
        transfer_amount.setHint("可转出" + total_amount + "元");
        all_roll_out = (TextView) findViewById(R.id.all_roll_out);
        all_roll_out.setOnClickListener(this);

        phone_number = (EditText) findViewById(R.id.phone_number);
        verification_code = (EditText) findViewById(R.id.verification_code);
        // The watcher uses determine, which is looked up further down in this method; this works
        // because the watcher only runs on text changes, and those come after initView returns.
        verification_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Six or more characters turn confirm on with the active style. Deleting below six
                // greys it out and makes it unclickable again.
                if (s.length() >= 6) {

                    determine.setTextColor(getResources().getColor(R.color.white));
                    determine.setBackgroundResource(R.drawable.buttonstyle18);
                    determine.setClickable(true);
                } else {
                    determine.setTextColor(Color.rgb(0xbb, 0xbb, 0xbb));
                    determine.setBackgroundResource(R.drawable.buttonstyle22);
                    determine.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        get_verification_code = (TextView) findViewById(R.id.get_verification_code);
        get_verification_code.setOnClickListener(this);
        determine = (Button) findViewById(R.id.determine);
        determine.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back://后退按钮
                onBackPressed();
                break;
            case R.id.get_verification_code://获取验证码按钮
                // Only emptiness is checked; the trimmed number is then sent exactly as typed.
                if (phone_number.getText().toString().trim().isEmpty()) {
                    BToast.show("手机号不能为空!");
                } else
                    getVerificationCodeData();
                break;
            case R.id.determine://确定按钮
                // The transfer goes ahead only when isFastClick returns true; otherwise the tap is
                // silently dropped.
                if (ClickIntervalUtils.isFastClick()) {//防多次点击
                    if (verification_code.getText().toString().trim().isEmpty()) {
                        BToast.show("验证码不能为空!");
                    } else
                        getBanksYuLiBaoRollOutData();
                }
                break;
            case R.id.all_roll_out://全部转出按钮
                // Copies the caller's text unchanged, so "123.45" shown on the previous page
                // becomes exactly the amount submitted.
                transfer_amount.setText(total_amount);
                break;

        }
    }

    /**
     * 获取银行卡信息
     */
    private void getBankCardInformationData() {
        // merchant_num travels in the query string, so the POST body map stays empty.
        String url = HttpPath.httpPath2() + "?g=AppApi&m=PospBank&a=getBankInfo&merchant_num=" + CacheInstance.getInstance().getMerchant_num();
        Map<String, String> params = new HashMap<>();
        mHttpHelper.post(url, params, new FBSimpleCallBack<BankCardInformationResult>(this) {

            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, BankCardInformationResult result) {
                if (result.is_success()) {
                    // The logo is loaded through the application context, skips the memory cache
                    // and is cropped to a circle. The bundled bank drawable is shown while it
                    // loads and also if loading fails.
                    Glide.with(BanksYuLiBaoRollOutActivity.this.getApplicationContext())
                            .load(result.getData().getBank_logo())
                            .fitCenter()
                            .placeholder(R.drawable.yulibao_china_merchants_bank)
                            .crossFade()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .transform(new BitmapTransformation[]{new GlideCircleTransform(BanksYuLiBaoRollOutActivity.this)})
                            .error(R.drawable.yulibao_china_merchants_bank)
                            .into(bank_icon);
                    banks.setText(result.getData().getBank_name());
                    // The account code is shown after a fixed prefix and is also kept, with the
                    // bank name, for the result page.
                    tail_number.setText("尾号" + result.getData().getAccount_code());
                    bank=result.getData().getBank_name();
                    last_number=result.getData().getAccount_code();
                } else {
                    BToast.show(result.getResult_msg());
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
     * 获取验证码
     */
    private void getVerificationCodeData() {
        String url = HttpPath.httpPath3() + "unipay/Sendsmscode.htm?";
        Map<String, String> params = new HashMap<>();
        params.put("Mobile", phone_number.getText().toString().trim());
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("BizType", "05");

        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {

            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, Result result) {
                if (result.is_success()) {
                    // The countdown starts only after the server accepts the send, so a rejected
                    // request leaves the button clickable for another try.
                    time.start();
                } else {
                    BToast.show(result.getResult_msg());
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
     * 转出操作
     */
    private void getBanksYuLiBaoRollOutData() {
        // The loading dialog opens before the request, and the success, error and failure
        // callbacks each close it, so the dialog closes however the request ends.
        StartHintDialog();
        String url = HttpPath.httpPath3() + "unipay/YulibaoRansom.htm?";
        Map<String, String> params = new HashMap<>();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());

        // The amount is sent as trimmed text with no parsing, in whatever form the user typed or
        // the "transfer all" button copied.
        params.put("Amount", transfer_amount.getText().toString().trim());
        params.put("AuthCode", verification_code.getText().toString().trim());

        mHttpHelper.post(url, params, new FBSimpleCallBack<BanksYuLiBaoRollOutResult>(this) {

            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, BanksYuLiBaoRollOutResult result) {
                ShutHintDialog();
                if (result.is_success()) {
                    intent.setClass(BanksYuLiBaoRollOutActivity.this, ResultsDetailsActivity.class);
                    // The field still holds the submitted text here, because nothing clears it
                    // between sending the request and this callback.
                    intent.putExtra("transfer_amount", transfer_amount.getText().toString().trim());
                    intent.putExtra("bank", bank);
                    intent.putExtra("last_number", last_number);
                    startActivity(intent);

                    // Closing this page returns to the caller under request code 1, which reloads
                    // its balances.
                    onBackPressed();
                } else {
                    BToast.show(result.getResult_msg());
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

    /**
     * Builds the dialog on first use and returns the same instance afterwards, so it never returns
     * null.
     */
    public HintDialog getHintDialog() {
        if (hintDialog == null)
            hintDialog = new HintDialog(this);
        return hintDialog;
    }

    private void StartHintDialog() {
        if (sendDelayedBegin == 0) {
            getHintDialog().setTitle("正在加载...").show();
        }
    }

    private void ShutHintDialog() {
        if (sendDelayedBegin != 0) {
            sendDelayedEnd = System.currentTimeMillis();
            delayedTimes = (sendDelayedEnd - sendDelayedBegin) / 1000;
            sendDelayedEnd = 0;
            sendDelayedBegin = 0;
        }
        if (getHintDialog() != null)
            getHintDialog().dismiss();
    }

    /**
     * 验证码时间计时器
     */
    TimeCount time;

    /**
     * Drives the resend label. Each tick disables it and shows the whole seconds left, and when
     * the timer finishes the label is clickable again with its blue colour and retry text.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//millisInFuture总计时长 countDownInterval 时间间隔(毫秒)
        }

        @Override
        public void onTick(long millisUntilFinished) {
            get_verification_code.setTextColor(Color.parseColor("#888888"));
            get_verification_code.setClickable(false);
            // Integer division truncates, so 59999 ms left shows as 59.
            get_verification_code.setText("正在发送(" + millisUntilFinished / 1000 + ") ");
        }

        @Override
        public void onFinish() {
            get_verification_code.setTextColor(Color.parseColor("#108ee9"));
            get_verification_code.setClickable(true);
            get_verification_code.setText("重新获取验证码");
        }
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so the label is not updated after the activity is destroyed; time is
        // never null here because onCreate always creates it.
        time.cancel();
        mHttpHelper = null;

        super.onDestroy();
    }
}
