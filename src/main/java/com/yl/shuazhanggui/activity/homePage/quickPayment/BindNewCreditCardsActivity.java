/*
 * Collects a new credit card's holder name, ID number, card number, expiry, security code and
 * reserved mobile, then posts them with type "add" to the unipay PayCardInfoServlet endpoint. Two
 * TextWatchers reformat input as it is typed: the card number gets separator spaces, and the
 * expiry gets a slash after the month. Each watcher keeps its own last text and cursor target.
 * Save runs isCheck, which validates the form and splits the expiry into a two-digit month and
 * year held in fields; only then does getBindNewCreditCardsData send them. On success a dialog
 * shows for about a second before the activity backs out.
 */
package com.yl.shuazhanggui.activity.homePage.quickPayment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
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
 * 绑定新的信用卡
 */
public class BindNewCreditCardsActivity extends BaseActivity implements View.OnClickListener{

	private Button button_back;
	private EditText edit_accountName;
	private EditText edit_IdCard;
	private EditText edit_payCardNo;
	private EditText edit_effectiveTime;
	private EditText edit_cnv;
	private EditText edit_mobile;
	private Button preservation;
	
	private OkHttpHelper mHttpHelper;
	
	/**
	 * Filled by isCheck; effectiveMonth and effectiveYear hold the normalized expiry parts, and
	 * getBindNewCreditCardsData sends all of these fields.
	 */
	private String accountName;
	private String IdCard;
	private String payCardNo;
	private String effectiveTime;
	private String cnv;
	private String mobile;
	private String effectiveMonth;
	private String effectiveYear;
	
	/**
	 * Last formatted card text and expiry text; each watcher compares digits with these to detect
	 * that only a separator was deleted.
	 */
	private String lastString1;
	private String lastString2;
	/**
	 * Cursor targets for the card and expiry fields, set in onTextChanged and applied after
	 * reformatting.
	 */
	private int selectPosition1;
	private int selectPosition2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_new_credit_cards);
		mHttpHelper = OkHttpHelper.getInstance();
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
				// Skips the whole-text change that this watcher's own setText causes, so the
				// user's cursor target survives; a multi-character paste at index 0 is skipped
				// too.
				if(start == 0&&count>1) return;
				String textTrim = edit_payCardNo.getText().toString().replaceAll(" ", "");
				if (!TextUtils.isEmpty(textTrim)) {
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
							// A deleted space would be re-inserted by formatting, so the digit in
							// front of it is removed from the previous text instead.
							buffer.deleteCharAt(start-1);
							selectPosition1 = start-1;
							edit_payCardNo.setText(buffer.toString());
						}
					} else {
						// A space is assumed after every four digits, so an insert at 4, 9, 14 and
						// so on moves the cursor one extra place.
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
				String content = AppUtils.addSpeaceByCredit(etContent);
				lastString1 = content;
				if (!content.equals(etContent)) {
					edit_payCardNo.setText(content);
					// Clamped because setSelection throws for an index beyond the text.
					edit_payCardNo.setSelection(selectPosition1 > content.length() ? content.length():selectPosition1);
				}
			}
		});
		
		
		edit_effectiveTime = (EditText) findViewById(R.id.edit_effectiveTime);
		//最多输入5个字符
		InputFilter[] filters = {new InputFilter.LengthFilter(5)};
		edit_effectiveTime.setFilters(filters);
		edit_effectiveTime.addTextChangedListener(new TextWatcher() {
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The same re-entry guard as the card field: this watcher's own setText replaces
				// the whole expiry text from index 0.
				if(start == 0&&count>1)return;
				String textTrim = edit_effectiveTime.getText().toString().replaceAll("/", "");
				if (!TextUtils.isEmpty(textTrim)) {
					// If only the slash was deleted, the digits still match lastString2, so the
					// month digit before it is removed instead.
					if (before > 0) {
						selectPosition2 = start;
						/**
						 * before > 0 for backspace and delete
						 * before == 0 for appending text and modified text
						 * count == 0 for backspace
						 * count > 0 for modified text
						 */
						if (!TextUtils.isEmpty(lastString2) && textTrim.equals(lastString2.replaceAll("/", ""))) {
							//如果当前字符串应该去掉最后一个字符串，则其去掉最后一个字符串
							StringBuffer buffer = new StringBuffer(lastString2);
							// Example: with "12/3", deleting the slash gives start 2, so index 1
							// is dropped, leaving "1/3" with the cursor at 1.
							buffer.deleteCharAt(start-1);
							selectPosition2 = start-1;
							edit_effectiveTime.setText(buffer.toString());
						}
					} else {
						// The slash follows the two month digits: typing 3 after "12" gives start
						// 2, count 1 and a cursor at 4, past "12/3".
						if (start == 2) {
							selectPosition2 = start + count + 1;
						}else {
							selectPosition2 = start + count;
						}
					}
				}
			}
			
			public void afterTextChanged(Editable s) {
				String etContent = edit_effectiveTime.getText().toString();
				// The whole expiry is reformatted with AppUtils.addSlashByCredit; setText runs
				// only when that changed something, which ends the re-entry.
				String content = AppUtils.addSlashByCredit(etContent);
				lastString2 = content;
				if (!content.equals(etContent)) {
					edit_effectiveTime.setText(content);
					edit_effectiveTime.setSelection(selectPosition2 > content.length() ? content.length():selectPosition2);
				}
			}
		});
		
		
		
		
		
		edit_cnv = (EditText) findViewById(R.id.edit_cnv);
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
			// The request is sent only when ClickIntervalUtils.isFastClick() returns true and
			// isCheck accepts the form.
			if(ClickIntervalUtils.isFastClick()){
				if(isCheck()){
					getBindNewCreditCardsData();
				}
			}
			break;
		}
	}
	
	/**
	 * Reports the first empty field of six in form order. It then parses the expiry and returns
	 * true only when both month and year pass.
	 */
	private boolean isCheck(){
		boolean isOK = false;
		accountName = edit_accountName.getText().toString().trim();
		IdCard = edit_IdCard.getText().toString().trim();
		// Spaces added by the card watcher are stripped, so only digits are sent.
		payCardNo = edit_payCardNo.getText().toString().replace(" ", "");
		effectiveTime = edit_effectiveTime.getText().toString().trim();
		cnv = edit_cnv.getText().toString().trim();//CVN 安全码
		mobile = edit_mobile.getText().toString().trim();
		
		if(accountName.isEmpty()){
			BToast.show("用户姓名不能为空!");
		}else if(IdCard.isEmpty()){
			BToast.show("身份证号不能为空!");
		}else if(payCardNo.isEmpty()){
			BToast.show("银行卡号不能为空!");
		}else if(effectiveTime.isEmpty()){
			BToast.show("卡有效期不能为空!");
		}else if(cnv.isEmpty()){
			BToast.show("安全码不能为空!");
		}else if(mobile.isEmpty()){
			BToast.show("预留手机号不能为空!");
		}else{
			// The expiry splits on the slash into month and year, as in "3/27" giving "3" and
			// "27".
			String[] effectiveTimes = effectiveTime.split("/");
			effectiveMonth = effectiveTimes[0];
			// A one-digit non-zero month is left-padded, so "3" becomes "03"; a two-digit non-zero
			// month is kept; anything else, including "0" or "00", fails.
			if(effectiveMonth.length()==1 && Integer.valueOf(effectiveMonth)!=0){
				effectiveMonth = "0"+effectiveMonth;
			}else if(effectiveMonth.length()==2 && Integer.valueOf(effectiveMonth)!=0){
				
			}else{
				BToast.show("卡有效期格式不正确!");
				return isOK;
			}
			// With no slash there is no second part, so the year is empty and fails the checks
			// below.
			effectiveYear = effectiveTimes.length > 1 ? effectiveTimes[1] : "";
			// A two-digit non-zero year is kept, and a four-digit one keeps its last two digits
			// ("2027" becomes "27"); any other year is rejected.
			if(effectiveYear.length()==2 && Integer.valueOf(effectiveYear)!=0){
				
			}else if(effectiveYear.length()==4 && Integer.valueOf(effectiveYear)!=0){
				effectiveYear = effectiveYear.substring(2, 4);
			}else{
				BToast.show("卡有效期格式不正确!");
				return isOK;
			}
			isOK = true;
		}
		return isOK;
	}
	
	private void getBindNewCreditCardsData() {
		// The card is always sent as type "add" together with the cached merchant and cashier
		// numbers.
		String url = HttpPath.httpPath3()+"unipay/PayCardInfoServlet?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("merchant_num",CacheInstance.getInstance().getMerchant_num());
		params.put("type", "add");
		params.put("accountName", accountName);
		params.put("IdCard", IdCard);
		params.put("payCardNo", payCardNo);
		params.put("effectiveMonth", effectiveMonth);
		params.put("effectiveYear", effectiveYear);
		params.put("cnv", cnv);
		params.put("mobile", mobile);
		params.put("user_source", CacheInstance.getInstance().getCashier_num());
		// A server refusal shows its result_msg and leaves the form as entered; an HTTP error
		// shows a retry message.
		mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(BindNewCreditCardsActivity.this){

			@Override
			public void onSuccess(Response response, Result t) {
				if(t.isSuccess()){
					BindSuccessDialog();
				}else{
					BToast.show(t.getResult_msg());
				}
			}

			@Override
			public void onError(Response response, int code, String msg, Exception e) {
				BToast.show("绑定失败，请稍后重试!");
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
	private void BindSuccessDialog() {
	    final LinearLayout mView = (LinearLayout) LayoutInflater.from(BindNewCreditCardsActivity.this).inflate(R.layout.dialog_wechat_membership_card_successful, null);
	    TextView state = (TextView) mView.findViewById(R.id.state);
	    state.setText("添加成功");
	    mView.setMinimumWidth((int)(getWindowManager().getDefaultDisplay().getWidth()*0.8));//设置dialog的宽度为当前手机屏幕的宽度*0.8
        final Dialog dialog = new Dialog(BindNewCreditCardsActivity.this);
        // The background is transparent, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        dialog.setContentView(mView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.show();
        dialog.getWindow().setContentView(mView); 
        // About one second in 100 ms sleeps, then the dialog is dismissed and onBackPressed is
        // posted to the UI thread to close this screen.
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
