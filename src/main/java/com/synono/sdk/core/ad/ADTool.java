/*
 * Provides a global ADTool that stores a local ad config string, exposes the shared ADManager, and
 * requests ad configuration from the server. initialize creates the single instance and applies a
 * Configuration built with Builder; getADTool does the same with a null local config if nothing
 * has been initialized yet. The two server methods build a parameter map from the pid, app info
 * from BISysHelper, a timestamp and an MD5 signature, then send it through BaseHttp.get with the
 * caller's callback.
 */
package com.synono.sdk.core.ad;

import com.synono.sdk.openapi.base.open.helper.BISysHelper;
import com.synono.sdk.openapi.base.open.http.BaseHttp;
import com.synono.sdk.openapi.base.open.utils.MD5Utils;
import com.synono.sdk.openapi.base.open.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class ADTool {
    /**
     * Null until initialize or getADTool has run.
     */
    public static ADTool sADTool = null;
    public String mLocalConfig;

    public static ADTool getADTool(){
        if(sADTool == null){
            // Lazy path: the tool holds a null local config until initialize or setLocalConfig
            // supplies one.
            Configuration configuration = new Builder().setLocalConfig(null).build();
            initialize(configuration);
        }
        return sADTool;
    }

    private void init(Configuration configuration){
        mLocalConfig = configuration.localConfig;
    }

    public static void initialize(Configuration configuration){
        if(sADTool == null){
            synchronized(ADTool.class){
                // The second check inside the lock stops two threads that both saw null from
                // creating two instances.
                if(sADTool == null){
                    sADTool = new ADTool();
                }
            }
        }
        // Runs on every call, so a later initialize replaces the local config of the existing
        // instance instead of being ignored.
        sADTool.init(configuration);
    }

    //************************************************ 广告功能 ************************************************

    public ADManager getManager() {
        return ADManager.get();
    }

    //************************************************ 服务器提供 ************************************************

    public void getADConfigListFromServer(String pid, BaseHttp.DataCallBack callBack){
        Map<String, String> params = new HashMap<>();
        params.put("pid", pid);
        Map<String, String> biParams = BISysHelper.getInstance().getBIAppInfo();
        // App info entries are added after pid, so an entry keyed "pid" replaces it; t and sign
        // are put last and always win.
        if (biParams != null && !biParams.isEmpty()) {
            for (Map.Entry<String, String> entry : biParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        long timestamp = TimeUtils.getTimeStamp();
        // The signature covers only pid, a fixed string and the timestamp; e.g. pid "1001" with
        // timestamp 1700 signs the text "1001" followed by that string and then "1700".
        String sign = MD5Utils.getMD5Str(pid + "SIGN_SALT_PLACEHOLDER" + timestamp);
        params.put("t", String.valueOf(timestamp));
        params.put("sign", sign);
        BaseHttp.get("https://sdk.example/api/v1/android/ad/config_list", params, null, callBack);
    }

    public void getADFromServer(String pid, String adPos, int adType, BaseHttp.DataCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("pid", pid);
        params.put("ad_pos", adPos);
        // ad_type is sent as its decimal text, e.g. 3 becomes "3".
        params.put("ad_type", String.valueOf(adType));
        Map<String, String> biParams = BISysHelper.getInstance().getBIAppInfo();
        // Same merge as the config list call, so app info can also replace ad_pos or ad_type; the
        // signature does not cover those two values.
        if (biParams != null && !biParams.isEmpty()) {
            for (Map.Entry<String, String> entry : biParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        long timestamp = TimeUtils.getTimeStamp();
        String sign = MD5Utils.getMD5Str(pid + "SIGN_SALT_PLACEHOLDER" + timestamp);
        params.put("t", String.valueOf(timestamp));
        params.put("sign", sign);
        BaseHttp.get("https://sdk.example/api/v1/android/ad/config", params, null, callBack);
    }

    //************************************************ 本地配置 ************************************************

    public String getLocalConfig() {
        return mLocalConfig;
    }

    public void setLocalConfig(String localConfig) {
        mLocalConfig = localConfig;
    }

    public static class Configuration{
        public String localConfig;

        /**
         * Private so only code inside ADTool, such as Builder.build, can create one.
         */
        private Configuration() {
        }
    }

    public static class Builder{
        /**
         * Stays null unless setLocalConfig is called, which is what getADTool relies on.
         */
        public String localConfig;

        public Configuration build(){
            Configuration configuration = new Configuration();
            configuration.localConfig = localConfig;
            return configuration;
        }

        public Builder setLocalConfig(String localConfig) {
            this.localConfig = localConfig;
            return this;
        }
    }
}
