/*
 * Stand-in for the YJSDK platform's user-centre answers (the screens after login): a user's mail (passport do=notice,
 * notice_read), the game's gifts and their codes (do=gamecode, get_gamecode), the float window's settings
 * (api/game/index.php action=floatwin_info) and the customer-service contact (api/kf.php). Answers from the request:
 * mail and received gifts are kept per user (YjsdkApi checks the session and names the user), a gift's code is made
 * from the user and the gift, the contact names the role it was asked for. A test's own calls change what the
 * platform holds: sendMail, setGifts, setCustomerService, reset.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static stubserver.StubServer.json;
import static stubserver.StubServer.map;

public final class YjsdkCenterApi {
    /** The gifts the game offers when a test sets none: id, name, content, hd (the key its code is asked with). */
    private static final List<Map<String, Object>> DEFAULT_GIFTS = Collections.unmodifiableList(Arrays.asList(
            gift(1, "新手礼包", "金币x1000", "hd-newbie"),
            gift(2, "每日礼包", "体力x50", "hd-daily")));

    private static final Map<String, List<Map<String, Object>>> MAIL = new ConcurrentHashMap<>(); // uname -> mail
    private static final Map<String, Map<String, String>> CODES = new ConcurrentHashMap<>();      // uname -> hd -> code
    private static final AtomicInteger MAIL_IDS = new AtomicInteger(100);
    private static volatile List<Map<String, Object>> gifts = DEFAULT_GIFTS;
    private static volatile String[] contact = {"400-000-", "https://sdk.yjsdk.example/kefu", "800012345"};

    private YjsdkCenterApi() {
    }

    /** Registers the platform's endpoints (YjsdkApi) and the customer-service contact. */
    public static synchronized void install() {
        YjsdkApi.install();
        StubServer.handle(YjsdkApi.SDK + "/api/kf.php", YjsdkCenterApi::kf);
    }

    /** Back to the defaults: no mail sent, nothing received, the default gifts and contact. */
    public static void reset() {
        MAIL.clear();
        CODES.clear();
        gifts = DEFAULT_GIFTS;
        contact = new String[]{"400-000-", "https://sdk.yjsdk.example/kefu", "800012345"};
    }

    /** Puts a mail in the user's box (unread); returns its id. */
    public static String sendMail(String uname, String title, String content) {
        String id = String.valueOf(MAIL_IDS.incrementAndGet());
        box(uname).add(0, map("id", id, "title", title, "content", content, "time", "2024-05-01 10:00", "read", 0));
        return id;
    }

    /** The gifts the game offers, as name, content pairs (ids from 1, hd "hd-<id>"). */
    public static void setGifts(String... nameContent) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i + 1 < nameContent.length; i += 2) {
            list.add(gift(list.size() + 1, nameContent[i], nameContent[i + 1], "hd-" + (list.size() + 1)));
        }
        gifts = list;
    }

    /** The contact the platform gives: phone, service page, QQ (null or "" for none). */
    public static void setCustomerService(String phone, String url, String qq) {
        contact = new String[]{phone, url, qq};
    }

    // ---- passport.php do=notice / notice_read / gamecode / get_gamecode, for the user of the session ----

    static void passport(HttpExchange ex, String action, String uname, Map<String, String> p) throws IOException {
        switch (action) {
            case "notice": {
                List<Map<String, Object>> box = box(uname);
                synchronized (box) {
                    json(ex, map("ret", 1, "data", new ArrayList<>(box)));
                }
                return;
            }
            case "notice_read": {
                boolean found = false;
                List<Map<String, Object>> box = box(uname);
                synchronized (box) {
                    for (Map<String, Object> mail : box) {
                        if (mail.get("id").equals(p.get("notice_id"))) {
                            mail.put("read", 1);
                            found = true;
                        }
                    }
                }
                json(ex, found ? map("ret", 1, "msg", "ok") : map("ret", 0, "msg", "消息不存在"));
                return;
            }
            case "gamecode": {
                Map<String, String> codes = CODES.getOrDefault(uname, Collections.emptyMap());
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> g : gifts) {
                    Map<String, Object> item = new LinkedHashMap<>(g);
                    String code = codes.get(String.valueOf(g.get("hd")));
                    item.put("had", code == null ? 0 : 1);
                    item.put("code", code == null ? "" : code);
                    list.add(item);
                }
                json(ex, map("ret", 1, "data", list));
                return;
            }
            default: { // get_gamecode: the user's code for the gift hd (the same one when asked again)
                String hd = p.get("hd");
                for (Map<String, Object> g : gifts) {
                    if (g.get("hd").equals(hd)) {
                        String code = CODES.computeIfAbsent(uname, k -> new ConcurrentHashMap<>())
                                .computeIfAbsent(hd, k -> YjsdkApi.md5(uname + "|" + hd).substring(0, 10).toUpperCase());
                        json(ex, map("ret", 1, "msg", "领取成功", "data", code));
                        return;
                    }
                }
                json(ex, map("ret", 0, "msg", "礼包不存在"));
            }
        }
    }

    // ---- api/game/index.php action=floatwin_info ----

    /** The float window's settings: mail and gift items, the official account, the newest gift, the guide. */
    static Map<String, Object> floatWinInfo() {
        int lastGiftId = 0;
        for (Map<String, Object> g : gifts) {
            lastGiftId = Math.max(lastGiftId, (Integer) g.get("id"));
        }
        return map("menu", Arrays.asList("mail", "gift"), "lastGiftId", lastGiftId, "guide", true,
                "wxConfig", map("title", Collections.singletonList("关注公众号领礼包"),
                        "qrcode", "https://sdk.yjsdk.example/gzh/qrcode.png", "wechatName", "yjgame",
                        "link", Collections.emptyList()));
    }

    // ---- api/kf.php ----

    private static void kf(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex);
        if (!YjsdkApi.md5(p.get("gameid") + p.get("time") + YjsdkApi.SDK_KEY).equals(p.get("sign"))) {
            json(ex, map("ret", 0, "msg", "sign error"));
            return;
        }
        String[] c = contact;
        String role = p.get("roleId") == null || p.get("roleId").isEmpty() ? "" : "&role=" + p.get("roleId");
        json(ex, map("ret", 1, "data", map(
                "phonenum", c[0] == null || c[0].isEmpty() ? "" : c[0] + p.get("gameid"),
                "contactUrl", c[1] == null || c[1].isEmpty() ? "" : c[1] + "?game=" + p.get("gameid") + role,
                "qqUrl", c[2] == null ? "" : c[2])));
    }

    private static List<Map<String, Object>> box(String uname) {
        return MAIL.computeIfAbsent(uname, k -> {
            List<Map<String, Object>> box = Collections.synchronizedList(new ArrayList<>());
            box.add(map("id", String.valueOf(MAIL_IDS.incrementAndGet()), "title", "欢迎", "content", "hello " + k,
                    "time", "2024-05-01 09:00", "read", 0));
            return box;
        });
    }

    private static Map<String, Object> gift(int id, String name, String content, String hd) {
        return map("id", id, "game_id", YjsdkApi.GAME_ID, "name", name, "content", content, "hd", hd,
                "num", "100", "s_date", "2024-01-01", "e_date", "2030-12-31", "usage", "在游戏内兑换", "state", 1);
    }
}
