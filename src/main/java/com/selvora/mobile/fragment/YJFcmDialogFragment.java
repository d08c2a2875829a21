/*
 * Real-name verification dialog that collects a name and an 18-character ID number and passes them
 * to actionListener as action 200. setDialogArguments stores cancelable and the close-button
 * position in the fragment arguments, and initArguments reads them back when the view is built, so
 * they must be set before the dialog is shown. If the dialog is not cancelable and has no close
 * listener, the close button is hidden and the back key is swallowed, so submitting is the only
 * way out. A later notifyDataChanged asks a HomeActionContainer parent to refresh its real-name
 * view.
 */
package com.selvora.mobile.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.base.HomeActionContainer;
import com.selvora.game.sdk.base.IActionContainer;

public class YJFcmDialogFragment extends YJBaseFragment implements View.OnClickListener {
    /**
     * Argument keys written by setDialogArguments and read by initArguments.
     */
    static final String ARGUMENT_BUTTON_POSITION = "YJFcmDialogFragment.buttonPosition";
    static final String ARGUMENT_CANCELABLE = "YJFcmDialogFragment.cancelable";
    static final String ARGUMENT_DIALOG_RESIZE = "YJFcmDialogFragment.resize";
    private static final String TAG = "YJFcmDialogFragment";
    private EditText mRealName;
    private EditText mIdCard;
    private ImageView mBackBtn;
    private Button mConfirmBtn;
    /**
     * With no arguments Bundle at all these keep the Java defaults, false and 0, rather than true
     * and -1, which apply only when a Bundle exists but lacks the keys.
     */
    private boolean cancelable;
    private int buttonPosition;

    private void initArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.cancelable = arguments.getBoolean(ARGUMENT_CANCELABLE, true);
            this.buttonPosition = arguments.getInt(ARGUMENT_BUTTON_POSITION, -1);
        }
    }

    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initArguments();
        View rootView = inflater.inflate(loadLayout(getSDKTheme().realNameLayout()), container);
        setTitleText(rootView, loadString("yj_title_realname_verify_text"));
        // When present, the IActionContainer.button argument takes precedence over buttonPosition.
        this.mBackBtn = (ImageView) getCloseButton(rootView, getArguments("IActionContainer.button", Integer.valueOf(this.buttonPosition)).intValue());
        this.mRealName = (EditText) rootView.findViewById(loadId("gr_realname_edit"));
        this.mIdCard = (EditText) rootView.findViewById(loadId("gr_idCard"));
        this.mConfirmBtn = (Button) rootView.findViewById(loadId("gr_fcm_confirm_btn"));
        if (this.mConfirmBtn != null) {
            this.mConfirmBtn.setOnClickListener(this);
        }
        if (this.mBackBtn != null) {
            this.mBackBtn.setOnClickListener(this);
        }
        showLogo(rootView, !isHideLogo());
        applyDialogCompat();
        setDialogCanceledOnTouchOutside(false);
        setDialogCancelable(this.cancelable);
        updateWindowGravity();
        // The lock applies only when no close listener exists. With a close listener, the close
        // button stays visible even when the dialog is not cancelable.
        if (!this.cancelable && getCloseListener() == null) {
            if (this.mBackBtn != null) {
                this.mBackBtn.setVisibility(View.GONE);
            }
            // Consume the back key so the dialog cannot be left
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // 4 is KeyEvent.KEYCODE_BACK. Every other key returns false and is handled
                    // normally.
                    return keyCode == 4;
                }
            });
        }
        Log.i(TAG, "onCreateView");
        return rootView;
    }

    /**
     * actionCode and data are ignored. Any notification refreshes the parent's real-name view with
     * true, and nothing happens when the parent is null or another kind of container.
     */
    public void notifyDataChanged(int actionCode, Object data) {
        IActionContainer container = getParentContainer();
        if (container != null && (container instanceof HomeActionContainer)) {
            ((HomeActionContainer) container).updateRealNameVerifyView(true);
        }
    }

    public void onClick(View v) {
        if (v == this.mBackBtn) {
            // buttonId records which button was used: -2 for close here and -1 for confirm below.
            // The confirm value is set even when validation then fails.
            this.buttonId = -2;
            dismiss();
        } else if (v == this.mConfirmBtn) {
            this.buttonId = -1;
            String realName = this.mRealName.getText().toString().trim();
            String idCard = this.mIdCard.getText().toString().trim();
            // Checks stop at the first failure and show a toast: empty name, empty ID, then an ID
            // whose trimmed length is not exactly 18. Seventeen or 19 characters are rejected,
            // while any 18 characters pass, digits or not.
            if (TextUtils.isEmpty(realName)) {
                ToastUtils.toastShow(getActivity(), "名字不能为空");
                return;
            } else if (TextUtils.isEmpty(idCard)) {
                ToastUtils.toastShow(getActivity(), "身份证号码不能为空");
                return;
            } else if (idCard.length() != 18) {
                ToastUtils.toastShow(getActivity(), "请输入18位身份证号码");
                return;
            } else if (this.actionListener != null) {
                Bundle args = new Bundle();
                args.putString("ActionCode.Argument.realName", realName);
                args.putString("ActionCode.Argument.idCard", idCard);
                // Calls handleAction directly with this fragment as the source. Nothing here
                // dismisses the dialog after sending.
                this.actionListener.handleAction(200, this, args);
            }
        }
    }

    public void onStart() {
        super.onStart();
        setBackgroundAlpha(0.0f);
        resetWindowSize();
    }

    /**
     * Reuses any existing arguments Bundle, so keys such as IActionContainer.button are kept.
     * resize goes straight to setAllowResize and is not stored in the Bundle.
     */
    public void setDialogArguments(boolean cancelable, int buttonPosition, boolean resize) {
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putBoolean(ARGUMENT_CANCELABLE, cancelable);
        arguments.putInt(ARGUMENT_BUTTON_POSITION, buttonPosition);
        setArguments(arguments);
        setAllowResize(resize);
    }
}
