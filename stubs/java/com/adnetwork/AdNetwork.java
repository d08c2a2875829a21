/*
 * Stand-in for the outside ad network under the DF ad SDK (com.selnovex.ad.sdk.core.AdAdapter calls it; no registry
 * serves it). Called members only; each call is logged. It loads a placeholder ad (on the main thread, as the
 * network's callbacks come) once init has been given an app id and key and the ad has a placement id, and shows it:
 * reward videos and interstitials in a full-screen dialog, splash ads in the container given; a tap on the ad is a
 * click, the close button (or, for a splash ad, 5 s) closes it. A reward video's reward is given when it has played.
 */
package com.adnetwork;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdNetwork {

    private static final String TAG = "AdNetworkStandIn";

    public static final int FORMAT_REWARDED_VIDEO = 1;
    public static final int FORMAT_INTERSTITIAL = 2;
    public static final int FORMAT_SPLASH = 3;

    /** The network's id for its own ads (the ids a mediation gives its sources). */
    public static final int NETWORK_FIRM_ID = 15;

    public static final int ERROR_NOT_INITED = 2001;
    public static final int ERROR_NO_PLACEMENT = 2002;
    public static final int ERROR_NOT_READY = 2003;

    private static final long SPLASH_TIME_MS = 5000;

    private static volatile String appId;
    private static volatile String appKey;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdNetwork() {
    }

    public static void init(Context context, String appId, String appKey) {
        Log.d(TAG, "init appId=" + appId + ", appKey=" + appKey);
        AdNetwork.appId = appId;
        AdNetwork.appKey = appKey;
    }

    public static boolean isInited() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    /** What the network tells about an ad it shows. */
    public static final class Info {
        public String placementId;
        public String adsourceId;
        public int networkFirmId = NETWORK_FIRM_ID;
        public String userId;
        public String customData;
    }

    public interface Listener {
        void onLoaded();

        void onLoadFailed(int code, String msg);

        void onShow(Info info);

        void onShowFailed(Info info, int code, String msg);

        void onClick(Info info);

        void onVideoStart(Info info);

        void onVideoEnd(Info info);

        void onReward(Info info);

        void onClose(Info info);
    }

    public static final class Ad {
        private final String placementId;
        private final int format;
        private Listener listener;
        private String userId;
        private String customData;
        private ViewGroup container;
        private boolean loading;
        private boolean ready;
        private Dialog dialog;
        private android.view.View splashView;
        private Runnable splashTimeout;

        public Ad(Context context, String placementId, int format) {
            this.placementId = placementId;
            this.format = format;
            Log.d(TAG, "new ad placementId=" + placementId + ", format=" + format);
        }

        public void setListener(Listener listener) {
            this.listener = listener;
        }

        public void setUserId(String userId) {
            Log.d(TAG, "setUserId " + userId);
            this.userId = userId;
        }

        public void setCustomData(String customData) {
            Log.d(TAG, "setCustomData " + customData);
            this.customData = customData;
        }

        public void setContainer(ViewGroup container) {
            this.container = container;
        }

        public boolean isReady() {
            return ready;
        }

        public boolean isLoading() {
            return loading;
        }

        public void load() {
            Log.d(TAG, "load " + placementId);
            if (loading) {
                return;
            }
            loading = true;
            MAIN.post(() -> {
                loading = false;
                if (!isInited()) {
                    fail(ERROR_NOT_INITED, "app id or app key not set");
                } else if (TextUtils.isEmpty(placementId)) {
                    fail(ERROR_NO_PLACEMENT, "no placement id");
                } else {
                    ready = true;
                    if (listener != null) {
                        listener.onLoaded();
                    }
                }
            });
        }

        private void fail(int code, String msg) {
            Log.d(TAG, "load failed " + code + " " + msg);
            if (listener != null) {
                listener.onLoadFailed(code, msg);
            }
        }

        private Info info() {
            Info info = new Info();
            info.placementId = placementId;
            info.adsourceId = placementId + "-source";
            info.userId = userId;
            info.customData = customData;
            return info;
        }

        public void show(Activity activity) {
            Log.d(TAG, "show " + placementId);
            final Info info = info();
            if (!ready || activity == null || (format == FORMAT_SPLASH && container == null)) {
                if (listener != null) {
                    listener.onShowFailed(info, ERROR_NOT_READY, "ad not ready");
                }
                return;
            }
            ready = false;
            LinearLayout view = new LinearLayout(activity);
            view.setOrientation(LinearLayout.VERTICAL);
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(Color.DKGRAY);
            TextView text = new TextView(activity);
            text.setText("广告 " + placementId);
            text.setTextColor(Color.WHITE);
            text.setTextSize(24);
            text.setOnClickListener(v -> {
                Log.d(TAG, "clicked " + placementId);
                if (listener != null) {
                    listener.onClick(info);
                }
            });
            Button close = new Button(activity);
            close.setText(format == FORMAT_SPLASH ? "跳过" : "关闭");
            close.setOnClickListener(v -> close(info));
            view.addView(text);
            view.addView(close);
            if (format == FORMAT_SPLASH) {
                splashView = view;
                container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                splashTimeout = () -> close(info);
                MAIN.postDelayed(splashTimeout, SPLASH_TIME_MS);
            } else {
                dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.setContentView(view);
                dialog.setCancelable(false);
                dialog.show();
            }
            // on screen once the main thread has drawn it
            MAIN.post(() -> {
                if (listener == null) {
                    return;
                }
                listener.onShow(info);
                if (format == FORMAT_REWARDED_VIDEO) {
                    listener.onVideoStart(info);
                    // the placeholder video has played once it is on screen
                    MAIN.post(() -> {
                        if (listener != null && dialog != null) {
                            listener.onVideoEnd(info);
                            listener.onReward(info);
                        }
                    });
                }
            });
        }

        private void close(Info info) {
            if (!remove()) {
                return;
            }
            Log.d(TAG, "closed " + placementId);
            if (listener != null) {
                listener.onClose(info);
            }
        }

        /** Takes the ad off the screen; false when it was not on it. */
        private boolean remove() {
            boolean shown = dialog != null || splashView != null;
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            if (splashView != null) {
                MAIN.removeCallbacks(splashTimeout);
                ((ViewGroup) splashView.getParent()).removeView(splashView);
                splashView = null;
            }
            return shown;
        }

        public void destroy() {
            Log.d(TAG, "destroy " + placementId);
            remove();
            ready = false;
            listener = null;
        }
    }
}
