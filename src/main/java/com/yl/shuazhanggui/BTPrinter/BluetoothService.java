/*
 * Opens a Bluetooth printer socket on a worker thread and reports each step to the caller's
 * Handler. connect closes the held socket, takes a new connection id and posts the connecting
 * state. The worker then either stores the socket and posts the device name and connected state,
 * or closes it and posts a toast and the none state. mSocket and mConnectId are read and written
 * only under this object's lock.
 */
package com.yl.shuazhanggui.BTPrinter;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.UUID;

/**
 * 连接蓝牙打印机（SPP），把状态报告给界面的 Handler：
 * what 1 状态变化（arg1：3 已连接，2 连接中，0 未连接），4 设备名（"device_name"），5 提示（"toast"）。
 */
public class BluetoothService {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int MESSAGE_STATE_CHANGE = 1;
    private static final int MESSAGE_DEVICE_NAME = 4;
    private static final int MESSAGE_TOAST = 5;
    private static final int STATE_NONE = 0;
    private static final int STATE_CONNECTING = 2;
    private static final int STATE_CONNECTED = 3;

    private final Handler mHandler;
    private BluetoothSocket mSocket;
    /**
     * Incremented by each connect; a worker whose captured id no longer matches has been
     * superseded and drops its socket.
     */
    private int mConnectId;

    public BluetoothService(Context context, Handler handler) {
        mHandler = handler;
    }

    private void setState(int state) {
        // arg1 carries the state; arg2 is unused and set to -1.
        mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    /**
     * 在后台线程连接 device，先断开已有连接
     */
    public synchronized void connect(final BluetoothDevice device) {
        // Closes the socket of an earlier connection before starting a new one; an attempt still
        // in progress is stopped only by the id check below.
        close();
        final int id = ++mConnectId;
        setState(STATE_CONNECTING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket socket = null;
                try {
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    // Blocks until the link is made or fails, which is why this runs off the
                    // caller's thread.
                    socket.connect();
                    synchronized (BluetoothService.this) {
                        // A later connect changed the id while this call blocked, so this socket
                        // is closed and nothing is reported.
                        if (id != mConnectId) {
                            socket.close();
                            return;
                        }
                        mSocket = socket;
                    }
                    Message msg = mHandler.obtainMessage(MESSAGE_DEVICE_NAME);
                    Bundle bundle = new Bundle();
                    bundle.putString("device_name", device.getName());
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                    setState(STATE_CONNECTED);
                } catch (IOException e) {
                    // socket is still null here when createRfcommSocketToServiceRecord itself
                    // threw.
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    Message msg = mHandler.obtainMessage(MESSAGE_TOAST);
                    Bundle bundle = new Bundle();
                    bundle.putString("toast", "无法连接设备");
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                    setState(STATE_NONE);
                }
            }
        }).start();
    }

    private void close() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mSocket = null;
        }
    }
}
