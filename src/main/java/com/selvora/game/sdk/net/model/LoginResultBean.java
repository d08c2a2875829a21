/*
 * Extends the shared login result with account fields and exposes the inherited error and msg
 * values through its own getters and setters. Callers can then read both the status and the
 * account data from one object.
 */
package com.selvora.game.sdk.net.model;

import com.google.gson.annotations.SerializedName;

public class LoginResultBean extends LoginBaseResultBean {
    private int bindPhone;
    private int check_verified;
    private String reg_time;
    private String uid;
    private String uname;
    /**
     * Gson fills yearOfBirth from the JSON key id_card and writes it back under that key, so the
     * Java field name plays no part in the mapping.
     */
    @SerializedName("id_card")
    private String yearOfBirth;

    public int getBindPhone() {
        return this.bindPhone;
    }

    public int getCheck_verified() {
        return this.check_verified;
    }

    /**
     * error and msg are fields inherited from LoginBaseResultBean, and these accessors read and
     * write them directly.
     */
    public int getError() {
        return this.error;
    }

    public String getMsg() {
        return this.msg;
    }

    public String getReg_time() {
        return this.reg_time;
    }

    public String getUid() {
        return this.uid;
    }

    public String getUname() {
        return this.uname;
    }

    public String getYearOfBirth() {
        return this.yearOfBirth;
    }

    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }

    public void setCheck_verified(int check_verified) {
        this.check_verified = check_verified;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setReg_time(String reg_time) {
        this.reg_time = reg_time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setYearOfBirth(String yearOfBirth) {
        this.yearOfBirth = yearOfBirth;
    }
}
