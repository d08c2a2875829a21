/*
 * Stand-in for the 602 SDK's backend (base_url of assets/s668wanconfig.json, host api.s668wan.example).
 * Endpoints so far: crashlog/index (crash and event logs, kept in the order received).
 * sign() is the SDK's one plain signing rule, computed as the client's CommonUtils sign helpers and the
 * libgame602 stand-in compute it, for the endpoints that check a sign.
 */
package stubserver;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class A602Api {
    public static final String HOST = "api.s668wan.example";
    private static final String KEY_LOGS = "a602api.logs";

    private A602Api() {
    }

    public static void install() {
        StubServer.handle(HOST + "/crashlog/index", exchange -> {
            Map<String, String> p = StubServer.params(exchange);
            logs().add(p);
            StubServer.json(exchange, StubServer.map("errno", 0, "msg", "ok", "data", ""));
        });
    }

    /** The log reports received (crashlog/index), oldest first. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> logs() {
        Properties props = System.getProperties();
        synchronized (props) {
            Object list = props.get(KEY_LOGS);
            if (list == null) {
                list = Collections.synchronizedList(new ArrayList<Map<String, String>>());
                props.put(KEY_LOGS, list);
            }
            return (List<Map<String, String>>) list;
        }
    }

    /**
     * The fields with a value, sorted by name, as k=v joined with '&' (the field named signKey left out),
     * then MD5 in upper-case hex.
     */
    public static String sign(Map<String, String> fields, String signKey) {
        List<String> keys = new ArrayList<>(fields.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            String v = fields.get(k);
            if (k.equals(signKey) || v == null || v.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(k).append('=').append(v);
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
