/*
 * Serves as the base for the pay dialogs: before a payment it checks that the needed payment app
 * is installed, then either shows a small popup asking the user to install it or hands the order
 * to actionListener. The server id, amount and order id travel in a Bundle, and the channel number
 * is used as the action code. Popup size comes either from ratios of the screen height or from
 * fixed pixels, and each doPay overload zeroes the pair it doesn't use.
 */
package com.selvora.mobile.dialog.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.mobile.dialog.YJBaseDialog;
import com.selvora.mobile.utils.Utils;

public abstract class BasePayDialog extends YJBaseDialog {

    /**
     * UI selection values for subclasses; they are not the channel codes 300 and 301 that go to
     * doPay.
     */
    static final int WECHAT = 0;
    static final int ALIPAY = 1;
    static final int BALANCE = 2;
    static final int PLATFORM_COIN = 3;

    public BasePayDialog(Context context) {
        // The default theme comes from a named style resource looked up through ResLoader.
        super(context, ResLoader.get(context).style("yj_PayDialog_vivo"));
    }
    
    public BasePayDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BasePayDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Returns true only when the app is installed and a listener exists, in which case the action
     * has already been dispatched.
     */
    private boolean payment(int payChannel, String title, String theContent, int theNum, String theOid, float widthRatio, float heightRatio, int widthPixels, int heightPixels) {
        boolean isInstalled;
        // Only 301 checks for Alipay; every other channel, 300 included, checks for WeChat.
        if (payChannel == 301) {
            isInstalled = Utils.isAlipayClientAvailable(getActivity());
        }else {
            isInstalled = Utils.isWeChatClientAvailable(getActivity());
        }

        if (!isInstalled) {
            // The title fills the %s, naming the app that is missing.
            showPayInterceptDialog(getActivity(),String.format("您未安装%s，请安装后重试！", title), widthRatio, heightRatio, widthPixels, heightPixels);
            return false;
        } else {
            if (actionListener != null) {
                Bundle args = new Bundle();
                args.putString("ActionCode.Argument.serverId", theContent);
                // The amount travels as text, so 6 is sent as "6".
                args.putString("ActionCode.Argument.payCount", String.valueOf(theNum));
                args.putString("ActionCode.Argument.order", theOid);
                actionListener.handleAction(payChannel, this, args);
            } else {
                return false;
            }
        }
        return true;
    }

    protected boolean doPay(int payChannel, String title, String theContent, int theNum, String theOid, float widthRatio, float heightRatio) {
        return payment(payChannel, title, theContent, theNum, theOid, widthRatio, heightRatio, 0, 0);
    }

    protected boolean doPay(int payChannel, String title, String theContent, int theNum, String theOid, int widthPixels, int heightPixels) {
        return payment(payChannel, title, theContent, theNum, theOid, 0f, 0f, widthPixels, heightPixels);
    }

    protected void showPayInterceptDialog(Activity context, String tipMsg, float widthRatio, float heightRatio) {
        showPayInterceptDialog(context, tipMsg, widthRatio, heightRatio, 0, 0);
    }

    protected void showPayInterceptDialog(Activity context, String tipMsg, float widthRatio, float heightRatio, int widthPixels, int heightPixels) {
        final PopupWindow popupWindow = new PopupWindow(context);
        View popView = context.getLayoutInflater().inflate(loadLayout("yj_pay_intercept_ysdk"), null);
        popupWindow.setContentView(popView);

        DisplayMetrics outMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        // Ratios win when both are positive, and both multiply the screen height, so the width
        // also scales with height; if neither pair is positive no size is set here.
        if (widthRatio > 0 && heightRatio > 0) {
            popupWindow.setWidth((int) (outMetrics.heightPixels * widthRatio));
            popupWindow.setHeight((int) (outMetrics.heightPixels * heightRatio));
        } else if (widthPixels > 0 && heightPixels > 0) {
            popupWindow.setWidth(widthPixels);
            popupWindow.setHeight(heightPixels);
        }

        // Together with the background set below, a touch outside the popup dismisses it.
        popupWindow.setOutsideTouchable(true);

        // 这个是为了点击“屏幕”使popupwindow消失，而设置的一个透明背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        TextView payInterceptMsg = (TextView) popView.findViewById(loadId("gr_pay_intercept_msg"));
        payInterceptMsg.setText(tipMsg);

        Button payInterceptOk = (Button) popView.findViewById(loadId("gr_pay_intercept_ok"));
        payInterceptOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 关闭掉这个PopupWindow
                popupWindow.dismiss();
            }
        });

        // The popup is anchored to this dialog's window and centered on it.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    protected void showPayInterceptDialog(Activity context, String tipMsg, int widthPixels, int heightPixels) {
        showPayInterceptDialog(context, tipMsg, 0f, 0f, widthPixels, heightPixels);
    }

}
