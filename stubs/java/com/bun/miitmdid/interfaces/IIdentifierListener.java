/*
 * Stand-in for the MIIT MSA OAID SDK's listener interface (com.bun.miitmdid.interfaces.IIdentifierListener).
 * Only the member com.selvora.mobile.utils.MiitHelper implements.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
