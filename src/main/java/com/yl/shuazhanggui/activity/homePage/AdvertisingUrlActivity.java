/*
 * Shows a web page with its title. onCreate reads the title and URL extras, initView wires the
 * back button and sets up the WebView, and then the URL is loaded. The WebViewClient keeps
 * followed links inside the view, which gives the WebView a history. The hardware Back key steps
 * through that history before the activity closes, while the on-screen back button calls
 * onBackPressed and closes the page at once.
 */
package com.yl.shuazhanggui.activity.homePage;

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
 * 广告详情：首页广告图点击后打开，标题为广告标题，网页为广告链接
 */
public class AdvertisingUrlActivity extends BaseActivity implements View.OnClickListener {
    private Button button_back;
    private TextView title_text;
    private WebView webView;
    private String advertising_title;
    private String advertising_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        // HomePage_F只在广告接口返回链接后才打开本页，所以advertising_url不为空
        advertising_title = getIntent().getStringExtra("advertising_title");
        advertising_url = getIntent().getStringExtra("advertising_url");
        // initView runs first because it assigns webView, which the load needs.
        initView();
        webView.loadUrl(advertising_url);
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(advertising_title);
        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The wide viewport with overview mode zooms the page out to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the link in this view, and returning true tells the WebView that the URL
                // was handled.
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
        // 返回键先在网页内后退，退到第一页后再关闭本页
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
