/*
 * Gson data holder: name maps by its field name, and loginUrl is read from the JSON key login_url.
 */
package com.selnovex.sdk.channel.http.model;

import com.google.gson.annotations.SerializedName;

public class InitData {
    public String name;

    @SerializedName("login_url")
    public String loginUrl;
}
