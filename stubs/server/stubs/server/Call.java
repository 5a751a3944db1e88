// Part of the stand-in for the app's backends (see MallServer): one HTTP call to any of them, as the handlers read and answer it.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP call as the handlers see it: method, path (slashes collapsed), query and body
 * parameters, the path parameters of the matched route, headers and cookies, plus the ways to
 * answer it. Bodies are decoded leniently, because several request classes of the app send form
 * values without URL-encoding them.
 */
public final class Call {

    final HttpExchange exchange;
    public final String method;
    public final String path;
    public final Map<String, String> query;
    final Map<String, String> params = new LinkedHashMap<>();
    private byte[] body;
    private Map<String, String> form;
    private Map<String, Part> parts;
    private boolean answered;

    Call(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod().toUpperCase();
        String rawPath = exchange.getRequestURI().getRawPath();
        this.path = decode(rawPath.replaceAll("/{2,}", "/"), false);
        this.query = parsePairs(exchange.getRequestURI().getRawQuery());
    }

    // ------------------------------------------------------------------ request

    /** A path parameter of the matched route ({id} in the pattern). */
    public String param(String name) {
        return params.get(name);
    }

    /** A query parameter, or "" when absent. */
    public String q(String name) {
        String v = query.get(name);
        return v == null ? "" : v;
    }

    public String header(String name) {
        String v = exchange.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    /**
     * The value of a cookie. The app sends back the whole Set-Cookie text it received
     * ("name=value; path=/; HttpOnly"), so every "name=value" pair of the header is read.
     */
    public String cookie(String name) {
        List<String> all = exchange.getRequestHeaders().get("Cookie");
        if (all == null) {
            return "";
        }
        for (String header : all) {
            for (String pair : header.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
                    return pair.substring(eq + 1).trim();
                }
            }
        }
        return "";
    }

    /** The user and password of a Basic Authorization header, or null. */
    public String[] basicAuth() {
        String h = header("Authorization");
        if (!h.regionMatches(true, 0, "Basic ", 0, 6)) {
            return null;
        }
        try {
            String plain = new String(Base64.getMimeDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = plain.indexOf(':');
            if (colon < 0) {
                return null;
            }
            return new String[]{plain.substring(0, colon), plain.substring(colon + 1)};
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The token of an Authorization header with the given scheme ("Bearer", "Token"), or "". */
    public String authToken(String scheme) {
        String h = header("Authorization").trim();
        if (h.regionMatches(true, 0, scheme + " ", 0, scheme.length() + 1)) {
            return h.substring(scheme.length() + 1).trim();
        }
        return "";
    }

    public byte[] body() throws IOException {
        if (body == null) {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            body = out.toByteArray();
        }
        return body;
    }

    public String bodyText() throws IOException {
        return new String(body(), StandardCharsets.UTF_8);
    }

    /** The body as a JSON object; an empty or unreadable body gives an empty object. */
    public JSONObject json() throws IOException {
        String text = bodyText().trim();
        if (text.isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** A form field of a url-encoded or multipart body, or "" when absent. */
    public String form(String name) throws IOException {
        if (form == null) {
            form = new LinkedHashMap<>();
            String type = header("Content-Type").toLowerCase();
            if (type.startsWith("multipart/")) {
                for (Map.Entry<String, Part> e : parts().entrySet()) {
                    if (e.getValue().filename == null) {
                        form.put(e.getKey(), new String(e.getValue().data, StandardCharsets.UTF_8));
                    }
                }
            } else {
                form.putAll(parsePairs(bodyText()));
            }
        }
        String v = form.get(name);
        return v == null ? "" : v;
    }

    public boolean hasForm(String name) throws IOException {
        form(name);
        return form.containsKey(name);
    }

    /** A part of a multipart body, by its field name. */
    public Part part(String name) throws IOException {
        return parts().get(name);
    }

    private Map<String, Part> parts() throws IOException {
        if (parts == null) {
            parts = new LinkedHashMap<>();
            String type = header("Content-Type");
            int b = type.toLowerCase().indexOf("boundary=");
            if (b >= 0) {
                String boundary = type.substring(b + 9).trim();
                if (boundary.startsWith("\"")) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
                // ISO-8859-1 keeps one char per byte, so offsets map back to the raw bytes.
                byte[] raw = body();
                String text = new String(raw, StandardCharsets.ISO_8859_1);
                String delimiter = "--" + boundary;
                int pos = text.indexOf(delimiter);
                while (pos >= 0) {
                    int start = pos + delimiter.length();
                    if (text.startsWith("--", start)) {
                        break;
                    }
                    int next = text.indexOf(delimiter, start);
                    if (next < 0) {
                        break;
                    }
                    String section = text.substring(start, next);
                    int headEnd = section.indexOf("\r\n\r\n");
                    if (headEnd >= 0) {
                        String head = section.substring(0, headEnd);
                        String content = section.substring(headEnd + 4);
                        if (content.endsWith("\r\n")) {
                            content = content.substring(0, content.length() - 2);
                        }
                        String name = attribute(head, "name");
                        if (name != null) {
                            Part p = new Part();
                            p.filename = attribute(head, "filename");
                            p.data = content.getBytes(StandardCharsets.ISO_8859_1);
                            parts.put(name, p);
                        }
                    }
                    pos = next;
                }
            }
        }
        return parts;
    }

    private static String attribute(String head, String name) {
        String key = " " + name + "=\"";
        int i = head.indexOf(key);
        if (i < 0) {
            key = ";" + name + "=\"";
            i = head.indexOf(key);
        }
        if (i < 0) {
            return null;
        }
        int end = head.indexOf('"', i + key.length());
        return end < 0 ? null : head.substring(i + key.length(), end);
    }

    /** One part of a multipart body. */
    public static final class Part {
        public String filename;
        public byte[] data;
    }

    // ------------------------------------------------------------------ response

    public void send(int status, String contentType, byte[] data) throws IOException {
        answered = true;
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        boolean noBody = status == 204 || status == 304 || "HEAD".equals(method);
        exchange.sendResponseHeaders(status, noBody || data.length == 0 ? -1 : data.length);
        if (!noBody && data.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
        exchange.close();
    }

    /**
     * Answers with JSON. Characters outside ASCII are written as \\u escapes: the app reads
     * bodies with the platform charset, so plain ASCII is the one encoding every reader agrees on.
     */
    public void json(int status, Object value) throws IOException {
        send(status, "application/json; charset=utf-8", ascii(String.valueOf(value)).getBytes(StandardCharsets.US_ASCII));
    }

    /** The usual error body of the mall API: {"errors":[...]} */
    public void errors(int status, String... messages) throws IOException {
        json(status, ServerState.wrap("errors", new JSONArray(java.util.Arrays.asList(messages))));
    }

    public void text(int status, String contentType, String text) throws IOException {
        send(status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    public void empty(int status) throws IOException {
        send(status, null, new byte[0]);
    }

    public void setCookie(String value) {
        exchange.getResponseHeaders().add("Set-Cookie", value);
    }

    public void setHeader(String name, String value) {
        exchange.getResponseHeaders().set(name, value);
    }

    boolean answered() {
        return answered;
    }

    // ------------------------------------------------------------------ helpers

    static String ascii(String s) {
        StringBuilder sb = null;
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch > 0x7e) {
                if (sb == null) {
                    sb = new StringBuilder(s.length() + 16);
                    sb.append(s, 0, i);
                }
                sb.append(String.format("\\u%04x", (int) ch));
            } else if (sb != null) {
                sb.append(ch);
            }
        }
        return sb == null ? s : sb.toString();
    }

    static Map<String, String> parsePairs(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(k, true), decode(v, true));
        }
        return map;
    }

    /** Percent-decoding that keeps a '%' not followed by two hex digits as it is. */
    static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            byte c = bytes[i];
            if (c == '+' && plusIsSpace) {
                out.write(' ');
            } else if (c == '%' && i + 2 < bytes.length && hex(bytes[i + 1]) >= 0 && hex(bytes[i + 2]) >= 0) {
                out.write(hex(bytes[i + 1]) * 16 + hex(bytes[i + 2]));
                i += 2;
            } else {
                out.write(c);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte b) {
        if (b >= '0' && b <= '9') return b - '0';
        if (b >= 'a' && b <= 'f') return b - 'a' + 10;
        if (b >= 'A' && b <= 'F') return b - 'A' + 10;
        return -1;
    }

    static List<String> list(String... values) {
        List<String> l = new ArrayList<>();
        java.util.Collections.addAll(l, values);
        return l;
    }
}
