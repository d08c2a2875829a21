/*
 * Shows an agree/disagree dialog with a title, a description, and a statement whose text can carry
 * clickable links. The constructor builds the layout and finds all the views, so the Builder's
 * text setters write straight into those views, while its listener setters only store callbacks on
 * the dialog. Either button runs its stored listener, if one is set, and then dismisses the
 * dialog.
 */
package com.synono.sdk.openapi.base.open.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;

public class UserAgreementDialog extends XBaseDialog implements View.OnClickListener {

    public Button agreeBtn; //同意按钮
    public View.OnClickListener agreeBtnClickListener; //同意按钮点击事件监听
    public TextView contentTv; //描述文案内容
    public Button disagreeBtn; //不同意按钮
    public View.OnClickListener disagreeBtnClickListener; //不同意按钮点击事件
    public TextView statementTv; //声明文案内容
    public TextView titleTv; //标题

    /**
     * The text setters check the target view for null before writing, and every setter returns
     * this for chaining.
     */
    public static class Builder {
        public UserAgreementDialog userAgreementDialog;

        public Builder(Activity context) {
            userAgreementDialog = new UserAgreementDialog(context);
        }

        /**
         * A static shortcut equal to new Builder(context).
         */
        public static Builder create(Activity context){
            return new Builder(context);
        }

        public Builder setAgreeBtnClickListener(View.OnClickListener listener){
            if (null != userAgreementDialog){
                userAgreementDialog.agreeBtnClickListener = listener;
            }
            return this;
        }

        public Builder setAgreeBtnText(String text){
            if (null != userAgreementDialog && null != userAgreementDialog.agreeBtn){
                userAgreementDialog.agreeBtn.setText(text);
            }
            return this;
        }

        public Builder setContentText(String text){
            if (null != userAgreementDialog && null != userAgreementDialog.contentTv){
                userAgreementDialog.contentTv.setText(text);
            }
            return this;
        }

        public Builder setDisagreeBtnClickListener(View.OnClickListener listener){
            if (null != userAgreementDialog){
                userAgreementDialog.disagreeBtnClickListener = listener;
            }
            return this;
        }

        public Builder setDisagreeBtnText(String text){
            if (null != userAgreementDialog && null != userAgreementDialog.disagreeBtn){
                userAgreementDialog.disagreeBtn.setText(text);
            }
            return this;
        }

        /**
         * This CharSequence overload keeps spans such as clickable links, which work because
         * initView sets LinkMovementMethod. A String argument selects the more specific String
         * overload below.
         */
        public Builder setStatementText(CharSequence text){
            if (null != userAgreementDialog && null != userAgreementDialog.statementTv){
                userAgreementDialog.statementTv.setText(text);
            }
            return this;
        }

        public Builder setStatementText(String text){
            if (null != userAgreementDialog && null != userAgreementDialog.statementTv){
                userAgreementDialog.statementTv.setText(text);
            }
            return this;
        }

        public Builder setTitleText(String text){
            if (null != userAgreementDialog && null != userAgreementDialog.titleTv){
                userAgreementDialog.titleTv.setText(text);
            }
            return this;
        }

        public UserAgreementDialog build(){
            return userAgreementDialog;
        }

    }

    public UserAgreementDialog(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(ResourcesUtils.getLayoutId(context, "jy_sdk_user_agreement_dialog_layout"));
        titleTv = (TextView) findViewById(ResourcesUtils.getViewID(context, "jy_sdk_user_agreement_titleTv"));
        contentTv = (TextView) findViewById(ResourcesUtils.getViewID(context, "jy_sdk_user_agreement_contentTv"));
        statementTv = (TextView) findViewById(ResourcesUtils.getViewID(context, "jy_sdk_user_agreement_statementTv"));
        disagreeBtn = (Button) findViewById(ResourcesUtils.getViewID(context, "jy_sdk_user_agreement_disagreeBtn"));
        agreeBtn = (Button) findViewById(ResourcesUtils.getViewID(context, "jy_sdk_user_agreement_agreeBtn"));

        // Both text blocks get 2 extra pixels per line plus a 1.4 line-height multiplier.
        contentTv.setLineSpacing(2, 1.4f);
        statementTv.setLineSpacing(2, 1.4f);
        // Without a LinkMovementMethod, clickable spans in the statement would be drawn but would
        // not react to taps.
        statementTv.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight color keeps a tapped link from being shaded after the click.
        statementTv.setHighlightColor(context.getResources().getColor(ResourcesUtils.getColorId(context, "jy_sdk_color_transparent")));

        disagreeBtn.setOnClickListener(this);
        agreeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids resolved by name are compared with the clicked view's id. Each listener runs before
        // dismiss, so the dialog is still showing while the callback executes.
        if (v.getId() == ResourcesUtils.getViewID(mContext, "jy_sdk_user_agreement_disagreeBtn")) {
            if (null != disagreeBtnClickListener){
                disagreeBtnClickListener.onClick(v);
            }
            dismiss();
        } else if(v.getId() == ResourcesUtils.getViewID(mContext, "jy_sdk_user_agreement_agreeBtn")){
            if (null != agreeBtnClickListener){
                agreeBtnClickListener.onClick(v);
            }
            dismiss();
        }
    }

    /**
     * Only delegates to the base class, so the screen adaptation is still switched off when the
     * dialog closes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
