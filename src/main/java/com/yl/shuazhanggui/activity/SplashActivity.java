/*
 * Start screen that routes the user after a delay. With no saved account it goes to LoginActivity.
 * When the saved session is 8 hours old (and gestures are not set to "close"), or direct_entry is
 * set, it goes to LockActivity. Otherwise it logs in again in the background with the saved
 * credentials and opens MainActivity on success. Each delayed jump runs as a TimerTask kept in
 * timer, so onDestroy can cancel it. All the jumps reuse the single intent field.
 */
package com.yl.shuazhanggui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.SdbApplication;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.Cashier_numList;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {
    private OkHttpHelper mHttpHelper;

    /**
     * Reused by every branch. setClass replaces the target each time, and only the lock branch
     * adds an extra.
     */
    private Intent intent = new Intent();

    /**
     * Holds the most recently created timer, the only one onDestroy can cancel.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate, so the value is already stored when the base class runs.
        CacheInstance.getInstance().setBackstage_killing(1);

        super.onCreate(savedInstanceState);

        //兼容特定机型
        if (CacheInstance.getBrandModel().equals("SUNMI-t1host") && CacheInstance.getmodel().equals("eagle-pos")){
            setContentView(R.layout.activity_splash2);
        }else {
            setContentView(R.layout.activity_splash);
        }
        mHttpHelper = OkHttpHelper.getInstance();

        initView();
    }

    private void initView() {

        CacheInstance.getmodel();

        // An empty login_account means no saved login, so the user goes to LoginActivity after 3
        // s.
        if (CacheInstance.getInstance().getStoredData(this, "login_account").isEmpty()) {
            //登陆前判断
            timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    intent.setClass(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            };
            timer.schedule(task, 3000);

        } else {
            // When login_account is set, current_time must hold epoch milliseconds, or
            // Long.parseLong throws NumberFormatException.
            long savetime = Long.parseLong(CacheInstance.getInstance().getStoredData(this, "current_time"));
            long currentTime = System.currentTimeMillis();

            // Integer division counts whole hours, so 8 h 59 min gives 8 and locks, while 7 h 59
            // min gives 7 and does not. A non-empty direct_entry locks regardless of age.
            if ((((currentTime - savetime) / 3600000) >= 8&&!"close".equals(CacheInstance.getInstance().getStoredData(this, "gestures_choose")))
                   ||!CacheInstance.getInstance().getStoredData(this, "direct_entry").isEmpty()) {
                timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        intent.setClass(SplashActivity.this, LockActivity.class);
                        // Tells LockActivity it was opened from this screen.
                        intent.putExtra("COMEFROM", "SPLASHACTIVITY");
                        startActivity(intent);
                        finish();
                    }
                };
                timer.schedule(task, 3000);
            } else {
                //登陆
                CacheInstance.getInstance().setTerminal_unique_no(SdbApplication.getInstance().getMAC());
                //AND表示安卓
                CacheInstance.getInstance().setClient_type("AND");
                CacheInstance.getInstance().setDynamic_type("2");
                //Base64解码
                String password = CacheInstance.getInstance().getStoredData(SplashActivity.this, "password");
                // The saved password is Base64 text; it is decoded with NO_WRAP and turned into a
                // String with the platform default charset.
                byte[] base64Decodedbytes = Base64.decode(password.getBytes(), Base64.NO_WRAP);
                String decodeString = new String(base64Decodedbytes);
                getLoginData(decodeString);
            }
        }
    }

    private void getLoginData(String decodeString) {

        String url = HttpPath.httpPath() + "?";

        Map<String, String> params = new HashMap<>();
        // Selects the login operation on the shared endpoint; the other entries are its arguments.
        params.put("service", "unipay.checkstand.login");
        params.put("username", CacheInstance.getInstance().getStoredData(this, "login_account"));
        params.put("password", decodeString);
        params.put("dynamic_type", CacheInstance.getInstance().getDynamic_type());
        params.put("terminal_unique_no", CacheInstance.getInstance().getTerminal_unique_no());
        params.put("client_type", CacheInstance.getInstance().getClient_type());

        mHttpHelper.post(url, params, new FBSimpleCallBack<Cashier_numList.LoginResult>(this) {

            @Override
            public void onRequestBefore(Request request) {
                //do nothing
            }

            @Override
            public void onSuccess(Response response, Cashier_numList.LoginResult result) {
                // A reply after onDestroy starts no timer, as onDestroy cancels only one already set.
                if (isDestroyed()) {
                    return;
                }
                // isSuccess false means the server rejected the saved credentials; other failures
                // are handled by onError and onFail.
                if(result.isSuccess()) {

                    CacheInstance.getInstance().setId(result.getId());
                    CacheInstance.getInstance().setSerial_no(result.getSerial_no());
                    CacheInstance.getInstance().setCashier_num(result.getCashier_num());//收银员编号
                    CacheInstance.getInstance().setCompany_name(result.getCompany_name());
                    CacheInstance.getInstance().setOpen_jukecrm(result.getOpen_jukecrm());//判断客户管理是否开通
                    CacheInstance.getInstance().setParentid(result.getParentid());
                    CacheInstance.getInstance().setIs_admin(result.getIs_admin());//是否管理员
                    CacheInstance.getInstance().setMerchant_name(result.getMerchant_name());//商户名
                    CacheInstance.getInstance().setMerchant_num(result.getMerchant_num());//商户编号
                    CacheInstance.getInstance().setMerchant_img(result.getMerchant_img());//商户logo
                    CacheInstance.getInstance().setToken(result.getToken());
                    CacheInstance.getInstance().setUserLevel(result.getUser_level());

                    // Per-channel open flags taken from a nested object of the result.
                    Cashier_numList.LoginResult.Open_state openstate = result.getOpen_state();
                    CacheInstance.getInstance().setAlipay(openstate.getAlipay());
                    CacheInstance.getInstance().setWeixin(openstate.getWeixin());
                    CacheInstance.getInstance().setBaidu(openstate.getBaidu());
                    CacheInstance.getInstance().setYizhifu(openstate.getYizhifu());
                    CacheInstance.getInstance().setQq(openstate.getQq());

                    // A missing brand id is stored as an empty string, so later readers do not get
                    // null.
                    if (result.getBrandid() == null) {
                        CacheInstance.getInstance().setBrandid("");
                    } else {
                        CacheInstance.getInstance().setBrandid(result.getBrandid());
                    }


                    timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            intent.setClass(SplashActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    };
                    // On success the delay is 2800 ms rather than 3000, since the request itself
                    // has already taken time.
                    timer.schedule(task, 2800);
                }else {
                    // Rejected credentials send the user back to LoginActivity after 3 s, leaving
                    // the toast time to be seen.
                    Toast.makeText(SplashActivity.this, "账号/密码不正确", Toast.LENGTH_SHORT).show();
                    timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            intent.setClass(SplashActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    };
                    timer.schedule(task, 3000);
                }
            }

            @Override
            public void onError(Response response, int errorCode, String err_msg, Exception e) {
                // Error responses and network failures go to LoginActivity at once, without a
                // timer.
                intent.setClass(SplashActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFail(Request request, IOException e) {
                intent.setClass(SplashActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending jump from starting an activity after this one is gone.
        if (timer != null) {
            timer.cancel();
        }
        // Clears the helper reference; it is fetched again in onCreate whenever the screen is
        // recreated.
        mHttpHelper = null;

        super.onDestroy();
    }
}
