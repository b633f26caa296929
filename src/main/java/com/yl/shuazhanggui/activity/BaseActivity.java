/*
 * Base class for the app's activities that adds two printer hookups. connService fills
 * woyouService when a subclass binds the print service and clears it on disconnect, so
 * woyouService is null until connected and must be checked before use. mCallback only logs what
 * the print service reports. bindDeviceService and unbindDeviceService log in to and out of
 * DeviceService and are meant to be called as a pair. showMessage can be called from any thread.
 */
package com.yl.shuazhanggui.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.exception.ReloginException;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.exception.ServiceOccupiedException;
import com.landicorp.android.eptapi.exception.UnsupportMultiProcess;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * 所有Activity的基类。
 * 持有商米(SUNMI)内置打印服务的绑定(woyouService/connService/mCallback)，由需要打印的子类在onCreate里
 * bindService(intent, connService, ...)；以及联迪A8(APOS)设备服务的登录/登出(bindDeviceService/unbindDeviceService)。
 */
public class BaseActivity extends FragmentActivity {

    private static final String TAG = "BaseActivity";

    // 商米打印服务，连接成功前为null
    public IWoyouService woyouService;

    public ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            woyouService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the binder in the AIDL proxy that calls go through.
            woyouService = IWoyouService.Stub.asInterface(service);
        }
    };

    // 商米打印结果回调，只记日志
    public ICallback mCallback = new ICallback.Stub() {
        @Override
        public void onRunResult(boolean success) throws RemoteException {
            Log.d(TAG, "woyou onRunResult:" + success);
        }

        @Override
        public void onReturnString(String value) throws RemoteException {
            Log.d(TAG, "woyou onReturnString:" + value);
        }

        @Override
        public void onRaiseException(int code, String msg) throws RemoteException {
            Log.e(TAG, "woyou onRaiseException:" + code + " " + msg);
        }
    };

    /**
     * 内置打印机(N900/N910)打印线程里的提示：切到主线程弹出Toast。
     * messageType：0 进行中，1 失败/异常，3 打印结果。
     */
    public void showMessage(final String msg, final int messageType) {
        // Only type 1 is logged as an error; 0, 3 and any other value are logged as info.
        if (messageType == 1) {
            Log.e(TAG, msg);
        } else {
            Log.i(TAG, msg);
        }
        // A Toast needs the UI thread, so it is posted there from the calling print thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //联迪A8：登录设备服务，之后才能使用打印机
    protected void bindDeviceService() {
        // All four login exceptions are only printed, so the method returns normally whether or
        // not login succeeded.
        try {
            DeviceService.login(this);
        } catch (RequestException e) {
            e.printStackTrace();
        } catch (ServiceOccupiedException e) {
            e.printStackTrace();
        } catch (ReloginException e) {
            e.printStackTrace();
        } catch (UnsupportMultiProcess e) {
            e.printStackTrace();
        }
    }

    //联迪A8：登出设备服务
    protected void unbindDeviceService() {
        DeviceService.logout();
    }
}
