// Stand-in for ML Kit's com.google.mlkit.vision.barcode.common.Barcode (com.google.mlkit:barcode-scanning).
package com.google.mlkit.vision.barcode.common;

import android.graphics.Rect;

/** One detected barcode: its box in the (upright) picture, its content, format and content type. */
public class Barcode {

    public static final int FORMAT_UNKNOWN = -1;
    public static final int FORMAT_ALL_FORMATS = 0;
    public static final int FORMAT_CODE_128 = 1;
    public static final int FORMAT_CODE_39 = 2;
    public static final int FORMAT_CODE_93 = 4;
    public static final int FORMAT_CODABAR = 8;
    public static final int FORMAT_DATA_MATRIX = 16;
    public static final int FORMAT_EAN_13 = 32;
    public static final int FORMAT_EAN_8 = 64;
    public static final int FORMAT_ITF = 128;
    public static final int FORMAT_QR_CODE = 256;
    public static final int FORMAT_UPC_A = 512;
    public static final int FORMAT_UPC_E = 1024;
    public static final int FORMAT_PDF417 = 2048;
    public static final int FORMAT_AZTEC = 4096;

    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_CONTACT_INFO = 1;
    public static final int TYPE_EMAIL = 2;
    public static final int TYPE_ISBN = 3;
    public static final int TYPE_PHONE = 4;
    public static final int TYPE_PRODUCT = 5;
    public static final int TYPE_SMS = 6;
    public static final int TYPE_TEXT = 7;
    public static final int TYPE_URL = 8;
    public static final int TYPE_WIFI = 9;
    public static final int TYPE_GEO = 10;
    /**
     * ML Kit also defines TYPE_DRIVER_LICENSE, 12, which this stub lacks.
     */
    public static final int TYPE_CALENDAR_EVENT = 11;

    private final Rect boundingBox;
    private final String rawValue;
    private final String displayValue;
    private final int format;
    private final int valueType;

    /**
     * Keeps only the box, the two values, the format and the type; ML Kit's Barcode also gives
     * corner points and parsed content such as getUrl or getWifi, which are absent here.
     */
    public Barcode(Rect boundingBox, String rawValue, String displayValue, int format, int valueType) {
        this.boundingBox = boundingBox;
        this.rawValue = rawValue;
        this.displayValue = displayValue;
        this.format = format;
        this.valueType = valueType;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    public String getRawValue() {
        return rawValue;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public int getFormat() {
        return format;
    }

    public int getValueType() {
        return valueType;
    }
}
