/*
 * Holds one gift record as fifteen mutable fields, with a plain getter and setter for each and no
 * validation, so unset strings stay null and unset numbers stay zero. The boolean needBind is read
 * through isNeedBind rather than a get-prefixed accessor. toString joins the values into a single
 * line for logging or debugging.
 */
package com.selvora.game.sdk.net.model;

public class GiftInfo {
    private String code;
    private String content;
    /**
     * e_date and s_date are kept as raw strings, and nothing here parses or compares them, so any
     * date format passes through unchanged.
     */
    private String e_date;
    private int game_id;
    private int had;
    private String hd;
    private int id;
    private String img;
    private int isapp;
    private String name;
    /**
     * needBind is the only boolean field, so it reads false until setNeedBind(true) is called.
     */
    private boolean needBind;
    /**
     * num is a String rather than a number, so a value such as "10" is kept as text and must be
     * parsed before any arithmetic.
     */
    private String num;
    private String s_date;
    private int state;
    private String usage;

    public String getCode() {
        return this.code;
    }

    public String getContent() {
        return this.content;
    }

    public String getE_date() {
        return this.e_date;
    }

    public int getGame_id() {
        return this.game_id;
    }

    public int getHad() {
        return this.had;
    }

    public String getHd() {
        return this.hd;
    }

    public int getId() {
        return this.id;
    }

    public String getImg() {
        return this.img;
    }

    public int getIsapp() {
        return this.isapp;
    }

    public String getName() {
        return this.name;
    }

    public String getNum() {
        return this.num;
    }

    public String getS_date() {
        return this.s_date;
    }

    public int getState() {
        return this.state;
    }

    public String getUsage() {
        return this.usage;
    }

    public boolean isNeedBind() {
        return this.needBind;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setE_date(String e_date) {
        this.e_date = e_date;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setHad(int had) {
        this.had = had;
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIsapp(int isapp) {
        this.isapp = isapp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedBind(boolean needBind) {
        this.needBind = needBind;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setS_date(String s_date) {
        this.s_date = s_date;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    @Override
    public String toString() {
        // The output is labelled GiftDatas, not GiftInfo, and lists fourteen fields without
        // needBind, so two objects that differ only in that flag print the same.
        return "GiftDatas [id=" + this.id + ", hd=" + this.hd + ", game_id=" + this.game_id + ", name=" + this.name + ", num=" + this.num + ", s_date=" + this.s_date + ", e_date=" + this.e_date + ", content=" + this.content + ", usage=" + this.usage + ", img=" + this.img + ", isapp=" + this.isapp + ", state=" + this.state + ", had=" + this.had + ", code=" + this.code + "]";
    }
}
