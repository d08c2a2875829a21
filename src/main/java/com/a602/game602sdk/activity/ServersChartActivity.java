package com.a602.game602sdk.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The customer-service chat screen the float menu opens. serversChartActivity is the one on screen
 * (null when none), so the JS bridge can close it. It holds only what its callers use so far.
 */
public class ServersChartActivity extends Activity {

    public static ServersChartActivity serversChartActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serversChartActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (serversChartActivity == this) {
            serversChartActivity = null;
        }
    }
}
