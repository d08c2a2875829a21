/*
 * Shared helper that, while the user is not real-named, asks the server whether real-name checks
 * are enforced and then checks the user's status. startPlay posts a LUNXUN message to a
 * main-thread handler, which calls sendPlayAction. A successful reply sets the must-real-name flag
 * and saves the notice text, then calls callRealNameVertify. That posts the login token via
 * HttpUtils.postUserInfor, and the reply comes back to the same handler. A real-named reply sets
 * the flag, which calls stopPlay to clear all pending messages; otherwise the real-name dialog and
 * notice are shown.
 */
package com.a602.game602sdk.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.activity.SetRealNameDialog;
import com.a602.game602sdk.bean.GetUserInforBean;
import com.a602.game602sdk.bean.RealyNameOffBean;
import com.a602.game602sdk.interf.HttpCallBackListener;
import com.a602.game602sdk.servers.NetServer;

import java.util.HashMap;

public class PlaySesionActionUtils {


    private static PlaySesionActionUtils playSesionActionUtils;
    /**
     * Divisor for timeCount in handleMessage; with 1, every LUNXUN message triggers
     * sendPlayAction.
     */
    private final int setTime = 1;
    private final int LUNXUN = 12;
    private boolean isRealName = false;
    /**
     * Counts LUNXUN messages handled, and is also the delay in ms that startPlay uses, so the
     * first start posts with no delay.
     */
    int timeCount = 0;
    /**
     * Notice text saved from the last successful sendPlayAction reply and shown by
     * DialogUtils.showRzNotice when the user is not real-named.
     */
    String content = "";

    private Activity activity;
    /**
     * Bound to the main Looper so the dialogs it opens run on the UI thread whatever thread posts
     * to it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            if (msg.what == LUNXUN) {
                if (timeCount % setTime == 0) {
                    sendPlayAction();
                }
                timeCount++;
            } else {
                // Any message whose what is not LUNXUN is cast to GetUserInforBean.DataBean. This
                // handler is also passed to HttpUtils.postUserInfor, so every other message posted
                // to it must carry that type.
                GetUserInforBean.DataBean data = (GetUserInforBean.DataBean) msg.obj;

                // An fcm value of 0 means real-named: action 15 is set and setRealName(true) stops
                // all pending work.
                if (TextUtils.equals("0", String.valueOf(data.getFcm()))) {//已经实名
                    Game602Sdk.getIntence().setAction(15);
                    PlaySesionActionUtils.getInstance().setRealName(true);
                } else {

                    // Otherwise the floating view is hidden and both the real-name dialog and the
                    // saved notice are shown on the stored activity.
                    Game602Sdk.getIntence().hintFloatView();
                    SetRealNameDialog.getIntence(activity).showDia();
                    DialogUtils.showRzNotice(activity, content);
                }
            }
        }
    };


    //单例

    private PlaySesionActionUtils() {

    }

    private void callRealNameVertify() {
        Log.e("string", "callRealNameVertify: ");
        // Already real-named: just set action 15, with no network call.
        if (PlaySesionActionUtils.getInstance().isRealName()) {
            Game602Sdk.getIntence().setAction(15);
            return;
        } else {
            // Needs a GameUserBean in ToolsBeanUtils, since its login token is sent.
            String login_token = ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("login_token", login_token);
            HttpUtils.postUserInfor(activity, hashMap, handler);
        }
    }

    public static PlaySesionActionUtils getInstance() {
        if (playSesionActionUtils == null) {
            synchronized (PlaySesionActionUtils.class) {
                if (playSesionActionUtils == null) {
                    playSesionActionUtils = new PlaySesionActionUtils();
                }
            }
        }
        return playSesionActionUtils;
    }

    /**
     * 发送游戏时长
     */
    private synchronized void sendPlayAction() {
        HashMap<String, String> parameters = HttpUtils.getPramsMap();
        Object request = new Object();
        Class resp_cls = RealyNameOffBean.class;
        NetServer.getString(UrlUtils.SET_REALLYNAME_OFF, request, resp_cls, parameters,
                new HttpCallBackListener() {

                    @Override
                    public void onError(String errcode, String msg) {
                        ToastUtils.showText("errorCode=" + errcode + "----msg=" + msg);
                    }

                    @Override
                    public void onSucsess(Object object) {

                        if (null != object) {
                            RealyNameOffBean respBean = (RealyNameOffBean) object;
                            String errno = String.valueOf(respBean.getErrno());
                            String msg = respBean.getMsg();

                            // Only errno 0 with non-null data goes on to callRealNameVertify; any
                            // other errno shows a toast and the check chain stops.
                            if (TextUtils.equals(errno, "0")) {
                                //成功回调

                                RealyNameOffBean.DataBean data = respBean.getData();
                                if (null != data) {


                                    String status = String.valueOf(data.getStatus());
                                    content = String.valueOf(data.getContent());
//                                    status=1表示强制，status=0表示不强制。

                                    if (TextUtils.equals(status, "1")) {
//                                        强制
                                        Game602Sdk.getIntence().setMustRealName(true);


                                    } else {
                                        Game602Sdk.getIntence().setMustRealName(false);
                                    }

                                    // Any non-empty game_type turns on
                                    // CommonUtils.IS_SHOW_YZM_TRUENAME; an empty one leaves it
                                    // unchanged rather than resetting it.
                                    if (!TextUtils.isEmpty(data.getGame_type())) {
                                        CommonUtils.IS_SHOW_YZM_TRUENAME = true;
                                    }
                                    PlaySesionActionUtils.getInstance().callRealNameVertify();
                                }
                            } else {
                                ToastUtils.showText("errno=" + errno + "----msg=" + msg);
                            }
                        }

                    }

                    @Override
                    public void onLockOpen() {

                    }
                }, false);

    }

    public boolean isRealName() {
        return isRealName;
    }

    public void setRealName(boolean realName) {
        isRealName = realName;
        // Setting true cancels every pending handler message through stopPlay; setting false does
        // not restart anything.
        if (isRealName) {
            PlaySesionActionUtils.getInstance().stopPlay();
        }
    }

    /**
     * 开始计时
     */

    public synchronized void startPlay(Activity activity) {
        // Stores the activity used later by the dialogs in handleMessage and by postUserInfor.
        this.activity = activity;
        if (!PlaySesionActionUtils.getInstance().isRealName()) {
            handler.sendEmptyMessageDelayed(LUNXUN, timeCount);
        }
    }

    /**
     * 关闭计时
     */

    public synchronized void stopPlay() {
        if (handler != null) {
            // Passing null removes every pending callback and message of any kind on this handler.
            handler.removeCallbacksAndMessages(null);
            handler.removeCallbacksAndMessages(null);
            handler.removeCallbacksAndMessages(null);

        }
    }


}
