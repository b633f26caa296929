package com.yl.shuazhanggui.activity.setting.otherSettings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * 修改登录密码：填写原密码和两次新密码。应用里没有修改密码的接口，所以这里只用登录接口核对原密码并检查新密码，
 * 核对通过后提示到商户后台修改；本地保存的密码不变（否则自动登录会用错误的密码）。
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

    private Button button_back;
    private TextView account;
    private EditText old_password, new_password, confirm_password;
    private Button confirm;
    private OkHttpHelper mHttpHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        mHttpHelper = OkHttpHelper.getInstance();
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        account = (TextView) findViewById(R.id.account);
        account.setText("账号：" + CacheInstance.getInstance().getStoredData(this, "login_account"));
        old_password = (EditText) findViewById(R.id.old_password);
        new_password = (EditText) findViewById(R.id.new_password);
        confirm_password = (EditText) findViewById(R.id.confirm_password);
        confirm = (Button) findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.confirm:
                String oldPassword = old_password.getText().toString().trim();
                String newPassword = new_password.getText().toString().trim();
                if (oldPassword.isEmpty() || newPassword.isEmpty()) {
                    BToast.show("请输入原密码和新密码！");
                } else if (!newPassword.equals(confirm_password.getText().toString().trim())) {
                    BToast.show("两次输入的新密码不一致！");
                } else if (newPassword.equals(oldPassword)) {
                    BToast.show("新密码不能与原密码相同！");
                } else {
                    checkOldPassword(oldPassword);
                }
                break;
        }
    }

    //用登录接口核对原密码
    private void checkOldPassword(String password) {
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
                    BToast.show("原密码正确，请到商户后台修改登录密码");
                } else {
                    BToast.show("原密码不正确，请重新输入");
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                BToast.show(msg);
            }

            @Override
            public void onFail(Request request, IOException e) {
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
