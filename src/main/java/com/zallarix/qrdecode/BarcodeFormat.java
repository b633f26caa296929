/*
 * Collects integer format codes and translates them into the set of zxing formats that decoding is
 * limited to.
 */
package com.zallarix.qrdecode;

import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 扫码要识别的码制：add(1) 二维码（QR），add(2) 条形码（一维码）。识别交给 zxing。
 */
public class BarcodeFormat {
    public static final int QR_CODE = 1;
    public static final int ONE_D = 2;

    /**
     * Being a set, adding the same code twice has no effect; codes other than 1 and 2 are stored
     * but ignored by toZxingFormats.
     */
    private final Set<Integer> types = new LinkedHashSet<Integer>();

    public void add(int type) {
        types.add(type);
    }

    /**
     * 对应的 zxing 码制
     */
    public Collection<com.google.zxing.BarcodeFormat> toZxingFormats() {
        // Starts empty, so when no known code was added an empty set is returned.
        EnumSet<com.google.zxing.BarcodeFormat> formats = EnumSet.noneOf(com.google.zxing.BarcodeFormat.class);
        if (types.contains(QR_CODE)) {
            formats.add(com.google.zxing.BarcodeFormat.QR_CODE);
        }
        if (types.contains(ONE_D)) {
            // ONE_D expands to nine zxing one-dimensional formats.
            formats.addAll(EnumSet.of(com.google.zxing.BarcodeFormat.UPC_A, com.google.zxing.BarcodeFormat.UPC_E,
                    com.google.zxing.BarcodeFormat.EAN_13, com.google.zxing.BarcodeFormat.EAN_8,
                    com.google.zxing.BarcodeFormat.CODABAR, com.google.zxing.BarcodeFormat.CODE_39,
                    com.google.zxing.BarcodeFormat.CODE_93, com.google.zxing.BarcodeFormat.CODE_128,
                    com.google.zxing.BarcodeFormat.ITF));
        }
        return formats;
    }
}
