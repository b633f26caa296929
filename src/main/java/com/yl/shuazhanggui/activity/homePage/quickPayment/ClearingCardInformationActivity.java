/*
 * Shows the merchant's settlement bank card and lets the user replace it. onCreate looks up the
 * views first and then posts a SELECT query to unipay/UnionMchConfig with the cached merchant and
 * cashier numbers. The success callback writes into those views: holder name, ID number and bank
 * name, plus the card number and phone number split into space-separated groups. initView must run
 * before the request, because the callback uses the fields it assigns.
 */
package com.yl.shuazhanggui.activity.homePage.quickPayment;

import android.content.Intent;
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
import com.yl.shuazhanggui.json.ClearingCardInformationResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 商户入驻 - 结算银行卡信息详情
 * 
 */
public class ClearingCardInformationActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Both buttons use this activity as their listener, so their clicks arrive in onClick.
	 */
	private Button button_back, clearing_card;

	private TextView cardholder_name, id_card, bank_card_number, mobile, bank_name;

	private OkHttpHelper mHttpHelper;

	// 初始化数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 继承
		super.onCreate(savedInstanceState);
		// 页面声明
		super.setContentView(R.layout.activity_clearing_card_information);
		// 网络辅助类
		mHttpHelper = OkHttpHelper.getInstance();
		// 初始化View
		initView();
		// 获取清算卡信息
		getClearingCardInformationData();
	}

	// 页面控件声明
	private void initView() {
		// 返回按钮
		button_back = (Button) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		// 持卡人姓名
		cardholder_name = (TextView) findViewById(R.id.cardholder_name);
		// 持卡人身份证
		id_card = (TextView) findViewById(R.id.id_card);
		// 银行卡号
		bank_card_number = (TextView) findViewById(R.id.bank_card_number);
		// 银行预留手机
		mobile = (TextView) findViewById(R.id.mobile);
		// 银行名称
		bank_name = (TextView) findViewById(R.id.bank_name);
		// 更换结算银行卡
		clearing_card = (Button) findViewById(R.id.clearing_card);
		clearing_card.setOnClickListener(this);
	}

	// 页面交互事件
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.button_back:
			onBackPressed();
			break;
		// 更换结算银行卡
		case R.id.clearing_card:
			Intent intent = new Intent();
			intent.setClass(this, AddClearingCardActivity.class);
			// Unlike the launches from QuickPaymentActivity, which carry no extras, this one sends
			// "update" = "1" to the add-card screen.
			intent.putExtra("update", "1");
			startActivity(intent);
			// Leaves this screen once the edit screen is started, so coming back from editing does
			// not show the details loaded before the change.
			onBackPressed();
			break;
		}
	}

	// 获取清算卡信息
	private void getClearingCardInformationData() {
		// QuickPaymentActivity uses the same endpoint and parameters to check whether a settlement
		// card exists; here the reply's MerchantConfig is displayed instead.
		String url = HttpPath.httpPath3() + "unipay/UnionMchConfig?";
		Map<String, String> params = new HashMap<String, String>();
		// 商户号
		params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
		// 查询
		params.put("type", "SELECT");
		// 收银员号
		params.put("user_source", CacheInstance.getInstance().getCashier_num());
		mHttpHelper.post(url, params, new FBSimpleCallBack<ClearingCardInformationResult>(this) {

			public void onRequestBefore(Request request) {

			}

			public void onError(Response response, int errorCode, String msg, Exception e) {
				BToast.show(msg);
			}

			public void onSuccess(Response response, ClearingCardInformationResult result) {
				// HTTP errors show their message in onError. A reply whose isSuccess is false
				// shows its message.
				if (result.isSuccess()) {
					// 开户人姓名
					cardholder_name.setText(result.getMerchantConfig().getSettleName());
					// 开户人身份证
					id_card.setText(result.getMerchantConfig().getSettleIdCard());
					// 银行卡号
					String card_no1 = result.getMerchantConfig().getSettleCardNo().substring(0, 4);
					// Splits the card number into four groups of four plus the rest, e.g.
					// "6222021234567890123" becomes "6222 0212 3456 7890 123"; the grouping
					// expects at least 16 characters and a non-null MerchantConfig.
					String card_no2 = result.getMerchantConfig().getSettleCardNo().substring(4, 8);
					String card_no3 = result.getMerchantConfig().getSettleCardNo().substring(8, 12);
					String card_no4 = result.getMerchantConfig().getSettleCardNo().substring(12, 16);
					String card_no5 = result.getMerchantConfig().getSettleCardNo().substring(16);
					bank_card_number.setText(card_no1 + " " + card_no2 + " " + card_no3 + " " + card_no4 + " " + card_no5);
					// 银行预留手机号
					String mobile1 = result.getMerchantConfig().getSettleMobile().substring(0, 3);
					// Groups the phone as 3-4-rest, e.g. "13812345678" becomes "138 1234 5678"; at
					// least 7 characters are expected.
					String mobile2 = result.getMerchantConfig().getSettleMobile().substring(3, 7);
					String mobile3 = result.getMerchantConfig().getSettleMobile().substring(7);
					mobile.setText(mobile1 + " " + mobile2 + " " + mobile3);
					// 银行名称
					bank_name.setText(result.getMerchantConfig().getSettleBankName());
				} else {
					BToast.show(result.getResult_msg());
				}
			}

			// Network failures are not reported, so the fields stay blank.
			public void onFail(Request request, IOException e) {

			}

		});
	}

	// 销毁网络辅助类
	protected void onDestroy() {
		// Only clears the field; nothing in this class reads it after the request is made.
		mHttpHelper = null;
		super.onDestroy();
	}

}
