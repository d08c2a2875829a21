/*
 * Empty type, taken by IExtend.openRealNameVerCertified and kept in S602Helper.
 */
package com.ma.s602.sdk.connector;

public interface IRealyNameListener {
}
