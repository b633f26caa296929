/*
 * Shows a withdrawal screen that takes bank, fee and limit values from the launching Intent, lets
 * the user enter an amount, and submits it to one of two backend endpoints chosen by cash_method.
 * onCreate reads the extras, then initView fills the bank line and balance and installs a text
 * watcher that swaps the balance line for a live fee estimate while the amount field holds a
 * number. onClick handles back, the full-amount shortcut and submission; submission checks the
 * amount against the balance, disables the button and posts through OkHttpHelper, whose callbacks
 * re-enable it and open a result dialog. Closing a success or failure dialog also leaves the
 * screen, while closing a prompt dialog only closes the dialog.
 */
package com.yl.shuazhanggui.activity.bills.functionalSupport.xingYiPay;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.yl.shuazhanggui.json.DeterminePutForwardResult;
import com.yl.shuazhanggui.mytools.ClickIntervalUtils;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 星驿付提现界面
 */
public class PutForwardActivity extends BaseActivity implements View.OnClickListener {

	private OkHttpHelper mHttpHelper;

	private Button button_back; // 返回
	/**
	 * cash_method also sets the units the rest of the code assumes: when 0, balance and the limits
	 * are in fen and service_fee is a percentage; otherwise amounts are in yuan and service_fee is
	 * a fraction.
	 */
	private int cash_method; // 提现方式：0-星驿付，其他-汇付天下
	private String opn_bnk_desc; // 开户行
	private String stl_oac; // 银行卡号
	private String service_fee; // 服务费率
	private String balance; // 当前账户总可提现额度
	private String pay_day_min; // 最低提现金额
	private String pay_sig_max; // 单次最大转账金额
	private TextView bank_name; // 银行信息
	private EditText amount_cash; // 提现金额
	private TextView whole_put_forward; // 全额提现按钮
	private TextView account_balance; // 账户余额
	private Button put_forward; // 提现

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_put_forward);
		mHttpHelper = OkHttpHelper.getInstance();
		// A missing extra defaults to 0, which selects the first channel.
		cash_method = getIntent().getIntExtra("Cash_Method", 0); // 提现方式：0-星驿付，其他-汇付天下
		opn_bnk_desc = getIntent().getStringExtra("opn_bnk_desc"); // 开户行
		stl_oac = getIntent().getStringExtra("stl_oac"); // 银行卡号
		service_fee = getIntent().getStringExtra("service_fee"); // 服务费率
		balance = getIntent().getStringExtra("balance"); // 当前账户总可提现额度
		pay_day_min = getIntent().getStringExtra("pay_day_min"); // 最低提现金额
		pay_sig_max = getIntent().getStringExtra("pay_sig_max"); // 单次最大转账金额
		initView();
	}

	private void initView() {
		button_back = (Button) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);

		bank_name = (TextView) findViewById(R.id.bank_name); // 银行信息
		// With no card number the bank line keeps its layout text; otherwise it shows the bank
		// name and the last four card digits, so a card ending in 7890 shows " bank(7890)".
		if (stl_oac == null || stl_oac.isEmpty()) {

		} else {
			bank_name.setText(" "+opn_bnk_desc + "(" + stl_oac.substring(stl_oac.length() - 4, stl_oac.length()) + ")");
		}

		amount_cash = (EditText) findViewById(R.id.amount_cash); // 提现金额
		// Asks for a numeric keyboard that also allows a decimal point.
		amount_cash.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		amount_cash.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Moves the cursor to the end after each edit, including text set by the
				// full-amount button.
				amount_cash.setSelection(amount_cash.getText().toString().trim().length());
				DecimalFormat df = new DecimalFormat("0.00");
				// Clearing the input, or leaving only a decimal point, restores the balance line
				// and shows the full-amount button.
				// Any other input replaces that line with the fee and hides the button.
				if (amount_cash.getText().toString().isEmpty() || amount_cash.getText().toString().trim().equals(".")) {
					// balance is in fen on this channel, so "12345" displays as ￥123.45.
					if (cash_method == 0) {
						account_balance.setText("账户余额 ￥" + df.format(Double.valueOf(balance) / 100d) + "，");
					} else {
						account_balance.setText("账户余额 ￥" + df.format(Double.valueOf(balance)) + "，");
					}
					whole_put_forward.setVisibility(View.VISIBLE);
				} else {
					// On this channel service_fee is a percentage: 250 entered with service_fee
					// "0.6" gives 250 * 0.6 / 100 = 1.5, shown as ￥1.50. A charge at or below 0.01
					// is displayed as ￥0.01.
					if (cash_method == 0) {
						double service_charge = Double.valueOf(amount_cash.getText().toString().trim())
								* Double.valueOf(service_fee) / 100d;
						if (service_charge > 0.01) {
							account_balance
									.setText("额外扣除￥" + df.format(Double.valueOf(amount_cash.getText().toString().trim())
											* Double.valueOf(service_fee) / 100d) + "手续费（费率" + service_fee + "%）");
						} else {
							account_balance.setText("额外扣除￥0.01手续费（费率" + service_fee + "%）");
						}
					} else {
						// Here service_fee is a fraction: 250 with "0.006" gives 1.5, and the rate
						// is multiplied by 100 so it reads as a percent.
						double service_charge = Double.valueOf(amount_cash.getText().toString().trim())
								* Double.valueOf(service_fee);
						if (service_charge > 0.01) {
							account_balance
									.setText("额外扣除￥" + df.format(Double.valueOf(amount_cash.getText().toString().trim())
											* Double.valueOf(service_fee) * 1d) + "手续费（费率" + Double.valueOf(service_fee) * 100 + "%）");
						} else {
							account_balance.setText("额外扣除￥0.01手续费（费率" + Double.valueOf(service_fee) * 100 + "%）");
						}
					}
					// The full-amount button stays hidden while an amount is entered.
					whole_put_forward.setVisibility(View.GONE);
				}
			}
		});

		account_balance = (TextView) findViewById(R.id.account_balance); // 账户余额
		DecimalFormat df = new DecimalFormat("0.00");
		// With no balance extra the line keeps its layout text; otherwise it gets the same text
		// the watcher restores when the field is cleared.
		if (balance == null || balance.isEmpty()) {

		} else {
			if (cash_method == 0) {
				account_balance.setText("账户余额 ￥" + df.format(Double.valueOf(balance) / 100d) + "，");
			} else {
				account_balance.setText("账户余额 ￥" + df.format(Double.valueOf(balance)) + "，");
			}
		}

		whole_put_forward = (TextView) findViewById(R.id.whole_put_forward); // 全额提现按钮
		whole_put_forward.setOnClickListener(this);

		put_forward = (Button) findViewById(R.id.put_forward); // 提现
		put_forward.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_back:
				onBackPressed();
				break;
			case R.id.whole_put_forward: // 全额提现按钮
				// balance, pay_day_min and pay_sig_max are compared as raw numbers, so they share
				// units. The balance must be strictly above the minimum, and the amount is capped
				// at the single-transfer maximum: on channel 0, balance "50000" with pay_sig_max
				// "20000" fills "200.00", while balance "15000" fills "150.00". Setting the text
				// fires the watcher, which shows the fee and hides this button.
				DecimalFormat df = new DecimalFormat("0.00");
				if (cash_method == 0) {
					if (Double.valueOf(balance) > Double.valueOf(pay_day_min)) {
						if (Double.valueOf(balance) > Double.valueOf(pay_sig_max)) {
							amount_cash.setText(df.format(Double.valueOf(pay_sig_max) / 100d));
						} else {
							amount_cash.setText(df.format(Double.valueOf(balance) / 100d));
						}
					} else {
						PromptDialog("账户余额必须大于最低提现金额");
					}
				} else {
					if (Double.valueOf(balance) > Double.valueOf(pay_day_min)) {
						if (Double.valueOf(balance) > Double.valueOf(pay_sig_max)) {
							amount_cash.setText(df.format(Double.valueOf(pay_sig_max)));
						} else {
							amount_cash.setText(df.format(Double.valueOf(balance)));
						}
					} else {
						PromptDialog("账户余额必须大于最低提现金额");
					}
				}
				break;
			case R.id.put_forward:
				// The submission runs only when ClickIntervalUtils.isFastClick() returns true;
				// otherwise the tap does nothing.
				if (ClickIntervalUtils.isFastClick()) {
					if (cash_method == 0) {
						// A lone "." is rejected here because Double.valueOf cannot parse it.
						if (amount_cash.getText().toString().trim().isEmpty() || amount_cash.getText().toString().trim().equals(".")) {
							PromptDialog("提现金额不能为空");
							break;
						}
						// The entered yuan amount is converted to fen before comparing: 123.45
						// against balance "12300" gives 12345 > 12300, so it is rejected.
						if (Double.valueOf(amount_cash.getText().toString().trim()) * 100d > Double.valueOf(balance)) {
							PromptDialog("提现金额不能大于账户余额");
							break;
						}
					} else {
						if (amount_cash.getText().toString().trim().isEmpty() || amount_cash.getText().toString().trim().equals(".")) {
							PromptDialog("提现金额不能为空");
							break;
						}
						if (Double.valueOf(amount_cash.getText().toString().trim()) > Double.valueOf(balance)) {
							PromptDialog("提现金额不能大于账户余额");
							break;
						}
					}
					// Disabled so a second request cannot start while one is pending; every
					// callback in both request methods enables it again.
					put_forward.setEnabled(false);
					if (cash_method == 0) {
						getDeterminePutForwardData();
					} else { // 汇付天下
						getHuiFuDeterminePutForwardData();
					}
				}
				break;
		}
	}

	/****
	 * 提现接口
	 */
	private void getDeterminePutForwardData() {
		// Channel 0 request: the amount is sent in fen together with the fee rate and the balance.
		final String url = HttpPath.httpPath3() + "unipay/StarComGetFund?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("merchant_num", CacheInstance.getInstance().getMerchant_num()); // 商户编号
		params.put("service_fee", service_fee); // 代付手续费
		DecimalFormat df = new DecimalFormat("0");
		// The "0" pattern rounds to whole fen, so 12.34 yuan becomes "1234".
		params.put("txn_amt", df.format(Double.valueOf(amount_cash.getText().toString().trim()) * 100d)); // 提现金额（单位：分）
		// The balance is forwarded exactly as it arrived in the Intent.
		params.put("tot_amt", balance); // 可用额度合计（单位：分）
		mHttpHelper.post(url, params, new FBSimpleCallBack<DeterminePutForwardResult>(PutForwardActivity.this) {
			@Override
			public void onRequestBefore(Request request) {

			}

			@Override
			public void onSuccess(Response response, DeterminePutForwardResult result) {
				put_forward.setEnabled(true);
				// The server's success flag chooses the dialog, and its message is shown in either
				// case.
				if (result.isSuccess()) {
					SuccessfulDialog(result.getResult_msg());
				} else {
					FailureDialog(result.getResult_msg());
				}
			}

			@Override
			public void onError(Response response, int errorCode, String msg, Exception e) {
				put_forward.setEnabled(true);
				// HTTP errors and network failures show fixed text instead of a server message.
				FailureDialog("onError");
			}

			@Override
			public void onFail(Request request, IOException e) {
				put_forward.setEnabled(true);
				FailureDialog("Fail");
			}
		});
	}

	/****
	 * 提现接口
	 */
	private void getHuiFuDeterminePutForwardData() {
		// Other-channel request: only the merchant number and the amount in yuan with two decimals
		// are sent, so "100" becomes "100.00".
		final String url = HttpPath.httpPath3() + "unipay/HuifAcountGetCash";
		Map<String, String> params = new HashMap<String, String>();
		params.put("merchant_num", CacheInstance.getInstance().getMerchant_num()); // 商户编号
		DecimalFormat df = new DecimalFormat("0.00");
		params.put("cashOutAmt", df.format(Double.valueOf(amount_cash.getText().toString().trim()))); // 提现金额（单位：元）
		System.out.println("===" + url + params);
		mHttpHelper.post(url, params, new FBSimpleCallBack<DeterminePutForwardResult>(PutForwardActivity.this) {
			@Override
			public void onRequestBefore(Request request) {

			}

			@Override
			public void onSuccess(Response response, DeterminePutForwardResult result) {
				put_forward.setEnabled(true);
				if (result.isSuccess()) {
					SuccessfulDialog(result.getResult_msg());
				} else {
					FailureDialog(result.getResult_msg());
				}
			}

			@Override
			public void onError(Response response, int errorCode, String msg, Exception e) {
				put_forward.setEnabled(true);
				FailureDialog("onError");
			}

			@Override
			public void onFail(Request request, IOException e) {
				put_forward.setEnabled(true);
				FailureDialog("Fail");
			}
		});
	}

	/**
	 * 提交成功
	 */
	private void SuccessfulDialog(String message) {
		// Inflates the success layout, sets the message and hands it to DialogSetUp, so closing it
		// also leaves this screen.
		LinearLayout mView = (LinearLayout) LayoutInflater.from(PutForwardActivity.this).inflate(R.layout.dialog_wechat_membership_card_successful, null);

		TextView state = (TextView) mView.findViewById(R.id.state);
		state.setText(message);

		DialogSetUp(mView);
	}

	/**
	 * 提交失败
	 */
	private void FailureDialog(String message) {
		LinearLayout mView = (LinearLayout) LayoutInflater.from(PutForwardActivity.this).inflate(R.layout.dialog_wechat_membership_card_failure, null);

		TextView state = (TextView) mView.findViewById(R.id.state);
		state.setText(message);

		DialogSetUp(mView);
	}

	/**
	 * 对话框设置
	 */
	private void DialogSetUp(View mView) {
		// The dialog content is given a minimum width of 80% of the display width.
		mView.setMinimumWidth((int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8));
		final Dialog dialog = new Dialog(PutForwardActivity.this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Android requires window features to be requested before content is set, so this call
		// must stay ahead of setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(mView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		dialog.show();
		dialog.getWindow().setContentView(mView);
		// Cancelling and tapping the content both dismiss the dialog and call onBackPressed,
		// leaving the activity after a result is shown.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				dialog.dismiss();
				onBackPressed();
			}
		});

		mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				onBackPressed();
			}
		});
	}

	/*****
	 * 提示弹窗
	 */
	private void PromptDialog(String message) {
		// Uses the same dialog setup as DialogSetUp, but closing only dismisses, so the user stays
		// on the screen to correct the input.
		LinearLayout mView = (LinearLayout) LayoutInflater.from(PutForwardActivity.this).inflate(R.layout.dialog_prompt, null);

		TextView text = (TextView) mView.findViewById(R.id.text);
		text.setText(message);

		mView.setMinimumWidth((int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8));
		final Dialog dialog = new Dialog(PutForwardActivity.this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(mView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		dialog.show();
		dialog.getWindow().setContentView(mView);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				dialog.dismiss();
			}
		});

		mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Drops this activity's reference to the shared helper when the screen is destroyed.
		mHttpHelper = null;
		super.onDestroy();
	}
}
