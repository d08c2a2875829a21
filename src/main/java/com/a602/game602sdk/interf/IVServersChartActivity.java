/*
 * Gives callers a screen's WebView and Activity, progress show, hide and value controls, and phone
 * number and server time setters.
 */
package com.a602.game602sdk.interf;

import android.app.Activity;
import android.webkit.WebView;

public interface IVServersChartActivity {
    void setProgressShow();

    void setProgressHide();

    void setProgressInt(int value);

    WebView getWebView();

    void setPhoneNum(String num);

    void setServerTime(String time);

    Activity getActivity();
}
