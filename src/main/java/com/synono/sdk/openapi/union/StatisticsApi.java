/*
 * Sends BI logs and queries through static calls. Each public call builds a parameter map and
 * hands it to request(). request() adds the shared fields, posts to BI_URL plus a path, and splits
 * the {code,msg,data} envelope into onData or onFailure. Log calls go through log() and only write
 * the outcome to the logcat. Queries pass results to their listeners, and a null listener is
 * ignored. Role logs also store the game info and then forward it to SdkDelegate. requestAppInfo
 * caches its answer in appInfo until SdkDelegate.applicationOnCreate clears it.
 */
package com.synono.sdk.openapi.union;

import android.content.Context;
import android.text.TextUtils;

import com.synono.sdk.openapi.base.open.bean.JYGameInfo;
import com.synono.sdk.openapi.base.open.helper.BISysHelper;
import com.synono.sdk.openapi.base.open.helper.GameInfoHelper;
import com.synono.sdk.openapi.base.open.helper.SDKConfigHelper;
import com.synono.sdk.openapi.base.open.helper.UserHelper;
import com.synono.sdk.openapi.base.open.http.BaseHttp;
import com.synono.sdk.openapi.base.open.listener.ABTestListener;
import com.synono.sdk.openapi.base.open.listener.FuncStatusListener;
import com.synono.sdk.openapi.base.open.listener.GameNoticeListener;
import com.synono.sdk.openapi.base.open.listener.OnlineConfigListener;
import com.synono.sdk.openapi.base.open.model.UserInfo;
import com.synono.sdk.openapi.base.open.utils.AppUtils;
import com.synono.sdk.openapi.base.open.utils.LogUtils;
import com.synono.sdk.openapi.base.open.utils.TimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * BI客户端：把游戏的事件上报到JYSDK的BI服务，并取回功能开关、公告、A/B实验、在线参数和应用信息。
 * 服务端统一返回 {"code":0,"msg":"...","data":{...}}，code非0为失败
 */
public class StatisticsApi {

    /**
     * Endpoint names are appended to this, e.g. BI_URL + "log".
     */
    public static final String BI_URL = "https://sdk.example/api/v1/android/bi/";

    /** 服务端返回的应用信息（JSONObject），requestAppInfo得到答复前为null */
    public static volatile Object appInfo;

    /**
     * Set through SdkDelegate.openBIDev. While true, every request carries dev=1.
     */
    private static volatile boolean dev;

    /** 应用信息里带有新版本时回调 */
    public interface AppInfoCallback {
        void onUpgrade(String upgradeJson);
    }

    /** 服务端答复 */
    private interface Answer {
        /**
         * Called inside request's try block, so a JSONException thrown here becomes onFailure(-1,
         * …).
         */
        void onData(JSONObject data) throws JSONException;

        void onFailure(int code, String msg);
    }

    static void setDev(boolean isDev) {
        dev = isDev;
    }

    /**
     * 取应用信息（每次启动一次）；有新版本时把升级信息交给callback
     */
    public static void requestAppInfo(Context context, final AppInfoCallback callback) {
        // appInfo is set only on success, so after a failure the next init asks again. Two calls
        // made before the first answer each send a request.
        if (appInfo != null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("version_name", AppUtils.getVersionName(context));
        request("app_info", params, new Answer() {
            @Override
            public void onData(JSONObject data) throws JSONException {
                // If app_info is missing, getJSONObject throws. The request then only logs a
                // failure, and the upgrade callback is never reached.
                appInfo = data.getJSONObject("app_info");
                JSONObject upgrade = data.optJSONObject("upgrade");
                if (upgrade != null && callback != null) {
                    callback.onUpgrade(upgrade.toString());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.e("获取应用信息失败：" + code + " | " + msg);
            }
        });
    }

    public static void getFuncStatus(final String key, final FuncStatusListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        request("func_status", params, new Answer() {
            @Override
            public void onData(JSONObject data) {
                if (listener != null) {
                    // Only status 1 counts as on. A missing status reads as 0, which is off.
                    listener.onSuccess(key, data.optInt("status") == 1);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
            }
        });
    }

    public static void pullNotice(int num, String sort, final GameNoticeListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("num", String.valueOf(num));
        params.put("sort", sort);
        request("notice", params, new Answer() {
            @Override
            public void onData(JSONObject data) {
                JSONArray notices = data.optJSONArray("notices");
                if (listener != null) {
                    // A missing notices array is passed on as "[]".
                    listener.onSuccess(notices != null ? notices.toString() : "[]");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
            }
        });
    }

    public static void sendNoticeAction(int noticeId, String action, String event) {
        log("notice_action", "notice_id", String.valueOf(noticeId), "action", action, "event", event);
    }

    public static void sentry(String moduleName, String platform, Map<String, String> tags) {
        // Tags are sent as one JSON-encoded string. Null tags are sent as an empty string.
        log("sentry", "module", moduleName, "platform", platform, "tags", tags != null ? new JSONObject(tags).toString() : "");
    }

    public static void sendCreateRoleLog(JYGameInfo gameInfo) {
        // The info is stored first, then the BI log request is sent, then the channel plugin is
        // called. The sendGameLoginLog, sendEnterGameLog and sendLevelLog methods follow the same
        // order.
        GameInfoHelper.getInstance().setGameInfo(gameInfo);
        sendRoleLog("create_role", gameInfo);
        SdkDelegate.getInstance().createRole(gameInfo);
    }

    public static void sendGameLoginLog(JYGameInfo gameInfo) {
        GameInfoHelper.getInstance().setGameInfo(gameInfo);
        sendRoleLog("game_login", gameInfo);
        SdkDelegate.getInstance().loginFinish(gameInfo);
    }

    public static void sendEnterGameLog(JYGameInfo gameInfo) {
        GameInfoHelper.getInstance().setGameInfo(gameInfo);
        sendRoleLog("enter_game", gameInfo);
        SdkDelegate.getInstance().enterGame(gameInfo);
    }

    public static void sendLevelLog(JYGameInfo gameInfo) {
        GameInfoHelper.getInstance().setGameInfo(gameInfo);
        sendRoleLog("role_level", gameInfo);
        SdkDelegate.getInstance().roleLevel(gameInfo);
    }

    public static void sendLoadingLog(String type) {
        log("loading", "loading_type", type);
    }

    public static void sendStageLog(String type, int stageId, String event) {
        // The numeric stage id is sent as text, because every parameter is a string.
        log("stage", "stage_type", type, "stage_id", String.valueOf(stageId), "stage_event", event);
    }

    public static void sendEvent(String event) {
        log("event", "name", event);
    }

    public static void sendEvent(String eventName, Map<String, String> data) {
        log("event", "name", eventName, "data", data != null ? new JSONObject(data).toString() : "");
    }

    public static void sendErrorLog(String event, String level, String filePath, int errorLine, String errorMsg) {
        log("error", "name", event, "level", level, "file_path", filePath, "error_line", String.valueOf(errorLine),
                "error_msg", errorMsg);
    }

    public static void abTest(final String key, final ABTestListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("plan_id", key);
        request("ab_test", params, new Answer() {
            @Override
            public void onData(JSONObject data) throws JSONException {
                if (listener != null) {
                    // A missing group makes getString throw, so the listener gets onFailure with
                    // code -1 and a parse-error message.
                    listener.onSuccess(key, data.getString("group"));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
            }
        });
    }

    public static void sendAdLog(String sceneId, String appId, String adId, int adStyle, String platform, int action) {
        // Goes through BISysHelper instead of request(), so none of the shared fields added by
        // request() are used here.
        BISysHelper.getInstance().sendADLog(sceneId, appId, adId, adStyle, platform, action);
    }

    public static void getOnlineConfig(final OnlineConfigListener listener) {
        // A new mutable map is needed because request() writes the shared fields into it.
        request("online_config", new HashMap<>(), new Answer() {
            @Override
            public void onData(JSONObject data) {
                JSONObject config = data.optJSONObject("config");
                if (listener != null) {
                    listener.onSuccess(config != null ? config.toString() : "{}");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    listener.onFailure(code, msg);
                }
            }
        });
    }

    private static void sendRoleLog(String type, JYGameInfo gameInfo) {
        // A null gameInfo still sends the log, carrying only its type.
        if (gameInfo == null) {
            log(type);
            return;
        }
        // Numeric fields are sent as text, e.g. a role level of 12 is sent as "12".
        log(type, "server_id", gameInfo.getServer_id(), "server_name", gameInfo.getServer_name(),
                "role_id", gameInfo.getRole_id(), "role_name", gameInfo.getRole_name(),
                "role_level", String.valueOf(gameInfo.getRole_level()), "vip_level", String.valueOf(gameInfo.getVip_level()),
                "role_create_time", String.valueOf(gameInfo.getRole_create_time()),
                "user_id", gameInfo.getUser_id(), "user_name", gameInfo.getUser_name());
    }

    /**
     * 上报一条日志：type为日志类型，其后为键值对
     */
    private static void log(String type, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        // Pairs are read as in SdkDelegate.json: a trailing key without a value is ignored. Null
        // values are stored as null in the map.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        // The outcome is only written to the log, and nothing is returned to the caller.
        request("log", params, new Answer() {
            @Override
            public void onData(JSONObject data) {
                LogUtils.d("BI上报成功：" + type);
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.e("BI上报失败：" + type + " | " + code + " | " + msg);
            }
        });
    }

    /**
     * 带上应用公共信息、pid、当前用户与时间戳，POST到BI服务
     */
    private static void request(String path, Map<String, String> params, final Answer answer) {
        // Shared fields are added after the caller's, so they overwrite any caller key with the
        // same name. The caller's map is changed in place.
        params.putAll(BISysHelper.getInstance().getBIAppInfo());
        params.put("pid", SDKConfigHelper.getInstance().getSDKConfigValue("pid"));
        UserInfo user = UserHelper.getInstance().getCurrentUserInfo();
        // Before login, and after logout clears the user, uid is sent as an empty string.
        params.put("uid", user != null ? user.getUserId() : "");
        params.put("t", String.valueOf(TimeUtils.getTimeStamp()));
        if (dev) {
            params.put("dev", "1");
        }
        BaseHttp.post(BI_URL + path, params, null, new BaseHttp.DataCallBack() {
            @Override
            public void requestSuccess(String json) {
                int code;
                String msg;
                JSONObject data;
                try {
                    JSONObject result = new JSONObject(json);
                    // A missing code reads as -1 and is treated as a failure. Example: {"code":0}
                    // with no data calls onData with an empty object.
                    code = result.optInt("code", -1);
                    msg = result.optString("msg");
                    data = result.optJSONObject("data");
                    if (code == 0) {
                        answer.onData(data != null ? data : new JSONObject());
                        // Returning here stops onFailure from also running after a successful
                        // onData.
                        return;
                    }
                } catch (JSONException e) {
                    // Covers both a body that is not JSON and a JSONException thrown from onData.
                    code = -1;
                    msg = "数据解析异常：" + e.getMessage();
                }
                // An empty server message is replaced with a default text.
                answer.onFailure(code, TextUtils.isEmpty(msg) ? "请求失败" : msg);
            }

            @Override
            public void requestFailure(int status, String msg) {
                // The HTTP status is passed on as the failure code.
                answer.onFailure(status, msg);
            }

            @Override
            public void requestNoConnect(String toastMsg, String exceptionTag, String exceptionMsg) {
                // With no connection the code is -1 and the message is the one meant for a toast.
                answer.onFailure(-1, toastMsg);
            }
        });
    }
}
