// Stand-in for ML Kit's com.google.mlkit.vision.camera.CameraSourceConfig (com.google.mlkit:camera).
package com.google.mlkit.vision.camera;

import android.content.Context;

import com.google.mlkit.vision.interfaces.Detector;

/** What a CameraXSource runs on each frame, and which camera it opens. */
public class CameraSourceConfig<DetectionResultT> {

    public static final int CAMERA_FACING_FRONT = 0;
    public static final int CAMERA_FACING_BACK = 1;

    private final Context context;
    private final Detector<DetectionResultT> detector;
    private final DetectionTaskCallback<DetectionResultT> detectionTaskCallback;
    private final int facing;

    private CameraSourceConfig(Builder<DetectionResultT> builder) {
        context = builder.context;
        detector = builder.detector;
        detectionTaskCallback = builder.detectionTaskCallback;
        facing = builder.facing;
    }

    public Context getContext() {
        return context;
    }

    public Detector<DetectionResultT> getDetector() {
        return detector;
    }

    public DetectionTaskCallback<DetectionResultT> getDetectionTaskCallback() {
        return detectionTaskCallback;
    }

    public int getCameraFacing() {
        return facing;
    }

    public static class Builder<DetectionResultT> {

        private final Context context;
        private final Detector<DetectionResultT> detector;
        private final DetectionTaskCallback<DetectionResultT> detectionTaskCallback;
        private int facing = CAMERA_FACING_BACK;

        public Builder(Context context, Detector<DetectionResultT> detector,
                       DetectionTaskCallback<DetectionResultT> detectionTaskCallback) {
            this.context = context;
            this.detector = detector;
            this.detectionTaskCallback = detectionTaskCallback;
        }

        public Builder<DetectionResultT> setFacing(int facing) {
            this.facing = facing;
            return this;
        }

        public CameraSourceConfig<DetectionResultT> build() {
            return new CameraSourceConfig<>(this);
        }
    }
}
