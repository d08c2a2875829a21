package com.a602.game602sdk.activity;

import android.app.Activity;

import com.a602.game602sdk.present.PServersChartActivity;

/**
 * The customer-service chat over the game screen, one per host activity. Game602Sdk hands it the
 * file-chooser result (request 102) through its presenter. It holds only what its callers use so
 * far: the presenter is set by whoever shows the chat.
 */
public class ServersChartDialog {

    private static ServersChartDialog serversChartDialog;
    private final Activity activity;
    public PServersChartActivity pServersChartActivity;

    private ServersChartDialog(Activity activity) {
        this.activity = activity;
    }

    public static ServersChartDialog getIntence(Activity activity) {
        if (serversChartDialog == null || serversChartDialog.activity != activity) {
            serversChartDialog = new ServersChartDialog(activity);
        }
        return serversChartDialog;
    }
}
