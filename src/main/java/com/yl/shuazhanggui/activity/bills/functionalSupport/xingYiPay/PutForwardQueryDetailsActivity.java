/*
 * Shows one withdrawal record, passed in as string intent extras. The "Cash_Method" extra decides
 * how the values are rendered. With 0, amounts are taken as fen and divided by 100, and the time
 * is a compact yyyyMMddHHmmss string split into "yyyy-MM-dd HH:mm:ss". With any other value,
 * amounts are shown as given and the time is shown unchanged. Every amount is formatted to two
 * decimals.
 */
package com.yl.shuazhanggui.activity.bills.functionalSupport.xingYiPay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;

import java.text.DecimalFormat;

public class PutForwardQueryDetailsActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Each field is read once in onCreate and is null when its extra is absent.
     */
    private String txn_amt;//交易金额
    private String transfer_amt;//到帐金额
    private String corg_fee;//服务费
    private String opn_bnk_desc;//开户银行名称
    private String stl_crp_no;//提现卡号
    private String ord_no;//提现单号
    private String upt_tm;//提现时间

    private TextView amount_put_forward;//申请提现金额(元)
    private TextView amount_account;//到账金额(元)
    private TextView service_charge;//服务费(元)
    private TextView bank_name;//提现卡银行名称
    private TextView settlement_card_number;//提现银行卡号
    private TextView put_forward_single_number;//提现单号
    private TextView put_forward_time;//提现时间
    private Button button_back;
    /**
     * A missing extra gives 0, the fen-and-compact-time rendering.
     */
    private int cash_method;//提现模块类型：0时金额以分为单位、时间为紧凑格式，其他值直接显示
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_put_forward_query_details);
        cash_method = getIntent().getIntExtra("Cash_Method",0);
        txn_amt = getIntent().getStringExtra("txn_amt");
        transfer_amt = getIntent().getStringExtra("transfer_amt");
        corg_fee = getIntent().getStringExtra("corg_fee");
        opn_bnk_desc = getIntent().getStringExtra("opn_bnk_desc");
        stl_crp_no = getIntent().getStringExtra("stl_crp_no");
        ord_no = getIntent().getStringExtra("ord_no");
        upt_tm = getIntent().getStringExtra("upt_tm");
        initView();
    }

    private void initView() {
        // Two fixed decimals: on path 0, "12345" becomes 123.45; on any other path, "12345"
        // becomes 12345.00.
        DecimalFormat df = new DecimalFormat("0.00");
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        amount_put_forward = (TextView) findViewById(R.id.amount_put_forward);
        if (cash_method==0){
            // An amount is set only when its text is present, so a missing extra leaves the
            // layout's own text; non-numeric text would make Double.valueOf throw
            // NumberFormatException.
            if (txn_amt!=null && !txn_amt.isEmpty()){
                amount_put_forward.setText(df.format(Double.valueOf(txn_amt) / 100) );
            }
            amount_account = (TextView) findViewById(R.id.amount_account);
            if (transfer_amt!=null && !transfer_amt.isEmpty()){
                amount_account.setText(df.format(Double.valueOf(transfer_amt) / 100) );
            }
            service_charge = (TextView) findViewById(R.id.service_charge);
            if (corg_fee!=null && !corg_fee.isEmpty()){
                // Only the service fee gets the "(元)" unit suffix; the other two amounts have
                // their units in their labels.
                service_charge.setText(df.format(Double.valueOf(corg_fee) / 100) + "(元)");
            }
        } else {
            if (txn_amt!=null && !txn_amt.isEmpty()){
                amount_put_forward.setText(df.format(Double.valueOf(txn_amt)));
            }
            amount_account = (TextView) findViewById(R.id.amount_account);
            if (transfer_amt!=null && !transfer_amt.isEmpty()){
                amount_account.setText(df.format(Double.valueOf(transfer_amt)));
            }
            service_charge = (TextView) findViewById(R.id.service_charge);
            if (corg_fee!=null && !corg_fee.isEmpty()){
                service_charge.setText(df.format(Double.valueOf(corg_fee)) + "(元)");
            }
        }
        bank_name = (TextView) findViewById(R.id.bank_name);
        bank_name.setText(opn_bnk_desc);
        settlement_card_number = (TextView) findViewById(R.id.settlement_card_number);
        settlement_card_number.setText(stl_crp_no);
        put_forward_single_number = (TextView) findViewById(R.id.put_forward_single_number);
        put_forward_single_number.setText(ord_no);
        put_forward_time = (TextView) findViewById(R.id.put_forward_time);
        // A null or empty time leaves the field's layout text unchanged.
        if (upt_tm!=null && !upt_tm.isEmpty()){
            if (cash_method==0){
                // Slices fixed positions 0–14, so path 0 needs at least 14 characters; a shorter
                // string throws StringIndexOutOfBoundsException.
                put_forward_time.setText(upt_tm.substring(0, 4) + "-" + upt_tm.substring(4, 6) + "-" + upt_tm.substring(6, 8) + " " + upt_tm.substring(8, 10) + ":" + upt_tm.substring(10, 12) + ":" + upt_tm.substring(12, 14));
            } else {
                put_forward_time.setText(upt_tm);
            }
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_back:
                onBackPressed();
                break;
        }
    }
}
