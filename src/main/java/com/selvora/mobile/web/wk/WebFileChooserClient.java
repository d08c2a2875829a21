package com.selvora.mobile.web.wk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A chrome client that lets a page's file input pick a file: the system picker is opened and its
 * answer (forwarded through onActivityResult) goes back to the page.
 */
public class WebFileChooserClient extends WebChromeClient {

    /**
     * The activity must forward this request code through onActivityResult; no other code is
     * handled.
     */
    public static final int REQUEST_FILE_CHOOSER = 0x5101;

    private final Activity activity;
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * The activity opens the picker and forwards its result; webView is the page served.
     */
    public WebFileChooserClient(Activity activity, WebView webView) {
        // webView is not kept.
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // The WebView expects each callback answered, so a request still open is finished with
        // null before the new one.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        Intent intent = params != null ? params.createIntent() : new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits the picker to content that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (intent.getType() == null) {
            // No type given means any type.
            intent.setType("*/*");
        }
        try {
            activity.startActivityForResult(intent, REQUEST_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            // With no picker app, the page gets null straight away.
            filePathCallback = null;
            callback.onReceiveValue(null);
            return false;
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        // parseResult gives null on cancel; clearing the callback makes sure it is answered only
        // once.
        filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        filePathCallback = null;
    }
}
