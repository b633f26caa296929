/*
 * Opens the payment address passed in the "payment_address" extra inside a WebView, and keeps
 * every link the page follows inside that same view. The title bar's back button always leaves the
 * screen. The hardware back key first steps back through the WebView's page history, and leaves
 * the screen only when there is no earlier page.
 */
package com.yl.shuazhanggui.activity.homePage.quickPayment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;

/**
 * 快捷支付：打开银联快捷支付下单返回的支付地址(payment_address)，持卡人在该页面完成支付
 */
public class PaymentActivity extends BaseActivity implements View.OnClickListener {
    private Button button_back;
    private TextView title_text;
    private WebView webView;
    private String payment_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        // AdapterCreditCardsList传入的是PaymentResult.qr_code
        payment_address = getIntent().getStringExtra("payment_address");
        initView();
        // initView must run before this line because webView is only assigned there; calling
        // loadUrl on the still-null field would throw.
        webView.loadUrl(payment_address);
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("快捷支付");
        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // Without these two settings the WebView runs no page scripts and gives pages no
        // localStorage or sessionStorage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 支付页面内的跳转仍在本页完成
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The link is loaded into the same view, and returning true tells the WebView the
                // load is handled, so the link is not passed to an external browser.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, the back key is consumed to go to the previous page; on
        // the first page it falls through to the normal activity back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
