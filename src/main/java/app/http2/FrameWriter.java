package app.http2;

import java.io.Closeable;
import java.util.List;

import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Header;
import okhttp3.internal.http2.Settings;

/** Writes transport frames for SPDY or HTTP/2. */
public interface FrameWriter extends Closeable {

  /**
   * Writes the reply headers for a stream, and the flags mark whether either direction is
   * finished.
   */
  void synReply(boolean outFinished, boolean inFinished, int streamId, int associatedStreamId,
      List<Header> headerBlock) ;

  void connectionPreface() ;

  /** Sends a SETTINGS frame with the specified parameters. */
  void applySettings(Settings settings) ;

  void pushPromise(int streamId, int promisedStreamId, List<Header> requestHeaders) ;

  void flush() ;

  /**
   * The debugData bytes are sent along with the GOAWAY as opaque data.
   */
  void goAway(int lastGoodStreamId, ErrorCode errorCode, byte[] debugData);

  /** Write local settings to the peer. */
  void settings(Settings okHttpSettings)
  ;

  /**
   * When reply is true, this answers a ping from the peer instead of starting one.
   */
  void ping(boolean reply, int payload1, int payload2);

  /**
   * Inform peer that an additional {@code windowSizeIncrement} bytes can be transmitted
   * on {@code streamId}.
   */
  void windowUpdate(int streamId, long windowSizeIncrement);

  /**
   * Write a data frame to the connection.
   *
   * @param source buffer to transmit
   * @param byteCount number of bytes to write.
   */
  void data(boolean outFinished, int streamId, okio.Buffer source, int byteCount);

  /**
   * This is the largest byteCount a single data() call may write as one frame.
   */
  int maxDataLength();

  void rstStream(int streamId, ErrorCode errorCode) ;
}
