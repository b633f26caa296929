/*
 * Checks the active network, then opens a TCP connection to the host and port of each of the four
 * HttpPath base addresses, one after another, on a background thread. Each server gets one result
 * line with the time taken or a failure. The test button is disabled during a run and re-enabled
 * on the UI thread once all four results are in.
 */
package com.yl.shuazhanggui.activity.setting;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.debug.HttpPath;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * 网络测试：显示当前网络，并逐个连接应用所用的服务器（HttpPath中的地址），显示能否连通和耗时
 */
public class NetWorkTestingActivity extends BaseActivity implements View.OnClickListener {

    private Button button_back;
    private TextView network_type;
    private TextView testing_result;
    private Button start_testing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_testing);
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        network_type = (TextView) findViewById(R.id.network_type);
        testing_result = (TextView) findViewById(R.id.testing_result);
        start_testing = (Button) findViewById(R.id.start_testing);
        start_testing.setOnClickListener(this);
        startTesting();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.start_testing:
                startTesting();
                break;
        }
    }

    private void startTesting() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no connected network, the screen reports it and returns without trying any server,
        // and the button stays enabled.
        if (info == null || !info.isConnected()) {
            network_type.setText("当前网络：未连接");
            testing_result.setText("请检查网络设置");
            return;
        }
        network_type.setText("当前网络：" + (info.getType() == ConnectivityManager.TYPE_WIFI ? "WiFi" : "移动网络"));
        testing_result.setText("正在测试...");
        // Disabled so that another tap cannot start a second run before this one reports.
        start_testing.setEnabled(false);
        // names and urls are parallel arrays: names[i] is the label shown for urls[i].
        final String[] names = {"收款服务", "业务服务", "支付服务", "收银台服务"};
        final String[] urls = {HttpPath.httpPath(), HttpPath.httpPath2(), HttpPath.httpPath3(), HttpPath.httpPath4()};
        // Each connect can block for up to 5 seconds, so a run can take about 20 seconds; network
        // work on the main thread throws NetworkOnMainThreadException on Android.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder result = new StringBuilder();
                for (int i = 0; i < urls.length; i++) {
                    result.append(names[i]).append("：").append(testUrl(urls[i])).append("\n");
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // trim removes the newline left after the last line.
                        testing_result.setText(result.toString().trim());
                        start_testing.setEnabled(true);
                    }
                });
            }
        }).start();
    }

    /**
     * 连接地址的主机和端口（5秒超时），例如连通时返回"正常（35ms）"
     */
    private String testUrl(String address) {
        Socket socket = new Socket();
        try {
            URL url = new URL(address);
            // getPort returns -1 when the address has no explicit port, and the scheme's default
            // is used instead: 80 for http, 443 for https.
            int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
            // Times only the TCP connect, not an HTTP request.
            long begin = System.currentTimeMillis();
            socket.connect(new InetSocketAddress(url.getHost(), port), 5000);
            return "正常（" + (System.currentTimeMillis() - begin) + "ms）";
        } catch (Exception e) {
            return "连接失败";
        } finally {
            // The socket is closed on every path, and errors from close are ignored.
            try {
                socket.close();
            } catch (Exception e) {
            }
        }
    }
}
