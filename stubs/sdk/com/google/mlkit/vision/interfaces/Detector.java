// Stand-in for ML Kit's com.google.mlkit.vision.interfaces.Detector (com.google.mlkit:vision-interfaces).
// ML Kit's detectors run on Play services / native code, which can't run here; see
// com.google.mlkit.vision.barcode.BarcodeScanning for the ZXing-backed barcode detector.
package com.google.mlkit.vision.interfaces;

import android.graphics.Bitmap;
import android.media.Image;

import com.google.android.gms.tasks.Task;

import java.io.Closeable;

public interface Detector<DetectionResultT> extends Closeable {

    /** Detects in a bitmap; rotationDegrees turns the picture upright (0, 90, 180, 270). */
    Task<DetectionResultT> process(Bitmap bitmap, int rotationDegrees);

    /** Detects in a camera frame (YUV_420_888; only the luminance plane is read). */
    Task<DetectionResultT> process(Image image, int rotationDegrees);
}
