/*
 * Lets the merchant enter a settlement card (holder name, ID number, card number, reserved mobile)
 * and posts it to the unipay UnionMchConfig endpoint. It is sent as ADD, or as UPDATE when the
 * launching intent carries an "update" extra. A TextWatcher regroups the card digits with spaces
 * as the user types and keeps the cursor in step. Save runs isCheck, which validates the form and
 * copies it into fields, and only then getAddClearingCardData, which sends those fields. A
 * successful reply shows a dialog for about a second and then leaves the screen.
 */
package com.yl.shuazhanggui.activity.homePage.quickPayment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.Result;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.editTextUtils.AppUtils;
import com.yl.shuazhanggui.mytools.ClickIntervalUtils;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加收款银行卡
 */
public class AddClearingCardActivity extends BaseActivity implements View.OnClickListener{

	private Button button_back;
	private EditText edit_accountName;
	private EditText edit_IdCard;
	private EditText edit_payCardNo;
	private EditText edit_mobile;
	private Button preservation;
	
	private OkHttpHelper mHttpHelper;
	
	/**
	 * Set by isCheck and read by getAddClearingCardData, so the form must be validated before it
	 * is posted.
	 */
	private String accountName;
	private String IdCard;
	private String payCardNo;
	private String mobile;
	
	/**
	 * Card text as last formatted by afterTextChanged; onTextChanged compares its digits with the
	 * current digits to tell a removed space from a removed digit.
	 */
	private String lastString1;
	/**
	 * Cursor target worked out in onTextChanged and applied in afterTextChanged once the text is
	 * reformatted.
	 */
	private int selectPosition1;
	
	/**
	 * Non-null whenever the intent has an "update" extra, even an empty one, which makes the
	 * request type UPDATE.
	 */
	private String update;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_clearing_card);
		mHttpHelper = OkHttpHelper.getInstance();
		update = getIntent().getStringExtra("update");
		initView();
	}

	private void initView() {
		button_back = (Button) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		edit_accountName = (EditText) findViewById(R.id.edit_accountName);
		edit_IdCard = (EditText) findViewById(R.id.edit_IdCard);
		edit_payCardNo = (EditText) findViewById(R.id.edit_payCardNo);
		edit_payCardNo.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// setText inside this watcher re-enters it with a change that starts at 0 and
				// covers the whole text; returning keeps the cursor computed for the user's own
				// edit. A multi-character paste at the start is skipped the same way.
				if(start == 0&&count>1)return;
				String textTrim = edit_payCardNo.getText().toString().replaceAll(" ", "");
				if (!TextUtils.isEmpty(textTrim)) {
					// Characters were removed. If the digits still match lastString1, only a
					// separator space went, which formatting would restore, so the digit before it
					// is removed instead.
					if (before > 0) {
						selectPosition1 = start;
						/**
						 * before > 0 for backspace and delete
						 * before == 0 for appending text and modified text
						 * count == 0 for backspace
						 * count > 0 for modified text
						 */
						if (!TextUtils.isEmpty(lastString1) && textTrim.equals(lastString1.replaceAll(" ", ""))) {
							//如果当前字符串应该去掉最后一个字符串，则其去掉最后一个字符串
							StringBuffer buffer = new StringBuffer(lastString1);
							// Example: with "1234 5" and the cursor after the space, backspace
							// gives start 4, so index 3 is dropped, leaving "123 5" with the
							// cursor at 3.
							buffer.deleteCharAt(start-1);
							selectPosition1 = start-1;
							edit_payCardNo.setText(buffer.toString());
						}
					} else {
						// Text was added. The cursor logic assumes a space after every four
						// digits, at positions 4, 9, 14 and so on: typing 5 after "1234" gives
						// start 4, count 1 and a cursor at 6.
						if (start % 5 == 4) {
							selectPosition1 = start + count + 1;
						}else {
							selectPosition1 = start + count;
						}
					}
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			public void afterTextChanged(Editable s) {
				String etContent = edit_payCardNo.getText().toString();
				// The whole field is reformatted. setText runs only when formatting changed
				// something, so the re-entered watcher stops once the text is stable.
				String content = AppUtils.addSpeaceByCredit(etContent);
				lastString1 = content;
				if (!content.equals(etContent)) {
					edit_payCardNo.setText(content);
					// setSelection throws for an index past the end, so the saved cursor is
					// clamped to the new length.
					edit_payCardNo.setSelection(selectPosition1 > content.length() ? content.length():selectPosition1);
				}
			}
		});
		edit_mobile = (EditText) findViewById(R.id.edit_mobile);
		preservation = (Button) findViewById(R.id.preservation);
		preservation.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_back:
			onBackPressed();
			break;
		case R.id.preservation:
			// The save goes ahead only when ClickIntervalUtils.isFastClick() returns true and
			// isCheck accepts the form.
			if(ClickIntervalUtils.isFastClick()){
				if(isCheck()){
					getAddClearingCardData();
				}
			}
			break;
		}
	}
	
	/**
	 * Trims each value and strips every space from the card number. It toasts the first empty
	 * field in form order and returns true only when all four are filled.
	 */
	private boolean isCheck(){
		boolean isOK = false;
		accountName = edit_accountName.getText().toString().trim();
		IdCard = edit_IdCard.getText().toString().trim();
		payCardNo = edit_payCardNo.getText().toString().replace(" ", "");
		mobile = edit_mobile.getText().toString().trim();
		
		if(accountName.isEmpty()){
			BToast.show("用户姓名不能为空!");
		}else if(IdCard.isEmpty()){
			BToast.show("身份证号不能为空!");
		}else if(payCardNo.isEmpty()){
			BToast.show("银行卡号不能为空!");
		}else if(mobile.isEmpty()){
			BToast.show("预留手机号不能为空!");
		}else{
			isOK = true;
		}
		return isOK;
	}
	
	private void getAddClearingCardData() {
		String url = HttpPath.httpPath3()+"unipay/UnionMchConfig?";
		Map<String, String> params = new HashMap<String, String>();
		if(update == null){
			params.put("type", "ADD");
		}else{
			params.put("type", "UPDATE");
		}
		params.put("merchant_num",CacheInstance.getInstance().getMerchant_num());
		params.put("settleCardNo", payCardNo);
		params.put("settleIdCard", IdCard);
		params.put("settleMobile", mobile);
		params.put("settleName", accountName);
		params.put("user_source", CacheInstance.getInstance().getCashier_num());
		// A server refusal shows result_msg and keeps the form open; an HTTP error shows a failure toast.
		mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(AddClearingCardActivity.this){

			@Override
			public void onSuccess(Response response, Result t) {
				if(t.isSuccess()){
					AddSuccessDialog();
				}else{
					BToast.show(t.getResult_msg());
				}
			}

			@Override
			public void onError(Response response, int code, String msg, Exception e) {
				BToast.show("保存失败!");
			}

			// This override does nothing when the request fails with an IOException.
			@Override
			public void onFail(Request request, IOException e) {
			}

			@Override
			public void onRequestBefore(Request request) {
				
			}

		});
	}
	
	/**
	 * 添加成功
	 */
	private void AddSuccessDialog() {
	    final LinearLayout mView = (LinearLayout) LayoutInflater.from(AddClearingCardActivity.this).inflate(R.layout.dialog_wechat_membership_card_successful, null);
	    TextView state = (TextView) mView.findViewById(R.id.state);
	    state.setText("添加成功");
	    mView.setMinimumWidth((int)(getWindowManager().getDefaultDisplay().getWidth()*0.8));//设置dialog的宽度为当前手机屏幕的宽度*0.8
        final Dialog dialog = new Dialog(AddClearingCardActivity.this);
        // The background is fully transparent, so only the inflated layout is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        dialog.setContentView(mView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.show();
        dialog.getWindow().setContentView(mView); 
        // A background thread keeps the dialog up for about one second in 100 ms sleeps. It then
        // dismisses the dialog and closes the activity through onBackPressed, posted to the UI
        // thread.
        new Thread()
        {
            public void run()
            {
                long startTime = System.currentTimeMillis();
                while(System.currentTimeMillis() - startTime < 1000)
                {
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e)
                    {
                        dialog.dismiss();
                    }
                }
                dialog.dismiss();
                runOnUiThread(new Runnable(){
                    public void run() {
                           onBackPressed();
                    }
                });
             
            }
        }.start();
    }

	@Override
	protected void onDestroy() {
		mHttpHelper = null;
		super.onDestroy();
	}
	
}
