/*
 * Creates or edits a fixed-amount payment code. onCreate reads optional id, money and name extras
 * from the launching intent and prefills the form when money is present. A watcher on the amount
 * field keeps at most two digits after the decimal point. Tapping save checks that the amount is
 * not blank, then posts the token, name, amount and any id to the FixedEwm Add endpoint; a
 * successful result shows the server message and closes the screen.
 */
package com.yl.shuazhanggui.activity.homePage.selfHelpCollectMoneyQrCode;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

public class AddFixedPaymentCodeActivity extends BaseActivity implements View.OnClickListener {
    private Button button_back;//返回
    private EditText add_amount;
    private EditText add_name;
    private Button save;//保存
    private OkHttpHelper mHttpHelper;
    private String money,name;
    private String id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fixed_payment_code);
        mHttpHelper=OkHttpHelper.getInstance();
        id=getIntent().getStringExtra("id");
        money=getIntent().getStringExtra("money");
        name=getIntent().getStringExtra("name");
        initView();
        // The name is only filled in when money came with the intent, so a launch without money
        // shows an empty form.
        if(money!=null){
            add_amount.setText(money);
            add_name.setText(name);
        }
    }

    private void initView(){
        button_back=(Button)findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        add_amount=(EditText)findViewById(R.id.add_amount);
        add_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Removes the character right after the second decimal digit. For "12.345" the dot is
            // at index 2 and 6-2-1 = 3 decimals remain, so delete(5, 6) leaves "12.34". Changing
            // the Editable here fires this callback again, so a pasted "1.2345" loses one digit
            // per pass until only two decimals remain. Text with no dot (index -1) or starting
            // with one (index 0) is left as typed.
            @Override
            public void afterTextChanged(Editable edt) {
                String amountText = edt.toString();
                int posDot = amountText.indexOf(".");
                if (posDot <= 0) return;
                if (amountText.length() - posDot - 1 > 2){
                    edt.delete(posDot + 3, posDot + 4);
                }
            }
        });
        add_name=(EditText)findViewById(R.id.add_name);
        save=(Button)findViewById(R.id.save);
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.save:
                // Saving goes ahead only when ClickIntervalUtils.isFastClick() returns true. A
                // blank or whitespace-only amount stops here with a prompt and sends no request.
                if(ClickIntervalUtils.isFastClick()){
                    if(add_amount.getText().toString().trim().isEmpty()){
                        BToast.show("请输入固定二维码金额!");
                        return;
                    }
                    getAddFixedPaymentCodeData();
                }
                break;
            default:
                break;
        }
    }

    /**保存**/
    private void getAddFixedPaymentCodeData(){
        String url= HttpPath.httpPath2()+"?g=AppApi&m=FixedEwm&a=Add";
        Map<String,String> params=new HashMap<>();
        params.put("token", CacheInstance.getInstance().getToken());
        params.put("name",add_name.getText().toString().trim());
        params.put("money",add_amount.getText().toString().trim());
        // The id is sent only when one arrived with the intent, so a launch without it posts just
        // the token, name and money.
        if(id!=null){
            params.put("id",id);
        }
        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, Result result) {
                // Both outcomes show the server's message, but only success goes back to the
                // previous screen; on failure the form stays open for correction.
                if(result.is_success()){
                    BToast.show(result.getResult_msg());
                    onBackPressed();
                }else{
                    BToast.show(result.getResult_msg());
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                CustomToast.showToast(AddFixedPaymentCodeActivity.this,msg,1000);
            }

            @Override
            public void onFail(Request request, IOException e) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        mHttpHelper=null;
        super.onDestroy();
    }
}
