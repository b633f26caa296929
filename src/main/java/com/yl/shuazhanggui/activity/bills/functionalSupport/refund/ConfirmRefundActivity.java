/*
 * Confirms and submits a refund for one order, choosing one of four routes: a server refund
 * request, a server pre-authorization refund, or a handoff to an external card app for card sales
 * and card pre-authorizations. onCreate reads the order from the intent and decides whether it is
 * a card order and whether a card refund may be partial. onClick then validates the amount and
 * password and dispatches. A server refund that comes back as PAYING is polled once a second for
 * about a minute, and each outcome is shown in a result dialog. After a server refund succeeds, a
 * receipt layout is fetched and printed on whichever printer the cached device model selects. The
 * printer handles set up in onCreate and onResume, the receipt text fields and isWX are shared
 * between the builders and the print paths.
 */
package com.yl.shuazhanggui.activity.bills.functionalSupport.refund;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.newland.mtype.module.common.printer.PrintContext;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterResult;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.printer.ThrowType;
import com.newland.mtype.module.common.printer.WordStockType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.dallanex.payplugin.DallaNex;
import com.dallanex.payplugin.bean.PrintInfo;
import com.dallanex.payplugin.callback.BasePrintCallback;
import com.dallanex.payplugin.handle.PrintUtils;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.FormatTextActivity;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.differentModelsPrinters.LandiA8Device.device.PrinterImpl;
import com.yl.shuazhanggui.differentModelsPrinters.N900Device.N900Device;
import com.yl.shuazhanggui.i9100.I9100Printer;
import com.yl.shuazhanggui.json.AlipayPreAuthorizationRefundResult;
import com.yl.shuazhanggui.json.PayByCardGetOrderNumResult;
import com.yl.shuazhanggui.json.PayResult;
import com.yl.shuazhanggui.json.PrintPictureResult;
import com.yl.shuazhanggui.json.RefundResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.HintDialog;
import com.yl.shuazhanggui.mytools.BarCodeGenerateUtils;
import com.yl.shuazhanggui.mytools.ClickIntervalUtils;
import com.yl.shuazhanggui.mytools.DateFormat;
import com.yl.shuazhanggui.mytools.DateUtils;
import com.yl.shuazhanggui.n900.N900Printer;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own button clicks, and the results of the card app requests come back through
 * onActivityResult.
 */
public class ConfirmRefundActivity extends BaseActivity implements View.OnClickListener{

	//显示模类
    private OkHttpHelper mHttpHelper;
	private Button button_back;
	/**
	 * consumption_amount shows total_fee behind a currency sign, and can_refund_amount shows
	 * refundable_amount exactly as it was passed in.
	 */
	private TextView consumption_amount,can_refund_amount;
	/**
	 * For a full card refund the amount row is hidden, so every reader of refund_amount falls back
	 * to refundable_amount in that case.
	 */
	private EditText refund_amount,password;
	private Button confirm;
	
	
	//传递过来的数据
	private String trace_num,total_fee,refundable_amount,orderType;//订单号、订单总额、可退款金额
	/**
	 * Both come from the intent and are used only by the server refund requests; refundCard and
	 * the status query take the merchant number from CacheInstance instead.
	 */
	private String merchant_num,token;
	/**
	 * onClick calls equals on this value, so the intent must supply it; freezepay_1 and
	 * freezerefund_1 select the pre-authorization routes.
	 */
	private String client_type;//订单类型 freezepay_1、freezerefund_1 为预授权
	
	//手Pos上打印
	private N900Device  n900Device;
	/**
	 * Set in onCreate only on the models that the N900 check matches; both N900 print paths
	 * dereference it.
	 */
	private Printer printer;
	/**
	 * Rebuilt on every onResume, but only on the models that the A8 check matches; both A8 print
	 * paths use it.
	 */
	private PrinterImpl printer2;
	
	/**
	 * Front receipt body. Only the pre-authorization success path fills it, and goToPrintData's
	 * fallback and goToPrintN900Data(String) read it.
	 */
	private String print_contents2="";
	/**
	 * Receipt footer. It is printed after the optional QR code.
	 */
	private String print_contents2_left="";
	/**
	 * Order number. It is printed as a QR code between the body and the footer when the stored
	 * print_qrcode_options value is empty.
	 */
	private String order_num_print="";
	
	/**
	 * goToPrintN900Data() prints this bitmap, then recycles and clears it, so one bitmap is
	 * printed at most once.
	 */
	private Bitmap printPicture;//打印图片
	
	/**
	 * Starts as the payClient extra, or 0 when the extra is absent, and becomes 7 when the order
	 * title marks a card sale. The value 7 together with iscard selects the card refund routes.
	 */
	private int payClient;
	//是否为微信支付
	private boolean isWX;
	
	/**
	 * Becomes true only when orderTitle contains 刷卡; it is never reset after that.
	 */
	private boolean iscard=false;
	//刷卡退款：交易时间及是否部分退款
	private String start_trading_time;
	/**
	 * False means a full card refund of refundable_amount with the amount row hidden, and true
	 * shows the row. If parsing the trade time throws, the value stays false.
	 */
	private boolean partRefund=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_refund);
		mHttpHelper=OkHttpHelper.getInstance();
		// Every piece of order data comes from intent extras, and a missing string extra reads as
		// null.
		trace_num=getIntent().getStringExtra("trace_num");
		total_fee=getIntent().getStringExtra("total_fee");
		refundable_amount=getIntent().getStringExtra("refundable_amount");
		client_type=getIntent().getStringExtra("client_type");
		
		orderType=getIntent().getStringExtra("orderType");
		// If reading the title fails, payClient and orderType keep the values already read.
		// Concatenating a null title into the log string gives the text "null" rather than an
		// exception.
		try{
			payClient = getIntent().getIntExtra("payClient", 0);
			String orderTitle=getIntent().getStringExtra("orderTitle");
			Log.i("bbb",orderTitle+"orderTitle");
			// A title containing the card marker forces the card route by setting payClient to 7
			// and orderType to "7". onClick and the refund builders check these values.
			if(orderTitle!=null&&orderTitle.indexOf("刷卡")>=0){
				iscard=true;
				payClient = 7;
				orderType="7";
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		// Without a start_trading_time a partial refund is allowed. Otherwise the trade time is
		// parsed by strToDateLong and reduced by getDateToTime, and then compared with the current
		// time reduced the same way. Equal values give a full refund (partRefund false), and
		// different values allow a partial one.
		if(payClient==7&&iscard){
			try {
				start_trading_time=getIntent().getStringExtra("start_trading_time");
				if(start_trading_time==null){
					partRefund=true;
				}else{
					long tradeDay=DateUtils.getDateToTime(DateUtils.strToDateLong(start_trading_time));
					long todayDay=DateUtils.getDateToTime(new Date());
					if (tradeDay==todayDay){
						partRefund=false;
					}else{
						partRefund=true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Log.i("bbb",orderType+":"+iscard+":"+partRefund);
		merchant_num=getIntent().getStringExtra("merchant_num");
		token=getIntent().getStringExtra("token");



		// initView must run after iscard and partRefund are settled, because it shows or hides the
		// amount row based on them.
		initView();
		//手Pos上打印
		if(CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900"))
		{
			n900Device=N900Device.getInstance(this);
			printer=n900Device.getPrinter();
		}else if(CacheInstance.getBrandModel().equals("SUNMI-V1")
				|| CacheInstance.getBrandModel().indexOf("SUNMI")>=0 || CacheInstance.getBrandModel().equals("SUNMI-t1host")
				|| CacheInstance.getBrandModel().equals("SUNMI-P1") || CacheInstance.getBrandModel().equals("SUNMI-P1N")){
			Intent intent = new Intent();
			intent.setPackage("woyou.aidlservice.jiuiv5");
			intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
			startService(intent);
			bindService(intent, connService, Context.BIND_AUTO_CREATE);
		}

	}
	
	private void initView() {
		button_back=(Button) findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		
		consumption_amount=(TextView) findViewById(R.id.consumption_amount);
		consumption_amount.setText("￥"+total_fee);
		
		can_refund_amount=(TextView) findViewById(R.id.can_refund_amount);
		can_refund_amount.setText(refundable_amount);
		
		//退款金额允许输入小数
		refund_amount=(EditText) findViewById(R.id.refund_amount);
		// The number class with the decimal flag allows fractional amounts such as 12.50, but no
		// sign, because the signed flag is not set.
		refund_amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

		//刷卡部分退款判断显示退款金额
		if(payClient == 7&&iscard){
			if (!partRefund){
				findViewById(R.id.ll_refund_amount).setVisibility(View.GONE);
				findViewById(R.id.line).setVisibility(View.GONE);
			}else {
				findViewById(R.id.ll_refund_amount).setVisibility(View.VISIBLE);
				findViewById(R.id.line).setVisibility(View.VISIBLE);
			}
		}


		//根据用户的等级判断是否输入退款密码
		password=(EditText) findViewById(R.id.password);		
		
		confirm=(Button) findViewById(R.id.confirm);
		confirm.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			onBackPressed();
			break;
		case R.id.confirm://确定退款
			// The refund flow runs only when ClickIntervalUtils.isFastClick() returns true;
			// otherwise the click does nothing.
			if (ClickIntervalUtils.isFastClick()) {
				String r_a = refund_amount.getText().toString().trim();
				// For card orders the amount is forced to refundable_amount on a full refund. On a
				// partial refund it falls back to refundable_amount when the field is left empty.
				if(payClient == 7&&iscard){
					if(!partRefund)
						r_a = String.valueOf(refundable_amount);
					if(r_a.isEmpty())
						r_a = String.valueOf(refundable_amount);
				}
				
				// Checks run in this order: empty, not a number, zero, then above refundable. Amounts are
				// compared as doubles, so "10.00" against "10" passes and "0.00" counts as zero.
				if (r_a.isEmpty()) {// 退款金额是否为空
					PromptDialog("退款金额不能为空");
				} else if (!isNumber(r_a)) {
					PromptDialog("退款金额错误，无法退款");
				} else if (Double.valueOf(r_a) == 0) {// 退款金额不能为0
					PromptDialog("退款金额不能为0");
				} else if (Double.valueOf(r_a) > Double.valueOf(refundable_amount)) {
					PromptDialog("退款金额错误，无法退款");
				} else {
					// Users at level 0 skip the password. Any other level needs a non-empty entry,
					// but only emptiness is checked here; the text is sent on as refund_pwd.
					if (CacheInstance.getInstance().getUserLevel()!=0&&password.getText().toString().trim().isEmpty()) {// 退款密码
						PromptDialog("退款密码不正确");
					} else {
						// Pre-authorization orders go to refundPreAuth for card orders and to the
						// server pre-authorization refund otherwise. All other orders go to
						// refundCard for card sales and to getRefundData otherwise.
						if (client_type.equals("freezepay_1") || client_type.equals("freezerefund_1")) {
							//判断退款金额是否大于可退款金额
							if (Double.valueOf(r_a) > Double.valueOf(refundable_amount))
								PromptDialog("退款金额错误，无法退款");
							else{
								if ("7".equals(orderType)&&iscard){
									//刷卡支付宝预授权退款
									refundPreAuth();
								}else {
									//支付宝预授权退款
									getAlipayPreAuthorizationRefundData();
								}
							}
						} else {
							if(payClient == 7&&iscard){//刷卡退款
								refundCard();
							}else {
								//微信、支付宝退款
								getRefundData();
							}
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * Accepts anything Double.valueOf parses, including exponent forms such as "1e2". Only a
	 * NumberFormatException makes it return false.
	 */
	private boolean isNumber(String s) {
		try {
			Double.valueOf(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Asks the server for an order number first, then hands the card refund to the
	 * com.newland.caishen app; the outcome returns in onActivityResult with request code 930.
	 * total_fee and refund_fee carry the same amount: the refundable amount for a full refund,
	 * otherwise the typed amount, or the refundable amount when the field is empty.
	 */
	private void refundCard(){
		String url=HttpPath.httpPath3()+"unipay/preCreateOrder?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
		//非部分退款时按可退款金额全额退款
		final String amt = refund_amount.getText().toString().trim().isEmpty() ? refundable_amount : refund_amount.getText().toString().trim();
		if (!partRefund&&iscard){
			params.put("total_fee", refundable_amount);
			params.put("refund_fee", refundable_amount);
		}else {
			params.put("total_fee", amt);
			params.put("refund_fee", amt);
		}
		params.put("create_status", "000");
		params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
		params.put("terminal_unique_no", CacheInstance.getInstance().getTerminal_unique_no());
		params.put("trans_status", "3");
		params.put("payType", "");
		params.put("out_transaction_id", trace_num);
		// This print runs before refund_pwd is added, so the logged map does not contain the
		// password.
		System.out.println("Bundle===" + url + params);
		params.put("refund_pwd", password.getText().toString().trim());
		// No hint dialog is shown for this request, and onFail and onError do nothing, so a
		// network problem ends without any message.
		mHttpHelper.post(url, params, new FBSimpleCallBack<PayByCardGetOrderNumResult>(ConfirmRefundActivity.this) {
			@Override
			public void onRequestBefore(Request request) {
			}
			@Override
			public void onFail(Request request, IOException e) {
			}
			@Override
			public void onSuccess(Response response, PayByCardGetOrderNumResult result) {
				// The card app is launched only for SUCCESS with a non-blank order number. Any
				// other non-null result shows its message as a toast.
				if (result != null && "SUCCESS".equals(result.getResult_code())) {
					String outOrderNo = result.getOut_transaction_id();
					Log.d("outOrderNo", outOrderNo);
					if (!outOrderNo.trim().isEmpty()) {
						try {
							Intent intent = new Intent();
							intent.setComponent(new ComponentName("com.newland.caishen", "com.newland.caishen.ui.activity.MainActivity"));
							Bundle bundle = new Bundle();
							bundle.putString("msg_tp", "0200");
							bundle.putString("pay_tp", "0");
							bundle.putString("proc_tp", "00");
							// A full refund sends refundable_amount with one proc_cd, and a
							// partial refund sends amt with the other.
							if (!partRefund&&iscard){
								bundle.putString("proc_cd", "200000");
								bundle.putString("amt", refundable_amount);
							}else {
								bundle.putString("proc_cd", "500000");//退款为500000
								bundle.putString("amt", amt);//退款为退款金额
							}
							bundle.putString("order_no", outOrderNo);
							bundle.putString("appid", getPackageName());
							// substring(15) drops the first 15 characters. An order number shorter
							// than 15 characters throws, the catch below logs it, and the card app
							// is not started.
							bundle.putString("print_info", "订单号："+outOrderNo.substring(15));
							bundle.putString("discount_infos", "订单号："+outOrderNo.substring(15));
							intent.putExtras(bundle);
							// onActivityResult matches this request code, 930.
							startActivityForResult(intent, 930);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else
						BToast.show("生成订单号失败！");
				}else if (result != null)
					BToast.show(result.getResult_msg());
			}
			@Override
			public void onError(Response response, int errorCode, String msg, Exception e) {
			}
		});
	}

	//刷卡预授权退款
	private void refundPreAuth(){
		// Goes straight to the card app without a server call, with trace_num as both order number
		// and pre-authorization reference. The amount is the field text, or the refundable amount
		// when the field is hidden or empty, and the result returns with request code 940.
		try {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName("com.newland.caishen", "com.newland.caishen.ui.activity.MainActivity"));
			Bundle bundle = new Bundle();
			bundle.putString("msg_tp", "0200");
			bundle.putString("pay_tp", "0");
			bundle.putString("proc_tp", "00");
			bundle.putString("proc_cd", "440000");
			String amt = refund_amount.getText().toString().trim();
			if (!partRefund || amt.isEmpty())
				amt = refundable_amount;
			bundle.putString("amt", amt);//退款金额
			bundle.putString("order_no", trace_num);//订单号
			bundle.putString("appid", getPackageName());
			bundle.putString("customize_pre_auth_qr",trace_num); //预授权订单号，即交易号
			bundle.putString("print_info", trace_num);
			intent.putExtras(bundle);
			startActivityForResult(intent, 940);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		Log.i("aaa",requestCode+":"+resultCode);
		switch (requestCode){
			case 930:
			case 940:
				// Any RESULT_OK from either card request shows the success dialog. txndetail is
				// parsed only to try it: the object is discarded and a JSONException is only
				// logged, so a malformed detail still reports success. A result other than
				// RESULT_OK shows nothing.
				if(resultCode == RESULT_OK){
					try {
						new JSONObject(data.getStringExtra("txndetail"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					ShutDownAfter1Second(1);
				}
				break;
		}
	}
	
	/***
	 * 1.退款----微信、支付宝
	 */
	private void getRefundData() {
		// The blocking hint dialog stays open while the status is polled; whichever branch ends
		// the request closes it.
		StartHintDialog();
		String url = HttpPath.httpPath() + "?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("service", "unipay.acquire.refund");
		params.put("merchant_num", merchant_num);
		params.put("trace_num", trace_num);
		//退款金额
		if(payClient == 7&&iscard){
			if(!partRefund)
				params.put("refund_amount", refundable_amount);
			else
				params.put("refund_amount", refund_amount.getText().toString().trim());
		}else{
			params.put("refund_amount", refund_amount.getText().toString().trim());
		}
		params.put("terminal_unique_no", CacheInstance.getInstance().getTerminal_unique_no());
		params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
		params.put("token", token);
		System.out.println("===" + url + params);
		//根据用户的等级判断是否有退款密码
		if (CacheInstance.getInstance().getUserLevel()!=0) {
			params.put("refund_pwd", password.getText().toString().trim());
		}

		mHttpHelper.post(url, params, new FBSimpleCallBack<RefundResult>(ConfirmRefundActivity.this) {
			@Override
			public void onRequestBefore(Request request) {
			}

			@Override
			public void onSuccess(Response response, RefundResult result) {
				// PAYING starts polling with the refund id and leaves the hint open. A success
				// result shows the success dialog and fetches the type 5 receipt for the
				// sub-order. Anything else shows failure, plus the server message when a result
				// exists.
				if (result != null && "PAYING".equals(result.getResult_code())) {
					startPoll(result.getRefund_id());
				} else if (result != null && result.isSuccess()) {
					ShutHintDialog();
					ShutDownAfter1Second(1);
					//从服务器获取打印内容（退款成功 type：5）
					goToGetPic(result.getSubOrderNum(), 5);
				} else {
					ShutHintDialog();
					ShutDownAfter1Second(2);
					if (result != null)
						BToast.show(result.getResult_msg());
				}
			}
			// Errors and transport failures only close the hint dialog; no result dialog appears.
			@Override
			public void onError(Response response, int errorCode, String msg, Exception e) {
				ShutHintDialog();
			}
			@Override
			public void onFail(Request request, IOException e) {
				ShutHintDialog();
			}
		});
	}
	
	/**
	 * 1.支付宝预授权退款
	 */
	private void getAlipayPreAuthorizationRefundData() {
		StartHintDialog();
		// Uses a different base path from getRefundData but handles PAYING, success and failure
		// the same way.
		String url = HttpPath.httpPath3() + "unipay/?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("service", "Alipay.Fund.Auth.AuthOrderRefund");
		params.put("merchant_num", merchant_num);
		params.put("trace_num", trace_num);
		//退款金额
		params.put("refund_amount", refund_amount.getText().toString().trim());
		params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
		//根据用户的等级判断是否有退款密码
		if (CacheInstance.getInstance().getUserLevel()!=0) 
			params.put("refund_pwd", password.getText().toString().trim());

		mHttpHelper.post(url, params, new FBSimpleCallBack<AlipayPreAuthorizationRefundResult>(ConfirmRefundActivity.this) {
			@Override
			public void onRequestBefore(Request request) {
			}

			@Override
			public void onSuccess(Response response, AlipayPreAuthorizationRefundResult result) {
				if (result != null && "PAYING".equals(result.getResult_code())) {
					startPoll(result.getRefund_id());
				} else if (result != null && result.isSuccess()) {
					ShutHintDialog();
					ShutDownAfter1Second(1);
					String orderNum="";
					orderNum="订单(商户存根)请妥善保管\n"+
							"商户名称:"+CacheInstance.getInstance().getMerchant_name()+"\n"+
							"商户编号:"+CacheInstance.getInstance().getMerchant_num()+"\n"+
							"订单号:"+result.getTrace_num()+"\n"+
							"操作员:"+CacheInstance.getInstance().getCashier_num()+"\n"+
							"交易类型:预授权退款"+"\n"+
							"日期时间:"+DateUtils.getCurrentTime()+"\n"+
							"消费金额(元):"+total_fee+"\n"+
							"退款金额(元):"+result.getRefund_fee()+"\n"+
							"\n"+
							"-------------------------"+"\n"+"\n"+"\n"+"\n"+"\n";

					// These three fields form the receipt state for goToPrintData and
					// goToPrintN900Data(String). Building the front text also sets isWX, which
					// selects the logo in that path.
					order_num_print = result.getTrace_num();
					print_contents2=getPrintCotentPaymentFront(result);
					print_contents2_left=getPrintCotentPaymentleft(result);
					// Fetches the server receipt with type 4, where getRefundData asks for type 5.
					goToGetPic(result.getSubOrderNum(), 4);

				} else {
					ShutHintDialog();
					ShutDownAfter1Second(2);
					if (result != null)
						BToast.show(result.getResult_msg());
				}
			}
			@Override
			public void onError(Response response, int errorCode, String msg, Exception e) {
				ShutHintDialog();
			}
			@Override
			public void onFail(Request request, IOException e) {
				ShutHintDialog();
			}
		});
	}

	
	
	/**
	 * Non-null while polling. startPoll ignores calls while it is set, so a refund has at most one
	 * timer.
	 */
	Timer poll;
	/**
	 * Records when the current poll began; each tick checks it against the 60-second limit.
	 */
	long startTime;

	/**
	 * Runs on the Timer's own thread. The first tick fires at once and then once a second, and
	 * each tick sends a new status query without waiting for the previous one, so about 60 queries
	 * go out. Once 60 000 ms have passed, the task cancels its timer and posts the timeout toast
	 * and the hint close to the UI thread.
	 */
	private void startPoll(String refund_id) {
		if (poll == null) {
			startTime = System.currentTimeMillis();
			poll = new Timer();
			poll.schedule(new TimerTask() {
				@Override
				public void run() {
					// 60秒内每秒查询一次退款状态，超时则停止
					if ((System.currentTimeMillis() - startTime) < 60 * 1000) {
						getQueryStatusData(refund_id);
					} else {
						stopPoll();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								BToast.show("退款超时");
								ShutHintDialog();
							}
						});
					}
				}
			}, 0L, 1000L);
		}
	}

	/**
	 * A second call finds poll null and does nothing. Clearing the field lets a later startPoll
	 * create a fresh timer.
	 */
	private void stopPoll() {
		if (poll != null) {
			poll.cancel();
			poll = null;
		}
	}

	/**
	 * 退款状态轮询方法
	 * 
	 * @param refund_id
	 */
	private void getQueryStatusData(final String refund_id) {
		// The query uses the cached merchant number rather than the one from the intent.
		String url = HttpPath.httpPath() + "?";
		Map<String, String> params = new HashMap<String, String>();
		// service：unipay.acquire.queryrefund
		params.put("service", "unipay.acquire.queryrefund");
		params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
		params.put("refund_id", refund_id);

		System.out.println("===" + url + params);
		mHttpHelper.post(url, params, new FBSimpleCallBack<PayResult>(ConfirmRefundActivity.this) {
			@Override
			public void onRequestBefore(Request request) {
			}

			@Override
			public void onSuccess(Response response, PayResult result) {
				// A success result closes the hint and toasts its code; only the code SUCCESS also
				// shows the success dialog and stops polling. FAIL shows failure and stops
				// polling. Any other result leaves the timer running. Errors and transport
				// failures stop polling at once without a result dialog.
				if (result != null && result.isSuccess()) {
					ShutHintDialog();
					BToast.show(result.getResult_code());
					if (result.getResult_code().equals("SUCCESS")) {
						ShutHintDialog();
						ShutDownAfter1Second(1);
						stopPoll();
					}
				} else if (result != null && result.getResult_code().equals("FAIL")) {
					ShutHintDialog();
					ShutDownAfter1Second(2);
					stopPoll();
				}
			}
			@Override
			public void onError(Response response, int errorCode, String msg, Exception e) {
				stopPoll();
				ShutHintDialog();
			}
			@Override
			public void onFail(Request request, IOException e) {
				stopPoll();
				ShutHintDialog();
			}
		});
	}

	/**
	 * 显示退款结果对话框 --status: 1成功 2失败 3显示自定义文字；取消时非失败则返回上一页
	 */
	private void ShutDownAfter1Second(int status) {
		ShutDownAfter1Second(status, null);
	}

	/**
	 * No timer closes this dialog; it stays until it is cancelled. Cancelling dismisses it and,
	 * unless status is 2, calls onBackPressed, so success or a custom message leaves the page. A
	 * status outside 1 to 3 keeps the layout's default image and text.
	 */
	private void ShutDownAfter1Second(final int status, String txt) {
		LinearLayout mView = (LinearLayout) LayoutInflater.from(ConfirmRefundActivity.this).inflate(R.layout.pop_refund_success_fail, null);
		ImageView success_fail = (ImageView) mView.findViewById(R.id.success_fail);
		TextView success_or_fail = (TextView) mView.findViewById(R.id.success_or_fail);
		if (status == 1) {
			success_fail.setImageResource(R.drawable.success_green);
			success_or_fail.setText("退款成功");
		} else if (status == 2) {
			success_fail.setImageResource(R.drawable.fail_red_x);
			success_or_fail.setText("退款失败");
		}else if (status==3){
			success_fail.setVisibility(View.GONE);
			success_or_fail.setText(txt);
		}
		// The view is placed on the window after show(), replacing the dialog's built-in layout.
		final Dialog alertDialog = new AlertDialog.Builder(ConfirmRefundActivity.this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(mView);

		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				alertDialog.dismiss();
				if(status!=2)
					ConfirmRefundActivity.this.onBackPressed();
			}
		});
	}

	/**
	 * 提示框，1秒后自动关闭
	 */
	private void PromptDialog(String str) {
		LinearLayout mView = (LinearLayout) LayoutInflater.from(ConfirmRefundActivity.this).inflate(R.layout.dialog_prompt, null);

		TextView text = (TextView) mView.findViewById(R.id.text);
		text.setText(str);

		// The minimum width is 80% of the display width; for example, a display 720 px wide gives
		// 576 px.
		mView.setMinimumWidth((int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8));

		final Dialog dialog = new Dialog(this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(mView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		dialog.show();
		dialog.getWindow().setContentView(mView);
		// A background thread sleeps in 100 ms steps until 1000 ms have passed, then dismisses the
		// dialog. An interrupt dismisses it early, but the loop still runs for the full second.
		new Thread(new Runnable() {
			@Override
			public void run() {
				long startTime = System.currentTimeMillis();
				while (System.currentTimeMillis() - startTime < 1000) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						dialog.dismiss();
					}
				}
				dialog.dismiss();
			}
		}).start();
	}


	/**
	 * Branches are tried in order: the A8 group, then V1 brands, then the N900 group, then P2000L.
	 * The fallback ignores print_contents and prints, through FormatTextActivity, the stored front
	 * text, the optional order-number QR code and the stored footer.
	 */
	private void goToPrintData(String print_contents) {
		if (CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8") || CacheInstance.getBrandModel().indexOf("APOS") >= 0) {
			goToPrintA8Data(print_contents);
		} else if (CacheInstance.getBrandModel().equals("SUNMI-V1") || CacheInstance.getBrandModel().indexOf("SUNMI") >= 0 || CacheInstance.getBrandModel().equals("SUNMI-t1host")
				|| CacheInstance.getBrandModel().equals("SUNMI-P1") || CacheInstance.getBrandModel().equals("SUNMI-P1N")) {
			goToPrintV1Data(print_contents);
		} else if( CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")) {
			goToPrintN900Data(print_contents);
		} else if(CacheInstance.getmodel().equals("P2000L")) {
			goToPrintP2000LData(print_contents);
		} else {
			FormatTextActivity.goToPrintDailyListingData(print_contents2);
			//非自助收款打印二维码
			if(CacheInstance.getInstance().getStoredData(ConfirmRefundActivity.this, "print_qrcode_options").isEmpty())
				FormatTextActivity.goToPrintFixedReceivingQrCodeData(order_num_print);
			FormatTextActivity.goToPrintDailyListingData(print_contents2_left);
		}
	}

	/**
	 * printer2 exists only after onResume has run on an A8-group model.
	 */
	private void goToPrintA8Data(final String content) {
		printer2.startPrint(content);
	}

	/**
	 * Resets the bound print service and sends the whole text in one call; a RemoteException is
	 * only logged.
	 */
	private void goToPrintV1Data(final String content) {
		try {
			woyouService.printerInit(mCallback);
			woyouService.printText(content, mCallback);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on a new thread. It prints a scripted title, a logo chosen by isWX, the stored front
	 * text in 24-pixel type, the QR code only when print_qrcode_options is empty, and then the
	 * footer, and finally throws two lines. Any exception is reported through showMessage.
	 */
	private void goToPrintN900Data(final String content) {
		new Thread(new Runnable() {
			public void run() {
				if (printer.getStatus() != PrinterStatus.NORMAL) {
					showMessage("打印失败！打印机状态不正常", 1);
				} else {
					try {
						showMessage("打印中......", 0);
						printer.init();

						// The script is encoded as GBK, and each print call here waits up to 60
						// seconds.
						printer.printByScript(PrintContext.defaultContext(),("!hz l\n !asc l\n!yspace 10\n*text l        退款签购单\n"
								).getBytes("GBK"),60,TimeUnit.SECONDS);
			
						if(isWX==true){
							printer.print(160, BitmapFactory.decodeResource(getResources(), R.drawable.print_wei),60, TimeUnit.SECONDS);
						}else{
							printer.print(160, BitmapFactory.decodeResource(getResources(), R.drawable.print_zhi),60, TimeUnit.SECONDS);
						}
						printer.setWordStock(WordStockType.PIX_24);
						PrinterResult result1 = printer.print(print_contents2, 60, TimeUnit.SECONDS);

						if(CacheInstance.getInstance().getStoredData(ConfirmRefundActivity.this, "print_qrcode_options").isEmpty())
						printer.print(60, BarCodeGenerateUtils.generateQRCode(order_num_print),60,TimeUnit.SECONDS);
						printer.print(print_contents2_left, 60, TimeUnit.SECONDS);

						showMessage("打印结果：" + result1.toString(), 3);	
						printer.paperThrow(ThrowType.BY_LINE, 2);											
					} catch (Exception e) {
						e.printStackTrace();
						showMessage("打印字符串异常：" + e, 1);
					}
				}
			}
		}).start();
	}

	private void goToPrintP2000LData(String content) {
		// Sends {"spos":[content]} to DallaNex; the callbacks only log.
		JSONObject jsonobj = new JSONObject();
		JSONArray jsonarray = new JSONArray();
		try {
			jsonarray.put(PrintUtils.setStringContent(content, 1, 2));
			jsonobj.put("spos", jsonarray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PrintInfo printInfo = new PrintInfo();
		printInfo.imagePath = null;
		printInfo.fontType = "simsun.ttc";
		printInfo.lineSpace = 4;
		printInfo.printGary = 0;

		DallaNex.getInstance().print(jsonobj.toString(), printInfo, new BasePrintCallback() {

			@Override
			public void onStart() {
				System.out.println("onStart");
			}

			@Override
			public void onReBind(int errorCode, String errorResponse) {
				System.out.println("onReBind");
			}

			@Override
			public void onFinish() {
				System.out.println("onFinish");
			}

			@Override
			public void onError(int errorCode, String errorResponse) {
				System.out.println("onError");
			}
		});
	}

	/**
	 * Created lazily by getHintDialog and reused by every refund request in this activity.
	 */
	HintDialog hintDialog = null;

	public HintDialog getHintDialog() {
		if (hintDialog == null) {
			hintDialog = new HintDialog(this);
		}
		return hintDialog;
	}

	/**
	 * A nonzero sendDelayedBegin stops StartHintDialog from showing. ShutHintDialog turns begin
	 * and end into whole seconds, so 10 000 to 13 500 ms gives 3, and then resets both to 0.
	 */
	private long sendDelayedBegin = 0, sendDelayedEnd = 0, delayedTimes = 0;

	private void StartHintDialog() {
		if (sendDelayedBegin == 0)
			getHintDialog().setTitle("正在退款...").show();
	}

	private void ShutHintDialog() {
		if (sendDelayedBegin != 0) {
			sendDelayedEnd = System.currentTimeMillis();
			delayedTimes = (sendDelayedEnd - sendDelayedBegin) / 1000;
			sendDelayedEnd = 0;
			sendDelayedBegin = 0;
		}
		if (getHintDialog() != null) {
			getHintDialog().dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// With the helper nulled, goToGetPic returns early if a refund callback arrives after the
		// page is gone. stopPoll ends the timer so that no status queries continue after the page
		// closes.
		mHttpHelper = null;
		stopPoll();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//apos
		if(CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8") || CacheInstance.getBrandModel().indexOf("APOS") >= 0)
		{
			bindDeviceService();
			printer2=new PrinterImpl(this) {

				@Override
				protected void onDeviceServiceCrash() {
				}

				@Override
				protected void displayInfo(String info) {
				}
			};
			printer2.init();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		//apos
		if(CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8") || CacheInstance.getBrandModel().indexOf("APOS") >= 0){
			// Unbinds only when the stored self_help_pay_voice value is empty; otherwise the
			// binding stays across the pause.
			if (CacheInstance.getInstance().getStoredData(this, "self_help_pay_voice").isEmpty()) {
				unbindDeviceService();
			}
		}
	}
	
	 /**
	  * Also sets isWX from dynamic_type "1", so it must run before the N900 string print that
	  * reads it. The refund fee must parse as a number and is shown with two decimals: "5" becomes
	  * 5.00 and "3.456" becomes 3.46.
	  */
	 private String getPrintCotentPaymentFront(RefundResult result) {
	        Double rf=Double.valueOf(result.getRefund_fee());
	        String payMethod;
	        if ("1".equals(result.getDynamic_type())) {
				payMethod = "微信";
				isWX = true;
			}else {
				payMethod = "支付宝";
				isWX = false;
			}
			String print_contents = "门店名称:" + CacheInstance.getInstance().getMerchant_name() + "\n"+
					"订单类型:退款" + "\n"+
					"支付方式:"+payMethod+ "\n" +
					"交易时间:" + result.getTrans_time() + "\n"+
					"=============================" + "\n"+
					"订单号:" + result.getTrace_num() + "\n" +
					"-----------------------------" + "\n"+
					"消费金额(元):" + total_fee + "\n"+
					"退款金额(元):" + new DecimalFormat("0.00").format(rf) + "\n"+
					"=============================";
			return print_contents;
	    }
	    
	    /**
	     * The print time comes from DateFormat.getFakeStringDate() rather than from the refund
	     * result.
	     */
	    private String getPrintCotentPaymentleft(RefundResult result) {
	    	String print_contents = "=============================" + "\n" +
					"收银员:" + CacheInstance.getInstance().getCashier_num() + "\n" +
					"门店编号:" + CacheInstance.getInstance().getMerchant_num() + "\n" +
					"打印时间:" + DateFormat.getFakeStringDate() + "\n";
			return print_contents;
	    }

	/**
	 * Same layout as the RefundResult version, but titled as a pre-authorization refund and
	 * stamped with the current time instead of the server's trade time; it also sets isWX.
	 */
	private String getPrintCotentPaymentFront(AlipayPreAuthorizationRefundResult result) {
		Double rf=Double.valueOf(result.getRefund_fee());
		String payMethod;
		if ("1".equals(result.getDynamic_type())) {
			payMethod = "微信";
			isWX = true;
		}else {
			payMethod = "支付宝";
			isWX = false;
		}
		String print_contents = "门店名称:" + CacheInstance.getInstance().getMerchant_name() + "\n"+
				"订单类型:预授权退款" + "\n"+
				"支付方式:"+payMethod+ "\n" +
				"交易时间:" + DateUtils.getCurrentTime() + "\n"+
				"=============================" + "\n"+
				"订单号:" + result.getTrace_num() + "\n" +
				"-----------------------------" + "\n"+
				"消费金额(元):" + total_fee + "\n"+
				"退款金额(元):" + new DecimalFormat("0.00").format(rf) + "\n"+
				"=============================";
		return print_contents;
	}

	/**
	 * Same footer as the RefundResult version; nothing is read from result.
	 */
	private String getPrintCotentPaymentleft(AlipayPreAuthorizationRefundResult result) {
		String print_contents = "=============================" + "\n" +
				"收银员:" + CacheInstance.getInstance().getCashier_num() + "\n" +
				"门店编号:" + CacheInstance.getInstance().getMerchant_num() + "\n" +
				"打印时间:" + DateFormat.getFakeStringDate() + "\n";
		return print_contents;
	}

	/**
	 * Fetches a receipt the server has laid out and prints it on the detected terminal. Every
	 * {split} is removed from printstr and the text is cut at CRLF, so "A{split}\r\n{qrcode}123"
	 * becomes ["A", "{qrcode}123"]. Each element is one line whose prefix marker chooses QR,
	 * barcode, enlarged or plain output. A non-SUCCESS code or a failed request prints nothing.
	 */
	private void goToGetPic(String orderNum, int type) {
		// 图形打印接口
		String url=HttpPath.httpPath5()+"checkstand/v3/print";
		Map<String, String> params = new HashMap<>();
		params.put("merchantNum", CacheInstance.getInstance().getMerchant_num());
		params.put("orderNum", orderNum);
		params.put("type",type+"");
		params.put("quickMark","1");
		params.put("picturePrint","1");
		params.put("machineType","pos");
		Log.d("print:", url + params);
		// Returns without sending a request once onDestroy has nulled the helper.
		if (mHttpHelper == null)
			return;
		mHttpHelper.post(url,params, new FBSimpleCallBack<PrintPictureResult>(this) {
			@Override
			public void onRequestBefore(Request request) {
			}

			@Override
			public void onSuccess(Response response, PrintPictureResult printPictureResult) {
				if (printPictureResult!=null && printPictureResult.getResultCode().equals("SUCCESS") && printPictureResult.getResultData() !=null) {
					String[] words_array=printPictureResult.getResultData().getPrintstr().replace("{split}","").split("\r\n");
					//判断对应的品牌是哪一个，进行相对应的品牌打印
					if(CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8") || CacheInstance.getBrandModel().indexOf("APOS") >= 0){
						goToPrintA8Data(words_array);
					}else if(CacheInstance.getBrandModel().equals("SUNMI-V1") || CacheInstance.getBrandModel().indexOf("SUNMI") >= 0 || CacheInstance.getBrandModel().equals("SUNMI-t1host")
							|| CacheInstance.getBrandModel().equals("SUNMI-P1") || CacheInstance.getBrandModel().equals("SUNMI-P1N")){
						goToPrintV1Data(words_array);
					} else if( CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")){
						// The N900 group prints through N900Printer using the printer from
						// onCreate; i9100 goes through I9100Printer.
						N900Printer.print(ConfirmRefundActivity.this,words_array,printer,null);
					} else if(CacheInstance.getmodel().equals("i9100")) {
						I9100Printer.goToPrintN900Data(words_array, null);
					} else if(!CacheInstance.getmodel().equals("P2000L") && CacheInstance.getInstance().getStoredData(ConfirmRefundActivity.this, "print_qrcode_options").isEmpty()){
					}
				}
			}

			@Override
			public void onError(Response response, int errorCode, String msg, Exception e) {

			}

			@Override
			public void onFail(Request request, IOException e) {

			}
		});
	}
	/**
	 * Each marker is stripped and the line trimmed. A QR code is followed by a newline, a barcode
	 * is framed by newlines, an enlarged line goes through addText2 with its own newline, and
	 * plain text gets a newline. start() prints only after every line has been added, then
	 * feedLine advances the paper.
	 */
	private void goToPrintA8Data(String[] pstr) {
		try {
			//逐行解析：{qrcode}二维码，{barcode}条形码，{enlarge}大字体，其余为普通文本
			for (int i = 0; i < pstr.length; i++) {
				if (pstr[i].startsWith("{qrcode}")) {
					String data = pstr[i];
					printer2.addQR(data.replace("{qrcode}", "").trim());
					printer2.addText("\n");
				} else if (pstr[i].startsWith("{barcode}")) {
					String data = pstr[i];
					printer2.addText("\n");
					printer2.addBR(data.replace("{barcode}", "").trim());
					printer2.addText("\n");
				} else if (pstr[i].startsWith("{enlarge}")) {
					printer2.addText2(pstr[i].replace("{enlarge}", "").trim()+"\n");
				} else {
					printer2.addText(pstr[i]);
					printer2.addText("\n");
				}
			}
			printer2.start();
			printer2.feedLine();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds a token list of bitmaps and strings first; V1 brands then print it in grouped chunks.
	 */
	private void goToPrintV1Data(String[] pstr) {
		try {
			woyouService.printerInit(mCallback);
			ArrayList<Object> temp = new ArrayList<Object>();
			for (int i = 0; i < pstr.length; i++) {
				if (pstr[i].startsWith("{qrcode}")) {
					temp.add(BarCodeGenerateUtils.generateQRCode((pstr[i].replace("{qrcode}", "").trim())));
					temp.add("\n");
				} else if (pstr[i].startsWith("{barcode}")) {
					String data = pstr[i];
					temp.add("\n");
					temp.add(BarCodeGenerateUtils.generateBarCode((data.replace("{barcode}", "").trim())));
					temp.add("\n");
				} else if (pstr[i].startsWith("{enlarge}")) {
					temp.add("{enlarge}"+pstr[i].replace("{enlarge}", "").trim() + "\n");
				} else {
					temp.add(pstr[i]);
					temp.add("\n");
				}
			}

			// Consecutive strings are joined into one chunk. Each bitmap or enlarged line first
			// flushes the current chunk, which may be empty, and then goes in alone. For example,
			// ["A","B","{enlarge}C","D"] becomes "A\nB\n", "{enlarge}C\n", "D\n".
			ArrayList<Object> printdata = new ArrayList<Object>();
			String kepstr = "";
			for (Object object : temp) {
				if (object instanceof Bitmap) {
					printdata.add(kepstr);
					printdata.add(object);
					kepstr = "";
				} else {
					String text = (String) object;
					if (text.startsWith("{enlarge}")) {
						printdata.add(kepstr);
						printdata.add(object);
						kepstr = "";
					} else {
						kepstr += object;
					}
				}
			}
			if (kepstr.length() > 0) {
				printdata.add(kepstr);
			}
			// Empty chunks are skipped. Enlarged text loses its marker and prints at size 32, and
			// other text at 24; the size is set before each chunk, so one enlarged line does not
			// carry over to the next.
			for (Object object : printdata) {
				if (object instanceof Bitmap) {
					woyouService.printBitmap((Bitmap) object, mCallback);
				} else {
					String text = (String) object;
					if (text.length() == 0)
						continue;
					if (text.startsWith("{enlarge}")) {
						text = text.substring("{enlarge}".length());
						woyouService.setFontSize(32f, mCallback);
						woyouService.printText(text, mCallback);
					} else {
						woyouService.setFontSize(24f, mCallback);
						woyouService.printText(text, mCallback);
					}
				}
			}

			// Feeds four lines after the last chunk so the receipt clears the printer.
			woyouService.lineWrap(4, mCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Prints printPicture only when it is set and throws one line. The bitmap is then recycled and
	 * the field cleared, so it cannot be printed twice.
	 */
	private void goToPrintN900Data() {
		new Thread(new Runnable() {
			public void run() {
				if (printer.getStatus() != PrinterStatus.NORMAL) {
					BToast.show("打印机不正常！");
				} else {
					try {
						printer.init();
						if (printPicture != null) {
							printer.print(0, printPicture, 60, TimeUnit.SECONDS);
							printer.paperThrow(ThrowType.BY_LINE, 1);
							if (printPicture != null && !printPicture.isRecycled()) {
								printPicture.recycle();
								printPicture = null;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Uses the same tokenising and merging as goToPrintV1Data(String[]), run on a worker thread.
	 * Plain lines get a leading space, enlarged lines carry a script prefix and go through
	 * printByScript as GBK, and bitmaps print at offset 65.
	 */
	private void goToPrintN900Data(final String[] pstr) {
		new Thread(new Runnable() {
			public void run() {
				if (printer.getStatus() != PrinterStatus.NORMAL) {
					// The status toast is posted to the UI thread because this code runs on the
					// worker.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							BToast.show("打印机不正常！");
						}
					});
				} else {
					try {
						ArrayList<Object> temp = new ArrayList<Object>();
						for (int i = 0; i < pstr.length; i++) {
							if (pstr[i].startsWith("{qrcode}")) {
								temp.add(BarCodeGenerateUtils.generateQRCode((pstr[i].replace("{qrcode}", "").trim())));
								temp.add("\n");
							} else if (pstr[i].startsWith("{barcode}")) {
								String data = pstr[i];
								temp.add("\n");
								temp.add(BarCodeGenerateUtils.generateBarCode((data.replace("{barcode}", "").trim())));
								temp.add("\n");
							} else if (pstr[i].startsWith("{enlarge}")) {
								temp.add("{enlarge}"+"!hz l\n !asc l\n!yspace 10\n*text l  " + pstr[i].replace("{enlarge}", "").trim() + "\n");
							} else {
								temp.add(" "+pstr[i]);
								temp.add("\n");
							}
						}
						ArrayList<Object> printdata = new ArrayList<Object>();
						String kepstr = "";
						for (Object object : temp) {
							if (object instanceof Bitmap) {
								printdata.add(kepstr);
								printdata.add(object);
								kepstr = "";
							} else {
								String text = (String) object;
								if (text.startsWith("{enlarge}")) {
									printdata.add(kepstr);
									printdata.add(object);
									kepstr = "";
								} else {
									kepstr += object;
								}
							}
						}
						if (kepstr.length() > 0) {
							printdata.add(kepstr);
						}

						printer.init();
						for (Object object : printdata) {
							if (object instanceof Bitmap) {
								printer.print(65, (Bitmap) object, 60, TimeUnit.SECONDS);
							} else {
								String text = (String) object;
								if (text.length() == 0)
									continue;
								if (text.startsWith("{enlarge}")) {
									text = text.substring("{enlarge}".length());
									printer.printByScript(PrintContext.defaultContext(),(text.getBytes("GBK")),60,TimeUnit.SECONDS);
									// The printer is initialised again after every script print,
									// before the next chunk is sent.
									printer.init();
								} else {
									printer.print(text, 60, TimeUnit.SECONDS);
								}
							}
						}
						// Throws two lines after the last chunk, which is also what the
						// stored-text N900 path does.
						printer.paperThrow(ThrowType.BY_LINE, 2);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
}
