// Stand-in for the Landi eptapi SDK (APOS A8): a request to the device service failed (e.g. the service is not logged in).
package com.landicorp.android.eptapi.exception;

public class RequestException extends Exception {
    public RequestException(String message) {
        super(message);
    }
}
