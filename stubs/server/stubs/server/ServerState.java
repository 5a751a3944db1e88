// Part of the stand-in for the app's backends (see MallServer): the data every backend keeps, in memory, from seed.json.
package stubs.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The data of every backend, in memory. It starts from seed.json (next to this class) and
 * changes as the app calls the server: sessions, vouchers, payments, receipts, metrics...
 *
 * In the seed, a string "@hoje+N" becomes the date N days from today (yyyy-MM-dd) and
 * "@agora-90m|pattern" the time 90 minutes ago (units m, h, d) in the given pattern
 * (default yyyy-MM-dd'T'HH:mm:ssXXX), so dates stay current whenever the server starts.
 */
public final class ServerState {

    /**
     * The zone of every date the server writes or reads: the machine's own, the one the app
     * parses the gateways' local date-times ("yyyy-MM-dd'T'HH:mm:ss", no offset) in.
     */
    public static TimeZone zone() {
        return TimeZone.getDefault();
    }
    static final String DATE = "yyyy-MM-dd";
    static final String DATE_TIME = "yyyy-MM-dd'T'HH:mm:ssXXX";

    /** The seed, as loaded (and then changed in place). */
    public final JSONObject seed;
    /** Mall session cookie value -> customer id. */
    public final Map<String, Integer> sessions = new HashMap<>();
    /** Promotions backend session cookie value -> customer id. */
    final Map<String, Integer> promoSessions = new HashMap<>();
    /** Bearer tokens handed out by /linkc/auth/login and /auth/token. */
    final Map<String, Long> tokens = new HashMap<>();
    /** Everything posted to /metrics/api/v1/metricas, oldest first. */
    public final List<JSONObject> metrics = new ArrayList<>();
    /** Contact messages posted to /mall/api/v2/contato.json. */
    public final List<JSONObject> contacts = new ArrayList<>();
    /** Push registrations posted to /promo/aparelhos.json. */
    public final List<JSONObject> devices = new ArrayList<>();
    /** The card issuer approves charges only once a test's own call sets this (see ParkingApi.issuer). */
    public volatile boolean issuerApproves;
    private final SecureRandom random = new SecureRandom();
    private int nextId = 9000;

    private ServerState(JSONObject seed) {
        this.seed = seed;
    }

    static ServerState load() throws IOException {
        String text = null;
        try (InputStream in = ServerState.class.getResourceAsStream("seed.json")) {
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                text = out.toString(StandardCharsets.UTF_8);
            }
        }
        if (text == null) {
            File dir = new File(System.getProperty("mallserver.project", System.getProperty("user.dir"))).getAbsoluteFile();
            while (dir != null && text == null) {
                File f = new File(dir, "stubs/server/stubs/server/seed.json");
                if (f.isFile()) {
                    text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                }
                dir = dir.getParentFile();
            }
        }
        if (text == null) {
            throw new IOException("seed.json not found (classpath stubs/server/seed.json or stubs/server/stubs/server/seed.json)");
        }
        try {
            JSONObject seed = new JSONObject(text);
            resolveDates(seed);
            return new ServerState(seed);
        } catch (JSONException e) {
            throw new IOException("seed.json: " + e.getMessage(), e);
        }
    }

    // ------------------------------------------------------------------ seed access

    /** A top-level list of the seed (created empty when missing). */
    public JSONArray list(String name) {
        JSONArray a = seed.optJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            put(seed, name, a);
        }
        return a;
    }

    /** An object of the seed by path ("fidelidade.configuracoes"); never null. */
    public JSONObject obj(String path) {
        JSONObject o = seed;
        for (String part : path.split("\\.")) {
            JSONObject next = o.optJSONObject(part);
            if (next == null) {
                next = new JSONObject();
                put(o, part, next);
            }
            o = next;
        }
        return o;
    }

    /** A list inside an object of the seed ("estacionamento.wps.tickets"); never null. */
    public JSONArray list(String objectPath, String name) {
        JSONObject o = obj(objectPath);
        JSONArray a = o.optJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            put(o, name, a);
        }
        return a;
    }

    public static List<JSONObject> items(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null) {
                l.add(o);
            }
        }
        return l;
    }

    /** The item whose field equals the value (compared as text). */
    public static JSONObject find(JSONArray a, String field, Object value) {
        if (value == null) {
            return null;
        }
        for (JSONObject o : items(a)) {
            if (!o.isNull(field) && String.valueOf(o.opt(field)).equals(String.valueOf(value))) {
                return o;
            }
        }
        return null;
    }

    public static List<JSONObject> filter(JSONArray a, String field, Object value) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : items(a)) {
            if (!o.isNull(field) && String.valueOf(o.opt(field)).equals(String.valueOf(value))) {
                l.add(o);
            }
        }
        return l;
    }

    public synchronized int nextId() {
        return ++nextId;
    }

    public synchronized String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** A shallow copy of an object, so answers can add or drop keys without touching the state. */
    public static JSONObject copy(JSONObject o) {
        try {
            return new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONObject wrap(String key, Object value) {
        JSONObject o = new JSONObject();
        put(o, key, value);
        return o;
    }

    /** JSONObject.put without the checked exception. */
    public static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    // ------------------------------------------------------------------ customers and sessions

    public JSONObject customerById(int id) {
        return find(list("clientes"), "id", id);
    }

    /** The customer of a login text: e-mail (any case) or CPF (digits only compared). */
    public JSONObject customerByLogin(String login) {
        String digits = digits(login);
        for (JSONObject c : items(list("clientes"))) {
            if (c.optString("email").equalsIgnoreCase(login.trim())) {
                return c;
            }
            if (!digits.isEmpty() && digits.equals(digits(c.optString("cpf")))) {
                return c;
            }
        }
        return null;
    }

    public String openSession(JSONObject customer) {
        String t = token();
        sessions.put(t, customer.optInt("id"));
        return t;
    }

    /** The signed-in customer of a mall call, from its session cookie; null when none. */
    public JSONObject sessionCustomer(Call call) {
        Integer id = sessions.get(call.cookie(MallApi.SESSION_COOKIE));
        return id == null ? null : customerById(id);
    }

    /** What the API shows of a customer: everything but the password. */
    public static JSONObject publicCustomer(JSONObject c) {
        JSONObject o = copy(c);
        o.remove("senha");
        o.remove("fb_token");
        o.remove("codigo_acesso");
        o.remove("recibos");
        return o;
    }

    // ------------------------------------------------------------------ text and dates

    public static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    /** Lower case without accents, for searches. */
    public static String fold(String s) {
        if (s == null) {
            return "";
        }
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    public static String format(Date d, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, new Locale("pt", "BR"));
        f.setTimeZone(zone());
        return f.format(d);
    }

    public static String now(String pattern) {
        return format(new Date(), pattern);
    }

    /**
     * The time now, in milliseconds: the same clock as new Date() and Calendar (the seed's "@agora" dates).
     * Under Robolectric a direct System.currentTimeMillis() in this package reads the sandbox's paused clock
     * instead, which java.util's own calls don't.
     */
    static long millis() {
        return new Date().getTime();
    }

    public static String today() {
        return now(DATE);
    }

    /** A profile field as it is kept and answered: a birth date typed dd/MM/yyyy becomes yyyy-MM-dd, as the app reads it. */
    public static Object profileField(String field, Object value) {
        Date d = "data_nascimento".equals(field) && value instanceof String ? parse((String) value) : null;
        return d == null ? value : format(d, DATE);
    }

    /** Parses a date or date-time of the seed; null when it does not parse. */
    public static Date parse(String s) {
        if (s == null) {
            return null;
        }
        String[] patterns = {DATE_TIME, "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", DATE, "dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm", "dd/MM/yyyy"};
        for (String p : patterns) {
            SimpleDateFormat f = new SimpleDateFormat(p, Locale.ROOT);
            f.setTimeZone(zone());
            f.setLenient(false);
            java.text.ParsePosition pos = new java.text.ParsePosition(0);
            Date d = f.parse(s, pos);
            if (d != null && pos.getIndex() == s.length()) {
                return d;
            }
        }
        return null;
    }

    private static final Pattern RELATIVE = Pattern.compile("@(hoje|agora)([+-]\\d+)?([mhd])?(?:\\|(.+))?");

    static Object relative(String s) {
        Matcher m = RELATIVE.matcher(s);
        if (!m.matches()) {
            return s;
        }
        Calendar c = Calendar.getInstance(zone());
        int n = m.group(2) == null ? 0 : Integer.parseInt(m.group(2).replace("+", ""));
        String unit = m.group(3) == null ? "d" : m.group(3);
        c.add("m".equals(unit) ? Calendar.MINUTE : "h".equals(unit) ? Calendar.HOUR_OF_DAY : Calendar.DAY_OF_MONTH, n);
        String pattern = m.group(4) != null ? m.group(4) : "hoje".equals(m.group(1)) ? DATE : DATE_TIME;
        return format(c.getTime(), pattern);
    }

    private static void resolveDates(Object node) throws JSONException {
        if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            List<String> keys = new ArrayList<>();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            for (String k : keys) {
                Object v = o.get(k);
                if (v instanceof String && ((String) v).startsWith("@")) {
                    o.put(k, relative((String) v));
                } else {
                    resolveDates(v);
                }
            }
        } else if (node instanceof JSONArray) {
            JSONArray a = (JSONArray) node;
            for (int i = 0; i < a.length(); i++) {
                Object v = a.get(i);
                if (v instanceof String && ((String) v).startsWith("@")) {
                    a.put(i, relative((String) v));
                } else {
                    resolveDates(v);
                }
            }
        }
    }
}
