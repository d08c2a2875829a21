/*
 * Holds the SDK's server calls to the game backend and a few helpers around them. One shared
 * instance keeps one Activity and one progress dialog. authUserToken stores the Activity it is
 * given, and showProgressDialog, queryOrder and upLog read that stored Activity, so the login
 * check has to run before them. Each request appends a path to the channel's base URL and sends
 * through MyHttpUtils. The JSON reply, where err 0 means success, is then turned into listener or
 * pay callbacks. Other helpers read a Base64-encoded asset into SDKParams, convert between maps
 * and JSON, and load the app icon.
 */
package com.ma.s602.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ma.s602.sdk.SDK602;
import com.ma.s602.sdk.common.S6PayInfo;
import com.ma.s602.sdk.connector.IOrderCallback;
import com.ma.s602.sdk.connector.IUserListener;
import com.ma.s602.sdk.data.S6Statistic;
import com.ma.s602.sdk.data.net.MyHttpUtils;
import com.ma.s602.sdk.data.net.bean.CommCallback;
import com.ma.s602.sdk.entiy.PayResult;
import com.ma.s602.sdk.entiy.S6ChannelInfo;
import com.ma.s602.sdk.entiy.S6User;
import com.ma.s602.sdk.pay.CutPayCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

public class S6Utils {
    private static S6Utils instance;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static S6Utils getInstance() {
        if (instance == null) {
            instance = new S6Utils();
        }
        return instance;
    }

    /**
     * Looks up the icon through the package manager by this app's own package name; any lookup
     * failure is printed and gives null rather than an exception.
     */
    public static Drawable getAppIcon(Activity activity) {
        String packageName = getPackageName(activity);
        Drawable drawable;
        if (packageName != null) {
            try {
                PackageManager pm = activity.getPackageManager();
                ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
                drawable = applicationInfo.loadIcon(pm);
            } catch (Exception e) {
                e.printStackTrace();
                drawable = null;
            }
        } else {
            drawable = null;
        }
        return drawable;
    }

    /**
     * Copies each entry into a JSONObject and returns its text; an entry that JSONObject rejects
     * with JSONException is printed and left out, so the result may hold fewer keys than m.
     */
    public static String toJsonStr(Map<String, Object> m) {
        JSONObject json = new JSONObject();
        for (String key : m.keySet()) {
            try {
                json.put(key, m.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    public static String getPackageName(Activity context) {
        return context.getPackageName();
    }

    /**
     * Reads the whole asset as one string with line breaks dropped, removes every b' marker and
     * every other single quote, then Base64-decodes the rest and parses it as JSON. An empty file,
     * a missing asset or text that is not valid JSON all give null.
     */
    private JSONObject getAssetPropConfig(Context context, String fileName) {
        JSONObject json = null;
        try {
            StringBuffer sb = new StringBuffer();
            InputStreamReader isr = new InputStreamReader(context.getAssets().open(fileName));
            BufferedReader br = new BufferedReader(isr);
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            String code = sb.toString().replace("b'", "").replace("'", "");
            LogUtil.e("code:" + code);
            if (!TextUtils.isEmpty(sb.toString())) {//如果文件里面没有，返回null即可
                String json_string = Base64Utils.getFromBase64(code);
                LogUtil.e("json:" + json_string);
                json = new JSONObject(json_string);
            }

        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.e("文件打开错误!");
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("JSON解析错误");
        }
        return json;
    }

    /**
     * Passed to setConnTimeOut on every request in this class.
     */
    private static final int time_out = 2 * 1000;
    public static final int AUTH_SUCCESS = 1;
    /**
     * Created lazily and shared by all requests, so the reply to one request can close a dialog
     * that was opened for another.
     */
    private Dialog progressDialog;
    /**
     * Set only in authUserToken, and read by showProgressDialog, queryOrder and upLog.
     */
    private Activity context;

    /**
     * When a dialog already exists it is shown again unchanged, so msg is used only when a new
     * dialog is built; dismiss first to change the message.
     */
    public void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = JhDialogUtils.progressLoding(context, msg);
        }
        progressDialog.show();
    }

    /**
     * Nulling the field makes the next showProgressDialog build a fresh dialog with its own
     * message; with no dialog open this does nothing.
     */
    public void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Checks the login with the server. On err 0 it fills user and reports onLogin(0, user). Any other
     * err, a parse error or a network failure reports onLogin(1, null).
     */
    public void authUserToken(Activity activity, Map<String, Object> map, S6User user, IUserListener userListener) {
        final S6ChannelInfo channelInfo = SDK602.getInstance().getChannelInfo(activity);
        String channel = S6UtilsHelper.getInstence().getChannel();
        final String url = channelInfo.getBaseUrl();
        // The helper's channel starts empty, so until setChannel is called the literal _default_
        // is sent as the version.
        if (TextUtils.isEmpty(channel)) {
            channel = "_default_";
        }
        context = activity;
        Map<String, Object> params = new HashMap<>();
        params.put("gameId", channelInfo.getS6AppId());
        params.put("channelId", channelInfo.getChannelId());
        // The caller's login map goes to the server as one JSON string under params, beside the
        // flat gameId, channelId and version fields.
        JSONObject jsonObject = new JSONObject(map);
        params.put("params", jsonObject.toString());
        params.put("version", channel);
        LogUtil.e(jsonObject.toString());
        new MyHttpUtils().setConnTimeOut(time_out).url(url + "/checkUid").addParams(params).onExecuteByPost(new CommCallback<String>() {
            @Override
            public void onSucceed(String result) {
                dismissDialog();
                try {
                    JSONObject response = new JSONObject(result);
                    int err = response.getInt("err");
                    if (err == 0) {
                        JSONObject data = response.getJSONObject("data");
                        String uid = data.getString("uid");
                        String token = data.getString("token");
                        int isAdult = data.getInt("isAdult");
                        // Only isAdult 1 marks the user as real-named; any other value leaves the
                        // user's existing flag untouched.
                        if (isAdult == 1) {
                            user.setIsRealName("yes");
                        }
                        user.setUserId(uid);
                        user.setToken(token);
                        // The SDK singleton gets the channelUid before the listener runs, unlike
                        // user itself.
                        SDK602.getInstance().setChannelUid(data.getString("channelUid"));
                        // The listener runs before user gets its channelUid and before
                        // updateUserInfo, so user is not yet complete inside onLogin.
                        userListener.onLogin(0, user);
                        user.setChannelUid(data.getString("channelUid"));
                        SDK602.getInstance().updateUserInfo(activity, user);
                        // Unless the helper's flag is set, the uid is recorded in preferences. It
                        // is written only when no stored value equals it, so a repeat login by the
                        // same uid adds nothing.
                        if (!S6UtilsHelper.getInstence().isHaveReges()) {
                            Map<String, ?> all = SharedPreferencesUtils.getAll(activity);
                            if (all == null || all.isEmpty() || !all.containsValue(uid + "")) {
                                // The key is the calling thread's running time in milliseconds as
                                // text, not wall-clock time, and the value is the uid.
                                long aLong = SystemClock.currentThreadTimeMillis();
                                SharedPreferencesUtils.setString(activity, aLong + "", uid + "");
                            }
                        }
                        LogUtil.e("success");
                    } else {
                        // The listener is told of the failure before the server's msg is read and
                        // shown in a toast.
                        userListener.onLogin(1, null);
                        String error_msg = response.getString("msg");
                        Toast.makeText(activity, "error_msg=" + error_msg, Toast.LENGTH_SHORT).show();
                        LogUtil.e("fail 1");
                    }
                } catch (JSONException e) {
                    //解析失败
                    LogUtil.e("fail 2" + e.getCause());
                    userListener.onLogin(1, null);
                    Toast.makeText(activity, "error_msg=" + e.getCause(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(Throwable e) {
                dismissDialog();
                //网络失败
                LogUtil.e("fail 3");
                userListener.onLogin(1, null);
            }
        });
    }

    /**
     * Adds the game, channel, user and product fields into the caller's own param map, which is
     * then sent, so the caller sees those keys afterwards. On success it fills payInfo from the
     * reply and reports it through orderCallback. A server error, a bad reply or a network failure
     * instead reports PayResult code 6 through payInfo's pay callback, and orderCallback is not
     * called.
     */
    public void createOrder(final Activity activity, final S6PayInfo payInfo, Map<String, Object> param, final IOrderCallback orderCallback) {
        S6ChannelInfo channelInfo = SDK602.getInstance().getChannelInfo(activity);
        String url = channelInfo.getBaseUrl();
        Map<String, Object> params = param;
        params.put("gameId", channelInfo.getS6AppId());
        params.put("channelId", channelInfo.getChannelId());
        params.put("channelUid", SDK602.getInstance().getChannelUid());
        params.put("gameOrder", payInfo.getS6OrderId());
        params.put("productId", payInfo.getProductId());
        params.put("productName", payInfo.getProductName());
        // Price times count times 100, sent as float text: a price of 6 and a count of 2 gives the
        // string "1200.0".
        params.put("amount", (payInfo.getProductPrice() * payInfo.getProductCount() * 100.0F) + "");
        params.put("extrasParams", payInfo.getExtParams());
        // The dialog is built from the Activity stored by authUserToken, not from the activity
        // argument.
        showProgressDialog("下单中...");
        Log.e("createOrder", "map=" + param);
        new MyHttpUtils().setConnTimeOut(time_out).url(url + "/createOrder").addParams(params).onExecuteByPost(new CommCallback<String>() {
            @Override
            public void onSucceed(String result) {
                LogUtil.e("CREATE_ORDER:" + result);
                dismissDialog();
                try {
                    JSONObject response = new JSONObject(result);
                    int err = response.getInt("err");
                    if (err == 0) {
                        JSONObject data = response.getJSONObject("data");
                        String orderId = data.getString("orderId");
                        String channelOrderId = data.getString("channelOrderId");
                        int ext = data.getInt("ext");
                        // The int ext is kept on payInfo as text, and the server's orderId
                        // replaces the game order id that was sent as gameOrder.
                        payInfo.setCut(ext + "");
                        payInfo.setSDKOrderId(channelOrderId);
                        payInfo.setPayNotifyUrl(data.getString("callbackUrl"));
                        payInfo.setS6OrderId(orderId);
                        payInfo.setExtInfo(data.getString("clientParams"));
                        orderCallback.onResult(0, payInfo);
                        SDK602.getInstance().setPayInfo(payInfo);
                    } else {
                        PayResult payResult = new PayResult();
                        payResult.setCode(6);
                        payResult.setMsg("支付失败");
                        payResult.setOrderId(payInfo.getS6OrderId());
                        payInfo.getPayCallback().onFinished(payResult);
                        return;
                    }
                } catch (JSONException e) {
                    PayResult payResult = new PayResult();
                    payResult.setCode(6);
                    payResult.setMsg("支付失败");
                    payResult.setOrderId(payInfo.getS6OrderId());
                    payInfo.getPayCallback().onFinished(payResult);
                    return;
                }
            }

            @Override
            public void onFailed(Throwable e) {
                PayResult payResult = new PayResult();
                payResult.setCode(6);
                payResult.setMsg("支付失败");
                payResult.setOrderId(payInfo.getS6OrderId());
                payInfo.getPayCallback().onFinished(payResult);
                dismissDialog();
            }
        });
    }

    /**
     * Starts a poll of at most two queries. It shows the dialog and waits one second on the
     * calling thread's Looper before the first query, so it must be called from a thread that has
     * a Looper, such as the main thread.
     */
    public void queryOrder(final S6PayInfo payInfo) {
        showProgressDialog("支付结果查询中...");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                queryOrder(payInfo, 1);
            }
        }, 1000);
    }

    /**
     * Asks the server for the order's state by its S6 order id. err 0 records the payment in
     * S6Statistic and reports code 5. Another err with count 1 waits one second and asks again
     * with count 2; with count 2 it reports code 6. Example: queryOrder(payInfo) starts at count
     * 1, a failing reply schedules count 2, and a second failing reply ends the poll with 6.
     */
    public void queryOrder(final S6PayInfo payInfo, final int count) {
        S6ChannelInfo channelInfo = SDK602.getInstance().getChannelInfo(context);
        String url = channelInfo.getBaseUrl();
        // Unlike the other requests, this one goes through onExecute rather than onExecuteByPost,
        // with the order id as its only parameter.
        new MyHttpUtils().url(url + "/queryOrder").setConnTimeOut(time_out).addParam("orderId", payInfo.getS6OrderId()).onExecute(new
                CommCallback<String>() {
                    @Override
                    public void onSucceed(String result) {
                        LogUtil.e("queryOrder:" + result);
                        // The dialog closes as soon as any reply arrives, so no dialog is shown
                        // during the one-second wait before a retry.
                        dismissDialog();
                        JSONObject response = null;
                        try {
                            response = new JSONObject(result);
                            int err = response.getInt("err");
                            if (err == 0) {
                                PayResult payResult = new PayResult();
                                dismissDialog();
                                S6Statistic.getInstance().paySuccess(payInfo);
                                payResult.setCode(5);
                                payResult.setMsg("支付成功");
                                payResult.setOrderId(payInfo.getS6OrderId());
                                payInfo.getPayCallback().onFinished(payResult);
                            } else {
                                // retry once more before reporting failure
                                if (count < 2) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            queryOrder(payInfo, count + 1);
                                        }
                                    }, 1 * 1000);
                                    return;
                                } else {
                                    dismissDialog();
                                    PayResult payResult = new PayResult();
                                    payResult.setCode(6);
                                    payResult.setMsg("支付失败");
                                    payResult.setOrderId(payInfo.getS6OrderId());
                                    payInfo.getPayCallback().onFinished(payResult);
                                }
                            }
                        } catch (Exception e) {
                            PayResult payResult = new PayResult();
                            payResult.setCode(6);
                            payResult.setMsg("支付失败");
                            payResult.setOrderId(payInfo.getS6OrderId());
                            payInfo.getPayCallback().onFinished(payResult);
                            return;
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // A network failure dismisses the dialog and reports 6.
                        dismissDialog();
                        PayResult payResult = new PayResult();
                        payResult.setCode(6);
                        payResult.setMsg("支付失败");
                        payResult.setOrderId(payInfo.getS6OrderId());
                        payInfo.getPayCallback().onFinished(payResult);
                    }
                });
    }


    /**
     * Posts the event map as the request's parameters to the log path; the reply or failure is
     * only written to logcat and nothing reaches the caller.
     */
    public void upLog(Map<String, Object> event) {
        Log.e("string", "map:" + event);
        S6ChannelInfo channelInfo = SDK602.getInstance().getChannelInfo(context);
        String url = channelInfo.getBaseUrl();
        new MyHttpUtils().setConnTimeOut(time_out).url(url + "/log").addParams(event).onExecuteByPost(new CommCallback<String>() {
            @Override
            public void onSucceed(String result) {
                Log.e("string", "log:" + result);
            }

            @Override
            public void onFailed(Throwable e) {
                Log.e("string", "log:" + e.getCause());
            }
        });
    }

    public void GetPayUrl(String code, final S6PayInfo payInfo, final CutPayCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", payInfo.getS6OrderId());
        map.put("paymentChannelId", code);
        showProgressDialog("获取支付方式...");
    }

    /**
     * Values are read with JSONObject.getString, so the map holds text for each key; SneakyThrows
     * lets a JSONException escape unchecked.
     */
    @SneakyThrows
    public Map<String, String> json2Map(JSONObject json) {
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.getString(key));
        }
        return map;
    }

    /**
     * Reads the S602.properties asset through getAssetPropConfig. An unusable or missing file
     * gives an empty SDKParams, while an exception from json2Map is printed and gives null, so
     * callers can receive either.
     */
    public SDKParams getSDKParams(Context activity) {
        JSONObject json = getAssetPropConfig(activity, "S602.properties");
        SDKParams params = null;
        if (json == null) {
            return new SDKParams();
        } else {
            try {
                params = new SDKParams(json2Map(json));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return params;
    }
}
