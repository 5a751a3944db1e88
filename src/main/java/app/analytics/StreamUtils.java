/*
 * Reads an InputStream to its end one byte at a time and decodes the bytes with the named charset.
 */
package app.analytics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    public static String readStreamToString(InputStream inputStream, String charsetName) {
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {
            for (int b; (b = inputStream.read()) != -1;) {
                bos.write(b);
            }
            bos.close();
            // An unknown charset name throws UnsupportedEncodingException, an IOException, so it
            // also yields null. The input stream is left open for the caller.
            return new String(bos.toByteArray(), charsetName);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
