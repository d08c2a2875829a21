package com.selnovex.sdk.channel.entity;

/**
 * An order the game pays through the channel. amount is in fen.
 */
public class OrderInfo {
    public String orderId;
    public String productId;
    public String productName;
    /**
     * In fen, not yuan: a price of 6.00 yuan is 600.
     */
    public int amount;
    public String playerId;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public int roleLevel;
    public String extension;
}
