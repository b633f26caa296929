/*
 * Shows the details of one transaction. Two intent extras identify it, and onCreate binds the
 * views before starting two independent POST requests through OkHttpHelper. The detail query fills
 * the amount, time and counterparty account, and the profit query fills the available balance. The
 * responses may arrive in either order because each one writes only its own views, and both
 * requests carry the merchant number from CacheInstance.
 */
package com.yl.shuazhanggui.activity.homePage.wealthManagement.banksYuLiBao;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.TransactionDetailsResult;
import com.yl.shuazhanggui.json.YuLiBaoTotalAmountResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class TransactionDetailsActivity extends BaseActivity implements View.OnClickListener {

    private Button button_back;
    private TextView title_text;
    private TextView state_card;
    private TextView time;
    private TextView amount_money;
    private TextView state_success;
    private TextView balance;
    private TextView from_where;
    private TextView accounts_receivable_account;

    /**
     * Read from the intent extra "transType" and sent as the TransType parameter of the detail
     * query; it is null if the extra is absent.
     */
    private String transType;
    /**
     * Read from the intent extra "bussSeqNo" and sent as the OrderNo parameter of the detail
     * query.
     */
    private String bussSeqNo;

    private OkHttpHelper mHttpHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_details);
        mHttpHelper = OkHttpHelper.getInstance();
        transType = getIntent().getStringExtra("transType");
        bussSeqNo = getIntent().getStringExtra("bussSeqNo");

        // The views must be bound before the requests start, because the callbacks write into
        // these fields.
        initView();
        getTransactionDetailsData();
        getYuLiBaoTotalAmountData();
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);

        title_text = (TextView) findViewById(R.id.title_text);
        state_card = (TextView) findViewById(R.id.state_card);
        amount_money = (TextView) findViewById(R.id.amount_money);
        time = (TextView) findViewById(R.id.time);
        balance = (TextView) findViewById(R.id.balance);
        state_success = (TextView) findViewById(R.id.state_success);
        from_where = (TextView) findViewById(R.id.from_where);
        accounts_receivable_account = (TextView) findViewById(R.id.accounts_receivable_account);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.button_back:
                onBackPressed();
                break;
        }
    }

    private void getTransactionDetailsData() {
        String url = HttpPath.httpPath3() + "unipay/YulibaoTransdetailQuery.htm?";
        Map<String,String> params = new HashMap<>();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("TransType",transType);
        params.put("OrderNo",bussSeqNo);

        mHttpHelper.post(url, params, new FBSimpleCallBack<TransactionDetailsResult>(this) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, TransactionDetailsResult result) {
                if (result.is_success()) {
                    DecimalFormat df = new DecimalFormat("0.00");
                    // The server amount is parsed with Double.valueOf, divided by 100 and
                    // formatted with two decimals after a minus sign, so "12345" becomes
                    // "-123.45". The value must therefore be a numeric string.
                    amount_money.setText("-" + df.format(Double.valueOf(result.getAmount())/100) );
                    time.setText(result.getCreateDate() );
                    // The memo supplies the counterparty institution and the card tail, and the
                    // tail is shown in parentheses after the institution.
                    accounts_receivable_account.setText("收款账号：" + result.getMemo().getOppoInst() + "(尾号" + result.getMemo().getOppoCardNo() + ")");
                }else{
                    // A response marked unsuccessful shows the server's message as a toast and
                    // leaves the fields with their layout text.
                    BToast.show(result.getResult_msg());
                }
            }

            // HTTP errors and network failures are ignored here, so the screen keeps its layout
            // defaults and shows no message.
            @Override
            public void onError(Response response, int code, String msg, Exception e) {
            }

            @Override
            public void onFail(Request request, IOException e) {
            }
        });
    }

    private void getYuLiBaoTotalAmountData() {
        String url = HttpPath.httpPath3() + "unipay/YulibaoAccountProfitQuery.htm?";
        Map<String, String> params = new HashMap<>();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num() );

        mHttpHelper.post(url, params, new FBSimpleCallBack<YuLiBaoTotalAmountResult>(this){
            @Override
            public void onRequestBefore(Request request) {
            }
            @Override
            public void onSuccess(Response response, YuLiBaoTotalAmountResult result) {
                if (result.is_success()) {
                    DecimalFormat df = new DecimalFormat("0.00");
                    // This uses the same scaling as the amount but with no sign, so an available
                    // amount of "5000" shows as 余额50.00. Unsuccessful results are dropped without
                    // a message.
                    balance.setText("余额" + df.format(Double.valueOf(result.getAvailableAmount())/100) );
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

    @Override
    protected void onDestroy() {
        // Clears this activity's reference to the helper when the screen closes.
        mHttpHelper = null;
        super.onDestroy();
    }
}
