/*
 * Stand-in for the game's servers (the 602 API, the S6 API, the DF channel API, the YJSDK platform API, JYSDK's
 * ad-config, pre-order and BI API, WeChat's OAuth API). Not a real server: one JDK HttpServer on 127.0.0.1 that each
 * module's stand-in API class fills with its endpoints, answering from the request.
 *
 * It also installs, once per JVM, a URLStreamHandlerFactory that sends every outside host that the code or the shipped
 * settings name (any host under .example, api.weixin.qq.com, api.goseek.cn, and hosts added with routeHost) to this
 * server: http(s)://HOST/PATH becomes http://127.0.0.1:PORT/HOST/PATH. Other URLs go to the JDK's own handlers.
 *
 * Its state lives in System.getProperties(), so that the test classes of every Robolectric sandbox share one server.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StubServer {
    private static final String KEY_ROUTES = "stubserver.routes";
    private static final String KEY_HOSTS = "stubserver.hosts";
    private static final String KEY_PORT = "stubserver.port";
    private static final String KEY_QUERIES = "stubserver.queries";
    private static final Gson GSON = new Gson();
    private static final Map<HttpExchange, String> BODIES = Collections.synchronizedMap(new WeakHashMap<>());

    private StubServer() {
    }

    /** Starts the server and the host routing once per JVM; returns the port. */
    @SuppressWarnings("unchecked")
    public static int start() {
        Properties props = System.getProperties();
        synchronized (props) {
            String port = props.getProperty(KEY_PORT);
            if (port != null) {
                return Integer.parseInt(port);
            }
            Map<String, HttpHandler> routes = new ConcurrentHashMap<>();
            Set<String> hosts = ConcurrentHashMap.newKeySet();
            hosts.add("api.weixin.qq.com");
            hosts.add("api.goseek.cn");
            props.put(KEY_ROUTES, routes);
            props.put(KEY_HOSTS, hosts);
            props.put(KEY_QUERIES, new ConcurrentHashMap<String, String>());
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", exchange -> dispatch(routes, exchange));
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
                int p = server.getAddress().getPort();
                URL.setURLStreamHandlerFactory(new Routing(p, hosts));
                props.setProperty(KEY_PORT, String.valueOf(p));
                return p;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Answers requests to HOST/PATH (and below it; the longest registered prefix wins). */
    @SuppressWarnings("unchecked")
    public static void handle(String hostAndPath, HttpHandler handler) {
        start();
        ((Map<String, HttpHandler>) System.getProperties().get(KEY_ROUTES)).put(hostAndPath, handler);
    }

    /** Sends one more outside host to this server. */
    @SuppressWarnings("unchecked")
    public static void routeHost(String host) {
        start();
        ((Set<String>) System.getProperties().get(KEY_HOSTS)).add(host);
    }

    /** The local address that stands for http(s)://HOST/PATH. */
    public static String localUrl(String hostAndPath) {
        return "http://127.0.0.1:" + start() + "/" + hostAndPath;
    }

    /** The query parameters of the last request to HOST/PATH, as this server received them; null when none came. */
    @SuppressWarnings("unchecked")
    public static Map<String, String> lastQuery(String hostAndPath) throws IOException {
        start();
        String query = ((Map<String, String>) System.getProperties().get(KEY_QUERIES)).get(hostAndPath);
        if (query == null) {
            return null;
        }
        Map<String, String> map = new LinkedHashMap<>();
        parseForm(query, map);
        return map;
    }

    @SuppressWarnings("unchecked")
    private static void dispatch(Map<String, HttpHandler> routes, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String query = exchange.getRequestURI().getRawQuery();
        ((Map<String, String>) System.getProperties().get(KEY_QUERIES)).put(path, query == null ? "" : query);
        HttpHandler best = null;
        int bestLength = -1;
        for (Map.Entry<String, HttpHandler> e : routes.entrySet()) {
            String key = e.getKey();
            if ((path.equals(key) || path.startsWith(key.endsWith("/") ? key : key + "/") || path.startsWith(key + "?"))
                    && key.length() > bestLength) {
                best = e.getValue();
                bestLength = key.length();
            }
        }
        try {
            if (best == null) {
                reply(exchange, 404, "no stand-in for " + path);
            } else {
                best.handle(exchange);
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    // ---- helpers for the module stand-ins ----

    /** The request body as text (read once). */
    public static String body(HttpExchange exchange) throws IOException {
        // Kept per exchange: HttpExchange attributes belong to the (shared) context, not to one request.
        String cached = BODIES.get(exchange);
        if (cached != null) {
            return cached;
        }
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        BODIES.put(exchange, text);
        return text;
    }

    /** Query and body parameters: a form body, or the top-level fields of a JSON object body. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), map);
        String body = body(exchange).trim();
        if (body.startsWith("{")) {
            try {
                JsonObject obj = JsonParser.parseString(body).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                    JsonElement v = e.getValue();
                    map.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            } catch (RuntimeException ignored) {
                // not JSON after all: no fields
            }
        } else {
            parseForm(body, map);
        }
        return map;
    }

    private static void parseForm(String text, Map<String, String> map) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    public static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                body.startsWith("{") || body.startsWith("[") ? "application/json; charset=utf-8" : "text/html; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** Replies 200 with the given object as JSON. */
    public static void json(HttpExchange exchange, Object value) throws IOException {
        reply(exchange, 200, value instanceof String ? (String) value : GSON.toJson(value));
    }

    /** An ordered map from key, value pairs, for JSON answers. */
    public static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            m.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        return m;
    }

    /** The URL routing: routed hosts to this server, the rest to the JDK's handlers. */
    private static final class Routing implements java.net.URLStreamHandlerFactory {
        private final int port;
        private final Set<String> hosts;
        private final URLStreamHandler jdkHttp = jdkHandler("http");
        private final URLStreamHandler jdkHttps = jdkHandler("https");

        Routing(int port, Set<String> hosts) {
            this.port = port;
            this.hosts = hosts;
        }

        @Override
        public URLStreamHandler createURLStreamHandler(String protocol) {
            if (!"http".equals(protocol) && !"https".equals(protocol)) {
                return null;
            }
            final URLStreamHandler own = "http".equals(protocol) ? jdkHttp : jdkHttps;
            return new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return openConnection(u, null);
                }

                @Override
                protected URLConnection openConnection(URL u, Proxy p) throws IOException {
                    String host = u.getHost() == null ? "" : u.getHost().toLowerCase();
                    URL target;
                    if (host.endsWith(".example") || hosts.contains(host)) {
                        String file = quote(u.getFile() == null ? "" : u.getFile());
                        target = new URL(null, "http://127.0.0.1:" + port + "/" + host
                                + (file.startsWith("/") ? file : "/" + file), jdkHttp);
                    } else {
                        target = new URL(null, u.toString(), own);
                    }
                    return p == null ? target.openConnection() : target.openConnection(p);
                }
            };
        }

        /** Percent-encodes what a URI may not hold (as Android's HTTP stack does before sending). */
        private static String quote(String file) {
            StringBuilder sb = new StringBuilder();
            for (byte b : file.getBytes(StandardCharsets.UTF_8)) {
                int c = b & 0xff;
                if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
                    sb.append('%').append(String.format("%02X", c));
                } else {
                    sb.append((char) c);
                }
            }
            return sb.toString();
        }

        private static URLStreamHandler jdkHandler(String protocol) {
            try {
                return (URLStreamHandler) Class.forName("sun.net.www.protocol." + protocol + ".Handler")
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
