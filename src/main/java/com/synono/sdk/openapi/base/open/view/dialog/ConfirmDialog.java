/*
 * Shows a two-button confirm dialog with a title and a message, using a layout looked up by
 * resource name. The constructor runs initView, so all four views exist and both buttons send
 * clicks to onClick before any setter is called. The Builder wraps one dialog and forwards each
 * setter to it, returning itself for chaining, and build hands back that same instance. A click on
 * either button first runs the caller's listener, if one is set, then dismisses the dialog, so a
 * listener never needs to close it.
 */
package com.synono.sdk.openapi.base.open.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;

public class ConfirmDialog extends XBaseDialog implements View.OnClickListener {

    /**
     * These views are filled by initView from ids looked up by name, and the setters below
     * null-check them before use.
     */
    public Button cancelBtn; //取消按钮
    public Button confirmBtn; //确认按钮
    public TextView msgTv; //弹窗消息内容
    public TextView titleTv; //弹窗标题

    /**
     * Caller callbacks that onClick runs before the dialog dismisses itself; when one is null, its
     * button only closes the dialog.
     */
    public View.OnClickListener cancelCilck; //取消按钮点击事件
    public View.OnClickListener confirmClick; //确认按钮点击事件

    /**
     * The Builder creates its dialog up front, so every setter changes the real views at once
     * instead of storing values for later.
     */
    public static class Builder {
        public ConfirmDialog confirmDialog;

        public Builder(Activity context) {
            confirmDialog = new ConfirmDialog(context);
        }

        /**
         * A themeId of zero or less falls back to the default style chosen by XBaseDialog's
         * one-argument constructor.
         */
        public Builder(Activity context, int themeId) {
            if(themeId > 0){
                confirmDialog = new ConfirmDialog(context, themeId);
            }else{
                confirmDialog = new ConfirmDialog(context);
            }
        }

        public Builder setCancelButtonVisible(int visible) {
            if (null != confirmDialog){
                confirmDialog.setCancelButtonVisible(visible);
            }
            return this;
        }

        public Builder setCancelCilck(View.OnClickListener cancelCilck) {
            if (null != confirmDialog){
                confirmDialog.setCancelCilck(cancelCilck);
            }
            return this;
        }

        public Builder setCancelText(String cancelTxt) {
            if (null != confirmDialog){
                confirmDialog.setCancelText(cancelTxt);
            }
            return this;
        }

        public Builder setConfirmButtonVisible(int visible) {
            if (null != confirmDialog){
                confirmDialog.setConfirmButtonVisible(visible);
            }
            return this;
        }

        public Builder setConfirmClick(View.OnClickListener confirmClick) {
            if (null != confirmDialog){
                confirmDialog.setConfirmClick(confirmClick);
            }
            return this;
        }

        public Builder setConfirmText(String confirmTxt) {
            if (null != confirmDialog){
                confirmDialog.setConfirmText(confirmTxt);
            }
            return this;
        }

        public Builder setMsg(String msgTxt) {
            if (null != confirmDialog){
                confirmDialog.setMsg(msgTxt);
            }
            return this;
        }

        public Builder setMsgGravity(int gravity) {
            if (null != confirmDialog){
                confirmDialog.setMsgGravity(gravity);
            }
            return this;
        }

        public Builder setMsgLineSpacing(float add, float mult) {
            if (null != confirmDialog){
                confirmDialog.setMsgLineSpacing(add, mult);
            }
            return this;
        }

        public Builder setTitle(String title) {
            if (null != confirmDialog){
                confirmDialog.setTitle(title);
            }
            return this;
        }

        /**
         * Returns the same instance on every call, so calling build twice still gives one dialog.
         */
        public ConfirmDialog build() {
            return confirmDialog;
        }
    }

    /**
     * Both constructors build the views and wire the buttons right after the base class sets up
     * the window, so the dialog can be configured before show.
     */
    public ConfirmDialog(Context context, int resource) {
        super(context, resource);
        initView(context);
    }

    public ConfirmDialog(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The content view must be set first, because findViewById only finds views once the layout is
     * attached. The button id names used here must match the names compared in onClick.
     */
    public void initView(Context context){
        setContentView(ResourcesUtils.getLayoutId(context, "jy_sdk_confirm_dialog"));

        titleTv = (TextView) findViewById(ResourcesUtils.getViewID(context, "jy_sdk_confirm_titleTv"));
        msgTv = (TextView) findViewById(ResourcesUtils.getViewID(context, "jy_sdk_confirm_msgTv"));
        cancelBtn = (Button) findViewById(ResourcesUtils.getViewID(context, "jy_sdk_confirm_cancelBtn"));
        confirmBtn = (Button) findViewById(ResourcesUtils.getViewID(context, "jy_sdk_confirm_confirmBtn"));

        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name at click time and compared with the clicked view's id. A view
        // matching neither id is ignored and the dialog stays open.
        if (v.getId() == ResourcesUtils.getViewID(mContext, "jy_sdk_confirm_cancelBtn")) {
            if(null != cancelCilck){
                cancelCilck.onClick(v);
            }
            dismiss();
        } else if(v.getId() == ResourcesUtils.getViewID(mContext, "jy_sdk_confirm_confirmBtn")){
            if(null != confirmClick){
                confirmClick.onClick(v);
            }
            dismiss();
        }
    }

    /**
     * Takes a View visibility constant. For example, View.GONE also removes the button's space
     * from the layout, while View.INVISIBLE keeps it.
     */
    public void setCancelButtonVisible(int visibility) {
        if (null != cancelBtn) {
            cancelBtn.setVisibility(visibility);
        }
    }

    public void setCancelCilck(View.OnClickListener cancelCilck) {
        this.cancelCilck = cancelCilck;
    }

    public void setCancelText(String cancelText) {
        if (null != cancelBtn) {
            cancelBtn.setText(cancelText);
        }
    }

    public void setConfirmButtonVisible(int visibility) {
        if (null != confirmBtn) {
            confirmBtn.setVisibility(visibility);
        }
    }

    public void setConfirmClick(View.OnClickListener confirmClick) {
        this.confirmClick = confirmClick;
    }

    public void setConfirmText(String confirmText) {
        if (null != confirmBtn) {
            confirmBtn.setText(confirmText);
        }
    }

    /**
     * Null or empty text hides the message view instead of leaving a blank area; non-empty text
     * only sets the text.
     */
    public void setMsg(String msg) {
        if (null != msgTv) {
            if(!TextUtils.isEmpty(msg)){
                msgTv.setText(msg);
            }else{
                msgTv.setVisibility(View.GONE);
            }
        }
    }

    public void setMsgGravity(int gravity) {
        if (null != msgTv) {
            msgTv.setGravity(gravity);
        }
    }

    public void setMsgLineSpacing(float add, float mult) {
        if (null != msgTv) {
            msgTv.setLineSpacing(add, mult);
        }
    }

    /**
     * Follows the same rule as setMsg: a null or empty title hides the title view.
     */
    public void setTitle(String title) {
        if (null != titleTv) {
            if(!TextUtils.isEmpty(title)){
                titleTv.setText(title);
            }else{
                titleTv.setVisibility(View.GONE);
            }
        }
    }

}
