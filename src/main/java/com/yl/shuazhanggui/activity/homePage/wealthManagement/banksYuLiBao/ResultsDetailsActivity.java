/*
 * Shows the outcome of a completed transfer-out, built from three string extras: the amount, the
 * bank name and the card's last digits. onCreate reads all three before initView formats them into
 * the two TextViews. Both the back button and the complete button simply leave the screen.
 */
package com.yl.shuazhanggui.activity.homePage.wealthManagement.banksYuLiBao;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;

import java.text.DecimalFormat;

public class ResultsDetailsActivity extends BaseActivity implements View.OnClickListener {

    private Button button_back, complete;
    private TextView transfer_success_amount, transfer_bank;
    private String transfer_amount, bank, last_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results_details);
        transfer_amount = getIntent().getStringExtra("transfer_amount");
        bank = getIntent().getStringExtra("bank");
        last_number = getIntent().getStringExtra("last_number");
        initView();
    }

    private void initView() {
        button_back = findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        transfer_success_amount = findViewById(R.id.transfer_success_amount);
        // The "0.00" pattern always gives two decimals, so "12.5" shows as 12.50 and "3" as 3.00.
        // Double.valueOf throws NumberFormatException for a non-numeric amount and
        // NullPointerException when the extra is absent.
        DecimalFormat df = new DecimalFormat("0.00");
        transfer_success_amount.setText("从余利宝 | 天弘云商宝成功转出"+df.format(Double.valueOf(transfer_amount))+"元");
        transfer_bank = findViewById(R.id.transfer_bank);
        // A missing bank or last_number extra is concatenated into the text as "null".
        transfer_bank.setText("至"+bank+"(尾号"+last_number+")");
        complete = findViewById(R.id.complete);
        complete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            // Complete behaves the same as back and simply leaves the screen.
            case R.id.complete:
                onBackPressed();
                break;
        }
    }
}
