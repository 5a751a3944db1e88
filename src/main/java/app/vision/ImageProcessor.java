package app.vision;

import android.media.Image;

import tasks.Task;

import java.io.IOException;

public class ImageProcessor<ResultT> {

    private final detection.ImageDetector reader;
    private final listeners.TaskListener listener;

    public ImageProcessor(detection.ImageDetector reader, listeners.TaskListener listener) {
        this.reader = reader;
        this.listener = listener;
    }

    /**
     * An IOException from the detector is swallowed, so close never throws it to callers.
     */
    public void close() {
        try {
            reader.close();
        } catch (IOException ignored) {
        }
    }

    public final Task process(Image image, int rotation) {
        final Task task = reader.process(image, rotation);
        // The listener receives the task before it is returned to the caller.
        listener.onTask(task);
        return task;
    }
}
