/*
 * Adds a game name, a version, a message and a URL to the base result. It also exposes the
 * inherited state field through getState and setState.
 */
package com.selvora.game.sdk.net.model;

public class YJNewAppVersionInfoBean extends BaseResultBean {
    private String game_name;
    private String game_version;
    /**
     * message is its own field, separate from the inherited msg, so setting one leaves the other
     * unchanged.
     */
    private String message;
    private String url;

    public String getGame_name() {
        return this.game_name;
    }

    public String getGame_version() {
        return this.game_version;
    }

    public String getMessage() {
        return this.message;
    }

    public int getState() {
        return this.state;
    }

    public String getUrl() {
        return this.url;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public void setGame_version(String game_version) {
        this.game_version = game_version;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
