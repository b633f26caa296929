// Stand-in for the Landi eptapi SDK (APOS A8): the device service is already logged in by another process.
package com.landicorp.android.eptapi.exception;

public class ReloginException extends Exception {
    public ReloginException(String message) {
        super(message);
    }
}
