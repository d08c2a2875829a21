/*
 * Mutable name and password pair; HistoryLoginResultBean uses a list of these as its data.
 */
package com.selvora.game.sdk.net.model;

public class AccountInfo {
    private String name;
    private String password;

    public AccountInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
