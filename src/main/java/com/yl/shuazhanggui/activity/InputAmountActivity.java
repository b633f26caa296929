/*
 * A keypad screen where the user types a money amount that is passed on to the next payment step
 * chosen by the payment_method extra. The digit, "00", point, delete and clear buttons edit sb,
 * which never becomes empty and starts as "0", then copy it into the EditText, while a TextWatcher
 * separately trims text written into the field to two decimals and strips leading zeros. Confirm
 * and the keyboard action read the field, validate it with isCheck and route it by payment_method;
 * a tap on the title validates the same way and always opens the scanner in fixed mode. The
 * watcher's rewrites are not copied back into sb.
 */
package com.yl.shuazhanggui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zallarix.provider.qrscan.activity.MipcaActivityCapture;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.bills.functionalSupport.collectMoneyQrCode.CollectMoneyQrCodeActivity;
import com.yl.shuazhanggui.activity.homePage.PayByCardActivity;
import com.yl.shuazhanggui.activity.homePage.quickPayment.ReceivablesChannelActivity;
import com.yl.shuazhanggui.activity.homePage.sweepCollectMoney.SUNMIt1hostActivity;
import com.yl.shuazhanggui.myView.BToast;

import java.text.DecimalFormat;

public class InputAmountActivity extends BaseActivity implements OnClickListener {
    private TextView title;
    private Button buttonNumber00;
    private Button buttonNumberPoint;
    private Button buttonNumber0;
    private Button buttonNumber1;
    private Button buttonNumber2;
    private Button buttonNumber3;
    private Button buttonNumber4;
    private Button buttonNumber5;
    private Button buttonNumber6;
    private Button buttonNumber7;
    private Button buttonNumber8;
    private Button buttonNumber9;
    private Button buttonDeleteBack;
    private Button buttonClear;
    private Button buttonConfirm;
    private Button button_back;
    private EditText enter_the_amount;
    /**
     * Starts as "0", and the delete and clear branches put "0" back when it would be empty, so a
     * digit press can replace the lone zero instead of appending to it.
     */
    private StringBuilder sb = new StringBuilder("0");
    /**
     * Last text read from the field by buttonConfirm or startfixedScanningCode.
     */
    private String getPayment = "";
    /**
     * Reused by modes 0, 1, 2 and 4 and by the fixed-model route; modes 3 and 5 build local
     * Intents that shadow it.
     */
    private Intent intent = new Intent();
    /**
     * Read from the launching intent with default 0; it picks the title text here and the target
     * in buttonConfirm: 0 MipcaActivityCapture, 1 CollectMoneyQrCodeActivity, 2
     * ReceivablesChannelActivity, 3 an external card action, 4 PayByCardActivity, 5 a result back
     * to the caller.
     */
    private int payment_method;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_codes_to_pay);
        // Keeps the system keyboard hidden so entry goes through the on-screen buttons.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        payment_method = getIntent().getIntExtra("payment_method", 0);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        title.setClickable(true);
        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the same isCheck gate as confirm, so an empty or zero amount keeps
                // the screen open.
                startfixedScanningCode();
            }
        });
        // A value outside 0 to 5 leaves the layout's own title text.
        switch (payment_method) {
            case 0:
                title.setText("扫码收款");
                break;
            case 1:
                title.setText("收款码");
                break;
            case 2:
                title.setText("快捷支付");
                break;
            case 3:
                title.setText("刷卡收款");
                break;
            case 4:
                title.setText("刷卡收款");
                break;
            case 5:
                title.setText("预授权金额");
                break;
        }
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        enter_the_amount = (EditText) findViewById(R.id.enter_the_amount);
        enter_the_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Keyboard editor actions arrive with a null event, while a hardware Enter sends
                // both down and up events; acting only on null or down makes one press confirm
                // once.
                if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    buttonConfirm();
                }
                // Claims the event only for a hardware Enter key, so editor actions still get
                // their default handling.
                return keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        enter_the_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Cuts text with more than two decimals back to the point's index plus 3: "12.345"
                // has three characters after the point and becomes "12.34". The setText call fires
                // this watcher again, which then finds nothing to cut.
                if (charSequence.toString().contains(".")) {
                    if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 2) {
                        charSequence = charSequence.toString().subSequence(0,
                                charSequence.toString().indexOf(".") + 3);
                        enter_the_amount.setText(charSequence);
                        enter_the_amount.setSelection(charSequence.length());
                    }
                }
                // A text that is only "." becomes "0." with the cursor after the point.
                if (charSequence.toString().trim().substring(0).equals(".")) {
                    charSequence = "0" + charSequence;
                    enter_the_amount.setText(charSequence);
                    enter_the_amount.setSelection(2);
                }

                // A leading zero followed by anything but a point is cut back to the single zero,
                // so "05" becomes "0" while "0.5" is kept.
                if (charSequence.toString().startsWith("0")
                        && charSequence.toString().trim().length() > 1) {
                    if (!charSequence.toString().substring(1, 2).equals(".")) {
                        enter_the_amount.setText(charSequence.subSequence(0, 1));
                        enter_the_amount.setSelection(1);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Moves the cursor to the end after every change, including the watcher's own
                // rewrites.
                enter_the_amount.setSelection(enter_the_amount.getText().toString().trim().length());
            }
        });
        buttonNumber00 = (Button) findViewById(R.id.button_00);
        buttonNumberPoint = (Button) findViewById(R.id.button_point);
        buttonNumber0 = (Button) findViewById(R.id.button_0);
        buttonNumber1 = (Button) findViewById(R.id.button_1);
        buttonNumber2 = (Button) findViewById(R.id.button_2);
        buttonNumber3 = (Button) findViewById(R.id.button_3);
        buttonNumber4 = (Button) findViewById(R.id.button_4);
        buttonNumber5 = (Button) findViewById(R.id.button_5);
        buttonNumber6 = (Button) findViewById(R.id.button_6);
        buttonNumber7 = (Button) findViewById(R.id.button_7);
        buttonNumber8 = (Button) findViewById(R.id.button_8);
        buttonNumber9 = (Button) findViewById(R.id.button_9);
        buttonDeleteBack = (Button) findViewById(R.id.button_x);
        buttonClear = (Button) findViewById(R.id.button_c);
        buttonConfirm = (Button) findViewById(R.id.button_confirm);
        buttonNumber00.setOnClickListener(this);
        buttonNumberPoint.setOnClickListener(this);
        buttonNumber0.setOnClickListener(this);
        buttonNumber1.setOnClickListener(this);
        buttonNumber2.setOnClickListener(this);
        buttonNumber3.setOnClickListener(this);
        buttonNumber4.setOnClickListener(this);
        buttonNumber5.setOnClickListener(this);
        buttonNumber6.setOnClickListener(this);
        buttonNumber7.setOnClickListener(this);
        buttonNumber8.setOnClickListener(this);
        buttonNumber9.setOnClickListener(this);
        buttonDeleteBack.setOnClickListener(this);
        buttonClear.setOnClickListener(this);
        buttonConfirm.setOnClickListener(this);
        // The tags carry each digit's value for onClick; the "00", point and control buttons get
        // none.
        buttonNumber0.setTag(0);
        buttonNumber1.setTag(1);
        buttonNumber2.setTag(2);
        buttonNumber3.setTag(3);
        buttonNumber4.setTag(4);
        buttonNumber5.setTag(5);
        buttonNumber6.setTag(6);
        buttonNumber7.setTag(7);
        buttonNumber8.setTag(8);
        buttonNumber9.setTag(9);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.button_9:
            case R.id.button_8:
            case R.id.button_7:
            case R.id.button_6:
            case R.id.button_5:
            case R.id.button_4:
            case R.id.button_3:
            case R.id.button_2:
            case R.id.button_1:
                Integer integer = (Integer) v.getTag();
                // Once two decimals are typed no more digits are taken: "3.45" splits into "3" and
                // "45", and the length of 2 ends the click with nothing changed. "3." splits into
                // a single part because split drops trailing empty strings, so a digit is still
                // accepted there.
                if (sb.indexOf(".") > 0) {
                    String[] names = sb.toString().split("\\.");
                    if (names.length == 2) {
                        for (int i = 0; i < names.length; i++) {
                            if (!names[names.length - 1].isEmpty()) {
                                if (names[names.length - 1].length() == 2)
                                    return;
                            }
                        }
                    }
                }
                // A lone "0" is replaced, so pressing 7 on a fresh screen gives "7" rather than
                // "07"; "0." is not "0", so it gets "0.7".
                if (sb.toString().equals("0")) {
                    sb.replace(0, 1, integer.toString());
                } else {
                    sb.append(integer.toString());
                }
                enter_the_amount.setText(sb.toString());
                break;
            case R.id.button_x:
                if (sb.length() > 0) {
                    // Deleting the only character leaves sb empty, so "0" is put back to keep the
                    // replace-the-zero rule; e.g. "5" becomes "0".
                    sb.deleteCharAt(sb.length() - 1);
                    if (sb.length() <= 0) {
                        sb.append("0");
                    }
                    enter_the_amount.setText(sb.toString());
                }
                break;
            case R.id.button_c:
                if (sb.length() > 0) {
                    sb.delete(0, sb.length());
                    sb.append("0");
                    enter_the_amount.setText(sb.toString());
                }
                break;
            case R.id.button_00:
                // The same two-decimal stop as the digit keys. A non-zero text then gets "00", or
                // just "0" when one decimal is typed: "1.2" has length 3 with the point at 1, a
                // difference of 2, so it becomes "1.20"; "1." becomes "1.00" and "12" becomes
                // "1200". On "0" nothing is added, and the replace keeps "0".
                if (sb.indexOf(".") > 0) {
                    String[] names = sb.toString().split("\\.");
                    if (names.length == 2) {
                        for (int i = 0; i < names.length; i++) {
                            if (!names[names.length - 1].isEmpty()) {
                                if (names[names.length - 1].length() == 2)
                                    return;
                            }
                        }
                    }
                }
                if (!sb.toString().equals("0")) {
                    sb.append(sb.indexOf(".") > 0 && sb.length() - sb.indexOf(".") == 2 ? "0" : "00");
                }
                if (sb.toString().equals("0")) {
                    sb.replace(0, 1, "0");
                }
                enter_the_amount.setText(sb.toString());
                break;
            case R.id.button_point:
                // Adds a point only when none is present, so "0" becomes "0." and "5" becomes
                // "5."; a second press does nothing.
                if (sb.indexOf(".") < 0) {
                    if (sb.toString() != null && !sb.toString().equals("")) {

                    } else {
                        sb.replace(0, 1, "0");
                    }
                    sb.append(".");
                    enter_the_amount.setText(sb.toString());
                }
                break;
            case R.id.button_0:
                // Zero appends to any non-zero text, e.g. "5" to "50" or "0." to "0.0", while on
                // "0" the replace keeps a single "0", so leading zeros never build up. The
                // two-decimal stop applies here too.
                if (sb.indexOf(".") > 0) {
                    String[] names = sb.toString().split("\\.");
                    if (names.length == 2) {
                        for (int i = 0; i < names.length; i++) {
                            if (!names[names.length - 1].isEmpty()) {
                                if (names[names.length - 1].length() == 2)
                                    return;
                            }
                        }
                    }
                }
                if (!sb.toString().equals("0")) {
                    sb.append(v.getTag().toString());
                }
                if (sb.toString().equals("0")) {
                    sb.replace(0, 1, v.getTag().toString());
                }
                enter_the_amount.setText(sb.toString());
                break;
            case R.id.button_confirm:
                // The screen stays open when the amount fails isCheck.
                buttonConfirm();
                break;
        }
    }

    private void buttonConfirm() {
        getPayment = enter_the_amount.getText().toString().trim();
        if (isCheck(getPayment)) {
            // The literals equal the texts of CacheInstance.SUNMI_t1host, EAGLE_POS and KS_LB3,
            // the first tested against the brand-model form; a match sends every payment mode to
            // SUNMIt1hostActivity instead of the switch.
            if (!CacheInstance.getBrandModel().equals("SUNMI-t1host") && !CacheInstance.getmodel().equals("eagle-pos") && !CacheInstance.getmodel().equals("LB3")) {
                switch (payment_method) {
                    case 0:
                        // Each routed mode finishes this screen after starting the next one, so
                        // going back from there does not return to the keypad.
                        intent.setClass(InputAmountActivity.this, MipcaActivityCapture.class);
                        intent.putExtra("total_fee", getPayment);
                        startActivity(intent);
                        finish();
                        break;
                    case 1:
                        intent.setClass(InputAmountActivity.this, CollectMoneyQrCodeActivity.class);
                        intent.putExtra("total_fee", getPayment);
                        startActivity(intent);
                        finish();
                        break;
                    case 2:
                        intent.setClass(InputAmountActivity.this, ReceivablesChannelActivity.class);
                        intent.putExtra("total_fee", getPayment);
                        startActivity(intent);
                        finish();
                        break;
                    case 3:
                        // If no app handles the external action, startActivity throws, the prompt
                        // is shown, and the screen stays open with the flag unsaved.
                        try {
                            Intent intent = new Intent("sunmi.payment.L3");
                            // The current time in milliseconds serves as the transaction id.
                            String id = "" + System.currentTimeMillis();
                            intent.putExtra("transId", id);
                            intent.putExtra("transType", 0);//0刷卡交易，1退货交易
                            intent.putExtra("paymentType", 0);//0正常交易 1挂号交易
                            DecimalFormat df = new DecimalFormat("0");
                            // The amount goes out as a whole number of hundredths: "12.34" times
                            // 100 gives about 1234.0, and DecimalFormat("0") rounds to the nearest
                            // integer, so a floating result such as 1233.9999 still yields 1234.
                            long fen = Long.parseLong(df.format(Double.valueOf(getPayment) * 100));
                            intent.putExtra("amount", fen);
                            intent.putExtra("appId", getPackageName());
                            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            startActivity(intent);
                            // Saved only after startActivity returns without throwing, under the
                            // p1_paybycard_or_refund key of the shared preference file.
                            CacheInstance.getInstance().setStoredData(InputAmountActivity.this, "p1_paybycard_or_refund", "0");
                            finish();
                        } catch (Exception e) {
                            BToast.show("此机器上没有安装L3应用");
                        }
                        break;
                    case 4:
                        intent.setClass(InputAmountActivity.this, PayByCardActivity.class);
                        intent.putExtra("total_fee", getPayment);
                        startActivity(intent);
                        finish();
                        break;
                    case 5:
                        // Starts nothing: the amount goes back to the caller with result code 12,
                        // which only reaches a caller that opened this screen for a result.
                        Intent intent = new Intent();
                        intent.putExtra("total_fee", getPayment);
                        setResult(12, intent);
                        finish();
                        break;
                }
            } else {
                intent.setClass(InputAmountActivity.this, SUNMIt1hostActivity.class);
                intent.putExtra("total_fee", getPayment);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Shows a prompt and returns false for "0" or "". With a point the text may have at most 10
     * characters (e.g. "1234567.89"), without one at most 7 ("9999999"). Zero texts such as "0."
     * or "0.00" are refused too.
     */
    private boolean isCheck(String getPayment) {
        boolean flag = false;
        if (getPayment.equals("0") || getPayment == null) {
            Toast.makeText(InputAmountActivity.this, "请输入金额！", Toast.LENGTH_SHORT).show();
        } else {
            if (getPayment.equals("")) {
                Toast.makeText(InputAmountActivity.this, "请输入金额！", Toast.LENGTH_SHORT).show();
            } else {
                if (getPayment.contains(".")) {
                    if (getPayment.length() > 10) {
                        Toast.makeText(InputAmountActivity.this, "金额超限！", Toast.LENGTH_SHORT).show();
                    } else if (getPayment.replace("0", "").equals(".")) {
                        Toast.makeText(InputAmountActivity.this, "请输入金额！", Toast.LENGTH_SHORT).show();
                    } else {
                        flag = true;
                    }
                } else {
                    if (getPayment.length() > 7) {
                        Toast.makeText(InputAmountActivity.this, "金额超限！", Toast.LENGTH_SHORT).show();
                    } else {
                        flag = true;
                    }
                }
            }
        }
        return flag;
    }

    //开启固定二维码扫码
    private void startfixedScanningCode() {
        // Reads the field, not sb, so any text the watcher rewrote is what gets checked.
        getPayment = enter_the_amount.getText().toString().trim();
        if (isCheck(getPayment)) {
            Intent intent_fixed_scan = new Intent(this, MipcaActivityCapture.class);
            intent_fixed_scan.putExtra("total_fee", getPayment);
            // Passes "FIXED" under fixedOronce along with the amount; the mode-0 route in
            // buttonConfirm opens the same scanner with only total_fee.
            intent_fixed_scan.putExtra("fixedOronce", "FIXED");
            startActivity(intent_fixed_scan);
            finish();
        }
    }

}
