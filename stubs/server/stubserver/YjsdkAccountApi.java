/*
 * Stand-in for the YJSDK platform's account side beyond YjsdkApi: the service-agreement page (user_protocol.php)
 * and the game's real-name setting that the login answer carries (check_verified: 0 none, 1 asked, 2 required).
 * Tests register accounts through the platform's own passport requests (register, registerPhone), signed as the
 * SDK signs them; the SMS code of a phone registration is read as a user reads it (YjsdkApi.smsCode).
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static stubserver.StubServer.map;

public final class YjsdkAccountApi {
    private static volatile int realNameCheck;

    private YjsdkAccountApi() {
    }

    /** The game's real-name setting sent with every login answer (check_verified). */
    public static void setRealNameCheck(int checkVerified) {
        realNameCheck = checkVerified;
    }

    static int realNameCheck() {
        return realNameCheck;
    }

    public static synchronized void install() {
        StubServer.handle(YjsdkApi.SDK + "/user_protocol.php", ex -> {
            Map<String, String> p = StubServer.params(ex);
            StubServer.reply(ex, 200, "<html><body><h3>用户服务协议</h3><p>game " + p.get("gameid") + " version "
                    + p.get("gameversion") + "</p></body></html>");
        });
    }

    /** Registers an account (passport do=reg); throws when the platform refuses it. */
    public static void register(String uname, String pwd) {
        passport(map("do", "reg", "uname", uname, "pwd", pwd));
    }

    /** Registers an account named by its phone and bound to it (do=get_reg_phone_code, then do=reg_phone). */
    public static void registerPhone(String phone, String pwd) {
        String session = passport(map("do", "get_reg_phone_code", "phone", phone)).get("sessionid").getAsString();
        passport(map("do", "reg_phone", "phone", phone, "pwd", pwd, "phpsessid", session, "code", YjsdkApi.smsCode(phone)));
    }

    /** Registers an account and binds it to a phone (do=reg, then do=bind_phone_code and do=bind_phone). */
    public static void registerBound(String uname, String pwd, String phone) {
        String session = passport(map("do", "reg", "uname", uname, "pwd", pwd)).get("sessionid").getAsString();
        passport(map("do", "bind_phone_code", "uname", uname, "phone", phone, "phpsessid", session));
        passport(map("do", "bind_phone", "phpsessid", session, "code", YjsdkApi.smsCode(phone)));
    }

    private static JsonObject passport(Map<String, Object> fields) {
        long time = System.currentTimeMillis() / 1000;
        fields.put("time", time);
        fields.put("sign", YjsdkApi.md5(YjsdkApi.APP_KEY + time));
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, Object> e : fields.entrySet()) {
                form.append(form.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(StubServer.localUrl(YjsdkApi.SDK + "/member/passport.php"))
                    .openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            JsonObject answer = JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
            if (answer.get("ret").getAsInt() != 1) {
                throw new IllegalStateException(fields.get("do") + ": " + answer.get("msg"));
            }
            return answer;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
