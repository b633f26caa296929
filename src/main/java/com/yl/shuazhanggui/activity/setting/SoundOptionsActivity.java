/*
 * Edits three switches, for collection sound, self-help payment receipt printing and QR code
 * printing, each stored as a string under its own key through CacheInstance. All three use the
 * same scheme, an empty string for one state and "1" for the other, but which state the empty
 * string means differs by key, as the field comments show. Each tap flips the image, flips the
 * field and writes it back at once. The self-help print switch also starts or stops
 * VoiceRemindService.
 */
package com.yl.shuazhanggui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.setting.selfHelpPayPollingService.VoiceRemindService;

/**
 * 声音选项
 */
public class SoundOptionsActivity extends BaseActivity implements View.OnClickListener{

    private Button button_back;
    private ImageButton sound_options;
    private String soundOptions;// 声音选择：为空时开启收款声音，为1时不开启声音

    private RelativeLayout print_relativeLayout;
    private ImageButton whether_print;
    private String self_help_pay_voice;
    private String self_help_pay_print;// 为空时不打印，为1时打印

    private RelativeLayout rl_print_QRcode;
    private ImageButton print_qrcode_button;
    private String print_qrcode_options;// 为空时打印，为1时不打印

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_options);
        // Values are read once here and the fields then track every change, so they must be loaded
        // before initView picks the images. Each result must be non-null, since initView and
        // onClick call isEmpty on it.
        soundOptions  = CacheInstance.getInstance().getStoredData(this,"sound_options");
        self_help_pay_voice  = CacheInstance.getInstance().getStoredData(this,"self_help_pay_voice");
        self_help_pay_print  = CacheInstance.getInstance().getStoredData(this,"self_help_pay_print");
        print_qrcode_options  = CacheInstance.getInstance().getStoredData(this,"print_qrcode_options");
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);

        sound_options = (ImageButton) findViewById(R.id.sound_options);
        sound_options.setOnClickListener(this);
        // Empty means sound on, so the open image is shown; any other stored value, not only 1,
        // counts as off.
        if(soundOptions.isEmpty()){
            sound_options.setImageResource(R.drawable.management_gestures_password_open); // 开启声音
        }else{
            sound_options.setImageResource(R.drawable.management_gestures_password_guan); // 关闭声音
        }

        print_relativeLayout = (RelativeLayout) findViewById(R.id.print_relativeLayout);
        whether_print = (ImageButton) findViewById(R.id.whether_print);
        whether_print.setOnClickListener(this);
        // The meaning is reversed here: an empty value means no printing, so the closed image is
        // shown.
        if(self_help_pay_print.isEmpty()){
            whether_print.setImageResource(R.drawable.management_gestures_password_guan); // 关闭打印
        }else{
            whether_print.setImageResource(R.drawable.management_gestures_password_open); // 开启打印
        }

        print_qrcode_button = (ImageButton)findViewById(R.id.print_qrcode_options);
        print_qrcode_button.setOnClickListener(this);
        // Empty means print, the same direction as the sound switch.
        if(print_qrcode_options.isEmpty()){
            print_qrcode_button.setImageResource(R.drawable.management_gestures_password_open); // 开启打印
        }else{
            print_qrcode_button.setImageResource(R.drawable.management_gestures_password_guan); // 关闭打印
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.sound_options:
                // Off is always written as "1" and on as the empty string, so any other stored
                // value becomes one of these after the first tap.
                if(soundOptions.isEmpty()){
                    sound_options.setImageResource(R.drawable.management_gestures_password_guan); // 关闭声音
                    soundOptions ="1"; // 不开启声音
                }else{
                    sound_options.setImageResource(R.drawable.management_gestures_password_open); // 开启声音
                    soundOptions =""; // 开启声音
                }
                CacheInstance.getInstance().setStoredData(this,"sound_options",soundOptions);
                break;
            case R.id.print_qrcode_options:
                if(print_qrcode_options.isEmpty()){
                    print_qrcode_button.setImageResource(R.drawable.management_gestures_password_guan); // 关闭打印
                    print_qrcode_options ="1"; // 不开启打印
                }else{
                    print_qrcode_button.setImageResource(R.drawable.management_gestures_password_open); // 开启打印
                    print_qrcode_options =""; // 开启打印
                }
                CacheInstance.getInstance().setStoredData(this,"print_qrcode_options",print_qrcode_options);
                break;
            case R.id.whether_print:
                // Turning printing on starts the polling service and turning it off stops it, so
                // the stored flag and the service state change together.
                if(self_help_pay_print.isEmpty()){
                    whether_print.setImageResource(R.drawable.management_gestures_password_open); // 开启打印
                    self_help_pay_print ="1"; // 打印小票
                    System.out.println("===Start polling service...");
                    Intent startIntent = new Intent(this,VoiceRemindService.class);
                    startService(startIntent); // 启动轮询服务
                }else{
                    whether_print.setImageResource(R.drawable.management_gestures_password_guan); // 关闭打印
                    self_help_pay_print =""; // 不打印小票
                    System.out.println("===Stop polling service...");
                    Intent stopIntent = new Intent(this,VoiceRemindService.class);
                    stopService(stopIntent); // 关闭轮询服务
                }
                // The flag is written on every tap, whichever branch ran, keeping the stored value
                // and the image in step.
                CacheInstance.getInstance().setStoredData(this,"self_help_pay_print",self_help_pay_print);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
