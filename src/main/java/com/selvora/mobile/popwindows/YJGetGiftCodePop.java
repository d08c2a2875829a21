package com.selvora.mobile.popwindows;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.GiftInfo;
import com.selvora.mobile.utils.Utils;
import com.selvora.theme.YJThemeFactory;

/**
 * Shows a gift's code with a copy button, in the theme's gift-code layout (yj_getgiftcode_pop: TextView
 * yj_tv_gift_code, View yj_btn_gift_code_copy, optional View yj_btn_gift_code_close). A gift not received yet is
 * received first: its code is asked for (action 601 with the gift's hd as ActionCode.Argument.code); the answer
 * shows the code, or the platform's message, and the list the pop was opened from is asked for again (206).
 */
public class YJGetGiftCodePop implements IActionContainer {

    private final Activity activity;
    private final IActionContainer container;
    private final GiftInfo giftInfo;
    private IActionListener actionListener;
    private PopupWindow window;
    private TextView codeView;

    public YJGetGiftCodePop(Activity activity, IActionContainer container, GiftInfo giftInfo) {
        this.activity = activity;
        this.container = container;
        this.giftInfo = giftInfo;
    }

    public void setActionListener(IActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * The code that is shown and copied. It is "" when the gift or its code is missing, which is
     * also the sign that the gift is not received yet.
     */
    private String code() {
        return giftInfo == null || giftInfo.getCode() == null ? "" : giftInfo.getCode();
    }

    public void show() {
        ResLoader res = ResLoader.get(activity);
        // Inflated with no parent, so the layout root's params are not applied and the pop wraps
        // its content.
        View view = LayoutInflater.from(activity).inflate(res.layout(YJThemeFactory.get().giftCodeLayout()), null);
        // Focusable, so the pop takes key input such as back while it is shown.
        window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        codeView = (TextView) view.findViewById(res.id("yj_tv_gift_code"));
        codeView.setText(code());
        view.findViewById(res.id("yj_btn_gift_code_copy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is nothing to copy while the code is pending or after a failed request, so
                // the pop stays open.
                if (TextUtils.isEmpty(code())) {
                    return;
                }
                Utils.copyGzhClipBoard(activity, code());
                ToastUtils.toastShow(activity, "礼包码已复制");
                window.dismiss();
            }
        });
        // The close button is optional in the theme's layout.
        View close = view.findViewById(res.id("yj_btn_gift_code_close"));
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.dismiss();
                }
            });
        }
        // The pop is centred over the container's activity window when there is one, else over the
        // activity given here.
        View anchor = container != null && container.getActivity() != null
                ? container.getActivity().getWindow().getDecorView() : activity.getWindow().getDecorView();
        window.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        // This runs after showAtLocation, so codeView is set and the waiting text shows until the
        // answer comes. Only a gift without a code is requested.
        if (TextUtils.isEmpty(code()) && giftInfo != null) {
            codeView.setText("领取中...");
            Bundle args = new Bundle();
            args.putString("ActionCode.Argument.code", giftInfo.getHd());
            sendAction(601, args);
        }
    }

    /**
     * The answer to the code request (601): the code is the gift's now, and the list shows it received.
     */
    @Override
    public void notifyDataChanged(int action, Object data) {
        // Other actions routed to this container are ignored.
        if (action != 601) {
            return;
        }
        BaseResultBean result = (BaseResultBean) data;
        // ret 1 with data is success. data becomes the code through String.valueOf, whatever its
        // type.
        if (result != null && result.ret == 1 && result.data != null) {
            giftInfo.setCode(String.valueOf(result.data));
            giftInfo.setHad(1);
            codeView.setText(code());
            // 206 goes out for the parent container, not this pop, so it is the parent's list that
            // is asked for again.
            if (container != null && actionListener != null) {
                actionListener.handleAction(206, container, null);
            }
        } else {
            // Shows the platform's msg when there is one, else a fixed text. The gift keeps no
            // code, so opening it again sends a new request.
            codeView.setText(result == null || TextUtils.isEmpty(result.msg) ? "领取失败，请稍后重试" : result.msg);
        }
    }

    @Override
    public void sendAction(int action, Bundle bundle) {
        if (actionListener != null) {
            actionListener.handleAction(action, this, bundle);
        }
    }

    @Override
    public boolean allowAccess() {
        return false;
    }

    @Override
    public void close() {
        if (window != null) {
            window.dismiss();
        }
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public IActionContainer getParentContainer() {
        return container;
    }

    @Override
    public void setParentContainer(IActionContainer parentContainer) {
    }

    @Override
    public int getType() {
        return -14;
    }

    @Override
    public boolean isShowing() {
        return window != null && window.isShowing();
    }
}
