/*
 * Runs one screen for member-card money and points transactions. The launch extra
 * recharge_or_consumption picks the mode: 1 is member top-up, 0 is member consumption, and any
 * other value is points top-up. Click handlers keep three int flags (consumption_or_top_up,
 * wechat_or_online, membership_card_or_integral) that decide which request the confirm button
 * sends. On confirm, goToRechager copies the card number and amount into the shared fields cardid
 * and total_fee and checks them; the routing in onClick then posts a form either directly or after
 * pleaseEnterTheOperationCode collects an operation password. Results appear in dialogs that close
 * themselves after about one second, and amounts are typed through a CalculatorFragment shown
 * inside calculator_view.
 */
package com.yl.shuazhanggui.activity.member.rechargeConsumption;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zallarix.provider.qrscan.activity.MipcaActivityCapture;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.fragment.CalculatorFragment;
import com.yl.shuazhanggui.json.Result;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.myView.spotsDialog.CustomDialog;
import com.yl.shuazhanggui.mytools.Adapter_content_Adapter;
import com.yl.shuazhanggui.mytools.ClickIntervalUtils;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 会员充值消费
 */

public class RechargeConsumptionActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, CalculatorFragment.OnCalculator {
    //请求码
    private final int REQUEST_LUCK_CODE = 0x42;
    //标题
    private TextView title_text;
    //返回
    private Button button_back;
    //输入金额
    private EditText enter_amount;
    //单选按钮
    private RadioGroup radioderGroup;
    //标题下面的类型
    private TextView fun_titel;
    //分
    private TextView tv_fen;
    //布局视图
    private LinearLayout linearLayout_view;
    //扫码  确认
    private Button sweep_qr_code, confirm;

    //扫码输入会员卡号
    private EditText obtain_membership_number;
    //onCreate接收的是充值还是消费
    private int recharge_or_consumption;
    //充值还是消费
    private int consumption_or_top_up = 0;        //充值或消费   0消费    1充值
    /**
     * Written only by the two card-source tabs in onClick, and read by onClick and the password
     * dialog to choose which request to send.
     */
    private int wechat_or_online = 0;             //微信或线上会员卡  0微信  1线上
    /**
     * Read only when wechat_or_online is 1; the branches for the wechat card source do not look at
     * it.
     */
    private int membership_card_or_integral = 0;  //点击会员卡或积分   0会员卡     1积分
    /**
     * Label next to the camera button, hidden in initView on the two device models that read the
     * card number with a scanner gun.
     */
    private TextView text;
    //在线会员卡
    private ImageView online_membership_card_list;
    //线上会员卡的布局
    private LinearLayout online_membership_card_consumption;
    //选择会员卡
    private LinearLayout choose_membership_card;
    /**
     * Tick icon and label of the card option; onClick swaps their image and colour with not_choose
     * and integral so that one of the two options looks picked.
     */
    private ImageView selected;
    private TextView membership_card;
    //积分
    private LinearLayout choose_integral;
    /**
     * Icon beside the points option; it gets the selected2 image when points is picked and the
     * not_choose image otherwise.
     */
    private ImageView not_choose;
    private TextView integral;
    //微信会员卡  在线会员卡
    private LinearLayout wechat_membeship_card, online_membership_card;
    private ImageView wechat_membeship_card_image, online_membership_card_image;
    private TextView wechat_membeship_card_text, online_membership_card_text;

    /**
     * Found in initView, but a listener is attached only in mode 1 in onCreate.
     */
    private RadioGroup rg;//现金&二维码&刷卡

    /**
     * One Intent serves both the scanner launch and the card-list launch; setClass retargets it
     * before each start.
     */
    private Intent intent = new Intent();

    //充值和消费
    private String total_fee = "", cardid = "";

    /**
     * Holds the password dialog so that its own buttons and the verificationPassWords callback can
     * dismiss it; it is replaced on every call to pleaseEnterTheOperationCode.
     */
    private CustomDialog mDialog;

    /**
     * Set in onCreate and cleared in onDestroy; every request method posts through it.
     */
    public OkHttpHelper mHttpHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_consumption);
        mHttpHelper = OkHttpHelper.getInstance();
        //接收
        recharge_or_consumption = getIntent().getIntExtra("recharge_or_consumption", 0);
        // Must run before the mode branch below, because every branch writes to views that
        // initView looks up.
        initView();
        // Setting consumption_or_top_up to 1 makes the online card tab show top-up labels for its
        // card and points options.
        if (recharge_or_consumption == 1) {//会员充值
            title_text.setText("会员充值");
            // All three branches hide the consumption/top-up toggle, so the mode comes from the
            // launch extra alone.
            radioderGroup.setVisibility(View.GONE);
            consumption_or_top_up = 1;
            // The payment-method group reacts only in this mode: it shows a short toast with the
            // index of the chosen button and changes no state.
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (rg.getCheckedRadioButtonId()) {
                        case R.id.btn_mobile_payment:
                            Toast.makeText(RechargeConsumptionActivity.this, "0", Toast.LENGTH_SHORT).show();
                            break;
                        case R.id.btn_cash:
                            Toast.makeText(RechargeConsumptionActivity.this, "1", Toast.LENGTH_SHORT).show();
                            break;
                        case R.id.btn_swipe_card:
                            Toast.makeText(RechargeConsumptionActivity.this, "2", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                }
            });
        } else if (recharge_or_consumption == 0) {//会员消费
            title_text.setText("会员消费");
            radioderGroup.setVisibility(View.GONE);
            consumption_or_top_up = 0;
        } else {                                 //积分充值
            // Any extra other than 0 or 1 ends up here; the labels, hint and unit switch from
            // money to points, while consumption_or_top_up keeps its initial 0.
            title_text.setText("积分充值");
            radioderGroup.setVisibility(View.GONE);
            fun_titel.setText("积分充值: ");
            enter_amount.setHint("请输入积分");
            confirm.setText("充值");
            tv_fen.setText("分");
        }
    }

    private void initView() {
        //Fragment
        fManager = getSupportFragmentManager();
        // setChioceItem adds the CalculatorFragment to this container; fManager, set just above,
        // must exist before the first setChioceItem call.
        FrameLayout calculator_view = (FrameLayout) findViewById(R.id.calculator_view);
        Adapter_content_Adapter.setFrameLayout(calculator_view);
        //返回
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        //标题
        title_text = (TextView) findViewById(R.id.title_text);
        //会员卡列表
        online_membership_card_list = (ImageView) findViewById(R.id.online_membership_card_list);
        online_membership_card_list.setOnClickListener(this);
        //单选按钮 会员消费或会员充值
        radioderGroup = (RadioGroup) findViewById(R.id.main_radio);
        radioderGroup.setOnCheckedChangeListener(this);
        //消费充值文字
        fun_titel = (TextView) findViewById(R.id.fun_titel);
        //分
        tv_fen = (TextView) findViewById(R.id.tv_fen);
        //空白布局
        linearLayout_view = (LinearLayout) findViewById(R.id.linearLayout_view);
        linearLayout_view.setOnClickListener(this);
        //输入金额
        enter_amount = (EditText) findViewById(R.id.enter_amount);
        // On focus the hint moves into the view tag and is cleared; on blur it comes back from the
        // tag. The blur branch relies on focus having come first, because the tag is set only
        // there.
        enter_amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editText = (EditText) v;
                if (!hasFocus) {
                    editText.setHint(editText.getTag().toString());
                } else {
                    String hintValues = editText.getHint().toString();
                    editText.setTag(hintValues);
                    editText.setHint("");
                }
            }
        });
        // Every touch event, whether down, move or up, clears the amount and shows the calculator.
        // The keyboard is hidden, and the input type is set to TYPE_NULL while the event is passed
        // on, so the field still takes focus and a cursor without the system keyboard rising.
        // Returning true consumes the touch.
        enter_amount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                enter_amount.setText("");
                setChioceItem(0);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                int inputType = enter_amount.getInputType();
                enter_amount.setInputType(InputType.TYPE_NULL);
                enter_amount.onTouchEvent(event);
                // Restoring the saved input type keeps later typing and setText behaving normally
                // after the keyboard-free touch.
                enter_amount.setInputType(inputType);
                return true;
            }
        });

        //光标移动到末尾
        enter_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Puts the cursor after the trimmed text. For example, after the calculator pushes
                // "12.5" the cursor lands at 4.
                enter_amount.setSelection(enter_amount.getText().toString().trim().length());
            }
        });
        //输入卡号
        obtain_membership_number = (EditText) findViewById(R.id.obtain_membership_number);
        sweep_qr_code = (Button) findViewById(R.id.sweep_qr_code);
        sweep_qr_code.setOnClickListener(this);

        // On these two device models the camera button and its label are hidden, and the hint asks
        // for a scanner gun, so the card number goes straight into the field instead of coming
        // back through onActivityResult.
        if (CacheInstance.getBrandModel().equals("SUNMI-t1host") || CacheInstance.getmodel().equals("eagle-pos")) {
            text = (TextView) findViewById(R.id.text);
            text.setVisibility(View.GONE);
            obtain_membership_number.setHint("请用扫码枪扫码获取会员卡号");
            sweep_qr_code.setVisibility(View.GONE);
        }
        //线上会员卡的布局
        online_membership_card_consumption = (LinearLayout) findViewById(R.id.online_membership_card_consumption);
        //选择会员卡
        choose_membership_card = (LinearLayout) findViewById(R.id.choose_membership_card);
        choose_membership_card.setOnClickListener(this);
        selected = (ImageView) findViewById(R.id.selected);
        membership_card = (TextView) findViewById(R.id.membership_card);
        //积分
        choose_integral = (LinearLayout) findViewById(R.id.choose_integral);
        choose_integral.setOnClickListener(this);
        not_choose = (ImageView) findViewById(R.id.not_choose);
        integral = (TextView) findViewById(R.id.integral);
        //确认消费或充值
        confirm = (Button) findViewById(R.id.confirm);
        confirm.setOnClickListener(this);

        //微信会员卡
        wechat_membeship_card = (LinearLayout) findViewById(R.id.wechat_membeship_card);
        wechat_membeship_card.setOnClickListener(this);
        wechat_membeship_card_image = (ImageView) findViewById(R.id.wechat_membeship_card_image);
        wechat_membeship_card_text = (TextView) findViewById(R.id.wechat_membeship_card_text);
        //在线会员卡
        online_membership_card = (LinearLayout) findViewById(R.id.online_membership_card);
        online_membership_card.setOnClickListener(this);
        online_membership_card_image = (ImageView) findViewById(R.id.online_membership_card_image);
        online_membership_card_text = (TextView) findViewById(R.id.online_membership_card_text);

        //现金&二维码&刷卡
        rg = (RadioGroup) findViewById(R.id.gp_pay_method);
    }

    //单选按钮
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Both inputs are cleared so that a card number or amount entered in one mode is not sent
        // in the other. The onClick handler for the online card tab later reads
        // consumption_or_top_up to label the options.
        obtain_membership_number.setText("");
        enter_amount.setText("");
        switch (checkedId) {
            case R.id.radio_button0:
                consumption_or_top_up = 0;
                membership_card.setText("会员卡消费");
                integral.setText("积分消费");
                break;
            case R.id.radio_button1:
                consumption_or_top_up = 1;
                membership_card.setText("会员卡充值");
                integral.setText("积分充值");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back://返回
                onBackPressed();
                break;
            case R.id.sweep_qr_code://扫码获取卡号
                try {
                    // The shared intent is pointed at the capture activity; if the launch throws,
                    // the user is told the device has no camera.
                    intent.setClass(this, MipcaActivityCapture.class);
                    // The scanned text comes back to onActivityResult under REQUEST_LUCK_CODE.
                    startActivityForResult(intent, REQUEST_LUCK_CODE);
                } catch (Exception e) {
                    BToast.show("此机器上没有摄像头");
                }
                break;
            case R.id.confirm://确认消费或充值
                // The request path runs only when isFastClick returns true.
                if (ClickIntervalUtils.isFastClick()) {
                    // goToRechager must run first, because it fills cardid and total_fee, which
                    // every request method reads.
                    if (goToRechager()) {
                        // Mode 1 (member top-up) and mode 2 (points top-up) ask for the operation
                        // password first, except an online card's money top-up, which takes none.
                        // Mode 0 (consumption) sends at once. Both are routed by card source and by
                        // card or points.
                        if (recharge_or_consumption == 1) {
                            if (wechat_or_online == 1 && membership_card_or_integral == 0) {//线上会员卡充值
                                getMemberTopUpData();
                            } else {
                                pleaseEnterTheOperationCode();
                            }
                        } else if (recharge_or_consumption == 0) {//会员消费
                            // Consumption with the wechat card source ignores the card/points
                            // choice; points consumption is reachable only with the online card.
                            if (wechat_or_online == 0) {//微信会员卡消费
                                getWeChatConsumptionData();
                            } else if (wechat_or_online == 1) {//线上会员卡消费
                                if (membership_card_or_integral == 0) {//会员卡消费
                                    getMemberConsumptionData();
                                } else if (membership_card_or_integral == 1) {//积分消费
                                    getIntegralConsumptionData();
                                }
                            }
                        } else if (recharge_or_consumption == 2) {
                            pleaseEnterTheOperationCode();
                        }
                    }
                }
                break;
            case R.id.online_membership_card_list://会员卡列表
                // Opened without a request code, so nothing from the list is written back into the
                // card field here.
                intent.setClass(this, OnlineMembershipCardListActivity.class);
                startActivity(intent);
                break;
            case R.id.linearLayout_view:
                // A tap on the blank area hides the soft keyboard for that view's window.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.choose_membership_card://会员卡
                // Switching between card and points clears both inputs, so an amount entered as
                // money is not sent as points or the other way round.
                obtain_membership_number.setText("");
                enter_amount.setText("");
                membership_card_or_integral = 0;
                selected.setImageResource(R.drawable.selected2);
                membership_card.setTextColor(getResources().getColor(R.color.color_blue));
                not_choose.setImageResource(R.drawable.not_choose);
                integral.setTextColor(getResources().getColor(R.color.tv_face_gray));
                break;
            case R.id.choose_integral://积分
                obtain_membership_number.setText("");
                enter_amount.setText("");
                membership_card_or_integral = 1;
                selected.setImageResource(R.drawable.not_choose);
                membership_card.setTextColor(getResources().getColor(R.color.tv_face_gray));
                not_choose.setImageResource(R.drawable.selected2);
                integral.setTextColor(getResources().getColor(R.color.color_blue));
                break;
            // Picking the wechat card source hides the card-list button and the card/points row.
            // membership_card_or_integral keeps its last value, but the routing does not read it
            // while wechat_or_online is 0.
            case R.id.wechat_membeship_card://微信会员卡
                obtain_membership_number.setText("");
                enter_amount.setText("");
                wechat_or_online = 0;
                title_text.setText("微信会员卡");
                online_membership_card_list.setVisibility(View.GONE);
                online_membership_card_consumption.setVisibility(View.GONE);
                wechat_membeship_card_image.setImageResource(R.drawable.wechat_membeship_card_blue);
                wechat_membeship_card_text.setTextColor(getResources().getColor(R.color.color_blue));
                online_membership_card_image.setImageResource(R.drawable.online_membership_card_gray);
                online_membership_card_text.setTextColor(getResources().getColor(R.color.list_hint));
                break;
            case R.id.online_membership_card://线上会员卡
                obtain_membership_number.setText("");
                enter_amount.setText("");
                wechat_or_online = 1;
                title_text.setText("线上会员卡");
                online_membership_card_list.setVisibility(View.VISIBLE);
                online_membership_card_consumption.setVisibility(View.VISIBLE);
                wechat_membeship_card_image.setImageResource(R.drawable.wechat_membeship_card_gray);
                wechat_membeship_card_text.setTextColor(getResources().getColor(R.color.list_hint));
                online_membership_card_image.setImageResource(R.drawable.online_membership_card_blue);
                online_membership_card_text.setTextColor(getResources().getColor(R.color.color_blue));
                // The labels follow consumption_or_top_up, which onCreate sets from the mode and
                // onCheckedChanged updates.
                if (consumption_or_top_up == 0) {
                    membership_card.setText("会员卡消费");
                    integral.setText("积分消费");
                } else if (consumption_or_top_up == 1) {
                    membership_card.setText("会员卡充值");
                    integral.setText("积分充值");
                }
                break;
            default:
                break;
        }
    }

    //请输入操作密码Dialog
    private void pleaseEnterTheOperationCode() {
        // A new dialog is built on every call. The password field is captured as final so the
        // confirm handler can read it when pressed.
        final CustomDialog.Builder builder = new CustomDialog.Builder(this);
        LinearLayout dialog_please_enter_operation_code = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_please_enter_operation_code, null);
        final EditText editText = (EditText) dialog_please_enter_operation_code.findViewById(R.id.password_input);
        mDialog = builder.cancelTouchout(false)
                .heightdp(150)
                .widthdp(300)
                .view(dialog_please_enter_operation_code)
                .addViewOnclick(R.id.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                    }
                })
                .addViewOnclick(R.id.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Picks the request by mode and card source: mode 1 with the online card
                        // opens this only for points. Mode 0 never opens it, so it is not handled here.
                        if (recharge_or_consumption == 1 && wechat_or_online == 0) {//验证密码
                            // The trimmed password is sent as action_pwd together with the cardid
                            // and total_fee stored when confirm was pressed.
                            verificationPassWords(editText.getText().toString().trim());
                        } else if (recharge_or_consumption == 2 || recharge_or_consumption == 1) {
                            getIntegralTopUpData(editText.getText().toString().trim());
                        }
                        // The dialog closes as soon as the request is started, before any response
                        // arrives.
                        mDialog.dismiss();
                    }
                }).build();
        // The title feature is requested before show, since window features cannot change once the
        // content is shown.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.show();
    }

    //密码验证
    private void verificationPassWords(final String words) {
        // Posts the recharge service with action_pwd attached, so a single request carries both
        // the password and the top-up of total_fee onto cardid. It goes to the httpPath3 base,
        // like the points top-up.
        final String url = HttpPath.httpPath3() + "unipay/?";
        Map<String, String> params = new HashMap<>();
        params.put("service", "unipay.wxmember.recharge");
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        // These come from goToRechager at confirm time; edits made while the password dialog is
        // open are not sent.
        params.put("total_fee", total_fee);
        params.put("cardid", cardid);
        params.put("action_pwd", words);

        // 参数中含操作密码，不写入日志
        System.out.println("微信会员卡消费===" + url);

        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, Result result) {
                if (result.isSuccess()) {
                    // Unlike the other request callbacks, success here leaves the card and amount
                    // fields filled and hides the calculator instead.
                    SuccessfulDialog("充值成功");
                    mDialog.dismiss();
                    setChioceItem(1);
                } else {
                    // The server's own result message is shown when the result is not a success.
                    BToast.show("" + result.getResult_msg());
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                CustomToast.showToast(RechargeConsumptionActivity.this, msg, 1000);
            }

            @Override
            public void onFail(Request request, IOException e) {

            }
        });
    }

    /**
     * Fragment
     */
    FragmentManager fManager;
    CalculatorFragment fg;
    /**
     * Index 0 shows the calculator, creating it on first use, and index 1 hides it. Any other
     * index only runs hideFragments. Every call commits a new transaction.
     */
    public void setChioceItem(int index) {
        FragmentTransaction transaction = fManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (fg == null) {
                    // Created once with this activity and added to calculator_view; later calls
                    // only show the same instance again.
                    fg = new CalculatorFragment(this);
                    transaction.add(R.id.calculator_view, fg);
                } else {
                    transaction.show(fg);
                }
                break;
            case 1:
                // Expects fg to exist, which means setChioceItem(0) ran earlier, for example
                // through a touch on the amount field.
                transaction.hide(fg);
                break;
            default:
                break;
        }
        transaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        // Does nothing before the calculator has been created for the first time.
        if (fg != null) {
            transaction.hide(fg);
        }
    }

    //微信会员卡消费
    private void getWeChatConsumptionData() {
        // Posts the pay service to the httpPath base. On success both inputs are cleared, so
        // another confirm needs a fresh card number and amount.
        String url = HttpPath.httpPath() + "?";
        Map<String, String> params = new HashMap<>();
        params.put("service", "unipay.wxmember.pay");
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        params.put("total_fee", total_fee);
        params.put("cardid", cardid);

        System.out.println("微信会员卡消费===" + url + params);

        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, Result result) {
                if (result.isSuccess()) {
                    obtain_membership_number.setText("");
                    enter_amount.setText("");
                    SuccessfulDialog("消费成功");
                } else {
                    FailureDialog("消费失败");
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                CustomToast.showToast(RechargeConsumptionActivity.this, msg, 1000);
            }

            @Override
            public void onFail(Request request, IOException e) {

            }
        });
    }

    //微信会员卡充值
    private void getWeChatTopUpData() {
        // Same form as verificationPassWords, but sent to the httpPath base and without
        // action_pwd; success clears both inputs.
        String url = HttpPath.httpPath() + "?";
        Map<String, String> params = new HashMap<>();
        params.put("service", "unipay.wxmember.recharge");
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        params.put("total_fee", total_fee);
        params.put("cardid", cardid);

        System.out.println("微信会员卡充值===" + url + params);

        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, Result result) {
                if (result.isSuccess()) {
                    obtain_membership_number.setText("");
                    enter_amount.setText("");
                    SuccessfulDialog("充值成功");
                } else {
                    FailureDialog("充值失败");
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                CustomToast.showToast(RechargeConsumptionActivity.this, msg, 1000);
            }

            @Override
            public void onFail(Request request, IOException e) {

            }
        });
    }

    //会员消费
    private void getMemberConsumptionData() {
        // Online card money consumption on the httpPath base; the pwd field is sent empty.
        String url = HttpPath.httpPath() + "?";
        Map<String, String> params = new HashMap<>();
        params.put("service", "unipay.acquire.resume");
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        params.put("total_fee", total_fee);
        params.put("cardid", cardid);
        params.put("pwd", "");

        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, Result result) {
                if (result.isSuccess()) {
                    obtain_membership_number.setText("");
                    enter_amount.setText("");
                    SuccessfulDialog("消费成功");
                } else {
                    FailureDialog("消费失败");
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                CustomToast.showToast(RechargeConsumptionActivity.this, msg, 1000);
            }

            @Override
            public void onFail(Request request, IOException e) {

            }
        });
    }

    /**
     * The amount field is sent as score, so here it counts points. score_type is fixed at "1",
     * while the points top-up sends "2".
     */
    private void getIntegralConsumptionData() {
        String url = HttpPath.httpPath() + "?";
        Map<String, String> params = new HashMap<>();
        params.put("service", "unipay.acquire.score");
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        params.put("score", total_fee);
        params.put("cardid", cardid);
        params.put("score_type", "1");

        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, Result result) {
                if (result.isSuccess()) {
                    obtain_membership_number.setText("");
                    enter_amount.setText("");
                    SuccessfulDialog("消费成功");
                } else {
                    FailureDialog("消费失败");
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                CustomToast.showToast(RechargeConsumptionActivity.this, msg, 1000);
            }

            @Override
            public void onFail(Request request, IOException e) {

            }
        });
    }

    /**
     * Online card money top-up, sent straight from onClick without the password dialog.
     */
    private void getMemberTopUpData() {
        String url = HttpPath.httpPath() + "?";
        Map<String, String> params = new HashMap<>();
        params.put("service", "unipay.acquire.recharge");
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        params.put("total_fee", total_fee);
        params.put("cardid", cardid);

        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, Result result) {
                if (result.isSuccess()) {
                    obtain_membership_number.setText("");
                    enter_amount.setText("");
                    SuccessfulDialog("充值成功");
                } else {
                    FailureDialog("充值失败");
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

    /**
     * Reached from the password dialog both in mode 2 and in mode 1 with the online card and
     * points. It sends total_fee as score, the terminal number from CacheInstance and the
     * password, to the httpPath3 base.
     */
    private void getIntegralTopUpData(String words) {
        String url = HttpPath.httpPath3() + "unipay/?";
        Map<String, String> params = new HashMap<>();
        params.put("service", "unipay.wxmember.points");
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        params.put("score", total_fee);
        params.put("cardid", cardid);
        params.put("score_type", "2");
        params.put("terminal_unique_no", CacheInstance.getInstance().getTerminal_unique_no());
        params.put("dynamic_type", "2");
        params.put("action_pwd", words);
        params.put("paytype", "0");

        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, Result result) {
                if (result.isSuccess()) {
                    obtain_membership_number.setText("");
                    enter_amount.setText("");
                    SuccessfulDialog("充值成功");
                } else {
                    FailureDialog("充值失败");
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                CustomToast.showToast(RechargeConsumptionActivity.this, msg, 1000);
            }

            @Override
            public void onFail(Request request, IOException e) {

            }
        });
    }

    private void SuccessfulDialog(String message) {
        // Puts the message into the success layout and hands it to DialogSetUp, which shows it and
        // closes it after about a second.
        LinearLayout mView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_wechat_membership_card_successful, null);
        TextView state = (TextView) mView.findViewById(R.id.state);
        state.setText(message);
        DialogSetUp(mView);
    }

    private void FailureDialog(String message) {
        // Same as SuccessfulDialog but with the failure layout.
        LinearLayout mView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_wechat_membership_card_failure, null);
        TextView state = (TextView) mView.findViewById(R.id.state);
        state.setText(message);
        DialogSetUp(mView);
    }

    private void DialogSetUp(View mView) {
        // The content is at least 80% of the display width; on a display 1080 px wide that is 864
        // px.
        mView.setMinimumWidth((int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8));
        final Dialog dialog = new Dialog(this);
        // A transparent window background lets only the inflated layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mView, new LinearLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
        dialog.show();
        dialog.getWindow().setContentView(mView);
        // A separate thread checks the clock every 100 ms and dismisses the dialog once about 1000
        // ms have passed, so result dialogs need no button to close.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                while (System.currentTimeMillis() - startTime < (1000)) {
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

    //接收扫码之后的编码
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scanner request is handled. Any result other than RESULT_OK, a cancel included,
        // shows the "scan result incorrect" toast.
        switch (requestCode) {
            case REQUEST_LUCK_CODE:
                if (resultCode == RESULT_OK) {
                    // The scanned text goes into the card field, where goToRechager reads it at
                    // confirm time.
                    String luck_code = data.getStringExtra("codedContent");
                    obtain_membership_number.setText(luck_code);
                } else {
                    BToast.show("扫描结果不正确!");
                }
                break;
            default:
                break;
        }
    }
    //计算器
    @Override
    public void valueChanged(String value) {
        // The calculator pushes each new value into the amount field; the TextWatcher then moves
        // the cursor to the end.
        enter_amount.setText(value);
    }

    @Override
    public void confirm(String value) {
        // The passed value is not used; the field text is checked instead, and isCheck may show a
        // toast and clear it. The calculator hides whatever the result, and nothing is sent until
        // the confirm button is pressed.
        isCheck(enter_amount.getText().toString().trim());
        setChioceItem(1);
    }

    @Override
    public void hideCalculator() {//取消
        // Hides the calculator without touching the amount already entered.
        setChioceItem(1);
    }

    //卡号和金额是否为空
    protected boolean goToRechager() {
        // Checks the card number first, then the amount; it returns true only when both pass.
        boolean result = false;
        // cardid is stored even when a later check fails; the next confirm overwrites it.
        cardid = obtain_membership_number.getText().toString().trim();
        if (cardid == null || cardid.equals("")) {
            BToast.show("请输入会员卡号");
        } else {
            total_fee = enter_amount.getText().toString().trim();
            if (recharge_or_consumption == 2) {
                // Points must be digits only: "120" passes, while "12.5" and "" fail. Length
                // limits are then checked in isCheck; "12345678" matches the pattern but fails the
                // seven-character limit.
                Pattern pattern = Pattern.compile("[0-9]+");
                if (total_fee == null || !pattern.matcher(total_fee).matches()) {
                    BToast.show("请输入整数积分");
                } else {
                    result = isCheck(total_fee);
                }
            } else {
                // In money modes non-empty text must also pass the range limits checked in
                // isCheck.
                if (total_fee == null || total_fee.equals("")) {
                    BToast.show("请输入金额");
                } else {
                    result = isCheck(total_fee);
                }
            }
        }
        return result;
    }

    //判断金额不能超过最大值
    private boolean isCheck(String total_fee) {
        // The limits count characters, not value. With a dot up to 10 characters pass
        // ("1234567.89" passes, "12345678.90" fails); without a dot up to 7 pass ("9999999"
        // passes, "10000000" fails). An over-limit value clears the amount field. The parameter
        // hides the field of the same name.
        boolean result = false;
        if (total_fee.equals("") || total_fee == null) {
            Toast.makeText(RechargeConsumptionActivity.this, "请输入金额！", Toast.LENGTH_SHORT).show();
        } else if (total_fee.contains(".") && total_fee.length() > 10) {
            Toast.makeText(RechargeConsumptionActivity.this, "金额或积分超限！", Toast.LENGTH_SHORT).show();
            enter_amount.setText("");
        } else if (!total_fee.contains(".") && total_fee.length() > 7) {
            Toast.makeText(RechargeConsumptionActivity.this, "金额或积分超限！", Toast.LENGTH_SHORT).show();
            enter_amount.setText("");
        } else {
            result = true;
        }
        return result;
    }

    // 点击任意位置隐藏软键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no view consumed reach here. On ACTION_DOWN the keyboard of the
        // focused view is hidden.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Drops the helper reference before the superclass teardown; callbacks of requests already
        // started do not read this field.
        mHttpHelper = null;
        super.onDestroy();
    }
}
