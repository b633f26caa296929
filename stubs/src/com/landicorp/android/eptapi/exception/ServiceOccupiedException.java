// Stand-in for the Landi eptapi SDK (APOS A8): the device service is in use by another application.
package com.landicorp.android.eptapi.exception;

public class ServiceOccupiedException extends Exception {
    public ServiceOccupiedException(String message) {
        super(message);
    }
}
