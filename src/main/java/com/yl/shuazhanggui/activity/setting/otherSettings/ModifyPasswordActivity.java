/*
 * Checks the old password and the new password typed twice on the device, then posts a change
 * request to the main service. On success, it overwrites the stored "password" entry with the new
 * password and closes the screen. The account shown and sent is the stored "login_account", so the
 * screen expects a user who has logged in before.
 */
package com.yl.shuazhanggui.activity.setting.otherSettings;

import android.os.Bundle;
import android.util.Base64;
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
import com.yl.shuazhanggui.json.Result;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改登录密码：填写原密码和两次新密码，由平台核对原密码后改为新密码；成功后本地保存的密码（自动登录用）也换成新密码。
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

    private Button button_back;
    private TextView account;
    private EditText old_password, new_password, confirm_password;
    private Button confirm;
    /**
     * Set in onCreate and set to null in onDestroy.
     */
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
                // Both entries are trimmed, so surrounding spaces are not part of the password,
                // and an input made only of spaces counts as empty.
                String oldPassword = old_password.getText().toString().trim();
                String newPassword = new_password.getText().toString().trim();
                // Checks run in order: empty fields first, then whether the trimmed confirmation
                // matches. An empty confirmation fails the match because newPassword is already
                // known to be non-empty.
                if (oldPassword.isEmpty() || newPassword.isEmpty()) {
                    BToast.show("请输入原密码和新密码！");
                } else if (!newPassword.equals(confirm_password.getText().toString().trim())) {
                    BToast.show("两次输入的新密码不一致！");
                } else {
                    modifyPassword(oldPassword, newPassword);
                }
                break;
        }
    }

    //修改登录密码
    private void modifyPassword(String oldPassword, final String newPassword) {
        // The operation is chosen by the "service" parameter, not by the path.
        String url = HttpPath.httpPath() + "?";
        Map<String, String> params = new HashMap<>();
        params.put("service", "unipay.checkstand.modify_password");
        params.put("username", CacheInstance.getInstance().getStoredData(this, "login_account"));
        params.put("old_password", oldPassword);
        params.put("new_password", newPassword);
        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {
            @Override
            public void onSuccess(Response response, Result result) {
                // Only a successful reply changes stored data. The new password is Base64-encoded
                // with NO_WRAP, which gives a single line with no trailing newline; for example,
                // "abc" is stored as "YWJj". Otherwise the server's message is shown and the
                // screen stays open.
                if (result.isSuccess()) {
                    //自动登录用的密码（Base64）换成新密码
                    CacheInstance.getInstance().setStoredData(ModifyPasswordActivity.this, "password",
                            Base64.encodeToString(newPassword.getBytes(), Base64.NO_WRAP));
                    BToast.show("密码修改成功");
                    // Leaves the screen only after the new password has been saved.
                    onBackPressed();
                } else {
                    BToast.show(result.getResult_msg());
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                // Shows the error message; a network failure in onFail shows nothing.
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
