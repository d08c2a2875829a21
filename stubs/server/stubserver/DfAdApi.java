/*
 * Stand-in for the DF ad server that com.selnovex.ad.sdk.DFAdApi reports to (base URL: manifest meta-data
 * DFADSDK_AD_SERVER_URL, https://df-ad.example/api/): game events ("event") and ad shows and clicks ("ad/show",
 * "ad/click"), as signed forms. A report is taken when its game is known here (the shipped game 1 with its key, or
 * one a test registers) and its sign is md5 of the other fields sorted by name ("k=v&...&key=<game key>"); it is
 * answered {"code":0,"msg":"ok"} and kept. An unknown game or a wrong sign is answered with a non-zero code.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DfAdApi {
    public static final String BASE = "df-ad.example/api/";

    private static final Map<String, String> GAME_KEYS = new ConcurrentHashMap<>();
    private static final List<Map<String, String>> REPORTS = new CopyOnWriteArrayList<>();

    private DfAdApi() {
    }

    public static void install() {
        game(1, "df-ad-game-key-placeholder");
        for (String path : new String[]{"event", "ad/show", "ad/click"}) {
            StubServer.handle(BASE + path, exchange -> report(exchange, path));
        }
    }

    /** A game the server knows, with its sign key. */
    public static void game(int gameId, String key) {
        GAME_KEYS.put(String.valueOf(gameId), key);
    }

    /** The reports taken so far, each with its fields and "path". */
    public static List<Map<String, String>> reports() {
        return new ArrayList<>(REPORTS);
    }

    public static void clear() {
        REPORTS.clear();
    }

    private static void report(HttpExchange exchange, String path) throws IOException {
        TreeMap<String, String> p = new TreeMap<>(StubServer.params(exchange));
        String key = GAME_KEYS.get(String.valueOf(p.get("game_id")));
        if (key == null) {
            StubServer.json(exchange, StubServer.map("code", 3001, "msg", "unknown game"));
            return;
        }
        String sign = p.remove("sign");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        text.append("key=").append(key);
        if (!md5(text.toString()).equals(sign)) {
            StubServer.json(exchange, StubServer.map("code", 3002, "msg", "sign error"));
            return;
        }
        p.put("path", path);
        REPORTS.add(p);
        StubServer.json(exchange, StubServer.map("code", 0, "msg", "ok"));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
