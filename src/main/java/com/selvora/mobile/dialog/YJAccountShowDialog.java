/*
 * Shows a newly registered account name and password, with a save button that captures the dialog
 * as an image. Clicking save sends action 111 to the action listener, carrying the screenshot key
 * and the storage-write permission name. The capture happens only when notifyDataChanged later
 * receives type 111 with that key while the dialog is still showing, and the dialog is dismissed
 * in either case.
 */
package com.selvora.mobile.dialog;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.selvora.common.ToastUtils;
import com.selvora.mobile.utils.ScreenUtils;

public class YJAccountShowDialog extends YJBaseDialog implements View.OnClickListener {

    private EditText etAccount;
    private EditText etPassword;
    private Button btnSave;
    private ImageView btnClose;

    private String account;
    private String password;


    /**
     * Key sent with action 111 and checked again in notifyDataChanged, so the reply is matched to
     * this request.
     */
    protected static final String KEY_SNAP_SCREEN = "snapScreen";

    public YJAccountShowDialog(Context context, String account, String password) {
        super(context);
        this.account = account;
        this.password = password;
    }


    @Override
    protected int getContentLayoutId() {
        return loadLayout(getSDKTheme().accountShowLayout());
    }

    @Override
    public void notifyDataChanged(int type, Object data) {
        switch (type) {
            case 111:
                // For type 111, data must be a String; any other type throws on the cast, and null
                // throws on equals.
                String permissionKey = (String) data;
                if (permissionKey.equals(KEY_SNAP_SCREEN) && isShowing()) {
                    Bitmap bitmap = ScreenUtils.snapShotDialog(mContext, YJAccountShowDialog.this);
                    ScreenUtils.saveBitmap(mContext, bitmap);
                    ToastUtils.toastShow(mContext, "截图已保存至系统相册，请留意查看！");
                }
                // Runs for every type-111 notification, including one carrying another key, so the
                // dialog closes even when nothing was saved.
                dismiss();
                break;
        }

    }

    @Override
    public void onClick(View v) {

        if (v == btnClose) {
            dismiss();
        } else if (v == btnSave) {
            snapScreen();
        }

    }

    @Override
    protected void setupView(View viewRoot) {
        setTitleText(loadString("yj_register_success_text"));

        etAccount = (EditText) viewRoot.findViewById(loadId("yj_et_account"));
        etPassword = (EditText) viewRoot.findViewById(loadId("yj_et_password"));

        etAccount.setText(account);
        etPassword.setText(password);

        btnSave = (Button) viewRoot.findViewById(loadId("yj_btn_save"));
        btnSave.setOnClickListener(this);

        // -1 puts the close button on the left, any other value on the right
        btnClose = (ImageView) getCloseButton(viewRoot, -2);
        if (btnClose != null) {
            btnClose.setOnClickListener(this);
        }

    }

    protected void snapScreen() {
        // Nothing is sent when either field is empty.
        if (TextUtils.isEmpty(etAccount.getText()) || TextUtils.isEmpty(etPassword.getText())) {
            return;
        }

        // Posting defers the request to the window's message queue, so it is sent after the
        // current click handling has finished.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString("ActionCode.Argument.permissionKey", KEY_SNAP_SCREEN);
                bundle.putString("ActionCode.Argument.permissionName", Manifest.permission.WRITE_EXTERNAL_STORAGE);
                sendAction(111, bundle);
            }
        });

    }

}
