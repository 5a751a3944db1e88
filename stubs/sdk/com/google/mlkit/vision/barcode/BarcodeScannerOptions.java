// Stand-in for ML Kit's com.google.mlkit.vision.barcode.BarcodeScannerOptions (com.google.mlkit:barcode-scanning).
package com.google.mlkit.vision.barcode;

/** The formats a BarcodeScanner looks for, as Barcode.FORMAT_* bits; 0 means every format. */
public class BarcodeScannerOptions {

    private final int barcodeFormats;

    private BarcodeScannerOptions(int barcodeFormats) {
        this.barcodeFormats = barcodeFormats;
    }

    public int getBarcodeFormats() {
        return barcodeFormats;
    }

    public static class Builder {

        private int barcodeFormats;

        public Builder setBarcodeFormats(int format, int... moreFormats) {
            barcodeFormats = format;
            for (int f : moreFormats) {
                barcodeFormats |= f;
            }
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(barcodeFormats);
        }
    }
}
