/*
 * Manages the gesture-password setting: an on/off switch stored under "gestures_choose" as "open"
 * or "close", and a re-authentication path for changing the gesture. Tapping the change row opens
 * a dialog showing the stored login account, and getLoginData checks the entered password with a
 * login request. On success, SetUpGesturesPasswordActivity starts with request code 55. When it
 * returns RESULT_OK, onActivityResult shows a success dialog that closes itself after about one
 * second. The dialog and prompt fields are shared between the dialog builder and the login
 * callback.
 */
package com.yl.shuazhanggui.activity.setting.otherSettings;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.Cashier_numList;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ModifyGesturesPasswordActivity extends BaseActivity implements View.OnClickListener {
    private Button button_back;
    private RelativeLayout modify_gestures_password;
    private ImageButton gestures_choose;

    /**
     * Set each time the password dialog is built; the login callback writes its error text into
     * it.
     */
    private TextView prompt;

    private OkHttpHelper mHttpHelper;
    /**
     * Holds the latest password dialog so the login callback can dismiss it; each new dialog
     * replaces the previous one here.
     */
    private Dialog dialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_gestures_password);
        mHttpHelper = OkHttpHelper.getInstance();
        // An empty stored value means the switch was never set, so it defaults to "open" before
        // initView reads it to pick the icon.
        if (CacheInstance.getInstance().getStoredData(this, "gestures_choose").isEmpty()) {
            CacheInstance.getInstance().setStoredData(this, "gestures_choose", "open");
        }
        initView();
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        modify_gestures_password = (RelativeLayout) findViewById(R.id.modify_gestures_password);
        modify_gestures_password.setOnClickListener(this);
        gestures_choose = (ImageButton) findViewById(R.id.gestures_choose);
        gestures_choose.setOnClickListener(this);
        // Any stored value other than "open" shows the closed icon.
        if ("open".equals(CacheInstance.getInstance().getStoredData(this, "gestures_choose"))) {
            gestures_choose.setImageResource(R.drawable.management_gestures_password_open);
        } else {
            gestures_choose.setImageResource(R.drawable.management_gestures_password_guan);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                //返回
                onBackPressed();
                break;
            case R.id.modify_gestures_password:
                //修改手势密码
                EnterPasswordDialog();
                break;
            case R.id.gestures_choose:
                //手势选择开关
                if ("open".equals(CacheInstance.getInstance().getStoredData(this, "gestures_choose"))) {
                    CacheInstance.getInstance().setStoredData(this, "gestures_choose", "close");
                    gestures_choose.setImageResource(R.drawable.management_gestures_password_guan);
                    BToast.show("关闭安全认证");
                } else {
                    CacheInstance.getInstance().setStoredData(this, "gestures_choose", "open");
                    gestures_choose.setImageResource(R.drawable.management_gestures_password_open);
                    BToast.show("开启安全认证");
                }
                break;
        }
    }

    /**
     * Builds a new title-less, transparent dialog on each tap, titled with the account stored
     * under "login_account". Cancel only dismisses it. Confirm sends the trimmed password to
     * getLoginData, and the dialog stays open until a login succeeds.
     */
    private void EnterPasswordDialog() {
        LinearLayout mView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_modify_gestures_password, null);
        TextView title = (TextView) mView.findViewById(R.id.title);
        title.setText("账号：" + CacheInstance.getInstance().getStoredData(ModifyGesturesPasswordActivity.this, "login_account"));
        prompt  = (TextView) mView.findViewById(R.id.prompt);
        final EditText password = (EditText) mView.findViewById(R.id.password);
        Button cancel = (Button) mView.findViewById(R.id.cancel);
        Button determine = (Button) mView.findViewById(R.id.determine);

        dialog = new Dialog(ModifyGesturesPasswordActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.getWindow().setContentView(mView);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLoginData(password.getText().toString().trim());
            }
        });

    }

    //登录获取用户个人信息
    private void getLoginData(final String password) {
        String url = HttpPath.httpPath() + "?";
        Map<String, String> params = new HashMap<>();
        params.put("service", "unipay.checkstand.login");
        params.put("username", CacheInstance.getInstance().getStoredData(this, "login_account"));
        params.put("password", password);
        params.put("dynamic_type", CacheInstance.getInstance().getDynamic_type());
        params.put("terminal_unique_no", CacheInstance.getInstance().getTerminal_unique_no());
        params.put("client_type", CacheInstance.getInstance().getClient_type());
        mHttpHelper.post(url, params, new FBSimpleCallBack<Cashier_numList.LoginResult>(this) {

            @Override
            public void onSuccess(Response response, Cashier_numList.LoginResult result) {
                if (result.isSuccess()) {
                    //修改手势密码
                    Intent intent = new Intent();
                    intent.setClass(ModifyGesturesPasswordActivity.this, SetUpGesturesPasswordActivity.class);
                    startActivityForResult(intent, 55);
                    dialog.dismiss();
                } else {
                    prompt.setText("密码错误，请重新输入");
                    prompt.setTextColor(getResources().getColor(R.color.sales_volume));
                    Animation shakeAnim = AnimationUtils.loadAnimation(ModifyGesturesPasswordActivity.this, R.anim.or_so_jitter);
                    prompt.startAnimation(shakeAnim);
                    Toast.makeText(ModifyGesturesPasswordActivity.this, "账号/密码不正确，请重新输入", Toast.LENGTH_SHORT).show();
                }
            }

            // Errors leave the dialog open and show a message on the prompt. Network failures get
            // FBSimpleCallBack's toast.
            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                prompt.setText("验证失败，请稍后重试");
                Toast.makeText(ModifyGesturesPasswordActivity.this, "验证失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(Request request, IOException e) {
            }

            @Override
            public void onRequestBefore(Request request) {
            }
        });
    }

    //成功对话框
    private void SuccessfulDialog(String str) {
        LinearLayout mView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_wechat_membership_card_successful, null);
        TextView state =  (TextView) mView.findViewById(R.id.state);
        state.setText(str);
        Display d = this.getWindowManager().getDefaultDisplay(); //获取屏幕宽度
        mView.setMinimumWidth((int)(d.getWidth()*0.8));
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.show(); //显示对话框
        dialog.getWindow().setContentView(mView);
        //1秒后消失
        new Thread(new Runnable() {
            public void run() {
                long startTime = System.currentTimeMillis();
                while (true) {
                    //当前时间-开始时间>=1000毫秒
                    if (System.currentTimeMillis() - startTime >= 1000) {
                        dialog.dismiss();
                        return;
                    } else {
                        try {
                            //睡眠100毫秒
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            dialog.dismiss();
                        }
                    }
                }
            }
        }).start();
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes other than 55 are ignored here.
        switch (requestCode) {
            // Only a gesture that was saved comes back with RESULT_OK; data is not read.
            case 55:
                if (resultCode == RESULT_OK) {
                    SuccessfulDialog("修改成功");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        mHttpHelper = null;
        super.onDestroy();
    }
}
