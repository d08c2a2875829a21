/*
 * Shows the SDK's pay and exit dialogs. showPayDialog reads the presenter's channel key and sends
 * it to one private builder for each known channel, falling back to the generic YJPayDialog for
 * any other key. Each builder creates its dialog for the given activity and order and wires it to
 * the owner action listener from BaseUI, so user actions reach the same handler. Some builders
 * also size the window and set a background alpha before showing the dialog. The exit dialog is
 * delegated to BaseUI's default implementation.
 */
package com.selvora.game.sdk.impl;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import com.selvora.game.sdk.SDKOrderParams;
import com.selvora.game.sdk.base.BaseUI;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.base.IYJDefaultUI;
import com.selvora.mobile.dialog.pay.YJPayDialog;
import com.selvora.mobile.dialog.pay.YJPayHuaweiDialog;
import com.selvora.mobile.dialog.pay.YJPayOppoDialog;
import com.selvora.mobile.dialog.pay.YJPayVivoDialog;
import com.selvora.mobile.dialog.pay.YJPayXiaomiDialog;
import com.selvora.mobile.dialog.pay.YJPayYsdkDialog;
import com.selvora.mobile.fragment.YJExitDialogFragment;
import com.selvora.mobile.utils.Utils;

/**
 * Default UI.
 */

public class YJDefaultUI extends BaseUI implements IYJDefaultUI {

    public YJDefaultUI(IPresenter iPresenter) {
        super(iPresenter);
    }

    /**
     * YSDK variant; its window and alpha values differ from the other builders, so changing one
     * channel's look does not affect the rest.
     */
    private void showYsdkDialog(final Activity activity, SDKOrderParams orderParams) {
        YJPayYsdkDialog d = new YJPayYsdkDialog(activity, orderParams);
        d.setActionListener(getOwnerActionListener());
        d.getWindow(1.5f, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 10, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 10).setGravity(Gravity.CENTER);
        d.setBackGroundAlpha(0.1f);
        d.show();
    }

    private void showVivoDialog(final Activity activity, SDKOrderParams orderParams) {
        YJPayVivoDialog d = new YJPayVivoDialog(activity, orderParams);
        d.setActionListener(getOwnerActionListener());
        d.getWindow(0.8f, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 10, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 10).setGravity(Gravity.CENTER);
        d.setBackGroundAlpha(0.5f);
        d.show();
    }

    /**
     * The Oppo and Huawei dialogs are shown with no getWindow or background alpha call, so they
     * keep whatever layout their own dialog classes set.
     */
    private void showOppoDialog(final Activity activity, SDKOrderParams orderParams) {
        YJPayOppoDialog dialog = new YJPayOppoDialog(activity, orderParams);
        dialog.setActionListener(getOwnerActionListener());
        dialog.show();
    }

    private void showHwdDialog(final Activity activity, SDKOrderParams orderParams) {
        YJPayHuaweiDialog d = new YJPayHuaweiDialog(activity, orderParams);
        d.setActionListener(getOwnerActionListener());
        d.show();
    }

    private void showXiaomiDialog(final Activity activity, SDKOrderParams orderParams) {
        YJPayXiaomiDialog d = new YJPayXiaomiDialog(activity, orderParams);
        d.setActionListener(getOwnerActionListener());
        // Unlike the centered dialogs, this one is anchored to the bottom edge and centered
        // horizontally.
        d.getWindow(0.73f, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 10, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 5).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        d.setBackGroundAlpha(0.5f);
        d.show();
    }


    private void showYJDialog(final Activity activity, SDKOrderParams orderParams, int payType, String subTitle, String payIcon) {
        YJPayDialog d = new YJPayDialog(activity, orderParams, payType);
        // Subtitle and icon are applied only for a positive payType; with 0 or a negative value
        // the dialog keeps its own defaults.
        if (payType > 0) {
            d.setPaymentDesc(subTitle);
            d.setPaymentIcon(payIcon);
        }
        d.setActionListener(getOwnerActionListener());
        // Only this builder converts its two 10 and 15 values from dp to pixels with Utils.dip2px;
        // the channel builders pass their numbers unconverted.
        d.getWindow(1.0f, ViewGroup.LayoutParams.WRAP_CONTENT, 0, Utils.dip2px(activity, 10), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, Utils.dip2px(activity, 15)).setGravity(Gravity.CENTER);
        d.setBackGroundAlpha(0.5f);
        d.show();
    }

    @Override
    public void showExitDialog(Activity activity, Bundle config, YJExitDialogFragment.OnExitListener listener) {
        showDefaultExitDialog(activity, config, listener);
    }

    @Override
    public void showPayDialog(Activity activity, SDKOrderParams orderParams, int payType, String subTitle, String payIcon) {

        // Matching is exact and case-sensitive, so a key of "vivosdk" does not match "Vivosdk" and
        // falls through to the generic dialog. Only that generic dialog receives payType, subTitle
        // and payIcon; the channel dialogs ignore them.
        if (iPresenter.getChannelKey().equals("YSDK")) {
            showYsdkDialog(activity, orderParams);
        } else if (iPresenter.getChannelKey().equals("Vivosdk")) {
            showVivoDialog(activity, orderParams);
        } else if (iPresenter.getChannelKey().equals("Opposdk")) {
            showOppoDialog(activity, orderParams);
        } else if (iPresenter.getChannelKey().equals("Huaweisdk")) {
            showHwdDialog(activity, orderParams);
        } else if (iPresenter.getChannelKey().equals("Xiaomisdk")) {
            showXiaomiDialog(activity, orderParams);
        } else {
            showYJDialog(activity, orderParams, payType, subTitle, payIcon);
        }
    }
}
