package app.http2;

import java.io.Closeable;
import java.util.List;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Header;
import okhttp3.internal.http2.Settings;

/**
 * Reads transport frames and passes each one to a Handler2 callback.
 */
public interface FrameReader extends Closeable {
  void readConnectionPreface();

  /**
   * Reads the next frame and hands it to the matching handler method.
   */
  boolean nextFrame(Handler2 handler2) ;

  interface Handler2 {
    /**
     * The payload for streamId is read from source. It is length bytes long, and inFinished marks
     * the stream's last data.
     */
    void data(boolean inFinished, int streamId, okio.BufferedSource source, int length)
        ;

    /**
     * headersMode records which frame type carried the block; see StreamHeaderType.
     */
    void headers(boolean outFinished, boolean inFinished, int streamId, int associatedStreamId,
        List<Header> headerBlock, StreamHeaderType headersMode);

    void rstStream(int streamId, ErrorCode errorCode);

    /**
     * When clearPrevious is true, the new settings replace earlier ones instead of merging.
     */
    void settings(boolean clearPrevious, Settings settings);

    void ackSettings();

    /**
     * Read a connection-level ping.
     *
     * @param ack true if this ping acknowledges a previously sent ping.
     */
    void ping(boolean ack, int payload1, int payload2);

    /**
     * The peer tells us to stop creating streams.
     *
     * @param lastGoodStreamId the last stream ID the peer processed before sending this message.
     * @param errorCode reason for closing the connection.
     * @param debugData opaque debug data.
     */
    void goAway(int lastGoodStreamId, ErrorCode errorCode, okio.ByteString debugData);

    /**
     * Notifies that an additional {@code windowSizeIncrement} bytes can be transmitted on
     * {@code streamId}.
     */
    void windowUpdate(int streamId, long windowSizeIncrement);

    void priority(int streamID, int streamDependency, int weight, boolean exclusive);

    void pushPromise(int streamID, int promisedStreamID, List<Header> requestHeaders)
        ;
  }
}
