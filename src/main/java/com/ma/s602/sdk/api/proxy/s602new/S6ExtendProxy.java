/*
 * Forwards game extension calls to Game602Sdk. submitRoleInfo keeps the game's role in S602Helper,
 * where S6PayProxy reads it back at pay time, and copies it into the SDK's RoleInfo with null or
 * empty fields normalised. showAd parses a JSON argument and reports an ad show or click. The
 * user-centre, BBS, customer-service and share entry points do nothing, which matches the
 * capabilities S6ActivityProxy reports as unsupported.
 */
package com.ma.s602.sdk.api.proxy.s602new;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.bean.RoleInfo;
import com.a602.game602sdk.enumtion.SubmitType;
import com.ma.s602.sdk.api.proxy.config.S602Helper;
import com.ma.s602.sdk.common.S6RoleInfo;
import com.ma.s602.sdk.common.S6SubmitType;
import com.ma.s602.sdk.connector.IAdCallBack;
import com.ma.s602.sdk.connector.IExtend;
import com.ma.s602.sdk.connector.IRealyNameListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class S6ExtendProxy implements IExtend {
    @Override
    public void submitRoleInfo(Activity activity, S6RoleInfo roleInfo) {
        //角色信息
        String roleId = roleInfo.getRoleId();
        String roleName = roleInfo.getRoleName();
        String roleLevel = roleInfo.getRoleLevel();
        String zoneId = roleInfo.getZoneId();
        String zoneName = roleInfo.getZoneName();
        String createTime = roleInfo.getCreateTime();
        S6SubmitType submitType = roleInfo.getSubmitType();
        Log.e("string", "zoneId: " + zoneId);
        Log.e("string", "roleId: " + roleId);
        Log.e("string", "roleName: " + roleName);
        Log.e("string", "roleLevel: " + roleLevel);
        Log.e("string", "submitType: " + submitType);
        // The role is stored before any normalisation, so later readers see the game's original
        // values, including nulls.
        S602Helper.getInstance().setRoleInfo(roleInfo);
        //602SDK的角色信息
        RoleInfo sdkRoleInfo = new RoleInfo();

        // A missing creation time falls back to the current Unix time in seconds, for example
        // 1700000000123 ms becomes the string "1700000000".
        if (createTime == null || TextUtils.isEmpty(createTime)) {
            createTime = System.currentTimeMillis() / 1000 + "";
        }
        sdkRoleInfo.setCreateTime(createTime);

        // This check and the similar ones below turn null or empty text into "" so that the SDK
        // never receives null.
        if (roleId == null || TextUtils.isEmpty(roleId)) {
            roleId = "";
        }
        sdkRoleInfo.setRoleId(roleId);

        if (roleName == null || TextUtils.isEmpty(roleName)) {
            roleName = "";
        }
        sdkRoleInfo.setRoleName(roleName);

        if (roleLevel == null || TextUtils.isEmpty(roleLevel)) {
            roleLevel = "";
        }
        sdkRoleInfo.setRoleLevel(roleLevel);

        if (zoneId == null || TextUtils.isEmpty(zoneId)) {
            zoneId = "";
        }
        sdkRoleInfo.setZoneId(zoneId);
        // The game's zone id is sent as both the zone id and the server id, and the zone name is
        // likewise sent as both names.
        sdkRoleInfo.setServerId(zoneId);

        if (zoneName == null || TextUtils.isEmpty(zoneName)) {
            zoneName = "";
        }
        sdkRoleInfo.setServerName(zoneName);
        sdkRoleInfo.setZoneName(zoneName);
        // Any other submit type, including null, leaves the SDK's submit type unset.
        if(submitType == S6SubmitType.CREATE_ROLE){
            sdkRoleInfo.setSubmitType(SubmitType.CREATE_ROLE);
        }else if(submitType == S6SubmitType.LOGIN_GAME){
            sdkRoleInfo.setSubmitType(SubmitType.LOGIN_GAME);
        }else if(submitType == S6SubmitType.UPLEVEL_ROLE){
            sdkRoleInfo.setSubmitType(SubmitType.UPLEVEL_ROLE);
        }
        // This is the current Unix time in seconds.
        sdkRoleInfo.setRoleTime(System.currentTimeMillis() / 1000 + "");
        // The role time is refreshed on every submit, while the create time only uses the clock
        // when the game left it empty.
        Game602Sdk.getIntence().upRoleInfor(sdkRoleInfo);
    }

    @Override
    public void enterUserCenter(Activity activity) {

    }

    @Override
    public void enterBBS(Activity activity) {

    }

    @Override
    public void openKeFu(Activity activity) {

    }

    @Override
    public void openRealNameVerCertified(Activity activity, IRealyNameListener listener) {
        // The listener is only stored in S602Helper for later use; no verification screen is
        // opened here.
        S602Helper.getInstance().setiRealyNameListener(listener);
    }

    @Override
    public void shareApp(Activity activity) {

    }

    @Override  //显示广告，，展示广告，点击广告
    public void showAd(Activity activity, String args, IAdCallBack callBack) {
        Log.e("string", "showAd: " + args);
        try {
            // JSONObject.get throws JSONException when a key is absent, so all four keys
            // (ad_platform, ad_id, ad_action, ad_full) must be present or nothing is reported.
            JSONObject jsonObject = new JSONObject(args);
            String ad_platform = "" + jsonObject.get("ad_platform");
            String ad_id = "" + jsonObject.get("ad_id");
            String ad_action = "" + jsonObject.get("ad_action");
            String ad_fill = "" + jsonObject.get("ad_full");

            HashMap<String,String> hashMap = new HashMap<>();
            hashMap.put("ad_platform",ad_platform);
            hashMap.put("ad_id",ad_id);
            hashMap.put("ad_action",ad_action);
            hashMap.put("ad_full",ad_fill);
            Log.e("string", "showAd: hashMap"+hashMap );
            // Only the actions "show" and "click" reach the SDK; any other value is parsed and
            // then dropped.
            if (TextUtils.equals(ad_action,"show")){
                Game602Sdk.getIntence().upAdShow(hashMap);
            }else if (TextUtils.equals(ad_action,"click")){
                Game602Sdk.getIntence().upAdClick(hashMap);
            }

        } catch (JSONException e) {
            // A parse failure is only logged, and the game's IAdCallBack gets no result.
            Log.e("string", "showAd: e"+e.toString() );
            e.printStackTrace();
        }
    }
}
