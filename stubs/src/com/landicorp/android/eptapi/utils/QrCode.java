// Stand-in for the Landi eptapi SDK (APOS A8): a QR code to print (its text; the error-correction level is the device's
// business).
package com.landicorp.android.eptapi.utils;

public class QrCode {
    private final String data;

    public QrCode(String data, int ecLevel) {
        this.data = data;
    }

    @Override
    public String toString() {
        return data;
    }
}
