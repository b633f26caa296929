/*
 * Holds the running Application in a static field set in onCreate, so getInstance can hand an
 * app-wide Context to classes without one. It returns null before onCreate runs. getMAC and
 * getVersion read device data through this instance.
 */
package com.yl.shuazhanggui;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.yl.shuazhanggui.mytools.SysUtils;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 应用的Application(清单里的android:name)。getInstance()给没有Context的类(CacheInstance、HttpPath、BToast)
 * 用应用级Context。
 */
public class SdbApplication extends Application {

    private static SdbApplication instance;

    public static SdbApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * 本机WLAN的MAC地址，登录时作为terminal_unique_no上送。
     * 先读网卡wlan0的硬件地址；读不到时用WifiManager给的地址。
     */
    public String getMAC() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0, compared ignoring case, is read, and all others
                // are skipped.
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    // A missing or empty hardware address leaves the loop and falls through to the
                    // WifiManager value.
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte becomes two lowercase hex digits, and a negative byte is printed
                    // as its unsigned value, so (byte) -1 gives "ff".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // When there is no connection info, the result is an empty string.
        return info == null ? "" : info.getMacAddress();
    }

    /**
     * 版本名(清单的versionName)，设置页显示用。
     */
    public String getVersion() {
        return SysUtils.getApplicationVersion(this);
    }
}
