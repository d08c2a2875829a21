/*
 * Shows toasts through one shared Toast reused across calls, so a new message replaces the text of
 * the current one. Before each show, reflection swaps the handler inside the Toast's internal mTN
 * object for a wrapper that discards exceptions thrown during dispatch.
 */
package com.selvora.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastUtils {
	private static Toast toast;
	private static Field sField_TN;
	private static Field sField_TN_Handler;

	static {
		try {
			sField_TN = Toast.class.getDeclaredField("mTN");
			sField_TN.setAccessible(true);
			sField_TN_Handler = sField_TN.getType().getDeclaredField("mHandler");
			sField_TN_Handler.setAccessible(true);
		} catch (Exception e) {
		}
	}

	private static void hook(Toast toast) {
		try {
			Object tn = sField_TN.get(toast);
			Handler preHandler = (Handler) sField_TN_Handler.get(tn);
			sField_TN_Handler.set(tn, new SafelyHandlerWarpper(preHandler));
		} catch (Exception e) {
		}
	}

	public static void toastShow(Context context, int resId) {
		// Whichever overload creates the toast fixes its duration (1 long, 0 short) and centred
		// gravity (17). Later calls change only the text.
		if (toast == null) {
			toast = Toast.makeText(context, context.getString(resId), 1);
			toast.setGravity(17, 0, 0);
		} else {
			toast.setText(context.getString(resId));
		}
		hook(toast);
		toast.show();
	}

	public static void toastShow(Context context, String msg) {
		if (toast == null) {
			toast = Toast.makeText(context, msg, 0);
			toast.setGravity(17, 0, 0);
		} else {
			toast.setText(msg);
		}
		hook(toast);
		toast.show();
	}

	public static class SafelyHandlerWarpper extends Handler {
		private Handler impl;

		public SafelyHandlerWarpper(Handler impl) {
			this.impl = impl;
		}

		@Override
		public void dispatchMessage(Message msg) {
			try {
				super.dispatchMessage(msg);
			} catch (Exception e) {
			}
		}

		@Override
		public void handleMessage(Message msg) {
			this.impl.handleMessage(msg);
		}
	}
}
