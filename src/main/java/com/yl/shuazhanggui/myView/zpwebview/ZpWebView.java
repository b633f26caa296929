package com.yl.shuazhanggui.myView.zpwebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView whose pages can pick files (&lt;input type="file"&gt;): the choice is handed to the
 * screen through setOpenFileChooserCallBack.
 */
public class ZpWebView extends WebView {

    public ZpWebView(Context context) {
        super(context);
    }

    public ZpWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZpWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets a ZpWebChromeClient that passes the page's file requests to callBack.
     */
    public void setOpenFileChooserCallBack(ZpWebChromeClient.OpenFileChooserCallBack callBack) {
        setWebChromeClient(new ZpWebChromeClient(callBack));
    }
}
