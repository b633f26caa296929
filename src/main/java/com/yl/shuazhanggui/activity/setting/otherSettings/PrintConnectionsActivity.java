/*
 * A single print switch stored as a string under "print_connections__options", a key with two
 * underscores that must match the key the reader uses. Each tap flips the field and the icon and
 * writes the new value at once.
 */
package com.yl.shuazhanggui.activity.setting.otherSettings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;

/**
 * 打印联设置：刷卡预授权成功后是否打印签购单（AlipayPreAuthorizationActivity读取）
 */
public class PrintConnectionsActivity extends BaseActivity implements View.OnClickListener {

    private Button button_back;
    private ImageButton print_connections_options;
    /**
     * Loaded in onCreate and rewritten on every tap.
     */
    private String printConnectionsOptions;// 为空时打印，为1时不打印

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_connections);
        printConnectionsOptions = CacheInstance.getInstance().getStoredData(this, "print_connections__options");
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        print_connections_options = (ImageButton) findViewById(R.id.print_connections_options);
        print_connections_options.setOnClickListener(this);
        // An empty value, meaning print, shows the open icon; "1" shows the closed one.
        print_connections_options.setImageResource(printConnectionsOptions.isEmpty() ? R.drawable.management_gestures_password_open : R.drawable.management_gestures_password_guan);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.print_connections_options:
                // Toggles between empty and "1"; no other values are ever written.
                if (printConnectionsOptions.isEmpty()) {
                    print_connections_options.setImageResource(R.drawable.management_gestures_password_guan); // 不打印
                    printConnectionsOptions = "1";
                } else {
                    print_connections_options.setImageResource(R.drawable.management_gestures_password_open); // 打印
                    printConnectionsOptions = "";
                }
                // Stored right away, so the next preauthorization reads the new choice.
                CacheInstance.getInstance().setStoredData(this, "print_connections__options", printConnectionsOptions);
                break;
        }
    }
}
