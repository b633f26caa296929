/*
 * Shows the success screen after a QR-code payment. onCreate reads the total_fee, trace_num and
 * trans_time extras before initView, because initView displays them, and then may speak the amount
 * aloud. The buttons open either the bill view in MainActivity or InputAmountActivity for a new
 * payment, and then close this screen. onDestroy reads the stored "sound_options" and
 * "self_help_pay_voice" settings again to decide whether to stop the speech synthesizer.
 */
package com.yl.shuazhanggui.activity.bills.functionalSupport.collectMoneyQrCode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.InputAmountActivity;
import com.yl.shuazhanggui.activity.MainActivity;
import com.yl.shuazhanggui.mytools.BaiDuSpeechSynthesizer;

/**
 * 扫码二维码收款
 */

public class CollectMoneyQrCodeEndActivity extends BaseActivity implements View.OnClickListener {
    private String total_fee;
    private Button button_back;
    private TextView transaction_amount,order_no,cashier,time_payment;
    private Button continue_payment,view_order,continue_payment2;
    private ScrollView successful;
    /**
     * A single Intent is reused by every button: setClass replaces its target, and extras set by
     * an earlier click stay on it.
     */
    private  Intent intent = new Intent();
    private BaiDuSpeechSynthesizer speechSynthesizer;
    private String trace_num;
    private String trans_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receivables_success);

        // The extras are read before initView because initView copies them into the text views.
        total_fee = this.getIntent().getStringExtra("total_fee");

        trace_num = getIntent().getStringExtra("trace_num");
        trans_time = getIntent().getStringExtra("trans_time");

        initView();

        String sound_options = CacheInstance.getInstance().getStoredData(this,"sound_options");
        // Speech happens only when the stored "sound_options" value is empty. For example, a
        // total_fee of "12.50" speaks 收款12.50元成功.
        if (sound_options.isEmpty()) {
            speechSynthesizer = new BaiDuSpeechSynthesizer(this);
            speechSynthesizer.speak("收款" + total_fee + "元成功");
        }
    }

    private void initView() {
        button_back =  findViewById( R.id.button_back );
        button_back.setOnClickListener( this );

        transaction_amount = (TextView)findViewById(R.id.transaction_amount);
        transaction_amount.setText("￥"+total_fee);

        order_no = (TextView)findViewById(R.id.order_no);
        order_no.setText(trace_num);

        cashier = (TextView)findViewById(R.id.cashier);
        // The cashier shown is taken from the cached session, not from the intent.
        cashier.setText(CacheInstance.getInstance().getCashier_num());

        time_payment = (TextView)findViewById(R.id.time_payment);
        time_payment.setText(trans_time);

        continue_payment = (Button)findViewById(R.id.continue_payment);
        continue_payment.setOnClickListener(this);

        view_order = (Button)findViewById(R.id.view_order);
        view_order.setOnClickListener(this);

        continue_payment2 = (Button)findViewById(R.id.continue_payment2);
        continue_payment2.setOnClickListener(this);

        successful = (ScrollView)findViewById( R.id.successful);
        // The success panel is made visible explicitly when this screen is built.
        successful.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button_back:
                onBackPressed();
                break;

            //查看订单
            case R.id.view_order:
                intent.setClass(CollectMoneyQrCodeEndActivity.this, MainActivity.class);
                // The "bill" extra of 1 is handed to MainActivity. The onBackPressed call after
                // startActivity then closes this screen.
                intent.putExtra("bill",1);
                startActivity(intent);
                onBackPressed();
                break;

            //继续收款
            case R.id.continue_payment:
                // continue_payment and continue_payment2 perform the same action: they open
                // InputAmountActivity with payment_method 1 and close this screen.
                intent.setClass(CollectMoneyQrCodeEndActivity.this, InputAmountActivity.class);
                intent.putExtra("payment_method",1);
                startActivity(intent);
                onBackPressed();
                break;

            //继续收款
            case R.id.continue_payment2:
                intent.setClass(CollectMoneyQrCodeEndActivity.this, InputAmountActivity.class);
                intent.putExtra("payment_method",1);
                startActivity(intent);
                onBackPressed();
                break;

        }
    }
    @Override
    public void onBackPressed() {
        // This override only delegates, so the three button paths close the screen the same way
        // the back key does.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {

        //判断语音设置开关状态
        String sound_options = CacheInstance.getInstance().getStoredData(this,"sound_options");
        String self_help_pay_voice = CacheInstance.getInstance().getStoredData(this,"self_help_pay_voice");

        // stop is called only when both stored voice settings are empty.
        if (sound_options.isEmpty() && self_help_pay_voice.isEmpty()) {
            speechSynthesizer.stop();
        }

        super.onDestroy();
    }

}
