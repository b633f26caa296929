/*
 * Runs a screen for starting payment pre-authorizations, with two tabs picked by tab(): the first
 * takes an amount and room remark for scan or card flows, and the second takes an amount, room and
 * phone for a remote SMS flow. The SMS flow chains three POSTs (getSMSOrderNo, step1, step2), and
 * each step starts only from the previous step's success callback. The card flow creates an order
 * in getoutOrderNo and launches an external payment app with request code 11. Its result comes
 * back in onActivityResult, which fills the shared transaction fields, prints a receipt on the
 * built-in printer and posts the result to the server. The hint dialog opens when a request starts
 * and is closed by each final callback.
 */
package com.yl.shuazhanggui.activity.homePage.alipayPreAuthorization;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarix.provider.qrscan.activity.MipcaActivityCapture;
import com.google.gson.Gson;
import com.newland.mtype.module.common.printer.PrintContext;
import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterResult;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.printer.ThrowType;
import com.newland.mtype.module.common.printer.WordStockType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.differentModelsPrinters.N900Device.N900Device;
import com.yl.shuazhanggui.fragment.CalculatorFragment;
import com.yl.shuazhanggui.json.PayByCardGetOrderNumResult;
import com.yl.shuazhanggui.json.RemotePreResult;
import com.yl.shuazhanggui.json.Result;
import com.yl.shuazhanggui.json.TxndetailTResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.HintDialog;
import com.yl.shuazhanggui.mytools.BarCodeGenerateUtils;
import com.yl.shuazhanggui.mytools.ClickIntervalUtils;
import com.yl.shuazhanggui.mytools.DateFormat;
import com.yl.shuazhanggui.mytools.SysUtils;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AlipayPreAuthorizationActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Starts bound to the remark field in the layout. PromptMessageDialog rebinds it to the field
	 * inside its dialog, so later room reads come from whichever view was bound last.
	 */
	private EditText input_message_type;
	private Button ll_authorization_by_mobile;
	private Button authorization_by_card;
	/**
	 * Amount field of the first tab, read by both the scan flow and the card flow.
	 */
	private EditText enter_the_amount;
	/**
	 * Amount field of the second (SMS) tab. It has the layout id mount, which onClick reads again
	 * by id.
	 */
	private EditText enter_the_amount1;
	CalculatorFragment fg;
	private int hide;

	/**
	 * Set only in onCreate on the two supported terminal models and otherwise left null.
	 * goToPrintN900Data depends on it being set.
	 */
	private Printer printer;
	private N900Device n900Device;
	/**
	 * Reset to an empty builder in tab() and used there to clear the active amount field.
	 */
	private StringBuilder sb = new StringBuilder("0");
	/**
	 * Created empty in initView and filled later by PromptMessageDialog. onPause dismisses it and
	 * then drops the reference.
	 */
	private Dialog dialog;
	/**
	 * A single Intent shared by the scan and card launches. Each launch sets its own target and
	 * extras on it before starting.
	 */
	private Intent intent = new Intent();
	private ImageButton button_back;
	/**
	 * Room number text. It is filled from input_message_type and sent as room_num or printed as
	 * part of print_info.
	 */
	private String room = "";
	private OkHttpHelper mHttpHelper;
	/**
	 * Order id from the create-order response. It is read by the receipt builders and the sync
	 * request, and getPreLicensingData clears it.
	 */
	private String outOrderNo;
	/**
	 * Set to "1" before any card flow. It picks the order-type wording on the receipt and the
	 * success toast after sync.
	 */
	private String client_type = "";
	/**
	 * Raw txndetail JSON from the payment app's result; getPreLicensingData sends it
	 * Base64-encoded.
	 */
	private String detail="";
	private String amount="";
	private String traceNo="";
	private String cardNo="";
	private String termid = "";
	private String card_passageway = "";
	private String time = "";
	/**
	 * Receipt footer built in onActivityResult just before printing; the print thread reads it.
	 */
	private String print_contents_left = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pre_authorization);
		mHttpHelper = OkHttpHelper.getInstance();
		// The printer handle is fetched only for these two models. On any other model, printing
		// code must not run.
		if (CacheInstance.getmodel().equals("N910") ||CacheInstance.getmodel().equals("N900")) {

			n900Device = N900Device.getInstance(this);
			printer = n900Device.getPrinter();
		}
		initView();

	}

	/**
	 * Created lazily by StartHintDialog, so it stays null until the first request starts.
	 */
	HintDialog hintDialog=null;
	/**
	 * 0 while the first tab is active, 1 for the second. onClick reads it to decide what btn_sms
	 * does.
	 */
	int page;

	private void initView(){
		// The dialog has no content yet; PromptMessageDialog supplies its view when it shows it.
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		button_back = (ImageButton) this.findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		input_message_type = (EditText)findViewById(R.id.enter_the_remark);

		enter_the_amount =(EditText) findViewById(R.id.enter_the_amount);
		enter_the_amount.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// swallow the Enter key
				return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
			}
		});
		// Keeps the amount a plain decimal with at most two fraction digits. It also adds a
		// leading zero before a bare dot and rejects a leading zero that is not followed by a dot.
		enter_the_amount.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (s.toString().contains(".")) {
					// Counts the digits after the dot. For "12.345" that is 6 - 1 - 2 = 3, which
					// is more than 2, so the text is cut to "12.34". setText runs the watcher
					// again, and that second pass changes nothing.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString()
								.subSequence(0,
										s.toString().indexOf(".") + 3);
						enter_the_amount.setText(s);
						enter_the_amount.setSelection(s.length());
					}
				}
				// substring(0) is the whole trimmed text, so this matches only input that is
				// exactly ".". That becomes "0." with the cursor after both characters.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					enter_the_amount.setText(s);
					enter_the_amount.setSelection(2);
				}

				// A leading zero followed by anything other than a dot is reduced to "0". For
				// example, "05" becomes "0", while "0.5" is kept.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						enter_the_amount.setText(s.subSequence(0, 1));
						enter_the_amount.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Moves the cursor to the end after every change, including the rewrites made in
				// onTextChanged.
				enter_the_amount.setSelection(enter_the_amount.getText()
						.toString().trim().length());
			}
		});

		enter_the_amount1 =(EditText) findViewById(R.id.mount);
		enter_the_amount1.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// swallow the Enter key
				return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
			}
		});
		// Applies the same two-decimal and leading-zero rules as the first amount field, but to
		// the SMS tab's field.
		enter_the_amount1.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString()
								.subSequence(0,
										s.toString().indexOf(".") + 3);
						enter_the_amount1.setText(s);
						enter_the_amount1.setSelection(s.length());
					}
				}
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					enter_the_amount1.setText(s);
					enter_the_amount1.setSelection(2);
				}

				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						enter_the_amount1.setText(s.subSequence(0, 1));
						enter_the_amount1.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				enter_the_amount1.setSelection(enter_the_amount1.getText()
						.toString().trim().length());
			}
		});
		ll_authorization_by_mobile = (Button) findViewById(R.id.ll_authorization_by_mobile);
		ll_authorization_by_mobile.setOnClickListener(this);
		authorization_by_card = (Button) findViewById(R.id.authorization_by_card);
		authorization_by_card.setOnClickListener(this);
		// A shared action button whose label and behaviour follow the active tab; tab() sets the
		// label.
		this.findViewById(R.id.btn_sms).setOnClickListener(this);

		// Opens on the first tab, which also sets page to 0 and clears its amount field.
		tab(findViewById(R.id.tab1));
	}

	/**
	 * Any view other than tab1 selects the second tab. Each call shows one content panel,
	 * highlights its tab and relabels btn_sms.
	 */
	public void tab(View v){
		if(v.getId()==R.id.tab1){
			page=0;
			super.findViewById(R.id.ll_tab1).setVisibility(View.VISIBLE);
			super.findViewById(R.id.ll_tab2).setVisibility(View.GONE);
			super.findViewById(R.id.tab1).setBackgroundResource(R.drawable.buttonstyle26);
			super.findViewById(R.id.tab2).setBackground(null);
			((Button) findViewById(R.id.btn_sms)).setText("移动支付");
		}else{
			page=1;
			super.findViewById(R.id.ll_tab1).setVisibility(View.GONE);
			super.findViewById(R.id.ll_tab2).setVisibility(View.VISIBLE);
			super.findViewById(R.id.tab2).setBackgroundResource(R.drawable.buttonstyle26);
			super.findViewById(R.id.tab1).setBackground(null);
			((Button) findViewById(R.id.btn_sms)).setText("短信授权");
		}
		// On POS devices the first tab shows group "two" and the second shows group "one". On
		// other devices group "one" is always shown.
		if(CacheInstance.getInstance().isPOS()){
			if(page==0){
				super.findViewById(R.id.two).setVisibility(View.VISIBLE);
				super.findViewById(R.id.one).setVisibility(View.GONE);
			}else{
				super.findViewById(R.id.two).setVisibility(View.GONE);
				super.findViewById(R.id.one).setVisibility(View.VISIBLE);
			}
		}else{
			super.findViewById(R.id.two).setVisibility(View.GONE);
			super.findViewById(R.id.one).setVisibility(View.VISIBLE);
		}
		// Switching tabs always empties the newly active tab's amount field.
		sb = new StringBuilder();
		if(page==0)enter_the_amount.setText(sb.toString());
		else enter_the_amount1.setText(sb.toString());
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.button_back:
				onBackPressed();
				break;
			case R.id.ll_authorization_by_mobile:
				preAuthorizationByMobile();
				break;
			case R.id.authorization_by_card:
				preAuthorizationByCard();
				break;
			case R.id.btn_sms:
				// On the first tab the shared button behaves like the mobile button. On the second
				// it checks that the amount and phone are not empty, but the room number may be
				// blank.
				if(page==0){
					preAuthorizationByMobile();
				}else{
					EditText et = (EditText) findViewById(R.id.mount);
					String mount = et.getText().toString().trim();
					if(mount.length()==0){
						BToast.show("金额不能为空");
						return;
					}
					EditText et1 = (EditText) findViewById(R.id.num);
					String num = et1.getText().toString().trim();

					EditText et2 = (EditText) findViewById(R.id.phone);
					String phone = et2.getText().toString().trim();
					if(phone.length()==0){
						BToast.show("手机号不能为空");
						return;
					}

					getSMSOrderNo(mount, num, phone);
				}
				break;
			// Comes from the button inside PromptMessageDialog. It saves the typed room number and
			// closes the shared dialog.
			case R.id.btn_add:
				room = input_message_type.getText().toString();
				dialog.dismiss();
				break;

		}
	}

	/**
	 * First step of the SMS flow, which creates the order on the server. A SUCCESS result with a
	 * non-blank out_transaction_id passes on to step1 and leaves the hint dialog open. Every other
	 * outcome closes the dialog.
	 */
	private void getSMSOrderNo(final String mount, final String num, final String phone){
		String out_trade_no= System.currentTimeMillis()+"";
		String url = HttpPath.httpPath3() + "unipay/preCreateOrder?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
		params.put("total_fee", mount);
		params.put("create_status", "000");
		params.put("trans_status", "0");
		params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
		params.put("terminal_unique_no", CacheInstance.getInstance().getTerminal_unique_no());
		params.put("payType", "alipay_freeze_0");
		params.put("room_num", num);
		params.put("phone",phone);
		StartHintDialog("正在发起预授权！");
		System.out.println("Bundle===" + url + params);
		mHttpHelper.post(url, params, new FBSimpleCallBack<PayByCardGetOrderNumResult>(this) {
			@Override
			public void onRequestBefore(Request request) {
			}

			@Override
			public void onSuccess(Response response, PayByCardGetOrderNumResult result) {
				if(result!=null&&"SUCCESS".equals(result.getResult_code())){
					outOrderNo = result.getOut_transaction_id();
					if(!outOrderNo.trim().isEmpty()){
						step1(mount,num,phone,outOrderNo);
					}else {
						ShutHintDialog();
						BToast.show("发起预授权失败！");
					}
				}else {
					ShutHintDialog();
					BToast.show("发起预授权失败！");
				}
			}

			@Override
			public void onError(Response response, int code, String msg, Exception e) {
				BToast.show(msg);
				ShutHintDialog();
			}

			@Override
			public void onFail(Request request, IOException e) {
				ShutHintDialog();
			}
		});
	}

	/**
	 * Builds an authorization link from the merchant number and the order id. It posts that link,
	 * with its MD5 hash as the size parameter, to a link-shortening service. On success,
	 * result_msg is passed on to step2 as the code for the SMS.
	 */
	private void step1(final String mount, final String num, final String phone,String outOrderNo){

		String longUrl = HttpPath.httpPath6()+"ui/web/alipay-auth?merchant_num="+CacheInstance.getInstance().getMerchant_num()
				+"&trace_num="+outOrderNo;
		String size = SysUtils.MD5(longUrl);
		String url = "http://shorturl.example/short/init";
		Map<String, String> params = new HashMap<String, String>();
		params.put("longUrl",longUrl);
		params.put("size", size);

		// Only retitles the hint dialog that is still showing from getSMSOrderNo.
		StartHintDialog("正在发起远程预授权！");
		System.out.println("Bundle===" + url + params);
		mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {
			@Override
			public void onRequestBefore(Request request) {
			}

			@Override
			public void onSuccess(Response response, Result result) {
				if(result!=null&&"SUCCESS".equals(result.getResult_code())){
					step2(result.getResult_msg(),phone);
				}else {
					ShutHintDialog();
					if(result!=null&&result.getResult_msg()!=null){
						BToast.show(result.getResult_msg());
					}else {
						BToast.show("发起远程预授权失败！");
					}

				}
			}

			@Override
			public void onError(Response response, int code, String msg, Exception e) {
				BToast.show(msg);
				ShutHintDialog();
			}

			@Override
			public void onFail(Request request, IOException e) {
				ShutHintDialog();
			}
		});
	}

	/**
	 * Last step of the SMS flow, which sends the code to the phone number. A response code of "OK"
	 * counts as success: it closes the hint dialog, shows a toast and finishes the screen. Any
	 * other outcome closes the dialog and stays on the screen.
	 */
	private void step2(String code,String phone){
		String url="https://sms.example/checkstand/v3/sendBatchSms";
		Map<String, String> params = new HashMap<String, String>();
		params.put("code",code);
		params.put("phone",phone);
		params.put("TemplateCode", "SMS_TEMPLATE_CODE");
		params.put("PhoneNumbers", phone);
		params.put("SignName", "示例公司");
		System.out.println("Bundle===" + url + params);
		mHttpHelper.post(url, params, new FBSimpleCallBack<RemotePreResult>(this) {
			@Override
			public void onRequestBefore(Request request) {
			}

			@Override
			public void onSuccess(Response response, RemotePreResult result) {
				if(result!=null&&"OK".equals(result.getCode())){
					ShutHintDialog();
					BToast.show("发起远程预授权成功！");
					finish();
				}else {
					ShutHintDialog();
					if(result!=null&&result.getMessage()!=null){
						BToast.show(result.getMessage());
					}else {
						BToast.show("发起远程预授权失败！");
					}
				}
			}

			@Override
			public void onError(Response response, int code, String msg, Exception e) {
				BToast.show(msg);
				ShutHintDialog();
			}

			@Override
			public void onFail(Request request, IOException e) {
				ShutHintDialog();
			}
		});
	}

	/**
	 * Validates the first tab's amount first: an empty amount or one that parses to 0 shows a
	 * prompt and stops.
	 */
	private void preAuthorizationByCard() {

		if (enter_the_amount.getText().toString().trim().isEmpty()) {

			PromptDialog("收款金额不能为空");

		} else if (Double.valueOf(enter_the_amount.getText().toString().trim()) == 0) {

			PromptDialog("收款金额不能为0");
		} else {
			if (!CacheInstance.getmodel().equals("N910")&&!CacheInstance.getmodel().equals("N900")) {
				BToast.show("适用于N910机型！");
			}
			// On any model other than the two supported ones, both toasts show and nothing is
			// launched.
			if (!CacheInstance.getmodel().equals("N910")&&!CacheInstance.getmodel().equals("N900")) {
				BToast.show("刷卡预授权请在相关POS机上使用！");
			} else if(ClickIntervalUtils.isFastClick()){

				// On the supported models this branch creates a server order through
				// getoutOrderNo. The else branch is reached only when the model or brand model
				// matches the other device names checked here.
				if (!CacheInstance.getmodel().equals("APOS A7")
						&&!CacheInstance.getmodel().equals("APOS A8")
						&&CacheInstance.getBrandModel().indexOf("APOS")<0) {

					if (CacheInstance.getmodel().equals("N910")||CacheInstance.getmodel().equals("N900")) {

						try {

							client_type = "1";
							getoutOrderNo();

						} catch (ActivityNotFoundException e) {

						}catch (Exception e){

						}
					}
				} else {

					// Launches an external payment app with request code 9. If that throws, for
					// example with ActivityNotFoundException, it tries a second app with request
					// code 10. If both fail, a toast reports that no activity was found.
					try {

						client_type = "1";
						intent.setComponent(new ComponentName(
								"com.fuyousf.android.fuious", // 要跳转的程序(被调用app)
								"com.fuyousf.android.fuious.MainActivity")); // 进入的是活动
						intent.putExtra("transName", "预授权");
						intent.putExtra("version", "1.0.7");
						startActivityForResult(intent, 9);

					} catch (Exception e) {
						try {
							client_type = "1";
							intent.setComponent(new ComponentName(
									"cn.fengfu.zhejiang.fengfupay", // 要跳转的程序(被调用app)
									"cn.fengfu.zhejiang.fengfupay.unionpay.MainActivity")); // 进入的是活动
							intent.putExtra("transName", "预授权");
							startActivityForResult(intent, 10);
						} catch (Exception e1) {
							BToast.show("找不到活动");
						}
					}
				}
			}
		}
	}

	/**
	 * Validates the first tab's amount. It then opens the scan screen with the amount, the room
	 * and a state tag, and leaves this screen with onBackPressed.
	 */
	private void preAuthorizationByMobile() {
		if(ClickIntervalUtils.isFastClick()) {
			if (enter_the_amount.getText().toString().trim().isEmpty()) {
				PromptDialog("收款金额不能为空");
			} else if (Double.valueOf(enter_the_amount.getText().toString().trim()) == 0) {
				PromptDialog("收款金额不能为0");

			} else {
				room = input_message_type.getText().toString();
				intent.setClass(this, MipcaActivityCapture.class);
				intent.putExtra("total_fee", enter_the_amount.getText().toString().trim());
				intent.putExtra("room_num", room);
				intent.putExtra("state", "AlipayPreAuthorization");
				startActivity(intent);
				onBackPressed();
			}
		}
	}

	/**
	 * Shows a short prompt that closes itself. A background thread polls every 100 ms until 1000
	 * ms have passed and then dismisses the dialog.
	 */
	private void PromptDialog(String meg) {
		LinearLayout mView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_prompt, null);
		TextView text = (TextView) mView.findViewById(R.id.text);
		text.setText(meg);
		// The prompt is at least 80% of the screen width; on a 1080 px wide display that is 864
		// px.
		mView.setMinimumWidth((int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8));
		final Dialog dialog = new Dialog(this);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(mView, new LinearLayout.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
		dialog.show();
		dialog.getWindow().setContentView(mView);

		// dismiss the prompt after about one second
		new Thread(new Runnable() {

			public void run() {
				long beforeTime = System.currentTimeMillis();
				long waitTime = 1000;
				while (System.currentTimeMillis() - beforeTime < waitTime) {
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

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Fills the shared dialog with a room-number editor prefilled from room. It rebinds
	 * input_message_type to that editor, and btn_add later stores the typed text.
	 */
	private void PromptMessageDialog(String meg) {
		LinearLayout mView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_prompt_message, null);
		TextView text = (TextView) mView.findViewById(R.id.text);
		text.setText(meg);
		TextView view = (TextView) mView.findViewById(R.id.choose_message_type);
		input_message_type = (EditText) mView.findViewById(R.id.input_message_type);
		if (room != null) {

			input_message_type.setText(room);
		} else {
			input_message_type.setText("");
		}
		Button btn_add = (Button) mView.findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);

		mView.setMinimumWidth((int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8));

		dialog.setContentView(mView, new LinearLayout.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
		dialog.show();
		dialog.getWindow().setContentView(mView);

	}



	/**
	 * Creates the card pre-authorization order using the first tab's amount and the current room
	 * text. On success it starts the external payment app with request code 11, whose result is
	 * handled in onActivityResult.
	 */
	private void getoutOrderNo() {

		room = input_message_type.getText().toString();

		String url = HttpPath.httpPath3() + "unipay/preCreateOrder?";

		Map<String, String> params = new HashMap<String, String>();
		params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
		params.put("total_fee", enter_the_amount.getText().toString().trim());
		params.put("create_status", "000");
		params.put("trans_status", "0");
		params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
		params.put("terminal_unique_no", CacheInstance.getInstance().getTerminal_unique_no());
		params.put("payType","freeze_0");
		params.put("freezeVersion","2");
		params.put("room_num", room);
		params.put("mch_type","N910");
		StartHintDialog("正在发起预授权！");
		System.out.println("Bundle===" + url + params);
		mHttpHelper.post(url, params, new FBSimpleCallBack<PayByCardGetOrderNumResult>(this) {
			@Override
			public void onRequestBefore(Request request) {
			}

			@Override
			public void onSuccess(Response response, PayByCardGetOrderNumResult result) {
				// The hint dialog is closed on both outcomes. A failure shows the server message
				// or a default text and returns before the launch.
				if(result!=null&&"SUCCESS".equals(result.getResult_code())){
					ShutHintDialog();
				} else {
					ShutHintDialog();
					if(result!=null&&result.getResult_msg()!=null){
						BToast.show(result.getResult_msg());
					}else {
						BToast.show("发起预授权失败！");
					}
					return;
				}

				// Kept in the field because onActivityResult later reads it for the receipt and
				// the sync request.
				outOrderNo = result.getOut_transaction_id();
				if(!outOrderNo.trim().isEmpty()){
					try {

						client_type = "1";
						ComponentName component = new ComponentName(
								"com.newland.caishen", // 要跳转的程序(被调用app)
								"com.newland.caishen.ui.activity.MainActivity"); // 进入的是活动
						Intent intent = new Intent();
						intent.setComponent(component);
						Bundle bundle = new Bundle();
						bundle.putString("msg_tp", "0200");//消息类型
						bundle.putString("pay_tp", "0");
						bundle.putString("proc_tp", "00");
						bundle.putString("proc_cd", "300000");
						bundle.putString("amt", enter_the_amount.getText().toString().trim());

						bundle.putString("order_no", outOrderNo);
						bundle.putString("appid", getPackageName());
						// substring(15) keeps the order id from index 15 on; a 20-character id
						// keeps its last 5 characters. The same tail goes into the printed info
						// and the custom QR value.
						bundle.putString("print_info", outOrderNo.substring(15)+"\n房间号："+room);

						bundle.putBoolean("is_print_pre_auth_qr", false);
						bundle.putString("customize_pre_auth_qr", outOrderNo.substring(15));
						intent.putExtras(bundle);
						startActivityForResult(intent, 11);
					}catch (Exception e){}
				}else {
					BToast.show(result.getResult_msg());
				}
			}

			@Override
			public void onError(Response response, int code, String msg, Exception e) {
				BToast.show(msg);
				ShutHintDialog();
			}

			@Override
			public void onFail(Request request, IOException e) {
				ShutHintDialog();
			}
		});
	}
	/**
	 * Only the first call creates the dialog. Later calls change its title and show it again,
	 * also after ShutHintDialog has dismissed it.
	 */
	private void StartHintDialog(String msg){
		if(hintDialog==null){
			hintDialog = new HintDialog(this);
			hintDialog.setTitle(msg).show();
		}else{
			hintDialog.setTitle(msg).show();
		}
	}
	/**
	 * The null check covers calls made before StartHintDialog has ever created the dialog.
	 */
	private void ShutHintDialog(){
		if(hintDialog!=null){
			hintDialog.dismiss();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Only the shared room dialog is closed here. The hint dialog and the self-closing prompt
		// are left as they are.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 11, the card payment app, is handled, and only when the result carries
		// extras.
		switch (requestCode) {
			case 11:
				if (data != null && data.getExtras() != null) {

					Bundle bundle = data.getExtras();
					switch (resultCode) {
						case RESULT_OK:
							String msg_tp = bundle.getString("msg_tp");
							String trans_time = data.getStringExtra("time_stamp");

							// The transaction fields are filled only when msg_tp equals "0210";
							// other OK results do nothing.
							if (TextUtils.equals(msg_tp, "0210")) {

								Gson gson = new Gson();
								detail = bundle.getString("txndetail");
								// Gson parses the txndetail JSON into TxndetailTResult, which
								// supplies the amount, the auth code sent as out_transaction_id
								// and the card account number.
								TxndetailTResult txndetail = gson.fromJson(bundle.getString("txndetail"),  //反序列化

										TxndetailTResult.class);
								amount=txndetail.getTransamount();
								traceNo = txndetail.getAuthcode();
								termid= data.getStringExtra("termid");

								Log.d("traceNo:", traceNo);
								cardNo =txndetail.getPriaccount();
								card_passageway = "N910";
								// The receipt is printed only for client type "1" and only when no
								// stored "print_connections__options" value exists. It must print
								// before getPreLicensingData clears outOrderNo.
								if (client_type.equals("1") && CacheInstance.getInstance().getStoredData(this,"print_connections__options").isEmpty()) {
									String print_contents = getPrintCotentFront(trans_time);
									print_contents_left=getPrintCotentleft();
									goToPrintN900Data(print_contents, outOrderNo.substring(15));
								}

								// Posts the sync request and then finishes at once. Its outcome is
								// shown only through the toasts in its callbacks.
								getPreLicensingData(trans_time);

								finish();
							}


							break;

						// On cancel, the app's reason is shown when one is given.
						case RESULT_CANCELED:
							String reason = bundle.getString("reason");
							if(reason!=null){
								BToast.show(reason);}
							break;

						default:
							break;
					}
				}

				break;

			default:

				break;
		}
	}


	/**
	 * Reformats trans_time from yyyyMMddHHmmss into yyyy-MM-dd HH:mm:ss and stores it in time. If
	 * parsing fails, time keeps its previous value, which is empty at first.
	 */
	private String getPrintCotentFront(String trans_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = null;
		try {
			date = sdf.parse(trans_time);
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			time = sdf1.format(date);

		} catch (ParseException e) {

			e.printStackTrace();
		}

		String PayMethod = "POS刷卡预授权";
		String print_contents;
		String ordertype = "";

		// Maps client_type "1" to "4" to an order-type line. Any other value leaves the line
		// empty.
		switch (client_type) {
			case "1":
				ordertype = "预授权成功";
				break;
			case "2":
				ordertype = "预授权完成请求成功";
				break;
			case "3":
				ordertype = "预授权撤销成功";
				break;
			case "4":
				ordertype = "预授权完成撤销成功";
				break;
			default:
				break;
		}


		// Uses the amount from the payment result and the same 15-character-trimmed order id that
		// the QR code encodes.
		print_contents = "门店名称:" + CacheInstance.getInstance().getMerchant_name() +
						"\n订单类型:" + ordertype +
						"\n支付方式:" + PayMethod +
						"\n交易时间:" + time +
						"\n=============================" +
						"\n订单号:" + outOrderNo.substring(15) +
						"\n-----------------------------" +
						"\n交易金额(元):" +amount+
						"\n=============================";

		return print_contents;
	}

	/**
	 * Footer printed after the QR code: cashier, merchant number, print time, and two blank lines
	 * to leave room for tearing.
	 */
	private String getPrintCotentleft(){
		String print_contents =
				"=============================" +
						"\n收银员:"+CacheInstance.getInstance().getCashier_num()+
						"\n门店编号:"+CacheInstance.getInstance().getMerchant_num()+
						"\n打印时间:"+ DateFormat.getFakeStringDate()+
						"\n\n";

		return print_contents;

	}

	/**
	 * Printing runs on its own thread because each printer call can block for up to its 60-second
	 * timeout. The order is: title script, image, receipt body, QR code of ordernum, footer, then
	 * a one-line paper feed.
	 */
	private void goToPrintN900Data(final String context, final String ordernum) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Checks the status before doing any work; any status other than NORMAL only shows
				// a failure message.
				if (printer.getStatus() != PrinterStatus.NORMAL) {
					showMessage("打印失败！打印机状态不正常", 1);

				} else {
					try {

						showMessage("打印中......", 0);
						printer.init();
						String scriptCode = "!hz l\n !asc l\n!yspace 10\n" + "*text l       预授权签购单\n";
						// The print script is encoded as GBK before it is sent to printByScript.
						byte[] buffer = scriptCode.getBytes("GBK");
						printer.printByScript(PrintContext.defaultContext(), buffer, 60, TimeUnit.SECONDS);
						printer.print( 160,BitmapFactory.decodeResource(getResources(), R.drawable.print_card), 60L, TimeUnit.SECONDS);

						printer.setWordStock(WordStockType.PIX_24);
						// The body is printed in the 24-pixel word stock, and its result is shown
						// once the footer is done.
						PrinterResult pr2= printer.print(context, 60, TimeUnit.SECONDS);

						printer.print(60, BarCodeGenerateUtils.generateQRCode(ordernum),60L,TimeUnit.SECONDS);
						printer.print(print_contents_left, 60L, TimeUnit.SECONDS);
						showMessage("打印结果："+pr2.toString(), 3);
						printer.paperThrow(ThrowType.BY_LINE,1);
					} catch (Exception e) {
						e.printStackTrace();
						showMessage("打印字符串异常：" + e, 1);
					}
				}
			}
		}).start();

	}
	/**
	 * Reports the finished card transaction to the server, using the fields filled in
	 * onActivityResult plus the formatted time.
	 */
	private void getPreLicensingData(String trans_time) {


		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = null;
		try {
			date = sdf.parse(trans_time);
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			time = sdf1.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}


		String url = HttpPath.httpPath3() + "unipay/synchronorder2?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
		params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
		params.put("consume_fee", amount);
		params.put("out_transaction_id", traceNo);
		params.put("out_trade_no", outOrderNo);
		params.put("termid", termid);
		// The order id is cleared only after it has been placed in params, so this request still
		// carries it while later reads of the field see an empty string.
		outOrderNo = "";
		params.put("trans_card_num", cardNo);
		params.put("trans_time", time);
		params.put("client_type", client_type);

		params.put("refund_id", "");
		params.put("mch_type", card_passageway);
		// Sends the raw txndetail JSON Base64-encoded; Base64.DEFAULT wraps long output with line
		// breaks.
		params.put("message", Base64.encodeToString(detail.getBytes(),Base64.DEFAULT));
		params.put("freezeVersion","2");
		System.out.println("===" + url);
		Log.d("预授权接口信息：",url);
		mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {
			@Override
			public void onRequestBefore(Request request) {
			}

			@Override
			public void onSuccess(Response response, Result result) {
				// The success toast follows client_type; a value outside "1" to "4" shows nothing.
				if(result.isSuccess()){
					switch (client_type){
						case "1":
							BToast.show("预授权成功");
							break;
						case "2":
							BToast.show("预授权完成请求成功");
							break;
						case "3":
							BToast.show("预授权撤销成功");
							break;
						case "4":
							BToast.show("预授权完成撤销成功");
							break;
					}

				}else {
					BToast.show(result.getResult_msg());
					Log.d("预授权返回数据",result.getResult_msg());
				}


			}

			// Server errors and transport failures show the same sync-failure toast.
			@Override
			public void onError(Response response, int code, String msg, Exception e) {
				BToast.show("预授权同步失败！");
			}

			@Override
			public void onFail(Request request, IOException e) {
				BToast.show("预授权同步失败！");
			}
		});
	}
}
