package br.com.ralratro.mobitsplaza;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Makes the JVM's http: connections read response header names as Android's HttpURLConnection
 * (OkHttp) does: case-insensitively. Under Robolectric the app runs on the JDK's HttpURLConnection,
 * whose getHeaderFields() map is case-sensitive, while the JDK HTTP server of stubs/server sends
 * "Set-cookie"; the app's getHeaderFields().get("Set-Cookie") would find no session cookie.
 */
final class AndroidHttp {

    private static boolean installed;

    private AndroidHttp() {
    }

    static synchronized void install() throws IOException {
        if (installed) {
            return;
        }
        installed = true;
        // made before the factory is set, so it keeps the JDK's own http handler
        URL jdkHttp = new URL("http://127.0.0.1/");
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return new Connection(u, (HttpURLConnection) new URL(jdkHttp, u.toString()).openConnection());
                }
            });
        } catch (Error alreadySet) {
            // set by a test class of another Robolectric sandbox in this JVM
        }
    }

    /** The JDK connection, but for the header map. */
    private static final class Connection extends HttpURLConnection {
        private final HttpURLConnection c;

        Connection(URL u, HttpURLConnection c) {
            super(u);
            this.c = c;
        }

        @Override
        public Map<String, List<String>> getHeaderFields() {
            Map<String, List<String>> m = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            c.getHeaderFields().forEach((k, v) -> {
                if (k != null) {
                    m.put(k, v);
                }
            });
            return m;
        }

        @Override public void connect() throws IOException { c.connect(); }
        @Override public void disconnect() { c.disconnect(); }
        @Override public boolean usingProxy() { return c.usingProxy(); }
        @Override public int getResponseCode() throws IOException { return c.getResponseCode(); }
        @Override public String getResponseMessage() throws IOException { return c.getResponseMessage(); }
        @Override public String getHeaderField(String name) { return c.getHeaderField(name); }
        @Override public String getHeaderField(int n) { return c.getHeaderField(n); }
        @Override public String getHeaderFieldKey(int n) { return c.getHeaderFieldKey(n); }
        @Override public String getContentType() { return c.getContentType(); }
        @Override public int getContentLength() { return c.getContentLength(); }
        @Override public String getContentEncoding() { return c.getContentEncoding(); }
        @Override public InputStream getInputStream() throws IOException { return c.getInputStream(); }
        // Android has no content handlers: getContent() is the body's stream (the JDK's turns a picture into an ImageProducer)
        @Override public Object getContent() throws IOException { return c.getInputStream(); }
        @Override public InputStream getErrorStream() { return c.getErrorStream(); }
        @Override public OutputStream getOutputStream() throws IOException { return c.getOutputStream(); }
        @Override public void setRequestMethod(String m) throws java.net.ProtocolException { c.setRequestMethod(m); }
        @Override public String getRequestMethod() { return c.getRequestMethod(); }
        @Override public void setRequestProperty(String k, String v) { c.setRequestProperty(k, v); }
        @Override public void addRequestProperty(String k, String v) { c.addRequestProperty(k, v); }
        @Override public String getRequestProperty(String k) { return c.getRequestProperty(k); }
        @Override public Map<String, List<String>> getRequestProperties() { return c.getRequestProperties(); }
        @Override public void setDoInput(boolean b) { c.setDoInput(b); }
        @Override public boolean getDoInput() { return c.getDoInput(); }
        @Override public void setDoOutput(boolean b) { c.setDoOutput(b); }
        @Override public boolean getDoOutput() { return c.getDoOutput(); }
        @Override public void setUseCaches(boolean b) { c.setUseCaches(b); }
        @Override public void setConnectTimeout(int t) { c.setConnectTimeout(t); }
        @Override public void setReadTimeout(int t) { c.setReadTimeout(t); }
        @Override public void setInstanceFollowRedirects(boolean b) { c.setInstanceFollowRedirects(b); }
        @Override public void setChunkedStreamingMode(int n) { c.setChunkedStreamingMode(n); }
        @Override public void setFixedLengthStreamingMode(int n) { c.setFixedLengthStreamingMode(n); }
        @Override public void setFixedLengthStreamingMode(long n) { c.setFixedLengthStreamingMode(n); }
    }
}
