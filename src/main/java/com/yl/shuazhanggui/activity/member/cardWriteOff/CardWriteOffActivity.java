/*
 * A coupon redemption screen: the cashier types a numeric code or fills it in from the QR scanner,
 * then confirms to post it to the cancellation service. Each post carries the merchant and cashier
 * numbers from CacheInstance. onClick routes taps to navigation, scanning or
 * getSubmitCardVoucherData. The scanner's reply returns through onActivityResult under the same
 * request code that onClick uses, so both must change together. One Intent field is reused for
 * both screens this activity opens.
 */
package com.yl.shuazhanggui.activity.member.cardWriteOff;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zallarix.provider.qrscan.activity.MipcaActivityCapture;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.Result;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.mytools.ClickIntervalUtils;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * @desc 卡券核销
 */
public class CardWriteOffActivity extends BaseActivity implements View.OnClickListener {

    private Button button_back;
    private ImageView write_off_list;//卡券核销列表

    private EditText input_code_number;
    private Button sweep_qr_code;//扫描二维码
    private Button confirm;//确认

    private OkHttpHelper mHttpHelper;

    /**
     * Shared by both launches in onClick; setClass replaces the target component before each
     * startActivity call.
     */
    private Intent intent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_voucher);


        mHttpHelper = OkHttpHelper.getInstance();

        initView();
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        write_off_list = (ImageView) findViewById(R.id.write_off_list);
        write_off_list.setOnClickListener(this);

        input_code_number = (EditText) findViewById(R.id.input_code_number);
        input_code_number.setInputType(InputType.TYPE_CLASS_NUMBER);
        sweep_qr_code = (Button) findViewById(R.id.sweep_qr_code);
        sweep_qr_code.setOnClickListener(this);
        confirm = (Button) findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back://返回
                onBackPressed();
                break;
            case R.id.write_off_list://核销卡券列表
                intent.setClass(this, WriteOffDetailedListActivity.class);
                startActivity(intent);
                break;
            case R.id.confirm://确认核销
                // Whether a tap sends a request depends entirely on ClickIntervalUtils.isFastClick
                // returning true, so that utility's timing rule decides how repeated confirm taps
                // are handled.
                if (ClickIntervalUtils.isFastClick()) {
                    getSubmitCardVoucherData();
                }
                break;
            case R.id.sweep_qr_code://扫描卡券二维码
                // Any exception thrown while launching the scanner is reported as a missing
                // camera, whatever its real cause.
                try {
                    intent.setClass(this, MipcaActivityCapture.class);
                    // Request code 10 must match the case in onActivityResult, or the scanned code
                    // is never copied into the field.
                    startActivityForResult(intent, 10);
                } catch (Exception e) {
                    BToast.show("此机器上没有摄像头");
                }

                break;
        }
    }

    // 卡券核销
    private void getSubmitCardVoucherData() {
        // The URL is only the base path plus "?"; the service name and other parameters travel in
        // the posted map.
        String url = HttpPath.httpPath() + "?";

        Map<String, String> params = new HashMap<>();
        params.put("service", "unipay.checkstand.cancellation");
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        // The code is sent trimmed, and an empty field is still posted as an empty string with no
        // local check.
        params.put("check_code", input_code_number.getText().toString().trim());

        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, Result res) {
                // On success and on a server-side failure alike the field is cleared, so the next
                // code starts fresh. A null result clears the field but shows no message.
                if (res != null && res.isSuccess()) {
                    BToast.show("核销成功！");
                    input_code_number.setText("");
                } else {
                    input_code_number.setText("");
                    if (res != null) {
                        BToast.show(res.getResult_msg());
                    }
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                // Transport errors show the helper's message for 1000 ms; onFail below shows
                // nothing.
                CustomToast.showToast(CardWriteOffActivity.this, msg, 1000);
            }

            @Override
            public void onFail(Request request, IOException e) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10://扫描二维码
                if (resultCode == Activity.RESULT_OK) {
                    // Reads the scanner's "codedContent" extra, which replaces whatever was typed;
                    // a cancelled scan leaves the field as it was and shows a toast.
                    String luck_code = data.getStringExtra("codedContent");
                    input_code_number.setText(luck_code);
                } else {
                    BToast.show("扫描结果不正确!");
                }
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Activity-level touches reach here only when no view consumed them, so tapping empty
        // space hides the keyboard of the focused view.
        if (event.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Clearing the helper does not cancel a post already in flight, whose callback still
        // updates the field and shows toasts.
        mHttpHelper = null;
        super.onDestroy();
    }
}
