/*
 * Shows whether WorkService's worker thread is connected to a Bluetooth printer, and lets the user
 * pick a paired device to connect to. The address chosen in DeviceListActivity comes back through
 * onActivityResult and is passed to WorkService.workThread.connectBt. mHandler is registered with
 * WorkService in onCreate and removed in onDestroy. It re-reads the connection state whenever
 * WorkService posts a message to it, so the status text follows the connection.
 */
package com.yl.shuazhanggui.activity.setting;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yl.shuazhanggui.BTPrinter.DeviceListActivity;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.mytools.WorkService;

/**
 * 蓝牙打印机（无内置打印机的机型）：显示WorkService的连接状态，选择已配对的蓝牙打印机后由WorkService连接，
 * 之后FormatTextActivity的打印方法通过它打印
 */
public class ConnectBTPairedActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to recognise the device picker's reply.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private Button button_back;
    private TextView connect_state;
    private Button choose_device;
    /**
     * 注册到WorkService，连接结果等消息到达时刷新连接状态
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message content is ignored; every message simply re-reads the current state.
            showConnectState();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_bt_paired);
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        connect_state = (TextView) findViewById(R.id.connect_state);
        choose_device = (Button) findViewById(R.id.choose_device);
        choose_device.setOnClickListener(this);
        WorkService.addHandler(mHandler);
        showConnectState();
    }

    private void showConnectState() {
        // A null workThread, meaning WorkService is not running, is shown the same as not
        // connected.
        if (WorkService.workThread != null && WorkService.workThread.isConnected()) {
            connect_state.setText("已连接蓝牙打印机");
        } else {
            connect_state.setText("未连接蓝牙打印机");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.choose_device:
                // Checks run in order: no adapter means the device has no Bluetooth, and a
                // disabled adapter asks the user to turn it on. The picker opens only when
                // Bluetooth is on.
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter == null) {
                    BToast.show("本机不支持蓝牙！");
                } else if (!adapter.isEnabled()) {
                    BToast.show("请先打开蓝牙！");
                } else {
                    startActivityForResult(new Intent(this, DeviceListActivity.class), REQUEST_CONNECT_DEVICE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold; cancelling the picker leaves the status text unchanged.
        if (requestCode == REQUEST_CONNECT_DEVICE && resultCode == RESULT_OK && data != null) {
            String address = data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
            // WorkService由MainActivity启动，未启动时无法连接
            if (address != null && WorkService.workThread != null) {
                // This temporary text stays until WorkService posts a message and showConnectState
                // replaces it.
                connect_state.setText("正在连接" + address + "...");
                WorkService.workThread.connectBt(address);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the handler so WorkService no longer calls into this destroyed activity's
        // views.
        WorkService.delHandler(mHandler);
        super.onDestroy();
    }
}
