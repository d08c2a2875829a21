/*
 * Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.openapi.WXAPIFactory (not served by any registry).
 * The API it makes logs each call. Where WeChat would answer (sign-in, share), it answers the way the app
 * receives WeChat's answer: it starts <package>.wxapi.WXEntryActivity with the answer in the intent, and
 * handleIntent hands that answer to the activity's IWXAPIEventHandler. A sign-in answer carries a code made
 * from the request; the token exchange for that code is the stand-in server's business.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    private static final String TAG = "WXAPIStandIn";
    static final String EXTRA_TYPE = "_wxapi_command_type";
    static final String EXTRA_ERR = "_wxapi_baseresp_errcode";
    static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
    static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";
    static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(final Context context, final String appId, final boolean checkSignature) {
        // checkSignature is only logged; the real SDK, given true, checks WeChat's signature.
        Log.i(TAG, "createWXAPI appId=" + appId + " check=" + checkSignature);
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                Log.i(TAG, "registerApp " + id);
                registered = id;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.i(TAG, "sendReq type=" + req.getType() + " transaction=" + req.transaction);
                if (registered == null) {
                    return false;
                }
                Intent answer = new Intent();
                answer.setComponent(new ComponentName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity"));
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                answer.putExtra(EXTRA_TYPE, req.getType());
                // Always errCode 0; real WeChat also answers cancelled (-2) or denied (-4).
                answer.putExtra(EXTRA_ERR, 0);
                answer.putExtra(EXTRA_TRANSACTION, req.transaction);
                if (req instanceof SendAuth.Req) {
                    SendAuth.Req auth = (SendAuth.Req) req;
                    answer.putExtra(EXTRA_CODE, "code-" + registered + "-" + System.currentTimeMillis());
                    answer.putExtra(EXTRA_STATE, auth.state);
                }
                app.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Log.i(TAG, "handleIntent " + intent);
                if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                    return false;
                }
                int type = intent.getIntExtra(EXTRA_TYPE, 0);
                BaseResp resp;
                if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(EXTRA_CODE);
                    auth.state = intent.getStringExtra(EXTRA_STATE);
                    resp = auth;
                } else {
                    resp = new SendMessageToWX.Resp();
                }
                resp.errCode = intent.getIntExtra(EXTRA_ERR, 0);
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                // Only onResp here; the real SDK also hands WeChat's requests to onReq.
                handler.onResp(resp);
                return true;
            }
        };
    }
}
