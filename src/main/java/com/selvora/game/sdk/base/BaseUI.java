/*
 * Implements the SDK's UI calls by handing each one to a float view fetched from YJThemeFactory,
 * to dialog fragments built new on each call, or to toasts. The presenter supplies the game id,
 * user info and metadata that these views need. Listeners registered through addActionListener go
 * into the shared ActionListenerSet. getOwnerActionListener hands that same set to the float view
 * and to the gift, home, mail, customer-service and showWxGzhDialog dialogs, so their actions
 * reach the registered keys. The only state kept here is one progress dialog, which showProgress
 * creates and dismissProgress clears.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.selvora.common.ResLoader;
import com.selvora.common.ToastUtils;
import com.selvora.mobile.dialog.YJKeFuDialog;
import com.selvora.mobile.dialog.YJMessageTipsDialog;
import com.selvora.mobile.dialog.progress.CustProgressDialog;
import com.selvora.mobile.floatView.IFloatView;
import com.selvora.mobile.floatView.IMenu;
import com.selvora.mobile.fragment.IDismissListener;
import com.selvora.mobile.fragment.MHGzhDialogFragment;
import com.selvora.mobile.fragment.YJExitDialogFragment;
import com.selvora.mobile.fragment.YJGiftDialogFragment;
import com.selvora.mobile.fragment.YJHomeDialogFragment;
import com.selvora.mobile.fragment.YJMsgDialogFragment;
import com.selvora.mobile.fragment.YJOnlineServiceDialogFragment;
import com.selvora.mobile.fragment.YJTipDialogFragment;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.web.activity.YJOnlineActivity;
import com.selvora.theme.YJThemeFactory;

public class BaseUI implements IUI {

    /**
     * The single progress dialog shared by showProgress and dismissProgress. Null means none is
     * open, so repeated showProgress calls reuse this instance and only change its message.
     */
    private CustProgressDialog mProgressDialog;

    /**
     * Supplies the game id, user info and metadata read by the float view setup and by several
     * dialogs.
     */
    protected IPresenter iPresenter;

    public BaseUI(IPresenter iPresenter) {
        this.iPresenter = iPresenter;
    }

    @Override
    public final void addActionListener(String actionKey, IActionListener actionListener) {
        // The listener is stored in the same ActionListenerSet that getOwnerActionListener
        // returns, so views given the owner listener can reach the listener registered under this
        // key.
        ActionListenerSet.get().addActionListener(actionKey, actionListener);
    }

    @Override
    public final void changeFloatViewState(boolean visible, int status) {
        // Status 10017 resumes the float view and 10002 pauses it before the state is forwarded.
        // Any other status is only forwarded.
        if (status == 10017) {
            getFloatView().resume();
        } else if (status == 10002) {
            getFloatView().pause();
        }
        getFloatView().changeFloatViewState(visible, status);
    }

    @Override
    public void createFloatView(final Activity activity) {
        // Posted to the activity's UI thread because starting the float view creates views, which
        // Android allows only on that thread. This lets callers on other threads use this method.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Game id, extension component, user and view type are all set before
                // startFloatView, so the view already has this context when it starts.
                getFloatView().setCurrentGameId(iPresenter.getGameId());
                getFloatView().setSDKExtComponent(getOwnerSDKExtensionComponent());
                getFloatView().setCurrentUser(iPresenter.getUserInfo());
                getFloatView().setViewType(getGameViewType());
                getFloatView().startFloatView(activity, getOwnerActionListener());
            }
        });
    }

    @Override
    public YJMessageTipsDialog createMsgDialog(Activity activity, String title,
                                               String message, String sureText, String cancelText) {
        return new YJMessageTipsDialog(activity, title, message, sureText, cancelText);
    }

    @Override
    public void dismissProgress() {
        try {
            // When the owner activity is still alive, dismiss is called only if the dialog is
            // showing.
            if (mProgressDialog == null) {
                return;
            }
            Activity activity = mProgressDialog.getOwnerActivity();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mProgressDialog = null;
            } else {
                // Otherwise the field is cleared before dismiss is called. If dismiss throws, the
                // swallowed exception still leaves the field null, and the next showProgress
                // builds a fresh dialog.
                CustProgressDialog dialog = mProgressDialog;
                mProgressDialog = null;
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The view is looked up from the theme factory on every call and not cached, so each
     * float-view method acts on whatever view the factory returns at that moment.
     */
    protected IFloatView getFloatView() {
        return YJThemeFactory.get().getFloatView();
    }

    @Override
    public boolean getFloatViewTipStatus() {
        // Reports the red-point flag that updateFloatViewTip sets.
        return getFloatView().isShowRedPoint();
    }

    /**
     * 获取游戏类型
     */
    protected int getGameViewType() {
        // The game type is read as an int from the presenter's metadata under this key and passed
        // to the float view as its view type.
        return iPresenter.getMetaData().getInt("YJSDK_GAME_TYPE");
    }

    protected final IActionListener getOwnerActionListener() {
        return ActionListenerSet.get();
    }

    protected final IExtensionComponent getOwnerSDKExtensionComponent() {
        return ExtensionComponentQueue.get();
    }

    @Override
    public void gotoOnlineCustomerService(Activity activity, int type) {
        // Picks the UI from the display rotation. At 0 or 180 degrees the dialog fragment is
        // shown. At 90 or 270 degrees, for example ROTATION_90, YJOnlineActivity is started with
        // the type in the "serviceType" extra.
        int rotation = ((WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        boolean shouldShowDialog = rotation != Surface.ROTATION_90 && rotation != Surface.ROTATION_270;
        if(shouldShowDialog) {
            YJOnlineServiceDialogFragment dialogFragment = new YJOnlineServiceDialogFragment();
            dialogFragment.putArguments(type);
            dialogFragment.show(activity);
        } else {
            Intent onlineIntent = new Intent(activity, YJOnlineActivity.class);
            onlineIntent.putExtra("serviceType", type);
            activity.startActivity(onlineIntent);
        }
    }

    @Override
    public void hideFloatView() {
        // Hiding is done by onDestroyFloatView, not by pause.
        getFloatView().onDestroyFloatView();
    }

    @Override
    public void notifyFloatViewMenuChanged(int menuId, boolean resetAdjustTranslation, boolean isRemoved) {
        getFloatView().notifyMenuItemChanged(menuId, resetAdjustTranslation, isRemoved);
    }

    @Override
    public void refreshFloatView() {
        getFloatView().refreshStatus();
    }

    @Override
    public void setFloatViewExtension(Bundle extra) {
        getFloatView().setExtension(extra);
    }

    @Override
    public void setFloatViewMenuOpenListener(IMenu.OnMenuOpenListener menuOpenListener) {
        getFloatView().setOpenMenuListener(menuOpenListener);
    }

    @Override
    public void setFloatViewMenuVisible(int menuId, boolean visible) {
        getFloatView().setMenuVisible(menuId, visible);
    }

    @Override
    public void showCustomerServiceDialog(Activity activity) {
        YJKeFuDialog kefuDialog = new YJKeFuDialog(activity);
        kefuDialog.setActionListener(getOwnerActionListener());
        kefuDialog.show();
    }

    @Override
    public void showDefaultDialog(Activity activity, String message,
                                  String title, DialogInterface.OnClickListener positiveListener) {
        // Shows a one-button dialog. The cancel text is null, so the delegated showDialog sees
        // TextUtils.isEmpty(null) as true and hides the negative button.
        showDialog(activity, message, title, ResLoader.getString(activity, "yj_show_ensure"),
                positiveListener, null, null, null);
    }

    public void showDefaultExitDialog(Activity activity, Bundle extra, YJExitDialogFragment.OnExitListener onExitListener){
        YJExitDialogFragment exitFragment = new YJExitDialogFragment();
        exitFragment.setExtra(extra);
        exitFragment.setOnExitListener(onExitListener);
        // Shown through the activity's framework FragmentManager under the tag "exitFragment",
        // with extra and the exit listener set beforehand.
        exitFragment.show(activity.getFragmentManager(), "exitFragment");
    }

    @Override
    public void showDialog(Activity activity, String message, String title,
                           String positiveText, DialogInterface.OnClickListener positiveClickListener,
                           String cancelText, DialogInterface.OnClickListener cancelClickListener, IDismissListener closeLitener) {
        // Decides whether to hide the left button from the cancel text: null or "" hides it, while
        // any other text shows it. No positive tip is passed.
        showDialog(activity, message, title, positiveText, positiveClickListener,
                cancelText, cancelClickListener, TextUtils.isEmpty(cancelText), null, closeLitener);
    }

    @Override
    public void showDialog(Activity activity, String message, String title,
                           String positiveText, DialogInterface.OnClickListener positiveClickListener,
                           String cancelText, DialogInterface.OnClickListener cancelClickListener,
                           boolean isHideLeft, String positiveTip, IDismissListener closeLitener) {
        // The tip dialog gets only the listeners passed in and not the owner action listener.
        YJTipDialogFragment tipDialogFragment = new YJTipDialogFragment();
        tipDialogFragment.setDialogArguments(message, title, positiveText, cancelText, positiveTip);
        tipDialogFragment.hideNegativeButton(isHideLeft);
        tipDialogFragment.setPositiveClickListener(positiveClickListener);
        tipDialogFragment.setCancelClickListener(cancelClickListener);
        tipDialogFragment.setCloseListener(closeLitener);
        tipDialogFragment.show(activity);
    }

    @Override
    public void showGiftDialog(Activity activity) {
        YJGiftDialogFragment dialogFragment = new YJGiftDialogFragment();
        dialogFragment.setActionListener(getOwnerActionListener());
        dialogFragment.show(activity);
    }

    @Override
    public void showHomeDialog(Activity activity) {
        YJHomeDialogFragment homeDialogFragment = new YJHomeDialogFragment();
        // The home dialog gets the presenter's current user info as an argument.
        homeDialogFragment.putUserArgument(iPresenter.getUserInfo());
        homeDialogFragment.setActionListener(getOwnerActionListener());
        homeDialogFragment.show(activity);
    }

    @Override
    public void showLoginWelcomeToast(Activity activity, String tips) {
        // A custom toast with a long duration, shown at the top centre and offset 10dp downward.
        Toast toast = new Toast(activity);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER | Gravity.TOP, 0, Utils.dip2px(activity, 10));
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(ResLoader.get(activity).layout(YJThemeFactory.get().loginWelcomeLayout()), null);
        String format = ResLoader.getString(activity, "yj_login_welcome_account_text");
        // The %s position in the resource format is where the tips text begins after formatting.
        // For example, with "Hi %s" and tips "Ann", start is 3 and the span 3..6 covering "Ann" is
        // coloured and bolded. If there is no %s, the text view keeps the layout's own text.
        int start = format.indexOf("%s");
        if(start > -1) {
            String str = String.format(format, tips);
            SpannableString welcomeTipSp = new SpannableString(str);
            welcomeTipSp.setSpan(new ForegroundColorSpan(activity.getResources().getColor(ResLoader.get(activity).color("yj_theme_default_color"))),
                    start, start + tips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            welcomeTipSp.setSpan(new StyleSpan(Typeface.BOLD), start, start + tips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView) view.findViewById(ResLoader.get(activity).id("yj_login_welcome_tips"))).setText(welcomeTipSp);
        }
        toast.setView(view);
        toast.show();
    }

    @Override
    public void showMailDialog(Activity activity) {
        YJMsgDialogFragment dialogFragment = new YJMsgDialogFragment();
        dialogFragment.setActionListener(getOwnerActionListener());
        dialogFragment.show(activity);
    }

    @Override
    public void showProgress(Activity activity, String message) {
        try {
            // The first call creates the dialog with the yj_LoginDialog style and shows it. Later
            // calls only update the message of the existing dialog. Exceptions are swallowed.
            if (mProgressDialog == null) {
                mProgressDialog = new CustProgressDialog(activity,
                        ResLoader.get(activity).style("yj_LoginDialog"), message);
                mProgressDialog.show();
            }
            mProgressDialog.updateView(message);
        } catch (Exception e) {

        }
    }

    @Override
    public void showToast(Context context, int msgId) {
        ToastUtils.toastShow(context, msgId);
    }

    @Override
    public void showToast(Context context, String tips) {
        // A null or empty tip shows no toast.
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        ToastUtils.toastShow(context, tips);
    }

    @Override
    public void showWxGzhDialog(Activity activity, String title, String content) {
        MHGzhDialogFragment dialog = new MHGzhDialogFragment();
        dialog.setActionListener(getOwnerActionListener());
        // Gets the title, the content and the presenter's game id.
        dialog.putArgs(title, content, iPresenter.getGameId());
        dialog.show(activity);
    }

    @Override
    public void updateFloatViewGuide(boolean showed) {
        getFloatView().updateGuideView(showed);
    }

    @Override
    public void updateFloatViewMenuStatus(int menuId, boolean enable) {
        getFloatView().changeMenuStatus(menuId, enable);
    }

    @Override
    public void updateFloatViewMenuTipNum(int menuId, int tipNumbers) {
        getFloatView().setMenuTipNumber(menuId, tipNumbers);
    }

    @Override
    public void updateFloatViewTip(boolean show) {
        // Sets the same red point that getFloatViewTipStatus reads back.
        getFloatView().setRedPoint(show);
    }
}
