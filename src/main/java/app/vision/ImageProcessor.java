/*
 * Runs a detector on camera images and hands each resulting Task to the callback before returning
 * it, so the callback sees every task the caller gets.
 */
package app.vision;

import android.media.Image;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.camera.DetectionTaskCallback;
import com.google.mlkit.vision.interfaces.Detector;

import java.io.IOException;

public class ImageProcessor<ResultT> {

    private final Detector<ResultT> reader;
    private final DetectionTaskCallback<ResultT> listener;

    public ImageProcessor(Detector<ResultT> reader, DetectionTaskCallback<ResultT> listener) {
        this.reader = reader;
        this.listener = listener;
    }

    public void close() {
        try {
            // An IOException from closing the detector is ignored, so close never reports a
            // failure.
            reader.close();
        } catch (IOException ignored) {
        }
    }

    public final Task<ResultT> process(Image image, int rotation) {
        final Task<ResultT> task = reader.process(image, rotation);
        listener.onDetectionTaskReceived(task);
        return task;
    }
}
