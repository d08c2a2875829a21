/*
 * Base for the SDK's dialog fragments. It turns named resources into ids through ResLoader, wires
 * the common title-bar controls, and keeps each shown fragment registered in ActionContainerSet
 * until it is dismissed or cancelled. Subclasses supply their view through getContentView, and
 * onCreateView wraps it and hooks an optional cancel button to close. User actions travel out
 * through sendAction to the IActionListener, and results come back through notifyDataChanged.
 * Window tweaks such as size, gravity, dim and cancel behaviour act on getDialog and do nothing
 * while it is null.
 */
package com.selvora.mobile.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IResourceStore;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.mobile.ActionContainerSet;
import com.selvora.mobile.utils.Utils;
import com.selvora.theme.ITheme;
import com.selvora.theme.YJThemeFactory;

public abstract class YJBaseFragment extends DialogFragment
        implements IActionContainer, IResourceStore {
    /**
     * Argument key that subclasses read to choose which title-bar button acts as close;
     * getCloseButton shows how -1 differs from other values.
     */
    public static final String KEY_BUTTON = "IActionContainer.button";
    private static final String ARGUMENT_USER_INFO = "Fragment_Argument_UserInfo";
    protected View btnCancel;
    protected IActionListener actionListener;
    /**
     * Passed to the close listener on dismiss or cancel; it starts at -3, and nothing in this
     * class changes it.
     */
    protected int buttonId = -3;
    private IActionContainer parentContainer;
    private IDismissListener onCloseListener;
    private boolean showCloseButton = true;
    private boolean allowResize = true;
    /**
     * Exposed to subclasses through getLayoutParams and replaced by setViewSize; this class never
     * applies it to a view itself.
     */
    private ViewGroup.LayoutParams mLayoutParams;

    public YJBaseFragment() {
        // getDefaultLayoutParams is called here, before any subclass field initialisers run, so an
        // override must not depend on subclass fields.
        mLayoutParams = getDefaultLayoutParams();
    }

    /**
     * Wraps loadId, which already returns 0 on failure, so a missing resource yields 0 instead of
     * an exception; callers treat 0 as no such view.
     */
    private int getId(String name) {
        int id = 0;
        try {
            id = loadId(name);
        } catch (Exception e) {
        }
        return id;
    }

    /**
     * Gives the logo showType and the title hideType, so only one of the two is visible when both
     * exist; the logo view must exist, which showLogo checks before calling.
     */
    private void updateTitle(View view, int logoId, int showType, int hideType) {
        view.findViewById(logoId).setVisibility(showType);
        int viewId = getTitleId();
        View titleView = view.findViewById(viewId);
        if (viewId > 0 && titleView != null) {
            titleView.setVisibility(hideType);
        }
    }

    /**
     * The empty view is added to the ListView's parent rather than to the list, so the list must
     * already sit in a ViewGroup; it starts GONE, and ListView shows it while the adapter is
     * empty.
     */
    protected void addEmptyView(ListView lv) {
        View rlRoot = LayoutInflater.from(getActivity())
                .inflate(loadLayout("yj_layout_empty_view"), null);
        RelativeLayout.LayoutParams rbLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        rlRoot.setLayoutParams(rbLp);
        rlRoot.setVisibility(View.GONE);

        ViewGroup parent = (ViewGroup) lv.getParent();
        parent.addView(rlRoot);

        lv.setEmptyView(rlRoot);
    }

    @Override
    public boolean allowAccess() {
        return false;
    }

    protected void applyDialogCompat() {
        Dialog dlg = getDialog();
        if (null == dlg) {
            return;
        }


        Utils.applyDialogCompat(dlg);
    }

    @Override
    public void close() {
        dismiss();
    }

    @Override
    public void dismiss() {
        // The container is unregistered and the listener notified after the base dismiss; onCancel
        // repeats these steps, because a cancel by back press or outside tap goes through onCancel
        // rather than this override.
        super.dismiss();
        ActionContainerSet.get().remove(this);
        if (null != onCloseListener) {
            onCloseListener.onDismiss(getDialog(), buttonId);
        }
    }

    protected final <T> T getArguments(String key, T defaultValue) {
        // Unchecked cast: if the stored value's type differs from T, the ClassCastException
        // surfaces at the caller's assignment. Example: getArguments(KEY_BUTTON, -2) with no such
        // key returns the boxed -2.
        return (null != getArguments() && getArguments().containsKey(key)) ? ((T) getArguments().get(key))
                : defaultValue;
    }

    protected final View getCloseButton(View container, int buttonId) {
        View closeButton;
        // -1 selects the left button as close and hides the right one; every other value, such as
        // -2, selects the right button and hides the left.
        if (-1 == buttonId) {
            closeButton = container.findViewById(getLeftButtonId());
            View confirmBtn = container.findViewById(getRightButtonId());
            if (null != confirmBtn) {
                confirmBtn.setVisibility(View.GONE);
            }
        } else {
            closeButton = container.findViewById(getRightButtonId());
            View cancelBtn = container.findViewById(getLeftButtonId());
            if (null != cancelBtn) {
                cancelBtn.setVisibility(View.GONE);
            }
        }

        if (closeButton != null) {
            // Returns null when the chosen id is absent; callers cast it and set listeners on it,
            // so their layouts must contain the chosen button.
            closeButton.setVisibility(this.showCloseButton ? View.VISIBLE : View.GONE);
        }


        return closeButton;
    }

    public IDismissListener getCloseListener() {
        return onCloseListener;
    }

    protected abstract View getContentView(LayoutInflater inflater,
                                          ViewGroup container,
                                          Bundle savedInstanceState);

    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        return new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    public int getGameViewType() {
        int type = Utils.getIntFromMateData(getActivity(), "YJSDK_GAME_TYPE");
        return type;
    }

    protected final ViewGroup.LayoutParams getLayoutParams() {
        return mLayoutParams;
    }

    protected int getLeftButtonId() {
        return loadId("gr_dialog_title_bar_button_left");
    }

    protected int getLogoId() {
        return getId("gr_dialog_title_bar_button");
    }

    @Override
    public final IActionContainer getParentContainer() {
        return parentContainer;
    }

    protected int getRightButtonId() {
        return loadId("gr_dialog_title_bar_button_right");
    }

    protected final ITheme getSDKTheme() {
        return YJThemeFactory.get();
    }

    @Override
    public final String getString(String id) {
        return ResLoader.get(getActivity()).getString(id);
    }

    /**
     * 设置主题 注意：如果获取的值不大于0，则使用系统主题
     */
    protected int getThemeStyle() {
        return loadStyle("yj_LoginDialog_Transparent");
    }

    protected int getTitleId() {
        return getId("yj_tv_dialog_title");
    }

    @Override
    public int getType() {
        return -11;
    }

    public LoginResultBean getUserArgument() {
        if (null != getArguments()) {
            // Returns null when there are no arguments or the key was never stored;
            // putUserArgument is the writer.
            return (LoginResultBean) getArguments().getSerializable(ARGUMENT_USER_INFO);
        }
        return null;
    }

    protected int getWindowAnimationsId() {
        return 0;
    }

    /**
     * A subclass returning false is shown without being registered in ActionContainerSet, though
     * dismiss and onCancel still call remove.
     */
    protected boolean isAddContainerSet() {
        return true;
    }

    protected boolean isAllowResize() {
        return this.allowResize;
    }

    public boolean isHideLogo() {
        // Defaults to 1 when the metadata is absent, so the logo counts as hidden unless the value
        // is set to something other than 1.
        int state = Utils.getIntFromMateData(getActivity(), "YJSDK_LOGO_SHOW", 1);
        return (1 == state);
    }

    @Override
    public boolean isShowing() {
        if (null == this.getDialog()) {
            return false;
        }

        return this.getDialog().isShowing();
    }

    @Override
    public final int loadAnim(String name) {
        return ResLoader.get(getActivity()).anim(name);
    }

    @Override
    public final int loadColor(String name) {
        return ResLoader.get(getActivity()).color(name);
    }

    @Override
    public final int loadDimen(String name) {
        return ResLoader.get(getActivity()).dimen(name);
    }

    @Override
    public final int loadDrawable(String name) {
        return ResLoader.get(getActivity()).drawable(name);
    }

    @Override
    public final int loadId(String name) {
        // ResLoader failures are swallowed and 0 is returned, which getId, showLogo and
        // setTitleText treat as absent; the other load methods let exceptions through.
        try {
            return ResLoader.get(getActivity()).id(name);
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    public final int loadLayout(String name) {
        return ResLoader.get(getActivity()).layout(name);
    }

    @Override
    public final int loadString(String name) {
        return ResLoader.get(getActivity()).string(name);
    }

    @Override
    public final int loadStyle(String name) {
        return ResLoader.get(getActivity()).style(name);
    }

    @Override
    public void notifyDataChanged(int type, Object data) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        ActionContainerSet.get().remove(this);
        if (null != this.onCloseListener) {
            this.onCloseListener.onDismiss(getDialog(), buttonId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle runs in onCreate because it only affects the dialog that onCreateDialog builds
        // later.
        if (getThemeStyle() > 0) {
            setStyle(DialogFragment.STYLE_NORMAL, getThemeStyle());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The animation override applies only when a subclass returns a positive style id; the
        // default of 0 keeps the theme's animation.
        if (getWindowAnimationsId() > 0 && null != dialog) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.windowAnimations = getWindowAnimationsId();
            window.setAttributes(layoutParams);
        }
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        // onCreateView is final, so every subclass gets the cancel-button hook and builds its
        // layout in getContentView. A layout without df_btn_dialog_cancel simply gets no hook.
        View view = getContentView(inflater, container, savedInstanceState);
        if (null != view) {
            btnCancel = view.findViewById(loadId("df_btn_dialog_cancel"));
            if (null != btnCancel) {
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                    }
                });
            }

        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void putUserArgument(LoginResultBean user) {
        // Reuses the existing bundle, so other arguments already stored survive alongside the
        // user.
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putSerializable(ARGUMENT_USER_INFO, user);
        setArguments(arguments);
    }

    protected void resetWindowSize() {
        Dialog dlg = getDialog();
        if ((!isAllowResize()) || (null == dlg)) {
            return;
        }
        // The theme returns width then height; a null or one-element array leaves the window
        // alone. Example: {600, 400} gives a window 600 wide and 400 high.
        int[] ss = getSDKTheme().getFloatViewWindowSize();
        if ((null == ss) || (ss.length <= 1)) {
            return;
        }

        Window window = dlg.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ss[0];
        params.height = ss[1];

        window.setAttributes(params);
    }

    @Override
    public void sendAction(int action, Bundle arguments) {
        if (null != actionListener) {
            actionListener.handleAction(action, this, arguments);
        }
    }

    public void setActionListener(IActionListener listener) {
        actionListener = listener;
    }

    public void setAllowResize(boolean allowResize) {
        this.allowResize = allowResize;
    }

    protected void setBackgroundAlpha(float alpha) {
        Dialog dlg = getDialog();
        if (null == dlg) {
            return;
        }

        Window window = dlg.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // dimAmount runs from 0, no dimming, to 1, fully dark; the binding-phone dialog passes 0.
        params.dimAmount = alpha;
        window.setAttributes(params);
    }

    public void setCloseListener(IDismissListener listener) {
        this.onCloseListener = listener;
    }

    protected void setDialogCancelable(boolean cancelable) {
        Dialog dlg = getDialog();
        if (null == dlg) {
            return;
        }

        dlg.setCancelable(cancelable);
    }

    protected void setDialogCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        Dialog dlg = getDialog();
        if (null == dlg) {
            return;
        }

        dlg.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    @Override
    public final void setParentContainer(IActionContainer container) {
        this.parentContainer = container;
    }

    public void setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
    }

    protected final void setTitleText(View view, int resId) {
        setTitleText(view, view.getContext().getString(resId));
    }

    protected final void setTitleText(View view, String title) {
        int viewId = getTitleId();
        // Text is set only when getTitleId resolved to a positive id and the layout contains that
        // view, so layouts without a title are tolerated.
        if ((viewId > 0) && (null != view.findViewById(viewId))) {
            ((TextView) view.findViewById(viewId)).setText(title);
        }
    }

    public void setViewSize(ViewGroup.LayoutParams lp) {
        mLayoutParams = lp;
    }

    public void show(Activity activity) {
        // Registration happens before the transaction commits, so the fragment is already in the
        // set before its dialog appears.
        if (isAddContainerSet()) {
            ActionContainerSet.get().add(this);
        }

        // commitAllowingStateLoss lets show run even after the activity has saved its state, at
        // the cost that the add may not survive a restore; the class's simple name is the fragment
        // tag.
        activity.getFragmentManager().beginTransaction()
                .add(this, getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    protected final void showLogo(View view, boolean show) {
        int logoId = getLogoId();
        // Both a non-zero id and an existing view are required; otherwise the logo and the title
        // keep their current visibility.
        if ((logoId != 0) &&
                (null != view.findViewById(logoId))) {
            if (show) {
                updateTitle(view, logoId, View.VISIBLE, View.GONE);
            } else {
                updateTitle(view, logoId, View.GONE, View.VISIBLE);
            }
        }
    }

    protected void updateWindowGravity() {
        Dialog dlg = getDialog();
        if ((!isAllowResize()) || (null == dlg)) {
            return;
        }
        int gravity = getSDKTheme().getFloatViewWindowGravity();
        // Centre is treated as the default and left alone; any other gravity from the theme is set
        // on the window.
        if (Gravity.CENTER != gravity) {
            Window window = dlg.getWindow();
            window.setGravity(gravity);
        }
    }
}
