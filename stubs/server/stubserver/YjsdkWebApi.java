/*
 * Stand-in for the YJSDK platform's announcement and version-update endpoints (sdk host of
 * src/main/assets/yj_sdk_config.properties), the update packages they point at, the game's play-time limit setting
 * that the real-name check answers (loginLimitTime), and the public holiday API (api.goseek.cn) the play-time limit asks.
 * Answers from the request:
 * - announcements (elastic_frame.php): the one the platform published for the game and the request's type
 *   (1 before login, for every device; 2 after login, for every player or for the named one); ret 0 when none;
 * - version update: the release the platform published for the game when it is newer than the request's version
 *   (state 1 optional, 2 forced, 3 silent, with the package's URL), else state 0;
 * - packages (download/NAME): the bytes of a published release's package, 404 for any other name;
 * - holiday API: code 10000 and the kind of the requested day (yyyyMMdd): 1 a published holiday, 2 a weekend, 0 else.
 * Nothing is published when the endpoints are installed (YjsdkApi.install installs them last).
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.StubServer.json;
import static stubserver.StubServer.map;

public final class YjsdkWebApi {
    public static final String HOLIDAY = "api.goseek.cn";

    private static final Map<String, Map<String, Object>> NOTICES = new ConcurrentHashMap<>(); // "appid|type|user" -> data
    private static final Map<Integer, Map<String, Object>> RELEASES = new ConcurrentHashMap<>(); // appid -> release
    private static final Map<String, byte[]> PACKAGES = new ConcurrentHashMap<>();               // file name -> bytes
    private static final Set<String> HOLIDAYS = ConcurrentHashMap.newKeySet();
    private static volatile boolean playTimeLimit;

    private YjsdkWebApi() {
    }

    /** Publishes an announcement for the game: type 1 before login, 2 after login (user null: every player). */
    public static void publishAnnouncement(int appId, int type, String user, String title, String html) {
        NOTICES.put(appId + "|" + type + "|" + (user == null ? "" : user), map("title", title, "content", html));
    }

    /**
     * Publishes a release of the game: its version, update state (1 optional, 2 forced, 3 silent) and message; its
     * package is served at the URL the version check answers.
     */
    public static void publishRelease(int appId, String gameName, String version, int state, String message) {
        String file = "game" + appId + "_" + version + ".apk";
        PACKAGES.put(file, ("package of game " + appId + " version " + version).getBytes(StandardCharsets.UTF_8));
        RELEASES.put(appId, map("game_name", gameName, "game_version", version, "state", state, "message", message,
                "url", "https://" + YjsdkApi.SDK + "/download/" + file));
    }

    /** The game's play-time limit for verified players (loginLimitTime of the real-name check). */
    public static void setPlayTimeLimit(boolean on) {
        playTimeLimit = on;
    }

    static int playTimeLimit() {
        return playTimeLimit ? 1 : 0;
    }

    /** Publishes a day (yyyyMMdd) as a public holiday. */
    public static void publishHoliday(String date) {
        HOLIDAYS.add(date);
    }

    /** Registers the endpoints, with nothing published. */
    public static synchronized void install() {
        NOTICES.clear();
        RELEASES.clear();
        PACKAGES.clear();
        HOLIDAYS.clear();
        playTimeLimit = false;
        StubServer.handle(YjsdkApi.SDK + "/api/new_sdk/elastic_frame.php", ex -> {
            Map<String, String> p = StubServer.params(ex);
            if (!YjsdkApi.md5(p.get("game_id") + p.get("time") + YjsdkApi.SDK_KEY).equals(p.get("sign"))) {
                json(ex, map("ret", 0, "msg", "sign error"));
                return;
            }
            String key = p.get("game_id") + "|" + p.get("type") + "|";
            Map<String, Object> notice = NOTICES.get(key + ("2".equals(p.get("type")) ? p.get("user_name") : ""));
            if (notice == null) {
                notice = NOTICES.get(key);
            }
            json(ex, notice == null ? map("ret", 0, "msg", "暂无公告") : map("ret", 1, "data", notice));
        });
        StubServer.handle(YjsdkApi.SDK + "/member/version_update.php", ex -> {
            Map<String, String> p = StubServer.params(ex);
            if (!YjsdkApi.md5(p.get("version") + p.get("time") + p.get("game_id")).equals(p.get("sign"))) {
                json(ex, map("ret", 0, "msg", "sign error"));
                return;
            }
            Map<String, Object> release = RELEASES.get(Integer.parseInt(p.get("game_id")));
            if (release == null || compareVersions((String) release.get("game_version"), p.get("version")) <= 0) {
                json(ex, map("ret", 1, "state", 0, "game_version", p.get("version"), "message", "", "url", ""));
                return;
            }
            Map<String, Object> answer = map("ret", 1);
            answer.putAll(release);
            json(ex, answer);
        });
        StubServer.handle(YjsdkApi.SDK + "/download", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] bytes = PACKAGES.get(path.substring(path.lastIndexOf('/') + 1));
            if (bytes == null) {
                StubServer.reply(ex, 404, "no package");
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.getResponseBody().close();
        });
        StubServer.handle(HOLIDAY + "/Tools/holiday", ex -> {
            String date = StubServer.params(ex).get("date");
            Calendar day = Calendar.getInstance();
            try {
                day.setTime(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(String.valueOf(date)));
            } catch (ParseException e) {
                json(ex, map("code", 10001, "msg", "date error"));
                return;
            }
            int weekday = day.get(Calendar.DAY_OF_WEEK);
            int kind = HOLIDAYS.contains(date) ? 1 : weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY ? 2 : 0;
            json(ex, map("code", 10000, "data", kind));
        });
    }

    /** Compares dotted versions by their numbers ("1.10" after "1.9"). */
    private static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).split("\\.");
        String[] y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int m = i < x.length ? number(x[i]) : 0;
            int n = i < y.length ? number(y[i]) : 0;
            if (m != n) {
                return Integer.compare(m, n);
            }
        }
        return 0;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
