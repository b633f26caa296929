// Stand-in for the Landi eptapi SDK (APOS A8): the device service was called from a second process.
package com.landicorp.android.eptapi.exception;

public class UnsupportMultiProcess extends Exception {
    public UnsupportMultiProcess(String message) {
        super(message);
    }
}
