// Stand-in for ML Kit's com.google.mlkit.vision.barcode.BarcodeScanner (com.google.mlkit:barcode-scanning).
package com.google.mlkit.vision.barcode;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.interfaces.Detector;

import java.util.List;

/** A barcode detector; obtained from BarcodeScanning.getClient. */
public interface BarcodeScanner extends Detector<List<Barcode>> {
}
