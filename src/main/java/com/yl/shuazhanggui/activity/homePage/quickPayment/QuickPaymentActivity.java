/*
 * Lists the merchant's quick-payment credit cards for a pending payment whose amount, partner ID
 * and fee rate arrive as intent extras. onCreate first asks unipay/UnionMchConfig whether a
 * settlement card is configured. Only when one is does whether_add_clearing_card become 1 and the
 * card list get fetched from unipay/PayCardInfoServlet into records, which the adapter shows. That
 * flag decides whether the card icon opens the settlement-card details or the add screen, and
 * whether binding a new card is allowed or a prompt offers to add the settlement card first.
 * onActivityResult reruns the matching request when a launched screen returns.
 */
package com.yl.shuazhanggui.activity.homePage.quickPayment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.adapter.AdapterCreditCardsList;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.ClearingCardInformationResult;
import com.yl.shuazhanggui.json.CreditCardsResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 快捷行 - 信用卡列表
 * 
 */
public class QuickPaymentActivity extends BaseActivity implements View.OnClickListener {

	private Button button_back, bind_new_credit_cards;

	private TextView transaction_amount, fee_rate;

	/**
	 * These are intent extras; a missing amount displays as "￥null".
	 */
	private String total_fee, partner_id, service_charge;

	private ImageView bank_card;

	private ListView listView_cards;
	private AdapterCreditCardsList adapter_cards;
	/**
	 * Backing list shared with adapter_cards; it is only changed in place (addAll, removeAll) so
	 * the adapter keeps seeing the same object, and each change is followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<CreditCardsResult.Cards> records = new ArrayList<CreditCardsResult.Cards>();

	private OkHttpHelper mHttpHelper;

	/**
	 * One Intent is reused for every launch; setClass retargets it each time, and it carries no
	 * extras.
	 */
	private Intent intent = new Intent();

	/**
	 * 0 until a SELECT reply contains a MerchantConfig, then 1; nothing sets it back to 0.
	 */
	private int whether_add_clearing_card;

	// 初始化数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 继承
		super.onCreate(savedInstanceState);
		// 页面声明
		super.setContentView(R.layout.activity_quick_payment);
		// 网络辅助类
		mHttpHelper = OkHttpHelper.getInstance();
		// 交易金额
		total_fee = getIntent().getStringExtra("total_fee");
		// 合作方ID
		partner_id = getIntent().getStringExtra("partner_id");
		// 费率
		service_charge = getIntent().getStringExtra("service_charge");
		// 页面控件声明
		initView();
		// 获取清算卡信息
		getClearingCardInformationData();
	}

	// 页面控件声明
	private void initView() {
		// 返回
		button_back = (Button) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		// 交易金额
		transaction_amount = (TextView) findViewById(R.id.transaction_amount);
		transaction_amount.setText("￥" + total_fee);
		// 交易费率
		fee_rate = (TextView) findViewById(R.id.fee_rate);
		fee_rate.setText(service_charge);
		// 银行卡
		bank_card = (ImageView) findViewById(R.id.bank_card);
		bank_card.setOnClickListener(this);
		// 卡列表
		listView_cards = (ListView) findViewById(R.id.listView_cards);
		// mHttpHelper is already set by onCreate before initView runs, so the adapter receives the
		// live helper along with the amount and partner ID.
		adapter_cards = new AdapterCreditCardsList(QuickPaymentActivity.this, mHttpHelper, records, total_fee, partner_id);
		listView_cards.setAdapter(adapter_cards);
		// 绑定新信用卡
		bind_new_credit_cards = (Button) findViewById(R.id.bind_new_credit_cards);
		bind_new_credit_cards.setOnClickListener(this);
	}

	// 页面交互事件
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.button_back:
			onBackPressed();
			break;
		// 结算银行卡
		case R.id.bank_card:
			// The details screen is started without a result, so returning from it triggers no
			// refresh; the add screen uses request code 2 so onActivityResult rechecks the
			// settlement card.
			if (whether_add_clearing_card == 1) {
				// 结算银行卡信息
				intent.setClass(QuickPaymentActivity.this, ClearingCardInformationActivity.class);
				startActivity(intent);
			} else {
				// 添加结算银行卡
				intent.setClass(QuickPaymentActivity.this, AddClearingCardActivity.class);
				startActivityForResult(intent, 2);
			}
			break;
		// 绑定新信用卡
		case R.id.bind_new_credit_cards:
			// Binding needs a settlement card; without one the prompt dialog is shown instead.
			if (whether_add_clearing_card == 1) {
				// 绑定新信用卡
				intent.setClass(this, BindNewCreditCardsActivity.class);
				startActivityForResult(intent, 1);
			} else {
				AddClearingCardDialog();
			}
			break;
		}
	}

	// 添加结算银行卡提示框
	private void AddClearingCardDialog() {
		// 创建View
		RelativeLayout mView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_add_clearing_card, null);
		TextView cancel = (TextView) mView.findViewById(R.id.cancel), add = (TextView) mView.findViewById(R.id.add);
		ImageView close_choice = (ImageView) mView.findViewById(R.id.close_choice);
		// 创建图层
		final Dialog dialog = new Dialog(QuickPaymentActivity.this);
		// requestWindowFeature comes before show() and before the content view is set, since
		// Android requires window features to be requested before content is added.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
		dialog.getWindow().setContentView(mView);
		// 取消
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		// 马上添加
		add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// 添加结算银行卡
				intent.setClass(QuickPaymentActivity.this, AddClearingCardActivity.class);
				// Same request code 2 as the card icon, so the settlement card is queried again on
				// return.
				startActivityForResult(intent, 2);
				dialog.dismiss();
			}
		});
		// 关闭
		close_choice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	// Activity返回结果
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode and data are ignored, so the reload happens even when the launched screen was
		// cancelled.
		switch (requestCode) {
		// 绑定信用卡
		case 1:
			// Empties the list before refetching; getCreditCardsData appends, so without this
			// every card would appear twice.
			records.removeAll(records);
			adapter_cards.notifyDataSetChanged();
			getCreditCardsData();
			break;
		// 添加清算卡
		case 2:
			// Request code 2 is only used while the flag is 0, when no card list has been loaded,
			// so if the card now exists the list is filled starting from empty.
			getClearingCardInformationData();
			break;
		}
	}

	// 查询是否有完整清算卡信息
	private void getClearingCardInformationData() {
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
				// String.valueOf turns a null message into the text "null".
				BToast.show(String.valueOf(msg));
			}

			public void onSuccess(Response response, ClearingCardInformationResult result) {
				if (result.isSuccess()) {
					// A successful reply with no MerchantConfig leaves the flag at 0 and the list
					// empty, with no message.
					if (result.getMerchantConfig() != null) {
						// 结算卡已经添加
						whether_add_clearing_card = 1;
						// 获取快捷支付卡列表
						getCreditCardsData();
					}
				} else {
					BToast.show(result.getResult_msg());
				}
			}

			public void onFail(Request request, IOException e) {

			}

		});
	}

	// 获取快捷支付卡列表
	private void getCreditCardsData() {
		String url = HttpPath.httpPath3() + "unipay/PayCardInfoServlet?";
		Map<String, String> params = new HashMap<String, String>();
		// 商户号
		params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
		// 查询
		params.put("type", "select");
		// 收银员号
		params.put("user_source", CacheInstance.getInstance().getCashier_num());
		// onDestroy nulls the helper, so a settlement-card reply arriving after the screen closed
		// does not start this second request.
		if (mHttpHelper == null) {
			return;
		}
		mHttpHelper.post(url, params, new FBSimpleCallBack<CreditCardsResult>(this) {

			public void onRequestBefore(Request request) {

			}

			// Errors and failures of the card request show nothing; the list stays as it was.
			public void onError(Response response, int errorCode, String msg, Exception e) {

			}

			public void onSuccess(Response response, CreditCardsResult result) {
				if (result.isSuccess()) {
					// A null or empty card list leaves records and the adapter untouched.
					if (result.getCards() != null && result.getCards().size() > 0) {
						records.addAll(result.getCards());
						adapter_cards.notifyDataSetChanged();
					}
				} else {
					BToast.show(result.getResult_msg());
				}
			}

			public void onFail(Request request, IOException e) {

			}

		});
	}

	// 销毁网络辅助类
	protected void onDestroy() {
		mHttpHelper = null;
		super.onDestroy();
	}

}
