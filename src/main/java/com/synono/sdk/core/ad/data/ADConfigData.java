/*
 * Plain holder pairing a scene id with its data string; the no-argument constructor leaves both
 * null.
 */
package com.synono.sdk.core.ad.data;

public class ADConfigData {

    public String sceneId;
    public String data;

    public ADConfigData(){}

    public ADConfigData(String sceneId, String data){
        this.sceneId = sceneId;
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }
}
