package com.selvora.mobile.popwindows;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.net.model.GiftInfo;
import com.selvora.mobile.utils.Utils;
import com.selvora.theme.YJThemeFactory;

/**
 * Shows a received gift's code with a copy button, in the theme's gift-code layout
 * (yj_getgiftcode_pop: TextView yj_tv_gift_code, View yj_btn_gift_code_copy, optional View
 * yj_btn_gift_code_close).
 */
public class YJGetGiftCodePop {

    private final Activity activity;
    private final IActionContainer container;
    private final GiftInfo giftInfo;
    private IActionListener actionListener;

    public YJGetGiftCodePop(Activity activity, IActionContainer container, GiftInfo giftInfo) {
        this.activity = activity;
        this.container = container;
        this.giftInfo = giftInfo;
    }

    public void setActionListener(IActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void show() {
        ResLoader res = ResLoader.get(activity);
        View view = LayoutInflater.from(activity).inflate(res.layout(YJThemeFactory.get().giftCodeLayout()), null);
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        final String code = giftInfo == null || giftInfo.getCode() == null ? "" : giftInfo.getCode();
        ((TextView) view.findViewById(res.id("yj_tv_gift_code"))).setText(code);
        view.findViewById(res.id("yj_btn_gift_code_copy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.copyGzhClipBoard(activity, code);
                ToastUtils.toastShow(activity, "礼包码已复制");
                window.dismiss();
            }
        });
        View close = view.findViewById(res.id("yj_btn_gift_code_close"));
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                }
            });
        }
        View anchor = container != null && container.getActivity() != null
                ? container.getActivity().getWindow().getDecorView() : activity.getWindow().getDecorView();
        window.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
