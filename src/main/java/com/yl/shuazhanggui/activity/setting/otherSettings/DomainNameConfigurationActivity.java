/*
 * Lets a user point the app at a different server domain, gated by an administrator login. Until
 * an account with user level 0 logs in through the dialog from LoginDialog, taps on the input
 * field or the configure row only reopen that dialog. After that login, the configure row sends a
 * probe login request to the typed domain via getRecordsData. A reply carrying any result code
 * stores the domain under "sp_domain_name" and switches the screen to its success state, while any
 * error resets the configure row's text and hides the spinner. The isEnterDomainName flag is the
 * only state linking the two steps.
 */
package com.yl.shuazhanggui.activity.setting.otherSettings;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.Cashier_numList;
import com.yl.shuazhanggui.json.Result;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.mytools.ClickIntervalUtils;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DomainNameConfigurationActivity extends BaseActivity implements View.OnClickListener {
    private Button button_back;
    private TextView title_text;
    private Button complete;
    private TextView current_domain_name;
    private EditText enter_domain_name;
    private LinearLayout configuration;
    private TextView configuration_text;
    private ProgressBar configuration_progressBar;
    private LinearLayout successful;

    private OkHttpHelper mHttpHelper;

    /**
     * Starts true, so each time this screen opens the admin check must be passed first; only
     * getLoginData's success path with user level 0 sets it false, and nothing sets it back.
     */
    private boolean isEnterDomainName = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domain_name_configuration);
        mHttpHelper = OkHttpHelper.getInstance();
        initView();
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_text);
        complete = (Button) findViewById(R.id.complete);
        complete.setOnClickListener(this);
        current_domain_name = (TextView) findViewById(R.id.current_domain_name);
        // The current domain is read once, here; after a successful configuration this line is
        // hidden rather than updated with the new value.
        current_domain_name.setText("当前域名：" + HttpPath.httpPath());
        enter_domain_name = (EditText) findViewById(R.id.enter_domain_name);
        enter_domain_name.setOnClickListener(this);
        configuration = (LinearLayout) findViewById(R.id.configuration);
        configuration.setOnClickListener(this);
        configuration_text = (TextView) findViewById(R.id.configuration_text);
        configuration_progressBar = (ProgressBar) findViewById(R.id.configuration_progressBar);
        successful = (LinearLayout) findViewById(R.id.successful);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                //返回
                onBackPressed();
                break;
            case R.id.complete:
                //完成
                onBackPressed();
                break;
            // Before admin login, a tap on the input field opens the login dialog; after login the
            // tap has no extra effect.
            case R.id.enter_domain_name:
                if (isEnterDomainName){
                    LoginDialog();
                }
                break;
            case R.id.configuration:
                //配置
                if (ClickIntervalUtils.isFastClick()) {
                    if (isEnterDomainName) {
                        LoginDialog();
                    } else if (!(enter_domain_name.getText().toString().trim().equals(""))) {
                        final String domain_name = enter_domain_name.getText().toString().trim();
                        // The catch handles only exceptions thrown synchronously by
                        // getRecordsData; results reported later arrive through its callbacks,
                        // which restore the same idle state on failure.
                        try {
                            getRecordsData(domain_name);
                        } catch (Exception e) {
                            BToast.show("域名配置错误！");
                            configuration_text.setText("配置");
                            configuration_progressBar.setVisibility(View.GONE);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Builds a title-less dialog with a transparent background that asks for an account and
     * password, with the content view set on the window after show(). A tap on login validates the
     * input with isCheck, then sends the request and dismisses the dialog at once. The outcome
     * therefore appears only as a toast from getLoginData's callback, and a failed check keeps the
     * dialog open.
     */
    private void LoginDialog() {
        View mView = LayoutInflater.from(this).inflate(R.layout.dialog_domain_name_configuration, null);
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.getWindow().setContentView(mView);
        final EditText text_account = mView.findViewById(R.id.text_account);
        final EditText text_password = mView.findViewById(R.id.text_password);
        Button login = mView.findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mtext_account = text_account.getText().toString().trim();
                String mtext_password = text_password.getText().toString().trim();
                if (isCheck(mtext_account, mtext_password)) {
                    getLoginData(mtext_account, mtext_password);
                    dialog.dismiss();
                }
            }
        });
    }

    //登录信息验证
    private boolean isCheck(String mtext_account, String mtext_password) {
        if (mtext_account.isEmpty()) {
            BToast.show("用户账号不能为空!");
            return false;
        }
        if (mtext_password.isEmpty()) {
            BToast.show("用户密码不能为空!");
            return false;
        }
        return true;
    }

    //登录获取用户个人信息
    private void getLoginData(String mtext_account, String mtext_password) {
        String url = HttpPath.httpPath() + "?";
        Map<String, String> params = new HashMap<>();
        params.put("service", "unipay.checkstand.login");
        params.put("username", mtext_account);
        params.put("password", mtext_password);
        params.put("dynamic_type", CacheInstance.getInstance().getDynamic_type());
        params.put("terminal_unique_no", CacheInstance.getInstance().getTerminal_unique_no());
        params.put("client_type", CacheInstance.getInstance().getClient_type());
        mHttpHelper.post(url, params, new FBSimpleCallBack<Cashier_numList.LoginResult>(this) {

            @Override
            public void onSuccess(Response response, Cashier_numList.LoginResult result) {
                if (result.isSuccess()) {
                    if (result.getUser_level() == 0) {
                        isEnterDomainName = false;
                        BToast.show("管理员账号正确！");
                    }else {
                        BToast.show("请输入管理员账号！");
                    }
                } else {
                    BToast.show("账号/密码不正确，请重新输入");
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                CustomToast.showToast(DomainNameConfigurationActivity.this, msg, 1000);
            }

            @Override
            public void onFail(Request request, IOException e) {
            }

            @Override
            public void onRequestBefore(Request request) {
            }
        });
    }

    //获取域名配置
    private void getRecordsData(final String domain_name) {

        // Shows the busy state before sending; every failure path below resets both the text and
        // the spinner.
        configuration_text.setText("配置中");
        configuration_progressBar.setVisibility(View.VISIBLE);

        String url = "https://" + domain_name + "/?";
        Map<String, String> params = new HashMap<>();
        params.put("service", "unipay.checkstand.login");
        params.put("username", "");
        params.put("password", "");
        params.put("dynamic_type", CacheInstance.getInstance().getDynamic_type());
        params.put("terminal_unique_no", CacheInstance.getInstance().getTerminal_unique_no());
        params.put("client_type", CacheInstance.getInstance().getClient_type());

        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {


            @Override
            public void onSuccess(Response response, Result result) {
                if (result.getResult_code() != null) {
                    // The domain is stored before the view changes. The success layout hides the
                    // input and the configure row, so no second configuration can start from this
                    // screen, and both the back and complete buttons just leave.
                    CacheInstance.getInstance().setStoredData(DomainNameConfigurationActivity.this, "sp_domain_name", domain_name);
                    title_text.setText("配置成功");
                    complete.setVisibility(View.VISIBLE);
                    current_domain_name.setVisibility(View.GONE);
                    enter_domain_name.setVisibility(View.GONE);
                    configuration.setVisibility(View.GONE);
                    successful.setVisibility(View.VISIBLE);
                    return;
                }
                BToast.show("域名配置错误！");
                configuration_text.setText("配置");
                configuration_progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                BToast.show("域名配置错误！");
                configuration_text.setText("配置");
                configuration_progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFail(Request request, IOException e) {
                BToast.show("域名配置错误！");
                configuration_text.setText("配置");
                configuration_progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onRequestBefore(Request request) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        mHttpHelper = null;
        super.onDestroy();
    }
}
