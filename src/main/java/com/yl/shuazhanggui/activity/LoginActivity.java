/*
 * Login screen that checks the typed account and password, posts them to the login service, and on
 * success copies the returned merchant, token and payment-channel fields into the CacheInstance
 * singleton before opening MainActivity. The "IsRememberPasswords" preferences hold the
 * privacy-agreement flag, a remember-password flag per account and remembered passwords keyed by
 * account. CacheInstance stored data holds the current account, an encoded password, a gesture
 * failure counter "number", and up to three recent accounts in slots 1 to 3 for a drop-down list.
 * onCreate must open the preferences before initView, because initView reads them and may show the
 * privacy dialog, whose acceptance starts the runtime permission request.
 */
package com.yl.shuazhanggui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.SdbApplication;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.Cashier_numList;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.myView.HintDialog;
import com.yl.shuazhanggui.mytools.ClickIntervalUtils;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText text_account;      //用户名
    private EditText text_password;     //用户密码
    private ImageView account_list;     //历史用户列表

    private SharedPreferences IsRememberPasswords;  //保存当前账号密码的值
    /**
     * A single editor is shared by every handler in this class. Each write is followed by
     * commit(), which writes synchronously, so a value is on disk before the next step runs.
     */
    private SharedPreferences.Editor editor;
    private CheckBox remember_passwords;            //记住密码
    private PopupWindow popupWindow;
    private Button loginBtn;
    private OkHttpHelper mHttpHelper;               //okHttp
    private ScrollView scrollView_login;
    private String mtext_account;                   //用户名
    private String mtext_password;                  //用户密码
    /**
     * One Intent serves both gesture login and password login. setClass replaces only the target,
     * so an extra such as "login_account" added on the gesture path stays on this object.
     */
    private Intent intent = new Intent();

    private TextView gestures_login;        //手势登陆
    /**
     * Mirrors the checkbox state. onSuccess reads it after a successful login to decide whether to
     * store the typed password under the account name.
     */
    private Boolean isRememberPasswords = false;//是否记住密码，初始化为off
    /**
     * Read from preferences in initView. It becomes true in storage only when the user taps the
     * accept button in the privacy dialog.
     */
    private boolean isPubUpPrivacyAgreement = false;//是否已同意隐私协议

    /**
     * handleMessage does nothing; this handler is used only for postDelayed in changeScrollView.
     * It is created with the activity, so its runnables run on the main thread.
     */
    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    /**
     * Created lazily by getHintDialog and reused for every login attempt.
     */
    HintDialog hintDialog = null;
    /**
     * StartHintDialog shows the dialog only while this is 0. ShutHintDialog computes delayedTimes
     * in whole seconds and then resets both timestamps to 0. For example, a difference of 4500 ms
     * gives 4.
     */
    private long sendDelayedBegin = 0;
    private long sendDelayedEnd = 0;
    private long delayedTimes = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_login);

        mHttpHelper = OkHttpHelper.getInstance();
        // These three values identify the terminal. getLoginData sends them with every login
        // request: the device MAC from the application object, a client type and a dynamic type.
        CacheInstance.getInstance().setTerminal_unique_no(SdbApplication.getInstance().getMAC());
        CacheInstance.getInstance().setClient_type("AND");
        CacheInstance.getInstance().setDynamic_type("2");

        //是否记住用户登录密码
        IsRememberPasswords = getSharedPreferences("IsRememberPasswords", MODE_PRIVATE);
        editor = IsRememberPasswords.edit();

        // initView runs last because it reads IsRememberPasswords and uses the editor, which must
        // already exist.
        initView();
    }

    //初始化各view
    private void initView() {
        scrollView_login = (ScrollView) findViewById(R.id.scrollView_login);

        //用户名
        text_account = (EditText) findViewById(R.id.text_account);
        // The last logged-in account fills the field before initRememberPasswordsView runs. That
        // method builds its preference keys from this text.
        text_account.setText(CacheInstance.getInstance().getStoredData(LoginActivity.this, "login_account"));
        // Returning false lets the EditText still take focus and place the cursor. The scroll is
        // delayed so the soft keyboard can open first.
        text_account.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                changeScrollView();
                return false;
            }
        });
        //用户列表
        account_list = (ImageView) findViewById(R.id.account_list);
        account_list.setOnClickListener(this);


        //密码
        text_password = (EditText) findViewById(R.id.text_password);
        text_password.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                changeScrollView();
                return false;
            }
        });

        //记住密码
        initRememberPasswordsView();

        //登陆
        loginBtn = (Button) findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);


        //手势登陆
        gestures_login = (TextView) findViewById(R.id.gestures_login);
        gestures_login.setOnClickListener(this);

        // The default is false, so on a first install the agreement dialog always appears.
        isPubUpPrivacyAgreement = IsRememberPasswords.getBoolean("isPubUpPrivacyAgreement", false);
        if (!isPubUpPrivacyAgreement) {
            popPrivacyAgreement();
        }
    }

    private void popPrivacyAgreement() {
        // Any package name other than the one compared below counts as the OEM build. Only an
        // exact match selects the standard build.
        boolean oem = true;
        //包名不同时为贴牌版本
        if (getApplication().getPackageName().equals("com.sdb.shoudanbao")) {
            oem = false;
        }

        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_login_pop_privacy, null);
        final WebView wb = (WebView) contentView.findViewById(R.id.webview_html);
        // The OEM build shows normal.html with the tab buttons hidden. The standard build opens on
        // user.html and can switch between user.html and privacy.html.
        if (oem) {
            wb.loadUrl("file:///android_asset/normal.html");
        } else {
            wb.loadUrl("file:///android_asset/user.html");
        }

        final AlertDialog dialog = new AlertDialog.Builder(LoginActivity.this).setView(contentView).create();
        // A transparent window background lets the inflated layout's own shape and colour show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        final Button ruanjian_btn = (Button) contentView.findViewById(R.id.ruanjian_btn);
        final Button yinsi_btn = (Button) contentView.findViewById(R.id.yinsi_btn);

        if (oem) {
            //贴牌版本隐藏协议切换按钮
            ruanjian_btn.setVisibility(View.GONE);
            yinsi_btn.setVisibility(View.GONE);
        }

        // The starting colours mark the first tab white, meaning selected. This matches the page
        // that is loaded first; each tab click swaps the two colours.
        ruanjian_btn.setBackgroundColor(Color.parseColor("#FFFFFF"));
        yinsi_btn.setBackgroundColor(Color.parseColor("#F2F1F1"));

        ruanjian_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ruanjian_btn.setBackgroundColor(Color.parseColor("#FFFFFF"));
                yinsi_btn.setBackgroundColor(Color.parseColor("#F2F1F1"));
                wb.loadUrl("file:///android_asset/user.html");
            }
        });
        yinsi_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ruanjian_btn.setBackgroundColor(Color.parseColor("#F2F1F1"));
                yinsi_btn.setBackgroundColor(Color.parseColor("#FFFFFF"));
                wb.loadUrl("file:///android_asset/privacy.html");
            }
        });

        //知道了
        contentView.findViewById(R.id.i_know_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The accept path closes the dialog, then stores the flag so later launches skip
                // the dialog, then asks for permissions.
                if (dialog.isShowing() && dialog != null) {
                    dialog.dismiss();
                    editor.putBoolean("isPubUpPrivacyAgreement", true);
                    editor.commit();
                    // The dispatcher requests the listed permissions. callForNeedsOermissions has
                    // an empty body, so granting them triggers nothing more here.
                    LoginActivityPermissionsDispatcher.callForNeedsOermissionsWithPermissionCheck(LoginActivity.this);
                }
            }
        });
        //拒绝
        contentView.findViewById(R.id.i_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing() && dialog != null) {
                    dialog.dismiss();
                    // Refusing ends the whole process without saving the flag, so the dialog
                    // appears again on the next launch.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });

        // A non-cancelable dialog ignores Back and outside taps. The user must pick one of the two
        // buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Restores the checkbox and password field for whatever account is in text_account. It runs
     * from initView and again after a drop-down account is chosen. For account "abc", the flag key
     * is "abcISCHECKED" and the remembered password key is "abc".
     */
    private void initRememberPasswordsView() {
        remember_passwords = (CheckBox) findViewById(R.id.remember_passwords);
        //判断是否保存过数据
        isRememberPasswords = IsRememberPasswords.getBoolean(text_account.getText().toString() + "ISCHECKED", false);
        remember_passwords.setChecked(isRememberPasswords);
        remember_passwords.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean ischecked) {
                isRememberPasswords = ischecked;
                // The key uses the account text at the moment of toggling. Editing the account and
                // then toggling changes the flag of the newly typed account.
                editor.putBoolean(text_account.getText().toString() + "ISCHECKED", ischecked);
                editor.commit();
            }
        });
        if (isRememberPasswords) {
            // The password filled in here is the plain text stored by onSuccess, not the Base64
            // value kept in the slot data.
            text_password.setText(IsRememberPasswords.getString(text_account.getText().toString(), ""));
        } else {
            text_password.setText("");
        }
    }

    private void changeScrollView() {
        //延迟滚动到底部
        scrollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A y value equal to the ScrollView's own height scrolls toward the bottom.
                // ScrollView clamps the offset to its content, so an oversized value is harmless.
                scrollView_login.scrollTo(0, scrollView_login.getHeight());
            }
        }, 300);
    }


    /**
     * Handles clicks on the login screen's views and on the popup rows choose_1 to choose_3.
     * showPopupWindow registers those rows with this same listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gestures_login:
                // An empty stored "login_account" means savaCurrentUser has never run, so no
                // password login has succeeded yet.
                if (CacheInstance.getInstance().getStoredData(LoginActivity.this, "login_account").isEmpty()) {
                    //表明是首次登陆
                    BToast.show("\u7b2c\u4e00\u6b21\u8bf7\u5148\u8f93\u5165\u5bc6\u7801\u767b\u5f55\uff01");
                } else {
                    // The gesture path continues only when ClickIntervalUtils.isFastClick returns
                    // true.
                    if (ClickIntervalUtils.isFastClick()) {
                        //手势密码错误次数未达到6次
                        if (Integer.valueOf(CacheInstance.getInstance().getStoredData(this, "number")) < 6) {
                            intent.setClass(LoginActivity.this, LockActivity.class);
                            if (text_account.getText().toString().length() > 0 && text_account != null) {
                                intent.putExtra("login_account", text_account.getText().toString());
                            } else {
                                BToast.show("\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a\uff01");
                                // This break leaves the switch, so LockActivity is not started
                                // when the account field is empty.
                                break;
                            }
                            startActivity(intent);
                            // onBackPressed closes the login screen after the next activity has
                            // been started.
                            onBackPressed();
                        } else {
                            //手势密码错误
                            BToast.show("\u624b\u52bf\u5bc6\u7801\u9519\u8bef\u8fbe\u52306\u6b21\uff0c\u8bf7\u91cd\u65b0\u7528\u8d26\u53f7\u5bc6\u7801\u767b\u9646\uff01");
                        }
                    }
                }
                break;
            case R.id.account_list:
                // The arrow image changes while the list is open. The popup's touch interceptor
                // sets it back.
                account_list.setImageResource(R.drawable.arrow_on_grey);
                showPopupWindow(v);
                break;
            case R.id.login_btn:
                if (ClickIntervalUtils.isFastClick()) {
                    if (isCheck()) {
                        getLoginData();
                    }
                }
                break;
            // Copies slot 1 into the current account and password, writing "number" back
            // unchanged. initRememberPasswordsView then reloads the checkbox and password field
            // for this account. The password field is filled from the remember preferences, not
            // from the Base64 slot value.
            case R.id.choose_1: {
                //设置当前用户名
                text_account.setText(CacheInstance.getInstance().getStoredData(LoginActivity.this, "account_1"));
                //设置当前用户的密码
                Map<String, String> params = new HashMap<>();
                params.put("login_account", CacheInstance.getInstance().getStoredData(LoginActivity.this, "account_1"));
                params.put("password", CacheInstance.getInstance().getStoredData(LoginActivity.this, "password_1"));
                params.put("number", CacheInstance.getInstance().getStoredData(LoginActivity.this, "number"));
                CacheInstance.getInstance().setStoredData(LoginActivity.this, params);
                //初始化选择账号密码功能
                initRememberPasswordsView();
                //撤销弹出框
                popupWindow.dismiss();
                break;
            }
            // Same steps as slot 1, using the account_2 and password_2 slot data.
            case R.id.choose_2: {
                //设置当前用户名
                text_account.setText(CacheInstance.getInstance().getStoredData(LoginActivity.this, "account_2"));
                //设置当前用户的密码
                Map<String, String> params = new HashMap<>();
                params.put("login_account", CacheInstance.getInstance().getStoredData(LoginActivity.this, "account_2"));
                params.put("password", CacheInstance.getInstance().getStoredData(LoginActivity.this, "password_2"));
                params.put("number", CacheInstance.getInstance().getStoredData(LoginActivity.this, "number"));
                CacheInstance.getInstance().setStoredData(LoginActivity.this, params);
                //初始化选择账号密码功能
                initRememberPasswordsView();
                //撤销弹出框
                popupWindow.dismiss();
                break;
            }
            // Same steps as slot 1, using the account_3 and password_3 slot data.
            case R.id.choose_3: {
                //设置当前用户名
                text_account.setText(CacheInstance.getInstance().getStoredData(LoginActivity.this, "account_3"));
                //设置当前用户的密码
                Map<String, String> params = new HashMap<>();
                params.put("login_account", CacheInstance.getInstance().getStoredData(LoginActivity.this, "account_3"));
                params.put("password", CacheInstance.getInstance().getStoredData(LoginActivity.this, "password_3"));
                params.put("number", CacheInstance.getInstance().getStoredData(LoginActivity.this, "number"));
                CacheInstance.getInstance().setStoredData(LoginActivity.this, params);
                //初始化选择账号密码功能
                initRememberPasswordsView();

                //撤销弹出框
                popupWindow.dismiss();
                break;
            }
            default:
                break;
        }
    }

    //弹出下拉框方法
    private void showPopupWindow(View view) {
        // A new popup is inflated on every open, so rows deleted earlier are hidden again only
        // when their stored slot is empty.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_account_list, null);
        //分隔线
        final View view_2 = contentView.findViewById(R.id.view_2);
        // view_1 and view_2 are divider views. They are hidden together with the account rows they
        // separate.
        final View view_1 = contentView.findViewById(R.id.view_1);

        //第3个账号
        final LinearLayout choose_3 = (LinearLayout) contentView.findViewById(R.id.choose_3);
        choose_3.setOnClickListener(this);
        TextView account_3 = (TextView) contentView.findViewById(R.id.account_3);
        ImageView delete_3 = (ImageView) contentView.findViewById(R.id.delete_3);
        // Deleting writes an empty account_3. The row stays hidden for the rest of this popup's
        // life, and an empty slot is skipped when the popup is built next time.
        delete_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置value值为空
                CacheInstance.getInstance().setStoredData(LoginActivity.this, "account_3", "");
                //隐藏当前view
                choose_3.setVisibility(View.GONE);
                view_2.setVisibility(View.GONE);
            }
        });
        // An empty slot hides its row and divider, so only saved accounts are listed. The slots
        // are checked in the order 3, 2, 1.
        if (!CacheInstance.getInstance().getStoredData(this, "account_3").isEmpty()) {
            account_3.setText(CacheInstance.getInstance().getStoredData(this, "account_3"));
        } else {
            choose_3.setVisibility(View.GONE);
            view_2.setVisibility(View.GONE);
        }

        //第2个账号
        final LinearLayout choose_2 = (LinearLayout) contentView.findViewById(R.id.choose_2);
        choose_2.setOnClickListener(this);
        TextView account_2 = (TextView) contentView.findViewById(R.id.account_2);
        ImageView delete_2 = (ImageView) contentView.findViewById(R.id.delete_2);
        delete_2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //设置value值为空
                CacheInstance.getInstance().setStoredData(LoginActivity.this, "account_2", "");
                //隐藏当前view
                choose_2.setVisibility(View.GONE);
                view_2.setVisibility(View.GONE);

            }
        });
        if (!CacheInstance.getInstance().getStoredData(this, "account_2").isEmpty()) {
            account_2.setText(CacheInstance.getInstance().getStoredData(this, "account_2"));
        } else {
            choose_2.setVisibility(View.GONE);
            view_2.setVisibility(View.GONE);
        }

        //第1个账号
        final LinearLayout choose_1 = (LinearLayout) contentView.findViewById(R.id.choose_1);
        choose_1.setOnClickListener(this);
        TextView account_1 = (TextView) contentView.findViewById(R.id.account_1);
        ImageView delete_1 = (ImageView) contentView.findViewById(R.id.delete_1);
        delete_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置value值为空
                CacheInstance.getInstance().setStoredData(LoginActivity.this, "account_1", "");
                //隐藏当前view
                choose_1.setVisibility(View.GONE);
                view_1.setVisibility(View.GONE);

            }
        });
        if (!CacheInstance.getInstance().getStoredData(this, "account_1").isEmpty()) {
            account_1.setText(CacheInstance.getInstance().getStoredData(this, "account_1"));
        } else {
            choose_1.setVisibility(View.GONE);
            view_1.setVisibility(View.GONE);
        }

        // The true argument makes the popup focusable, so it takes input while it is shown.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // Any touch inside the popup resets the arrow image. Returning false lets the touch reach
        // the rows and delete icons.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                account_list.setImageResource(R.drawable.arrow_under_grey);
                return false;
            }
        });
        //设置背景，点击外部可关闭
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup is anchored below the view that was clicked, which is the account_list icon.
        popupWindow.showAsDropDown(view);
    }

    //发送登陆请求前检查账号密码
    private boolean isCheck() {
        // Both values are trimmed and stored in fields for getLoginData and savaCurrentUser. For
        // example, " abc " becomes "abc", and a password made only of spaces is rejected as empty.
        boolean istrue = false;
        //账号密码
        mtext_account = text_account.getText().toString().trim();
        mtext_password = text_password.getText().toString().trim();

        if (mtext_account.isEmpty()) {
            BToast.show("\u7528\u6237\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a!");
        } else if (mtext_password.isEmpty()) {
            BToast.show("\u7528\u6237\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a!");
        } else {
            istrue = true;
        }

        return istrue;
    }


    //okhttp请求
    private void getLoginData() {
        // The progress dialog opens before the request. Each of the three callbacks below closes
        // it.
        StartHintDialog();

        // The base path gets a trailing "?". The parameters are passed to OkHttpHelper.post
        // separately.
        String url = HttpPath.httpPath() + "?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("service", "unipay.checkstand.login");
        params.put("username", mtext_account);
        params.put("password", mtext_password);
        params.put("dynamic_type", CacheInstance.getInstance().getDynamic_type());
        params.put("terminal_unique_no", CacheInstance.getInstance().getTerminal_unique_no());
        params.put("client_type", CacheInstance.getInstance().getClient_type());

        System.out.println("---" + url);
        // FBSimpleCallBack delivers the parsed LoginResult to onSuccess, other errors to onError
        // and request failures to onFail.
        mHttpHelper.post(url, params, new FBSimpleCallBack<Cashier_numList.LoginResult>(this) {
                    @Override
                    public void onRequestBefore(Request request) {

                    }

                    @Override
                    public void onSuccess(Response response, Cashier_numList.LoginResult result) {
                        ShutHintDialog();

                        // When the parsed result is not a success, the user is told the
                        // credentials are wrong and stays on this screen.
                        if (result.isSuccess()) {
                            CacheInstance.getInstance().setId(result.getId());
                            CacheInstance.getInstance().setSerial_no(result.getSerial_no());
                            CacheInstance.getInstance().setCashier_num(result.getCashier_num());
                            CacheInstance.getInstance().setCompany_name(result.getCompany_name());
                            CacheInstance.getInstance().setOpen_jukecrm(result.getOpen_jukecrm());
                            CacheInstance.getInstance().setParentid(result.getParentid());
                            CacheInstance.getInstance().setIs_admin(result.getIs_admin());
                            CacheInstance.getInstance().setMerchant_name(result.getMerchant_name());
                            CacheInstance.getInstance().setMerchant_num(result.getMerchant_num());
                            CacheInstance.getInstance().setMerchant_img(result.getMerchant_img());
                            CacheInstance.getInstance().setToken(result.getToken());
                            CacheInstance.getInstance().setUserLevel(result.getUser_level());

                            // Each open_state flag is copied into CacheInstance, one per payment
                            // channel.
                            Cashier_numList.LoginResult.Open_state openstate = result.getOpen_state();
                            CacheInstance.getInstance().setAlipay(openstate.getAlipay());
                            CacheInstance.getInstance().setWeixin(openstate.getWeixin());
                            CacheInstance.getInstance().setBaidu(openstate.getBaidu());
                            CacheInstance.getInstance().setYizhifu(openstate.getYizhifu());
                            CacheInstance.getInstance().setQq(openstate.getQq());
                            // A missing brand id is stored as "" rather than null.
                            if (result.getBrandid() == null) {
                                CacheInstance.getInstance().setBrandid("");
                            } else {
                                CacheInstance.getInstance().setBrandid(result.getBrandid());
                            }
                            //保存当前用户
                            savaCurrentUser();

                            //记录当前时间
                            CacheInstance.getInstance().setStoredData(LoginActivity.this, "current_time", String.valueOf(System.currentTimeMillis()));

                            //若勾选了记住密码，则保存当前账号信息
                            if (isRememberPasswords) {
                                // The key and the value come from the raw field text, not the
                                // trimmed copies. This matches how initRememberPasswordsView reads
                                // them back.
                                editor.putString(text_account.getText().toString(), text_password.getText().toString());
                                editor.commit();
                            }

                            // MainActivity opens only on success, after all session data and the
                            // current user have been stored.
                            intent.setClass(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            onBackPressed();
                        } else {
                            Toast.makeText(LoginActivity.this, "\u8d26\u53f7/\u5bc6\u7801\u4e0d\u6b63\u786e\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response response, int errorCode, String msg, Exception e) {
                        ShutHintDialog();
                        // The message from the callback is shown for 1000 ms.
                        CustomToast.showToast(LoginActivity.this, msg, 1000);

                    }

                    @Override
                    public void onFail(Request request, IOException e) {
                        // A transport failure closes the dialog and shows no message.
                        ShutHintDialog();
                    }
                }
        );

    }

    //保存当前用户
    private void savaCurrentUser() {
        // The password is Base64-encoded from its bytes in the platform default charset, with no
        // line breaks. For example, "123456" becomes "MTIzNDU2".
        String encodeString = Base64.encodeToString(mtext_password.getBytes(), Base64.NO_WRAP);

        Map<String, String> params = new HashMap<>();
        //保存当前账号
        params.put("login_account", mtext_account);
        params.put("password", encodeString);
        // A successful password login resets the gesture failure counter to "0".
        params.put("number", "0");
        CacheInstance.getInstance().setStoredData(LoginActivity.this, params);

        //若当前账号不在其中
        if (!CacheInstance.getInstance().getStoredData(LoginActivity.this, "account_1").equals(mtext_account) &&
                !CacheInstance.getInstance().getStoredData(LoginActivity.this, "account_2").equals(mtext_account) &&
                !CacheInstance.getInstance().getStoredData(LoginActivity.this, "account_3").equals(mtext_account)) {
            //如果account_2为空，则account_3移到account_2，当前账号存入account_3
            if (CacheInstance.getInstance().getStoredData(LoginActivity.this, "account_2").isEmpty()) {
                // New accounts fill the slots from 3 downward. With all slots empty, login "a"
                // gives account_3 = "a". Login "b" then moves "a" to slot 2 and puts "b" in slot
                // 3. An account already in a slot is not moved, and its slot password is not
                // rewritten.
                CacheInstance.getInstance().setStoredData(LoginActivity.this, "account_2", CacheInstance.getInstance().getStoredData(LoginActivity.this, "account_3"));
                CacheInstance.getInstance().setStoredData(LoginActivity.this, "account_3", mtext_account);

                CacheInstance.getInstance().setStoredData(LoginActivity.this, "password_2", CacheInstance.getInstance().getStoredData(LoginActivity.this, "password_3"));
                CacheInstance.getInstance().setStoredData(LoginActivity.this, "password_3", encodeString);

            } else {
                //account_2不为空
                if (CacheInstance.getInstance().getStoredData(LoginActivity.this, "account_3").isEmpty()) {
                    // This branch runs when slot 2 is filled but slot 3 is empty, as after slot 3
                    // has been deleted in the popup.
                    CacheInstance.getInstance().setStoredData(LoginActivity.this, "account_3", mtext_account);

                    CacheInstance.getInstance().setStoredData(LoginActivity.this, "password_3", encodeString);
                } else {
                    //依次前移，最新登陆账号存入account_3
                    CacheInstance.getInstance().setStoredData(LoginActivity.this, "account_1", CacheInstance.getInstance().getStoredData(LoginActivity.this, "account_2"));
                    // When all three slots are full, each value moves down one slot and the oldest
                    // is dropped. With a, b and c stored, login "d" leaves b, c and d.
                    CacheInstance.getInstance().setStoredData(LoginActivity.this, "account_2", CacheInstance.getInstance().getStoredData(LoginActivity.this, "account_3"));
                    CacheInstance.getInstance().setStoredData(LoginActivity.this, "account_3", mtext_account);

                    // Passwords are shifted in the same order as the accounts, so each slot keeps
                    // the password that matches its account.
                    CacheInstance.getInstance().setStoredData(LoginActivity.this, "password_1", CacheInstance.getInstance().getStoredData(LoginActivity.this, "password_2"));
                    CacheInstance.getInstance().setStoredData(LoginActivity.this, "password_2", CacheInstance.getInstance().getStoredData(LoginActivity.this, "password_3"));
                    CacheInstance.getInstance().setStoredData(LoginActivity.this, "password_3", encodeString);

                }

            }
        }
    }

    public HintDialog getHintDialog() {
        // The dialog is created on first use, so later calls return the same instance.
        if (hintDialog == null) {
            hintDialog = new HintDialog(this);
        }
        return hintDialog;
    }

    private void StartHintDialog() {
        if (sendDelayedBegin == 0) {
            getHintDialog().setTitle("\u6b63\u5728\u767b\u5f55...").show();
        }

    }

    private void ShutHintDialog() {
        // delayedTimes is computed only when a start time was recorded. Both timestamps are
        // cleared afterwards.
        if (sendDelayedBegin != 0) {
            sendDelayedEnd = System.currentTimeMillis();
            delayedTimes = (sendDelayedEnd - sendDelayedBegin) / 1000;
            sendDelayedEnd = 0;
            sendDelayedBegin = 0;
        }
        // getHintDialog always returns an instance, so dismiss runs every time and creates the
        // dialog first if needed.
        if (getHintDialog() != null) {
            getHintDialog().dismiss();
        }
    }


    //点击输入框外其他地方，关闭输入法
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity receives only touches that no child view consumed, such as taps on empty
        // background.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 使输入法隐藏
            if (LoginActivity.this.getCurrentFocus() != null
                    && LoginActivity.this.getCurrentFocus().getWindowToken() != null) {
                // HIDE_NOT_ALWAYS lets the system keep a keyboard that the user opened explicitly.
                imm.hideSoftInputFromWindow(LoginActivity.this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }


    @Override
    protected void onDestroy() {
        // OkHttpHelper comes from getInstance, so only this activity's reference is dropped here.
        mHttpHelper = null;
        super.onDestroy();
    }

    /**
     * 申请所需权限
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
            , Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE
            , Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void callForNeedsOermissions() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result goes to the dispatcher, which matches requestCode and runs
        // callForNeedsOermissions when every requested permission is granted.
        LoginActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
