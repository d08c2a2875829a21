/*
 * Stand-in for the Kuaishou monitor SDK's com.kwai.monitor.log.OAIDListener (not served by any registry).
 */
package com.kwai.monitor.log;

public interface OAIDListener {
    void OnOAIDValid(String oaid);
}
