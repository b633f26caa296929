/*
 * Gesture-unlock screen: the user draws a pattern on a LockPatternView, and onPatternDetected
 * compares its digits with a gesture stored under the account name, counting failures in the
 * persisted "number" value. A match decodes the stored Base64 password, and getLoginData posts the
 * account and password to the checkstand login service. A successful reply fills CacheInstance
 * with merchant data, the token and the payment-channel flags, then opens MainActivity. Six
 * failures, or the account-login button, send the user to LoginActivity instead. StartHintDialog
 * and ShutHintDialog wrap the request with a lazily created progress dialog.
 */
package com.yl.shuazhanggui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.SdbApplication;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.Cashier_numList;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.HintDialog;
import com.yl.shuazhanggui.myView.LockPatternView;
import com.yl.shuazhanggui.myView.LockPatternView.Cell;
import com.yl.shuazhanggui.myView.LockPatternView.DisplayMode;
import com.yl.shuazhanggui.myView.LockPatternView.OnPatternListener;
import com.yl.shuazhanggui.mytools.Adapter_content_Adapter;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手势登陆页面
 */
public class LockActivity extends BaseActivity implements OnPatternListener {

    private static final String TAG = "LockActivity";
    /**
     * 手势密码
     **/
    private LockPatternView lockPatternView;
    private List<Cell> lockPattern;
    /**
     * 账号名称
     **/
    private TextView account_lock;
    /**
     * 输入错误
     **/
    private TextView Input_error;
    /**
     * 手势密码登陆
     **/
    private TextView gestures_login;
    /**
     * One Intent is reused for every navigation out of this screen; each path sets its target
     * class just before startActivity.
     */
    private Intent intent = new Intent();
    HintDialog hintDialog = null;

    /**
     * Start and end timestamps in milliseconds for ShutHintDialog's elapsed-time calculation; a
     * start of 0 means no timing is in progress.
     */
    private long sendDelayedBegin = 0;
    private long sendDelayedEnd = 0;
    private long delayedTimes = 0;
    private String comefrom;
    //网络请求引擎
    private OkHttpHelper mHttpHelper ;
    /**
     * 登陆账号
     **/
    private String edit_account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHttpHelper = OkHttpHelper.getInstance();
        CacheInstance.getInstance().setLock_color(true);
        setContentView(R.layout.activity_lock);
        lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
        lockPatternView.setOnPatternListener(this);
        // On these two device models the pattern view is also handed to Adapter_content_Adapter,
        // so that the password keyboard there can drive it.
        if (CacheInstance.getBrandModel().equals("SUNMI-t1host") || CacheInstance.getmodel().equals("eagle-pos")) {
            //密码键盘
            Adapter_content_Adapter.setLockPatternView(lockPatternView);
        }
        account_lock = (TextView) findViewById(R.id.account_lock);
        // The account passed by the caller is shown above the pattern. In the non-splash branch it
        // is also the key under which the saved gesture is looked up.
        edit_account = getIntent().getStringExtra("login_account");
        if (edit_account != null && edit_account.length() > 0) {
            account_lock.setText(edit_account);
        }
        Input_error = (TextView) findViewById(R.id.Input_error);
        gestures_login = (TextView) findViewById(R.id.gestures_login);
        gestures_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(LockActivity.this, LoginActivity.class);
                startActivity(intent);
                // onBackPressed closes this screen after LoginActivity starts, so Back does not
                // return to the gesture screen.
                onBackPressed();
            }
        });
        // "SPLASHACTIVITY" here selects which account name is used as the key for the stored
        // gesture in onPatternDetected.
        comefrom = getIntent().getStringExtra("COMEFROM");
    }

    @Override
    public void onPatternStart() {
        Log.d(TAG, "onPatternStart");
    }

    @Override
    public void onPatternCleared() {
        Log.d(TAG, "onPatternCleared");
    }

    @Override
    public void onPatternCellAdded(List<Cell> pattern) {
        Log.d(TAG, "onPatternCellAdded");

    }

    /*
     * 校验输入的手势密码
     *
     */
    @Override
    public void onPatternDetected(List<Cell> pattern) {
        Log.d(TAG, "onPatternDetected");
        // A pattern of fewer than 4 cells is rejected without counting as a failed attempt; the
        // view shows the wrong state and clears itself 500 ms later.
        if (pattern.size() < 4) {
            lockPatternView.setDisplayMode(DisplayMode.Wrong);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    lockPatternView.clearPattern();
                }

            },500);
            Input_error.setText("至少连接4个点，请重试");
            Input_error.setVisibility(View.VISIBLE);
        } else {
            // The stored "number" value must parse as an integer, or Integer.valueOf throws. Only
            // counts below 6 allow a comparison at all.
            if (Integer.valueOf((CacheInstance.getInstance().getStoredData(this,"number"))) < 6) {
                String regEx = "[^0-9]";
                Pattern p = Pattern.compile(regEx);
                // Every non-digit is stripped from the list's string form, so only the digits that
                // the cells print are compared with the stored gesture string.
                Matcher m = p.matcher(pattern.toString());
                if (comefrom != null && comefrom.equals("SPLASHACTIVITY")) {
                    // From the splash screen the gesture is read under the key equal to the saved
                    // "login_account" value, not the intent extra.
                    if (m.replaceAll("").trim().equals(CacheInstance.getInstance().getStoredData(this, CacheInstance.getInstance().getStoredData(this, "login_account")))) {
                        CacheInstance.getInstance().setTerminal_unique_no(SdbApplication.getInstance().getMAC());
                        CacheInstance.getInstance().setClient_type("AND");
                        CacheInstance.getInstance().setDynamic_type("2");
                        //链接服务器
                        String password = CacheInstance.getInstance().getStoredData(LockActivity.this, "password");
                        // The saved password is stored Base64-encoded; NO_WRAP decoding gives back
                        // the plain string sent as the login password.
                        byte[] base64Decodedbytes = Base64.decode(password.getBytes(), Base64.NO_WRAP);
                        String decodeString = new String(base64Decodedbytes);
                        getLoginData(decodeString);
                    } else {
                        // On a mismatch the counter is read again, incremented and written back,
                        // so failures persist across launches of this screen.
                        int number = Integer.valueOf((CacheInstance.getInstance().getStoredData(LockActivity.this,"number")));
                        number++;
                        lockPatternView.setDisplayMode(DisplayMode.Wrong);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                lockPatternView.clearPattern();
                            }

                        }, 500);
                        // Remaining tries are 6 minus the new count; for example, a stored 3
                        // becomes 4 and the message offers 2 more tries.
                        Input_error.setText("密码输入错误，您还可以输入"+(6-number)+"次");
                        Input_error.setVisibility(View.VISIBLE);
                        CacheInstance.getInstance().setStoredData(LockActivity.this,"number",String.valueOf(number));
                        // Reaching 6 ends gesture login for now and forces the account/password
                        // screen.
                        if (number >= 6) {
                            BToast.show("手势密码错误达到"+number+"次，请重新用账号密码登陆！");
                            intent.setClass(LockActivity.this, LoginActivity.class);
                            startActivity(intent);
                            onBackPressed();
                        }
                    }
                } else {
                    // Outside the splash flow the lookup key is edit_account from the intent,
                    // which may be null if the extra was absent.
                    if (m.replaceAll("").trim().equals(CacheInstance.getInstance().getStoredData(this, edit_account))) {
                        CacheInstance.getInstance().setTerminal_unique_no(SdbApplication.getInstance().getMAC());
                        CacheInstance.getInstance().setClient_type("AND");
                        CacheInstance.getInstance().setDynamic_type("2");
                        //链接服务器
                        String password = CacheInstance.getInstance().getStoredData(LockActivity.this, "password");
                        byte[] base64Decodedbytes = Base64.decode(password.getBytes(), Base64.NO_WRAP);
                        String decodeString = new String(base64Decodedbytes);
                        getLoginData(decodeString);
                    } else {
                        int number = Integer.valueOf((CacheInstance.getInstance().getStoredData(LockActivity.this,"number")));
                        number++;
                        lockPatternView.setDisplayMode(DisplayMode.Wrong);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                lockPatternView.clearPattern();
                            }

                        }, 500);
                        Input_error.setText("密码输入错误，您还可以输入"+(6-number)+"次");
                        Input_error.setVisibility(View.VISIBLE);
                        CacheInstance.getInstance().setStoredData(LockActivity.this,"number",String.valueOf(number));
                        if (number >= 6) {
                            BToast.show("手势密码错误达到"+number+"次，请重新用账号密码登陆！");
                            intent.setClass(LockActivity.this, LoginActivity.class);
                            startActivity(intent);
                            onBackPressed();
                        }
                    }
                }
            }else if(Integer.valueOf((CacheInstance.getInstance().getStoredData(this,"number"))) >=6){
                Toast.makeText(LockActivity.this, "手势密码错误达到6次，请重新用账号密码登陆！", Toast.LENGTH_SHORT).show();
                intent.setClass(LockActivity.this, LoginActivity.class);
                startActivity(intent);
                onBackPressed();
            }
        }
    }

    /**
     * 执行登录操作
     */
    private void getLoginData(String decodeString) {
        StartHintDialog();
        // Every request parameter goes through a map posted to the base HTTP path; the "service"
        // entry names the server operation.
        String url = HttpPath.httpPath() + "?";
        Map<String, String> params = new HashMap<>();
        params.put("service", "unipay.checkstand.login");
        params.put("username", CacheInstance.getInstance().getStoredData(LockActivity.this, "login_account"));
        params.put("password", decodeString);
        // dynamic_type, terminal_unique_no and client_type were set in CacheInstance by
        // onPatternDetected just before this call, so they must be written before getLoginData
        // runs.
        params.put("dynamic_type", CacheInstance.getInstance().getDynamic_type());
        params.put("terminal_unique_no", CacheInstance.getInstance().getTerminal_unique_no());
        params.put("client_type", CacheInstance.getInstance().getClient_type());
        mHttpHelper.post(url, params, new FBSimpleCallBack<Cashier_numList.LoginResult>(this) {
            @Override
            public void onRequestBefore(com.squareup.okhttp.Request request) {
            }

            @Override
            public void onSuccess(com.squareup.okhttp.Response response, Cashier_numList.LoginResult result) {
                // The dialog is closed first on every outcome (success, error or failure) so it
                // never stays on screen after a reply.
                ShutHintDialog();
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
                    // open_state holds the per-channel enable flags; the code expects it to be
                    // present in a successful reply.
                    Cashier_numList.LoginResult.Open_state openstate = result.getOpen_state();
                    CacheInstance.getInstance().setAlipay(openstate.getAlipay());
                    CacheInstance.getInstance().setWeixin(openstate.getWeixin());
                    CacheInstance.getInstance().setBaidu(openstate.getBaidu());
                    CacheInstance.getInstance().setYizhifu(openstate.getYizhifu());
                    CacheInstance.getInstance().setQq(openstate.getQq());
                    //品牌
                    if(result.getBrandid()==null){
                        CacheInstance.getInstance().setBrandid("");
                    }else {
                        CacheInstance.getInstance().setBrandid(result.getBrandid());
                    }
                    // The login time in milliseconds is saved under "current_time" before
                    // MainActivity opens.
                    CacheInstance.getInstance().setStoredData(LockActivity.this, "current_time", String.valueOf(System.currentTimeMillis()));
                    intent.setClass(LockActivity.this, MainActivity.class);
                    startActivity(intent);
                    onBackPressed();
                }else {
                    // A rejected login only shows a toast; the failure counter is left unchanged
                    // and the user stays on this screen.
                    Toast.makeText(LockActivity.this, "账号/密码不正确，请重新输入", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(com.squareup.okhttp.Response response, int errorCode, String msg, Exception e) {
                ShutHintDialog();
            }

            @Override
            public void onFail(com.squareup.okhttp.Request request, IOException e) {
                ShutHintDialog();
            }
        });
    }

    /**
     * Creates the dialog on first use and reuses it afterwards, so StartHintDialog and
     * ShutHintDialog act on the same instance.
     */
    public HintDialog getHintDialog() {
        if (hintDialog == null) {
            hintDialog = new HintDialog(this);
        }
        return hintDialog;
    }

    private void StartHintDialog() {
        // The dialog is shown only while sendDelayedBegin is 0, its starting value.
        if (sendDelayedBegin == 0) {
            getHintDialog().setTitle("正在登录...").show();
        }
    }

    private void ShutHintDialog() {
        if (sendDelayedBegin != 0) {
            sendDelayedEnd = System.currentTimeMillis();
            // Elapsed whole seconds use integer division; for example, a begin of 1000 and an end
            // of 4500 give 3. Both timestamps are then reset to 0.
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
        // The helper reference is dropped when the activity is destroyed; callbacks that are still
        // pending use their own captured reference.
        mHttpHelper = null;
        super.onDestroy();
    }
}
