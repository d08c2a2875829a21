/*
 * Dialog for changing the account password, with three password fields that each have a clear
 * icon, plus a confirm button and a close button inflated from the theme's layout. Input is
 * checked locally by updateView and setTipsView, which pass each state change to the inherited
 * updateState and show at most one tip line at a time. Only when every check passes does onClick
 * send action 203 with the old and new passwords. The server reply comes back through
 * notifyDataChanged, which on failure clears the old-password field and shows the returned
 * message.
 */
package com.selvora.mobile.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;

public class YJChangePwdDialogFragment extends YJBasePasswordFragment implements View.OnClickListener {
    private static final String TAG = "YJChangePwdDialogFragment";
    /**
     * Set by every constructor call, so getInstance returns the dialog built most recently, or
     * null before the first one.
     */
    private static YJChangePwdDialogFragment instance = null;
    private EditText etOldPwd;
    private EditText etNewPwd;
    private EditText etConfirmPwd;
    private ImageView ivDeleteOld;
    private ImageView ivDeleteNew;
    private ImageView ivDeleteConfirm;
    private ImageView mBackBtn;
    private Button mConfirmBtn;
    private TextView tvTips;

    public YJChangePwdDialogFragment() {
        instance = this;
    }

    public static YJChangePwdDialogFragment getInstance() {
        return instance;
    }

    /**
     * Calls updateState with isHide and the field first, then picks the single tip line: hidden
     * when getInputState reports true, hidden when no tip text is passed, otherwise showing only
     * the first tipsArgs entry. So setTipsView(true, et) with no text can only hide the tip.
     */
    private void setTipsView(boolean isHide, EditText et, String... tipsArgs) {
        updateState(isHide, et);
        if (getInputState()) {
            this.tvTips.setVisibility(View.INVISIBLE);
        } else if (tipsArgs == null || tipsArgs.length <= 0) {
            this.tvTips.setVisibility(View.INVISIBLE);
        } else {
            this.tvTips.setVisibility(View.VISIBLE);
            this.tvTips.setText(tipsArgs[0]);
        }
    }

    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(loadLayout(getSDKTheme().changePwdLayout()), container, false);
        setTitleText(rootView, loadString("yj_title_modify_pwd_text"));
        // The close button position comes from the IActionContainer.button argument and is -1 when
        // that argument is absent.
        this.mBackBtn = (ImageView) getCloseButton(rootView, getArguments("IActionContainer.button", Integer.valueOf(-1)).intValue());
        this.mBackBtn.setOnClickListener(this);
        this.etOldPwd = (EditText) rootView.findViewById(loadId("gr_changepwd_old_pwd"));
        this.etNewPwd = (EditText) rootView.findViewById(loadId("gr_changepwd_new_pwd"));
        this.etConfirmPwd = (EditText) rootView.findViewById(loadId("gr_changepwd_confirm_pwd"));
        this.ivDeleteOld = (ImageView) rootView.findViewById(loadId("iv_delete_old_pwd"));
        this.ivDeleteOld.setOnClickListener(this);
        this.ivDeleteNew = (ImageView) rootView.findViewById(loadId("iv_delete_new_pwd"));
        this.ivDeleteNew.setOnClickListener(this);
        this.ivDeleteConfirm = (ImageView) rootView.findViewById(loadId("iv_delete_confirm_pwd"));
        this.ivDeleteConfirm.setOnClickListener(this);
        this.tvTips = (TextView) rootView.findViewById(loadId("tv_change_pwd_tips"));
        // initInputMap pairs each field with its clear icon, so it must run after the findViewById
        // calls above have filled them.
        initInputMap();
        this.mConfirmBtn = (Button) rootView.findViewById(loadId("gr_changepwd_confirm_btn"));
        this.mConfirmBtn.setOnClickListener(this);
        showLogo(rootView, !isHideLogo());
        applyDialogCompat();
        setDialogCanceledOnTouchOutside(false);
        updateWindowGravity();
        Log.i(TAG, "onCreateView");
        return rootView;
    }

    protected void initInputMap() {
        addEditText(this.etOldPwd, this.ivDeleteOld);
        addEditText(this.etNewPwd, this.ivDeleteNew);
        addEditText(this.etConfirmPwd, this.ivDeleteConfirm);
    }

    /**
     * A non-null result whose ret is not 1 and that carries a msg counts as a failure: the old
     * password is cleared and msg becomes the tip. A ret of 1, or a failure without msg, changes
     * nothing here.
     */
    public void notifyDataChanged(int actionCode, Object data) {
        LoginBaseResultBean resultBean = (LoginBaseResultBean) data;
        if (resultBean == null) {
            return;
        }
        if (resultBean.ret != 1 && resultBean.msg != null) {
            this.etOldPwd.setText("");
            setTipsView(false, this.etOldPwd, new String[]{resultBean.msg});
        }
    }

    public void onClick(View v) {
        // Each clear icon empties only its own field and calls updateState with isHide true for
        // that field. The tip line is not touched directly.
        if (v == this.ivDeleteOld) {
            this.etOldPwd.setText("");
            updateState(true, this.etOldPwd);
        } else if (v == this.ivDeleteNew) {
            this.etNewPwd.setText("");
            updateState(true, this.etNewPwd);
        } else if (v == this.ivDeleteConfirm) {
            this.etConfirmPwd.setText("");
            updateState(true, this.etConfirmPwd);
        } else if (v == this.mBackBtn) {
            close();
        } else if (v == this.mConfirmBtn) {
            String oldPwd = this.etOldPwd.getText().toString().trim();
            String newPwd = this.etNewPwd.getText().toString().trim();
            String confirmPwd = this.etConfirmPwd.getText().toString().trim();
            // Checks run in field order and stop at the first problem, so only one tip shows. The
            // old and new fields go through updateView for empty and length tips. The confirm
            // field is checked for empty, then for equality with the new password after trimming.
            if (TextUtils.isEmpty(oldPwd) || !getEditState(this.etOldPwd)) {
                updateView(this.etOldPwd);
            } else if (TextUtils.isEmpty(newPwd) || !getEditState(this.etNewPwd)) {
                updateView(this.etNewPwd);
            } else if (TextUtils.isEmpty(confirmPwd)) {
                setTipsView(false, this.etConfirmPwd, getEnterPasswordAgainTips());
            } else if (!newPwd.equals(confirmPwd) || !getEditState(this.etConfirmPwd)) {
                setTipsView(false, this.etConfirmPwd, getPasswordNotIdenticalTips());
            } else if (this.actionListener != null) {
                Bundle args = new Bundle();
                args.putString("ActionCode.Argument.newPassword", newPwd);
                args.putString("ActionCode.Argument.oldPassword", oldPwd);
                sendAction(203, args);
            }
        }
    }

    public void onStart() {
        super.onStart();
        setBackgroundAlpha(0.0f);
        resetWindowSize();
    }

    /**
     * Runs for a field that has just become empty. It hides that field's tip, then rechecks the
     * confirm field: the tip is hidden if that field is empty, otherwise updateView runs on it so
     * a length or mismatch tip can come back.
     */
    protected void onTextEmpty(EditText editText) {
        if (editText != null && TextUtils.isEmpty(editText.getText())) {
            setTipsView(true, editText);
            Editable confirmText = this.etConfirmPwd.getText();
            if (TextUtils.isEmpty(confirmText)) {
                setTipsView(true, this.etConfirmPwd);
            } else {
                updateView(this.etConfirmPwd);
            }
        }
    }

    /**
     * Length is counted on the untrimmed text and must be 6 to 18. Five characters shows the
     * length tip, 6 and 18 pass, and 19 fails. A field that passes then re-evaluates the confirm
     * field whenever both the new and confirm fields are non-empty.
     */
    protected void updateView(EditText editText) {
        if (TextUtils.isEmpty(editText.getText())) {
            setTipsView(false, editText, getPasswordEmptyTips());
        } else if (editText.getText().length() < 6 || editText.getText().length() > 18) {
            setTipsView(false, editText, getPasswordShortNumericalTips());
        } else {
            setTipsView(true, editText);
            // This compares raw text, while onClick compares trimmed text. So "abc123 " against
            // "abc123" shows a mismatch tip here, yet passes the equality check at submit.
            if (!(TextUtils.isEmpty(this.etNewPwd.getText()) || TextUtils.isEmpty(this.etConfirmPwd.getText()))) {
                if (this.etNewPwd.getText().toString().equals(this.etConfirmPwd.getText().toString())) {
                    setTipsView(true, this.etConfirmPwd);
                } else {
                    setTipsView(false, this.etConfirmPwd, getPasswordNotIdenticalTips());
                }
            }
        }
    }
}
