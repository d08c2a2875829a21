/*
 * Stand-in for the MIIT OAID SDK's com.bun.miitmdid.interfaces.IdSupplier (not served by any registry).
 * Called members only.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
