/*
 * Two on/off switches whose values are stored locally as strings through CacheInstance. The push
 * switch also asks CloudPushService to turn its channel off or on; the voice switch only stores
 * its value. Each tap flips the field, swaps the icon and writes the new value at once, so the
 * field, the icon and the stored value stay in step.
 */
package com.yl.shuazhanggui.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;

/**
 * 推送设置：推送通知开关（阿里云推送通道）和自助收款语音播报开关，只保存在本地
 */
public class PushNotificationsActivity extends BaseActivity implements View.OnClickListener {

    private Button button_back;
    private ImageButton push_channel;
    private ImageButton self_help_pay_voice;
    /**
     * Fetched once in onCreate and used by each push-switch tap.
     */
    private CloudPushService mPushService;
    /**
     * 与SoundOptionsActivity的选项一样以字符串保存，为空或"1"。
     * push_channel为空时接收推送（MainActivity重新登录后据此打开推送通道），为1时关闭推送；
     * self_help_pay_voice为空时不播报，为1时播报自助收款语音。
     */
    private String pushChannel;
    private String selfHelpPayVoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_notifications);
        mPushService = PushServiceFactory.getCloudPushService();
        // Both values are read before initView, which calls isEmpty on them to pick the icons, so
        // they must not be null at that point.
        pushChannel = CacheInstance.getInstance().getStoredData(this, "push_channel");
        selfHelpPayVoice = CacheInstance.getInstance().getStoredData(this, "self_help_pay_voice");
        initView();
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        push_channel = (ImageButton) findViewById(R.id.push_channel);
        push_channel.setOnClickListener(this);
        // The icon mapping is inverted between the two switches: an empty push value shows the
        // open icon, while an empty voice value shows the closed one.
        push_channel.setImageResource(pushChannel.isEmpty() ? R.drawable.management_gestures_password_open : R.drawable.management_gestures_password_guan);
        self_help_pay_voice = (ImageButton) findViewById(R.id.self_help_pay_voice);
        self_help_pay_voice.setOnClickListener(this);
        self_help_pay_voice.setImageResource(selfHelpPayVoice.isEmpty() ? R.drawable.management_gestures_password_guan : R.drawable.management_gestures_password_open);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.push_channel:
                // An empty value becomes "1" and turns the channel off; "1" becomes empty and
                // turns it back on.
                if (pushChannel.isEmpty()) {
                    push_channel.setImageResource(R.drawable.management_gestures_password_guan); // 关闭推送
                    pushChannel = "1";
                    mPushService.turnOffPushChannel(pushCallback);
                } else {
                    push_channel.setImageResource(R.drawable.management_gestures_password_open); // 开启推送
                    pushChannel = "";
                    mPushService.turnOnPushChannel(pushCallback);
                }
                // The value is written immediately, without waiting for the push service's
                // callback.
                CacheInstance.getInstance().setStoredData(this, "push_channel", pushChannel);
                break;
            case R.id.self_help_pay_voice:
                // The voice switch only flips and stores its value and makes no remote call.
                if (selfHelpPayVoice.isEmpty()) {
                    self_help_pay_voice.setImageResource(R.drawable.management_gestures_password_open); // 开启播报
                    selfHelpPayVoice = "1";
                } else {
                    self_help_pay_voice.setImageResource(R.drawable.management_gestures_password_guan); // 关闭播报
                    selfHelpPayVoice = "";
                }
                CacheInstance.getInstance().setStoredData(this, "self_help_pay_voice", selfHelpPayVoice);
                break;
        }
    }

    // 推送通道开关的结果不影响本地设置
    private CommonCallback pushCallback = new CommonCallback() {
        @Override
        public void onSuccess(String s) {
        }

        @Override
        public void onFailed(String errorCode, String errorMsg) {
        }
    };
}
