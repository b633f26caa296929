// Stand-in for the Landi eptapi SDK (APOS A8): the device service session; the printer works only while logged in.
package com.landicorp.android.eptapi;

import android.content.Context;

import com.landicorp.android.eptapi.exception.ReloginException;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.exception.ServiceOccupiedException;
import com.landicorp.android.eptapi.exception.UnsupportMultiProcess;

public class DeviceService {
    private static volatile boolean loggedIn;

    public static void login(Context context) throws RequestException, ServiceOccupiedException, ReloginException,
            UnsupportMultiProcess {
        loggedIn = true;
    }

    public static void logout() {
        loggedIn = false;
    }

    /** Not part of the device API's callers: the printer stand-in asks it. */
    public static boolean isLoggedIn() {
        return loggedIn;
    }
}
