/*
 * Hosts the app's main screen: a five-tab bottom menu whose clicks swap fragments inside one
 * container, plus startup work that runs from onCreate only when the cached backstage value is
 * non-zero. Configuration stores the screen size in statics, re-registers push aliases with the
 * push SDK and the server, starts background services, raises music volume to its maximum, and
 * binds model-specific hardware chosen by the cached model string. A Bluetooth printer is
 * connected through onActivityResult, and its status messages come back through mHandlers.
 * onDestroy undoes the model-specific bindings under the same model checks that Configuration
 * used.
 */
package com.yl.shuazhanggui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.dallanex.payplugin.DallaNex;
import com.dallanex.payplugin.callback.UMBindCallBack;
import com.dallanex.payplugin.util.DallaNexLog;
import com.yl.shuazhanggui.BTPrinter.BluetoothService;
import com.yl.shuazhanggui.BTPrinter.DeviceListActivity;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.SdbApplication;
import com.yl.shuazhanggui.activity.setting.selfHelpPayPollingService.VoiceRemindService;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.differentModelsPrinters.N900Device.N900Device;
import com.yl.shuazhanggui.fragment.Bill_F;
import com.yl.shuazhanggui.fragment.CustomerManagement_F;
import com.yl.shuazhanggui.fragment.HomePage_F;
import com.yl.shuazhanggui.fragment.Member_F;
import com.yl.shuazhanggui.fragment.SetUp_F;
import com.yl.shuazhanggui.json.Result;
import com.yl.shuazhanggui.maintainActivity.DaemonService;
import com.yl.shuazhanggui.maintainActivity.PlayerMusicService;
import com.yl.shuazhanggui.maintainActivity.ScreenManager;
import com.yl.shuazhanggui.maintainActivity.ScreenReceiverUtil;
import com.yl.shuazhanggui.mytools.WorkService;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private Bill_F bill_F;
    private Member_F member_F;
    private HomePage_F homePage_F;
    private SetUp_F setUp_F;
    private CustomerManagement_F customerManagement_F;
    private final static String TAG = "MainActivity";
    /**
     * The three view arrays are filled by initView, and index i pairs with entry i of btn_menu_id,
     * btn_id, LinearLayout_menu_id, select_on and select_off. All these arrays must keep the same
     * length and order, because onClick and onNewIntent loop over btn_image.length and index the
     * others with the same i.
     */
    private ImageView[] btn_image = new ImageView[5];
    private TextView[] btn_text = new TextView[5];
    private LinearLayout[] btn_linearLayout = new LinearLayout[5];
    private int[] btn_menu_id = new int[]{ // 图片底部分别选择菜单图标
            R.id.iv_menu_0, R.id.iv_menu_1, R.id.iv_menu_2, R.id.iv_menu_3, R.id.iv_menu_4};
    private int[] btn_id = new int[]{ // 菜单编号id
            R.id.btn_menu_0, R.id.btn_menu_1, R.id.btn_menu_2, R.id.btn_menu_3, R.id.btn_menu_4};
    private int[] LinearLayout_menu_id = new int[]{
            R.id.iv_LinearLayout_0, R.id.iv_LinearLayout_1, R.id.iv_LinearLayout_2, R.id.iv_LinearLayout_3, R.id.iv_LinearLayout_4};
    /**
     * Index 1 is the bill tab, which onNewIntent highlights directly by that index.
     */
    private int[] select_on = new int[]{//选中菜单图标数组
            R.drawable.receivables_on, R.drawable.order_record_on, R.drawable.member_on, R.drawable.customer_management_on, R.drawable.set_up_on};
    private int[] select_off = new int[]{//未选中菜单图标数组
            R.drawable.receivables_nm, R.drawable.order_record_nm, R.drawable.member_nm, R.drawable.customer_management_nm, R.drawable.set_up_nm};

    // Intent request codes

    private static final int REQUEST_CONNECT_DEVICE = 1;

    private static final int REQUEST_ENABLE_BT = 2;
    /**
     * Set only in Configuration for models outside the excluded list, then handed to
     * WorkService.addHandler. Because it is static, a later MainActivity instance overwrites it.
     */
    private static MHandler eHandler;
    static class MHandler extends Handler{

        /**
         * Held weakly so that the static eHandler does not keep a destroyed activity from being
         * garbage collected.
         */
        WeakReference<MainActivity> mActivity;

        MHandler(MainActivity activity){
            mActivity =new WeakReference<MainActivity>(activity);
        }
    }
    // Name of the connected device
    private String mConnectedDeviceName = null;
    // String buffer for outgoing messages
    private StringBuffer mOutStringBuffer;
    // Local Bluetooth adapter
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Static and created only in setupChat, after the enable-Bluetooth request returns RESULT_OK.
     * The REQUEST_CONNECT_DEVICE branch calls connect on it, so that branch relies on setupChat
     * having run first.
     */
    public static BluetoothService mService = null;
    /**
     * Written once in Configuration and read by other classes. They stay 0 when onCreate skips
     * Configuration.
     */
    public static int getScreenWidth = 0, getScreenHeight = 0;
    private OkHttpHelper mHttpHelper;
    private CloudPushService mPushService;
    private String btStatus;

    private ScreenReceiverUtil mScreenListener;//监听开屏与黑屏，弹出或隐藏透明Activity
    private ScreenManager mScreenManager;

    /**
     * When the screen turns off, ScreenManager starts the transparent activity, and when it turns
     * on, the activity is finished. This listener is registered only in Configuration's
     * non-matching-brand branch, where mScreenManager is assigned before registration.
     */
    private ScreenReceiverUtil.SreenStateListener mScreenListenerer = new ScreenReceiverUtil.SreenStateListener() {//监听开屏与黑屏，弹出或隐藏透明Activity
        @Override
        public void onSreenOn() {
            mScreenManager.finishActivity();
        }

        @Override
        public void onSreenOff() {
            mScreenManager.startActivity();
        }

        @Override
        public void onUserPresent() {

        }
    };

    /**
     * One Intent shared by several startService and startActivity calls. Each setClass retargets
     * it, so its component is whatever the most recent setClass chose.
     */
    private Intent intent = new Intent();
    /**
     * BackTimeLimit is the double-press window in milliseconds used by onBackPressed, and
     * lastBackTimestamp starts at 0, so the first press always shows the prompt.
     */
    long BackTimeLimit = 3000,lastBackTimestamp = 0;

    // The Handler that gets information back from the BluetoothService
    @SuppressLint("HandlerLeak")
    private final Handler mHandlers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what 1 carries a connection state in arg1: 3 means connected to the stored
            // device name, 2 means connecting, and 1 or 0 means not connected. What 4 saves the
            // "device_name" bundle value before toasting, and what 5 toasts the "toast" bundle
            // value. Any other what or arg1 value is ignored.
            switch (msg.what) {
                case 1: // 连接状态变化
                    switch (msg.arg1) {
                        case 3:
                            btStatus = "连接到:" + mConnectedDeviceName;
                            break;
                        case 2:
                            btStatus = "连接中...";
                            break;
                        case 1:
                        case 0:
                            btStatus = "未连接";
                            break;
                    }
                    break;
                case 4: // 设备名称
                    // save the connected device's name
                    mConnectedDeviceName = msg.getData().getString("device_name");
                    Toast.makeText(getApplicationContext(), "Connected to "
                            + mConnectedDeviceName, Toast.LENGTH_SHORT).show();
                    break;
                case 5: // 提示信息
                    Toast.makeText(getApplicationContext(), msg.getData()
                            .getString("toast"), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Static so that other classes can reach the built-in device through getn900Device and
     * setn900Device. Configuration assigns it for the N910 and N900 models, and onDestroy
     * disconnects it.
     */
    private static N900Device n900Device;

    public static N900Device getn900Device() {
        return n900Device;
    }

    public static void setn900Device(N900Device n900Device) {
        MainActivity.n900Device = n900Device;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // When the cached value is 0, only the layout is set. The menu arrays keep null entries,
        // no click listeners are attached, and no services or bindings start.
        if (CacheInstance.getInstance().getBackstage_killing() !=0) {
            Log.d("model", CacheInstance.getmodel());
            mHttpHelper = OkHttpHelper.getInstance();
            initView();
            Configuration();
        }
    }

    private void Configuration() {
        WindowManager wm2 = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Stored in pixels from the default display, for use through the public statics.
        getScreenWidth = wm2.getDefaultDisplay().getWidth();
        getScreenHeight = wm2.getDefaultDisplay().getHeight();
        MobclickAgent.setScenarioType(MainActivity.this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        mPushService = PushServiceFactory.getCloudPushService();
        // The existing alias removal is requested first, then two aliases are added: the token,
        // and the token with the cashier number appended. The same two strings are then posted to
        // the server by getAlibabaPushAddAliasData.
        AlibabaPushRemoveAlias();
        AlibabaPushAddAlias();
        getAlibabaPushAddAliasData(CacheInstance.getInstance().getToken());
        getAlibabaPushAddAliasData(CacheInstance.getInstance().getToken() + CacheInstance.getInstance().getCashier_num());
        // direct_entry acts as a one-shot flag: when non-empty it is cleared right away, so this
        // block runs once per time it is set. The push channel is turned on only when push_channel
        // is also empty.
        if (!CacheInstance.getInstance().getStoredData(MainActivity.this, "direct_entry").isEmpty()) {
            CacheInstance.getInstance().setStoredData(MainActivity.this, "direct_entry", "");
            if (CacheInstance.getInstance().getStoredData(MainActivity.this, "push_channel").isEmpty()) {
                turnOnPush();
            }
        }
        // The voice reminder service starts only when the stored value is exactly "1". An empty or
        // any other value skips it.
        if (CacheInstance.getInstance().getStoredData(MainActivity.this, "self_help_pay_print").equals("1")) {
            Intent startIntent = new Intent(this, VoiceRemindService.class);
            startService(startIntent);
        }
        // DaemonService is always started. For the one brand string checked below, a music-playing
        // service is started in place of the screen listener, so mScreenListener stays null on
        // that brand.
        intent.setClass(this, DaemonService.class);
        startService(intent);
        if (Build.BRAND.equals("Huawei")) {
            intent.setClass(this, PlayerMusicService.class);
            startService(intent);
        } else {
            mScreenListener = new ScreenReceiverUtil(this);
            mScreenManager = ScreenManager.getScreenManagerInstance(this);
            mScreenListener.setScreenReceiverListener(mScreenListenerer);
        }

        //默认MAX音量播放
        AudioManager audio = (AudioManager) SdbApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);

        // 打印：以下机型之外的设备向WorkService注册Handler
        if (!CacheInstance.getmodel().equals("N910") && !CacheInstance.getmodel().equals("N900")
                && !CacheInstance.getBrandModel().equals("SUNMI-V1") && (CacheInstance.getBrandModel().indexOf("SUNMI") < 0)
                && !CacheInstance.getBrandModel().equals("SUNMI-t1host")
                && !CacheInstance.getBrandModel().equals("SUNMI-P1") && !CacheInstance.getBrandModel().equals("SUNMI-P1N")
                && !CacheInstance.getmodel().equals("APOS A7")
                && !CacheInstance.getmodel().equals("APOS A8") && (CacheInstance.getBrandModel().indexOf("APOS") < 0)
                && !CacheInstance.getmodel().equals("P2000L")
        ) {
            eHandler = new MHandler(this);
            WorkService.addHandler(eHandler);
        }

        // Runs after the handler registration above, so a newly started WorkService can find
        // eHandler already added.
        workThread();

        // For P2000L the plugin is bound here and unbound in onDestroy. Its callbacks only log, so
        // a bind failure does not stop startup.
        if (CacheInstance.getmodel().equals("P2000L")) {
            DallaNex.getInstance().bind(this, new UMBindCallBack() {
                @Override
                public void bindException(Exception e) {
                    DallaNexLog.e("绑定失败！" + e.getMessage());
                }

                @Override
                public void bindSuccess() {
                    DallaNexLog.e("绑定成功！");
                }

                @Override
                public void bindDisconnected() {
                    DallaNexLog.e("断开绑定！");
                }
            });
        }
        // The device singleton is fetched before connectDevice, which calls through the static
        // n900Device. The toast from initView2 is shown first.
        if (CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")) {
            n900Device = N900Device.getInstance(this);
            initView2();
            connectDevice();
        }

        // A two-step lookup: the stored login_account value is read first and then used as the
        // key. For example, if login_account is "abc", key "abc" is read, and an empty result
        // opens the mandatory gesture-password setup.
        if (CacheInstance.getInstance().getStoredData(MainActivity.this,
                CacheInstance.getInstance().getStoredData(MainActivity.this, "login_account")).isEmpty()) {
            intent.setClass(MainActivity.this, MandatorySettingsGesturesPasswordActivity.class);
            startActivity(intent);
        }
    }

    private void workThread() {
        // Starts WorkService only when its static workThread is null, so an already running work
        // thread is not started again.
        if (WorkService.workThread == null) {
            intent.setClass(MainActivity.this, WorkService.class);
            startService(intent);
        }
    }

    private void initView2() { // N900/N910：提示正在连接设备
        Toast.makeText(this, "设备连接中...", Toast.LENGTH_SHORT).show();
    }

    private void connectDevice() { // N900/N910：连接设备，取得内置打印机和扫码头
        n900Device.connectDevice();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only bill == 1 switches to the bill tab; a missing extra defaults to 0 and changes
        // nothing. An existing bill_F is re-added when it is no longer attached, for example after
        // onClick removed it, and is then shown.
        int bill = intent.getIntExtra("bill", 0);
        if (bill == 1) {
            if (bill_F == null) {
                bill_F = new Bill_F();

                addFragment(bill_F);
                showFragment(bill_F);
            } else {
                if (!bill_F.isAdded()) {
                    addFragment(bill_F);
                }
                showFragment(bill_F);
            }
            // Resets all five tabs to their off icon and grey text, then marks index 1 (bill) as
            // selected.
            for (int i = 0; i < btn_image.length; i++) {
                btn_image[i].setImageResource(select_off[i]);
                btn_text[i].setTextColor(getResources().getColor(R.color.national_address));
            }
            btn_image[1].setImageResource(select_on[1]);
            btn_text[1].setTextColor(getResources().getColor(R.color.color_blue));
        }
    }

    // 将fragment添加到容器中
    public void addFragment(Fragment fragment) {
        // Uses commit, unlike showFragment, which commits with state loss allowed. The fragment
        // goes into the show_layout container.
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        ft.add(R.id.show_layout, fragment);
        ft.commit();
    }

    // 将fragment从容器中删除
    public void removeFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        ft.remove(fragment);
        ft.commit();
    }


    /**
     * Every non-null tab fragment is hidden, including the target, and the target is then shown in
     * the same transaction, so it ends up visible while the rest stay hidden.
     * commitAllowingStateLoss lets this run even after the activity state is saved, and such a
     * change can be lost on restore.
     */
    public void showFragment(Fragment fragment) {
        // 创建或获取开启事务
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        // 判断Fragment是否已经存在
        if (homePage_F != null) {
            // 如果存在则将其隐藏
            ft.hide(homePage_F);
        }
        if (bill_F != null) {
            // 如果存在则将其隐藏
            ft.hide(bill_F);
        }
        if (member_F != null) {
            // 如果存在则将其隐藏
            ft.hide(member_F);
        }
        if (customerManagement_F != null) {
            // 如果存在则将其隐藏
            ft.hide(customerManagement_F);
        }
        if (setUp_F != null) {
            // 如果存在则将其隐藏
            ft.hide(setUp_F);
        }
        ft.show(fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Looks up each tab's icon, label and clickable LinearLayout by index, and attaches this
     * activity as the click listener. It then shows the home fragment and highlights tab 0.
     */
    private void initView() {
        for (int i = 0; i < btn_image.length; i++) {
            btn_image[i] = (ImageView) findViewById(btn_menu_id[i]);
            btn_text[i] = (TextView) findViewById(btn_id[i]);
            btn_linearLayout[i] = (LinearLayout) findViewById(LinearLayout_menu_id[i]);
            btn_linearLayout[i].setOnClickListener(this);
        }
        if (homePage_F == null) {
            homePage_F = new HomePage_F();
            addFragment(homePage_F);
            showFragment(homePage_F);
        } else {
            showFragment(homePage_F);
        }
        btn_image[0].setImageResource(select_on[0]);
        btn_text[0].setTextColor(getResources().getColor(R.color.color_blue));
    }

    /**
     * 底部菜单点击实现切换Fragment 每点击改变相应菜单图片,未点击复原
     */
    @Override
    public void onClick(View v) {
        // Leaving for tab 0, 2, 3 or 4 removes bill_F from the container but keeps the reference, so
        // the field is still non-null afterwards.
        switch (v.getId()) {
            case R.id.iv_LinearLayout_0:
                if (bill_F != null) {
                    removeFragment(bill_F);
                }

                if (homePage_F == null) {
                    homePage_F = new HomePage_F();
                    addFragment(homePage_F);
                    showFragment(homePage_F);
                } else {
                    // showFragment runs only when the fragment is hidden, so tapping the tab that
                    // is already visible opens no transaction.
                    if (homePage_F.isHidden()) {
                        showFragment(homePage_F);
                    }
                }
                break;
            case R.id.iv_LinearLayout_1:
                // If bill_F exists and is hidden, a fresh Bill_F replaces the reference and is
                // added and shown. If it exists and is visible, nothing happens.
                if (bill_F == null) {
                    bill_F = new Bill_F();
                    addFragment(bill_F);
                    showFragment(bill_F);
                } else {
                    if (bill_F.isHidden()) {
                        bill_F = null;
                        bill_F = new Bill_F();
                        addFragment(bill_F);
                        showFragment(bill_F);
                    }
                }
                break;
            case R.id.iv_LinearLayout_2:
                if (bill_F != null) {
                    removeFragment(bill_F);
                }
                if (member_F == null) {
                    member_F = new Member_F();
                    addFragment(member_F);
                    showFragment(member_F);
                } else {
                    if (member_F.isHidden()) {
                        showFragment(member_F);
                    }
                }
                break;
            case R.id.iv_LinearLayout_3:
                if (bill_F != null) {
                    removeFragment(bill_F);
                }
                if (customerManagement_F == null) {
                    customerManagement_F = new CustomerManagement_F();
                    addFragment(customerManagement_F);
                    showFragment(customerManagement_F);
                } else {
                    if (customerManagement_F.isHidden()) {
                        showFragment(customerManagement_F);
                    }
                }
                break;
            case R.id.iv_LinearLayout_4:
                if (bill_F != null) {
                    removeFragment(bill_F);
                }
                if (setUp_F == null) {
                    setUp_F = new SetUp_F();
                    addFragment(setUp_F);
                    showFragment(setUp_F);
                } else {
                    if (setUp_F.isHidden()) {
                        showFragment(setUp_F);
                    }
                }
                break;

        }

        // Every tab is reset to off first, then the one whose layout id equals the clicked view id
        // is switched on. For example, clicking iv_LinearLayout_3 leaves only index 3 with
        // select_on[3] and blue text.
        for (int i = 0; i < btn_image.length; i++) {
            btn_image[i].setImageResource(select_off[i]);
            btn_text[i].setTextColor(getResources().getColor(R.color.national_address));
            if (v.getId() == LinearLayout_menu_id[i]) {
                btn_image[i].setImageResource(select_on[i]);
                btn_text[i].setTextColor(getResources().getColor(R.color.color_blue));
            }
        }
    }

    @Override
    public void onBackPressed() { // 再次按一次退出程序
        // Example: a press at 10000 ms stores that time and shows the prompt. A second press at
        // 12500 ms gives 2500 < 3000 and calls super, while a press at 13500 ms gives 3500, so the
        // prompt shows again and the timestamp resets.
        if (System.currentTimeMillis() - lastBackTimestamp < BackTimeLimit) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, "再按一次返回键关闭程序", Toast.LENGTH_SHORT).show();
            lastBackTimestamp = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:
                if (resultCode == Activity.RESULT_OK) {
                    // The address comes from the extra set by DeviceListActivity. The default
                    // adapter is fetched lazily the first time a device is picked.
                    String address = data.getExtras().getString(
                            DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    if (address != null) {
                        if (mBluetoothAdapter == null) {
                            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        }
                        BluetoothDevice device = mBluetoothAdapter
                                .getRemoteDevice(address);
                        mService.connect(device);
                    }
                }
                break;
            // RESULT_OK creates the Bluetooth service through setupChat, and any other result
            // shows a toast and finishes this activity.
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    setupChat();
                } else {
                    Toast.makeText(this, R.string.bt_not_enabled_leaving,
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
        }
    }

    private void setupChat() {
        // Each call replaces the static service, and its messages are delivered to this instance's
        // mHandlers.
        mService = new BluetoothService(this, mHandlers);
        mOutStringBuffer = new StringBuffer("");
    }

    private void AlibabaPushRemoveAlias() { // 移除alias
        // The result is only logged, and later alias calls do not wait for it.
        mPushService.removeAlias(null, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "init cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    private void AlibabaPushAddAlias() { // 添加alias
        mPushService.addAlias(CacheInstance.getInstance().getToken(), new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "init cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });

        mPushService.addAlias(CacheInstance.getInstance().getToken() + CacheInstance.getInstance().getCashier_num(), new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "init cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    private void turnOnPush() { // 打开推送通道
        // Both callbacks are empty, so whether the channel was turned on is not acted on.
        mPushService.turnOnPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {

            }
        });
    }

    private void getAlibabaPushAddAliasData(final String token) { // 向服务器上传alias
        // The app key string resource is appended directly after the token value, with no
        // separator of its own. The parameter map is sent empty, and every callback ignores its
        // outcome.
        String getUrl = HttpPath.httpPath3() + "unipay/aliDevice?type=add&dev=2&token=" + token + getString(R.string.appkey_ali);
        Map<String, String> params = new HashMap<String, String>();
        mHttpHelper.post(getUrl, params, new FBSimpleCallBack<Result>(MainActivity.this) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, Result result) {
                if (result.isSuccess()) {
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
            }

            @Override
            public void onFail(Request request, IOException e) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Teardown repeats the model checks used in Configuration. mScreenListener is non-null
        // only when the screen-listener branch ran, so the null check covers the other brand.
        mHttpHelper = null;
        // Undoes the DallaNex bind made in Configuration for P2000L.
        if (CacheInstance.getmodel().equals("P2000L")) {
            DallaNex.getInstance().unBind();
        }
        if ((CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")) && n900Device != null) {
            n900Device.disconnect();
        }
        if (mScreenListener != null) {
            mScreenListener.stopScreenReceiverListener();
        }
        super.onDestroy();
    }
}
