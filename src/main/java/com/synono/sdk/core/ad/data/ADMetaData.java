/*
 * Carries a native ad's image URL. The getter returns the public field.
 */
package com.synono.sdk.core.ad.data;

/**
 * 自渲染广告的素材数据
 */
public class ADMetaData {

    public String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
