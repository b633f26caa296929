/*
 * Shows either the privacy policy or the user agreement from bundled HTML assets in a WebView,
 * choosing by the view id passed in the "userOrprivacy" intent extra. onCreate binds the back
 * button, title and WebView from activity_web_page, then sets the title and the page together in
 * one branch so they always match.
 */
package com.yl.shuazhanggui.activity.setting.otherSettings;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;

/**
 * 用户协议/隐私政策：显示与登录页隐私弹窗相同的assets页面
 */
public class UserAndPrivacyActivity extends BaseActivity implements View.OnClickListener {
    private Button button_back;
    private TextView title_text;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_text);
        webView = (WebView) findViewById(R.id.webView);
        // SetUpActivity传入被点击控件的id：privacy_btn显示隐私政策，其余显示用户协议
        if (getIntent().getIntExtra("userOrprivacy", R.id.user_btn) == R.id.privacy_btn) {
            title_text.setText("隐私政策");
            webView.loadUrl("file:///android_asset/privacy.html");
        } else {
            // Reached both for R.id.user_btn and when the extra is absent, because the default
            // value passed to getIntExtra is R.id.user_btn.
            title_text.setText("用户协议");
            webView.loadUrl("file:///android_asset/user.html");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                // The header back button takes the same path as the system back key.
                onBackPressed();
                break;
        }
    }
}
