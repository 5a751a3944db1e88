// Stand-in for ML Kit's com.google.mlkit.vision.camera.DetectionTaskCallback (com.google.mlkit:camera).
package com.google.mlkit.vision.camera;

import com.google.android.gms.tasks.Task;

/** Receives the detection task of each camera frame. */
public interface DetectionTaskCallback<DetectionResultT> {

    void onDetectionTaskReceived(Task<DetectionResultT> detectionTask);
}
