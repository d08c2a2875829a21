package com.ma.s602.sdk.data.net.module;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ma.s602.sdk.data.net.bean.HttpBody;
import com.ma.s602.sdk.data.net.bean.ICommCallback;

import java.io.IOException;

/**
 * A request run by a subclass on its own thread, which reports through mHandler: 1006 done (the callback gets the
 * save folder), 1002 a reply other than 200, 1003 a bad URL, 1004 an I/O error; 1005 is progress.
 */
public abstract class HttpRequester {
    protected HttpBody mHttpBody;
    protected ICommCallback callback;
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // With no callback set, every message is dropped, progress included.
            if (callback == null) {
                return;
            }
            switch (msg.what) {
                case 1006:
                    // The result is the save folder, not the file; T must be String for this
                    // unchecked call to hold.
                    callback.onSucceed(mHttpBody.getFileSaveDir());
                    break;
                case 1002:
                case 1003:
                case 1004:
                    // The callback learns which of the three codes failed only from this message
                    // text.
                    callback.onFailed(new IOException("download failed: " + msg.what));
                    break;
                // Progress (1005) and unknown codes are ignored here.
                default:
                    break;
            }
        }
    };

    public abstract void request();
}
