/*
 * Shows the amount of a pending payment and the receivable channels the merchant can take it
 * through. onCreate reads total_fee from the intent and binds the list to records through
 * AdapterReceivablesChannelList. It then posts a select query to unipay/UnionMchConfig. The
 * channel list from a successful reply is appended to records once and the adapter redrawn;
 * nothing reloads the list after that.
 */
package com.yl.shuazhanggui.activity.homePage.quickPayment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.adapter.AdapterReceivablesChannelList;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.ReceivablesChannelResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 快捷行 - 收款渠道列表
 * 
 */
public class ReceivablesChannelActivity extends BaseActivity implements View.OnClickListener {

	private Button button_back;

	private TextView transaction_amount;

	private String total_fee;

	private ListView listView;
	private AdapterReceivablesChannelList adapter;
	/**
	 * The adapter holds this same list, so appending here and calling notifyDataSetChanged is how
	 * rows appear.
	 */
	private ArrayList<ReceivablesChannelResult.Channel> records = new ArrayList<ReceivablesChannelResult.Channel>();

	private OkHttpHelper mHttpHelper;

	// 初始化数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 继承
		super.onCreate(savedInstanceState);
		// 页面声明
		super.setContentView(R.layout.activity_receivables_channel);
		// 网络辅助类
		mHttpHelper = OkHttpHelper.getInstance();
		// 交易金额
		total_fee = getIntent().getStringExtra("total_fee");
		// 页面控件声明
		initView();
		// 获取收款渠道
		getReceivablesChannelData();
	}

	// 页面控件声明
	private void initView() {
		// 返回
		button_back = (Button) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		// 交易金额
		transaction_amount = (TextView) findViewById(R.id.transaction_amount);
		// A missing total_fee extra displays as "￥null".
		transaction_amount.setText("￥" + total_fee);
		// 收款渠道
		listView = (ListView) findViewById(R.id.listView);
		adapter = new AdapterReceivablesChannelList(ReceivablesChannelActivity.this, records, total_fee);
		listView.setAdapter(adapter);
	}

	// 页面交互事件
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.button_back:
			onBackPressed();
			break;
		}
	}

	// 获取收款渠道
	private void getReceivablesChannelData() {
		// The settlement-card screens query the same endpoint; here the reply is read as
		// ReceivablesChannelResult, so only its channel list is used.
		String url = HttpPath.httpPath3() + "unipay/UnionMchConfig?";
		Map<String, String> params = new HashMap<String, String>();
		// 类型
		params.put("type", "select");
		// 商户号
		params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
		// 收银员
		params.put("user_source", CacheInstance.getInstance().getCashier_num());
		mHttpHelper.post(url, params, new FBSimpleCallBack<ReceivablesChannelResult>(this) {

			public void onRequestBefore(Request request) {

			}

			// Transport and HTTP errors show nothing, leaving an empty list with no message.
			public void onError(Response response, int errorCode, String msg, Exception e) {

			}

			public void onSuccess(Response response, ReceivablesChannelResult result) {
				if (result.isSuccess()) {
					// A null or empty channel list adds nothing and skips the redraw.
					if (result.getChannel() != null && result.getChannel().size() > 0) {
						records.addAll(result.getChannel());
						adapter.notifyDataSetChanged();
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
		// Only clears the field; the single request was already issued from onCreate.
		mHttpHelper = null;
		super.onDestroy();
	}

}
