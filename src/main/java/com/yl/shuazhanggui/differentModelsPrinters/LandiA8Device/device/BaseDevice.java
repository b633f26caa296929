package com.yl.shuazhanggui.differentModelsPrinters.LandiA8Device.device;

import android.content.Context;

/**
 * 联迪 A8 设备模块的基类：子类在 init() 中准备模块，通过 displayInfo 输出提示，
 * 设备服务崩溃时回调 onDeviceServiceCrash（调用前需已 DeviceService.login）。
 */
public abstract class BaseDevice {
    protected Context context;

    public BaseDevice(Context context) {
        this.context = context;
    }

    public abstract void init();

    protected abstract void displayInfo(String info);

    protected abstract void onDeviceServiceCrash();
}
