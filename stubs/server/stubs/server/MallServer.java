package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Local replacement of every server the app talks to, on 127.0.0.1 only: the mall API
 * (/mall), the parking gateways (/wps, /nepos, /mob2all, /linkc, /cartao), the promotions
 * backend (/promo), the receipt reader (/nfe), the client-credentials auth API (/auth), beacons
 * and campaigns (/beacons) and metrics (/metrics). The string resources of the app point their
 * base URLs at these prefixes.
 *
 * Each backend registers its handlers in its own class (MallApi, ParkingApi, PromoApi,
 * ServicesApi); state lives in memory in {@link ServerState}, loaded from seed.json.
 *
 * From Java: {@code MallServer server = MallServer.start(18080); ... server.stop();}
 */
public final class MallServer {

    public static final int DEFAULT_PORT = 18080;

    /** A handler of one endpoint. */
    public interface Handler {
        void handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final ServerState state;
    private final Settings settings;
    private HttpServer http;
    private ExecutorService executor;

    private MallServer(Settings settings) throws IOException {
        this.settings = settings;
        this.state = ServerState.load();
        MallApi.register(this);
        ParkingApi.register(this);
        PromoApi.register(this);
        ServicesApi.register(this);
    }

    /** Starts the server on 127.0.0.1:port, with the key seed and app key read from the app's strings.xml. */
    public static MallServer start(int port) throws IOException {
        return start(port, Settings.fromStrings());
    }

    /** Starts the server with the given encryption key seed and mall API key (null: the key is not checked). */
    public static MallServer start(int port, String encryptionKeySeed, String apiKey) throws IOException {
        Settings s = Settings.fromStrings();
        s.encryptionKeySeed = encryptionKeySeed;
        s.apiKey = apiKey;
        return start(port, s);
    }

    private static MallServer start(int port, Settings settings) throws IOException {
        MallServer server = new MallServer(settings);
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "mall-server");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", exchange -> {
            Call call = new Call(exchange);
            try {
                server.dispatch(call);
            } catch (Throwable t) {
                StringWriter trace = new StringWriter();
                t.printStackTrace(new PrintWriter(trace));
                System.err.println("MallServer: " + call.method + " " + call.path + " failed\n" + trace);
                if (!call.answered()) {
                    call.errors(500, "Erro interno do servidor");
                }
            } finally {
                exchange.close();
            }
        });
        server.http.start();
        return server;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The in-memory data, for tests that check what the app sent (metrics, vouchers, ...). */
    public ServerState state() {
        return state;
    }

    Settings settings() {
        return settings;
    }

    /**
     * Adds an endpoint. The pattern is a path in which {name} stands for one path segment or
     * part of one ("/mall/lojas/{id}.json"); a trailing {name*} takes the rest of the path.
     */
    void route(String method, String pattern, Handler handler) {
        List<String> names = new ArrayList<>();
        StringBuilder regex = new StringBuilder("^");
        Matcher m = Pattern.compile("\\{([A-Za-z0-9_]+)(\\*?)\\}").matcher(pattern);
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(pattern.substring(last, m.start())));
            regex.append(m.group(2).isEmpty() ? "([^/]+?)" : "(.+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(pattern.substring(last))).append("/?$");
        routes.add(new Route(method, Pattern.compile(regex.toString()), names, handler));
    }

    private void dispatch(Call call) throws Exception {
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(call.path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!r.method.equals(call.method)) {
                continue;
            }
            for (int i = 0; i < r.names.size(); i++) {
                call.params.put(r.names.get(i), m.group(i + 1));
            }
            synchronized (state) {
                r.handler.handle(call);
            }
            if (!call.answered()) {
                call.json(200, "{}");
            }
            return;
        }
        if (pathKnown) {
            call.errors(405, "Método não permitido");
        } else {
            call.errors(404, "Não encontrado: " + call.path);
        }
    }

    /** Values the server takes from the app's own resources. */
    static final class Settings {
        String encryptionKeySeed;
        String apiKey;
        final Map<String, String> strings = new HashMap<>();

        /** Reads src/main/res/values/strings.xml, looked for from the working folder upwards. */
        static Settings fromStrings() {
            Settings s = new Settings();
            File dir = new File(System.getProperty("mallserver.project", System.getProperty("user.dir"))).getAbsoluteFile();
            while (dir != null) {
                File f = new File(dir, "src/main/res/values/strings.xml");
                if (f.isFile()) {
                    try {
                        String xml = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                        Matcher m = Pattern.compile("<string name=\"([^\"]+)\"[^>]*>(.*?)</string>", Pattern.DOTALL).matcher(xml);
                        while (m.find()) {
                            s.strings.put(m.group(1), unescape(m.group(2)));
                        }
                    } catch (IOException e) {
                        throw new IllegalStateException("cannot read " + f, e);
                    }
                    break;
                }
                dir = dir.getParentFile();
            }
            s.encryptionKeySeed = s.strings.get("encryptionKeySeed");
            s.apiKey = s.strings.get("resourceTextL");
            return s;
        }

        private static String unescape(String v) {
            return v.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                    .replace("&apos;", "'").replace("&amp;", "&").replace("\\'", "'").replace("\\\"", "\"")
                    .replace("\\n", "\n");
        }
    }

    /** Runs the server on 127.0.0.1:18080 (or the port given) until the process is stopped. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        MallServer server = start(port);
        System.out.println("MallServer on http://127.0.0.1:" + server.port() + "/ (Ctrl+C to stop)");
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }
}
