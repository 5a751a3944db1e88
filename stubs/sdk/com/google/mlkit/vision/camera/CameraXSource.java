// Stand-in for ML Kit's com.google.mlkit.vision.camera.CameraXSource (com.google.mlkit:camera), which
// streams CameraX frames into a detector. There is no camera here: the "camera" sees one picture
// file, whose path is read from the system property "stubs.camera.picture" when start() is called
// (unset, or a file that can't be read: the camera sees nothing and no frame is delivered). While
// started, the picture is handed to the detector as a frame every FRAME_INTERVAL_MS on the main
// thread, and each detection task goes to the config's DetectionTaskCallback, as the real source
// does per camera frame.
package com.google.mlkit.vision.camera;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Size;

import androidx.camera.view.PreviewView;

import java.io.IOException;

public class CameraXSource {

    public static final String PICTURE_PROPERTY = "stubs.camera.picture";
    public static final long FRAME_INTERVAL_MS = 100;

    private final CameraSourceConfig config;
    private final PreviewView previewView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Bitmap picture;
    private Size previewSize;
    private boolean started;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            config.getDetectionTaskCallback().onDetectionTaskReceived(config.getDetector().process(picture, 0));
            handler.postDelayed(this, FRAME_INTERVAL_MS);
        }
    };

    public CameraXSource(CameraSourceConfig config, PreviewView previewView) {
        this.config = config;
        this.previewView = previewView;
    }

    public void start() {
        if (started) {
            return;
        }
        String path = System.getProperty(PICTURE_PROPERTY);
        picture = path == null ? null : BitmapFactory.decodeFile(path);
        if (picture == null) {
            Log.w("CameraXSource", "no picture at " + PICTURE_PROPERTY + " = " + path);
            return;
        }
        // The size is reported in the sensor's orientation, as CameraX does: a back camera's
        // sensor lies landscape, so on a portrait screen width and height are swapped.
        if (previewView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            previewSize = new Size(picture.getWidth(), picture.getHeight());
        } else {
            previewSize = new Size(picture.getHeight(), picture.getWidth());
        }
        started = true;
        handler.post(frame);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(frame);
    }

    public void close() {
        stop();
        try {
            config.getDetector().close();
        } catch (IOException e) {
            Log.w("CameraXSource", "close", e);
        }
    }

    /** The frame size, null until started. */
    public Size getPreviewSize() {
        return previewSize;
    }
}
