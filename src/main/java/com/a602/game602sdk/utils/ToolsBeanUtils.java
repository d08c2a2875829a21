/*
 * Process-wide holder for state shared across the SDK: the current activity, context, web view,
 * user, role, Statistic and a cast name. KuaiShouSdk reads the Statistic, ToastUtils the context,
 * and PlaySesionActionUtils the user bean. Fields stay null until their setter is called, and most
 * setters only store the value.
 */
package com.a602.game602sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.bean.RoleInfo;
import com.a602.game602sdk.bean.Statistic;

public class ToolsBeanUtils {
    /**
     * Created lazily by getIntence with double-checked locking and kept for the life of the
     * process.
     */
    private static ToolsBeanUtils commonUtils;
    private Activity activity;
    /**
     * ToastUtils builds its Toast and inflates its layout from this, so it must be set before any
     * toast is shown.
     */
    private Context context;
    private String castName;
    private WebView webView;
    /**
     * Read by KuaiShouSdk to supply the OAID; while null, an empty id is returned.
     */
    private Statistic statistic;
    /**
     * Supplies the login token for the real-name check in PlaySesionActionUtils.
     */
    private GameUserBean gameUserBean;
    private RoleInfo roleInfo;
    private boolean showIcon;//是否显示悬浮球

    public static ToolsBeanUtils getIntence() {
        if (commonUtils == null) {
            synchronized (ToolsBeanUtils.class) {
                if (commonUtils == null) {
                    commonUtils = new ToolsBeanUtils();
                }
            }
        }
        return commonUtils;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public void setGameUserBean(GameUserBean gameUserBean) {
        this.gameUserBean = gameUserBean;
    }

    public GameUserBean getGameUserBean() {
        return gameUserBean;
    }

    public void setStatistic(Statistic statistic) {
        this.statistic = statistic;
    }

    public Statistic getStatistic() {
        return statistic;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public String getCastName() {
        return castName;
    }

    public void setCastName(String castName) {
        this.castName = castName;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    public void setShowIcon(boolean showIcon) {
        // Besides storing the flag, this always calls Game602Sdk.showFloatView, whether the value
        // is true or false.
        this.showIcon = showIcon;
        Game602Sdk.getIntence().showFloatView();
    }
}
