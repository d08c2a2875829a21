/*
 * Starts WebPayActivity after storing the pay info in the SDK singleton. Later, each outcome
 * becomes a PayResult passed to that stored info's callback, tagged with its order id. The codes
 * are 5 for completed, 6 for failed and 7 for cancelled.
 */
package com.ma.s602.sdk.pay;

import android.app.Activity;
import android.content.Intent;

import com.ma.s602.sdk.SDK602;
import com.ma.s602.sdk.activity.WebPayActivity;
import com.ma.s602.sdk.common.S6PayInfo;
import com.ma.s602.sdk.entiy.PayResult;

public class PayCenterView {
	public static void payInfo(Activity activity, S6PayInfo payInfo) {
		// The info must be stored before the activity starts, because the result methods read the
		// order id and the callback from it.
		SDK602.getInstance().setPayInfo(payInfo);
		activity.startActivity(new Intent(activity, WebPayActivity.class));
	}

	public static void payFails() {
		PayResult payResult = new PayResult();
		payResult.setCode(6);
		payResult.setMsg("支付失败");
		payResult.setOrderId(SDK602.getInstance().getPayInfo().getS6OrderId());
		SDK602.getInstance().getPayInfo().getPayCallback().onFinished(payResult);
	}

	public static void paySuccess() {
		PayResult payResult = new PayResult();
		payResult.setCode(5);
		payResult.setMsg("支付完成");
		payResult.setOrderId(SDK602.getInstance().getPayInfo().getS6OrderId());
		SDK602.getInstance().getPayInfo().getPayCallback().onFinished(payResult);
	}
	public static void payCancel() {
		PayResult payResult = new PayResult();
		payResult.setCode(7);
		payResult.setMsg("支付取消");
		payResult.setOrderId(SDK602.getInstance().getPayInfo().getS6OrderId());
		SDK602.getInstance().getPayInfo().getPayCallback().onFinished(payResult);
	}
}
