/*
 * Stand-in for the MIIT MSA OAID SDK's id supplier (com.bun.miitmdid.interfaces.IdSupplier).
 * Only the members com.selvora.mobile.utils.MiitHelper and the MdidSdkHelper stand-in use.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
