package app.http2;

/**
 * The types of header frames that may be
 * {@code app.http2.FrameReader.Handler2#headers read} or
 * {@code app.http2.FrameWriter#synReply written}.
 */
public enum StreamHeaderType {
    /** SPDY frame type for first headers sent by the stream's initiator. */
    SPDY_SYN_STREAM,

    /** SPDY frame type for headers sent by the receiver of the stream's SYN_STREAM. */
    SPDY_REPLY,

    /** SPDY frame type for subsequent headers. */
    SPDY_HEADERS,

    /** HTTP/2 frame type used for all headers. */
    HTTP_20_HEADERS,
    ;

    /**
     * True only for SPDY_HEADERS, and false for HTTP_20_HEADERS.
     */
    public boolean isHeaders() {
        return this == SPDY_HEADERS;
    }

    public boolean isReply() {
        return this == SPDY_REPLY;
    }

    /**
     * Covers the SPDY reply and later headers. False for SPDY_SYN_STREAM and HTTP_20_HEADERS.
     */
    public boolean hasHeaders() {
        return this == SPDY_REPLY || this == SPDY_HEADERS;
    }

    /**
     * The initiator's first SPDY headers only.
     */
    public boolean isSynStream() {
        return this == SPDY_SYN_STREAM;
    }
}
