/*
 * One message entry; every field is read-only except read, an int rather than a boolean, which is
 * the only field with a setter.
 */
package com.selvora.game.sdk.net.model;

public class MessageInfo {
    private String id;
    private String title;
    private String content;
    private String time;
    private int read;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }
}
