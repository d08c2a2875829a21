/*
 * Object exposed to a WebView's JavaScript. Its annotated methods run on a thread other than the
 * UI thread, so each one posts a message to a Handler tied to the looper of the thread that built
 * this object. That handler finishes the activity and clears the SDK's pay view flag. It then
 * queries the stored order, reports success or reports failure.
 */
package com.ma.s602.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.ma.s602.sdk.SDK602;
import com.ma.s602.sdk.utils.S6Utils;

/**
 * JS要调用的对象，必须要有一个带注解的public方法
 */
public class JavaScriptObject {
	private Activity activity;
	private static final int APP_EXIT = 1;
	private static final int PAY_SUCCESS = 2;
	private static final int PAY_FAILE = 3;

	public JavaScriptObject(Activity activity) {
		this.activity = activity;
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The three codes are distinct, so only one branch runs per message even though the
			// ifs are not chained.
			if (msg.what == APP_EXIT) {
				close();
				S6Utils.getInstance().queryOrder(SDK602.getInstance().getPayInfo());
			}if(msg.what==PAY_SUCCESS) {
				close();
				PayCenterView.paySuccess();
			}if(msg.what==PAY_FAILE) {
				close();
				PayCenterView.payFails();
			}
		}
	};
	public void close() {
		activity.finish();
		SDK602.getInstance().setPayView(false);
	}

	@JavascriptInterface
	public void closeView() {
		Message.obtain(handler, APP_EXIT).sendToTarget();
	}
	@JavascriptInterface
	public void paySuccess() {
		Message.obtain(handler, PAY_SUCCESS).sendToTarget();
	}
	@JavascriptInterface
	public void payFaile() {
		Message.obtain(handler, PAY_FAILE).sendToTarget();
	}
	@JavascriptInterface
	public boolean isPayView() {
		Log.e("string", "payView="+SDK602.getInstance().isPayView());
	return	SDK602.getInstance().isPayView();
	}
}
