package com.selnovex.sdk.channel.formwork;

import android.app.Application;

/**
 * A proxy Application listener that is given the real Application before its attach callback runs.
 */
public interface IProxyApplicationContextListener extends IProxyApplicationListener {

    /**
     * Comes before onAppAttachBaseContext, so that callback can already use the Application.
     */
    void setCurrentApplication(Application application);
}
