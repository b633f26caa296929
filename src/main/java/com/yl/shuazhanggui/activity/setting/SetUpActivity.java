/*
 * Settings menu that shows the current cache size, clears the cache after confirmation and opens
 * the other setting screens. Most entries reuse the intent field and change only its target class,
 * while the user-agreement and privacy entries build a fresh intent carrying the clicked view id.
 * The print connections row and its separator view are hidden when the screen is built.
 */
package com.yl.shuazhanggui.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.setting.otherSettings.DomainNameConfigurationActivity;
import com.yl.shuazhanggui.activity.setting.otherSettings.FeedbackActivity;
import com.yl.shuazhanggui.activity.setting.otherSettings.ModifyPasswordActivity;
import com.yl.shuazhanggui.activity.setting.otherSettings.PrintConnectionsActivity;
import com.yl.shuazhanggui.activity.setting.otherSettings.SetPrintSpanActivity;
import com.yl.shuazhanggui.activity.setting.otherSettings.UserAndPrivacyActivity;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.mytools.DataCleanManager;

/**
 * 设置
 */

public class SetUpActivity extends BaseActivity implements View.OnClickListener {

    private Button button_back;
    private LinearLayout clear_cache;
    private TextView cache_size;
    private LinearLayout domain_name_configuration;
    private LinearLayout modify_password;
    private LinearLayout print_time;
    private LinearLayout feedback;
    private TextView user_btn;
    private TextView privacy_btn;
    private LinearLayout print_connections;

    /**
     * Shared by several menu entries; it carries no extras, so changing only its class before each
     * startActivity is enough.
     */
    private Intent intent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        clear_cache = (LinearLayout) findViewById(R.id.clear_cache);
        clear_cache.setOnClickListener(this);
        cache_size = (TextView) findViewById(R.id.cache_size);
        // Any exception from getTotalCacheSize is caught and its trace printed, and the label then
        // keeps its text from the layout.
        try {
            cache_size.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        domain_name_configuration = (LinearLayout) findViewById(R.id.domain_name_configuration);
        domain_name_configuration.setOnClickListener(this);
        modify_password = (LinearLayout) findViewById(R.id.modify_password);
        modify_password.setOnClickListener(this);
        print_time = (LinearLayout)findViewById(R.id.print_time);
        print_time.setOnClickListener(this);
        feedback = (LinearLayout)findViewById(R.id.feedback);
        feedback.setOnClickListener(this);
        user_btn = (TextView)findViewById(R.id.user_btn);
        user_btn.setOnClickListener(this);
        privacy_btn = (TextView)findViewById(R.id.privacy_btn);
        privacy_btn.setOnClickListener(this);

        print_connections = (LinearLayout)findViewById(R.id.print_connections);
        // Both the row and the separate print_connections_view are set to GONE, so neither takes
        // up space in the layout.
        View print_connections_view = findViewById(R.id.print_connections_view);
        print_connections_view.setVisibility(View.GONE);
        print_connections.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.clear_cache:
                // This only shows the confirmation dialog; clearing happens in its confirm button.
                ClearCacheDialog();
                break;
            case R.id.print_connections:
                Intent print_connections = new Intent(this, PrintConnectionsActivity.class);
                startActivity(print_connections);
                break;
            case R.id.domain_name_configuration:
                intent.setClass(this, DomainNameConfigurationActivity.class);
                startActivity(intent);
                break;
            case R.id.modify_password:
                intent.setClass(this, ModifyPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.print_time:
                intent.setClass(this, SetPrintSpanActivity.class);
                startActivity(intent);
                break;
            case R.id.feedback:
                intent.setClass(this, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.user_btn:
            // Both buttons share one branch; the clicked view id passed under userOrprivacy is the
            // only thing that tells the two requests apart.
            case R.id.privacy_btn:
                Intent userAndPrivacy_Intent = new Intent(this,UserAndPrivacyActivity.class);
                userAndPrivacy_Intent.putExtra("userOrprivacy",v.getId());
                startActivity(userAndPrivacy_Intent);
                break;
        }
    }

    /**
     * 确认后清除缓存并刷新缓存大小
     */
    private void ClearCacheDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("清理缓存");
        builder.setMessage("确定要清除缓存吗？");
        // The negative button only closes the dialog; nothing is cleared.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The size is measured again after clearing rather than set to zero, so the label
                // shows what the clear left behind; if measuring throws, the old label stays.
                DataCleanManager.clearAllCache(SetUpActivity.this);
                try {
                    cache_size.setText(DataCleanManager.getTotalCacheSize(SetUpActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The toast is shown even when measuring the size threw, since the catch only
                // prints the trace.
                BToast.show("缓存已清空!");
            }
        });
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
