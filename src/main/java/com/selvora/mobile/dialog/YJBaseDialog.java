/*
 * Base for the SDK's dialogs: it builds the window and content layout, resolves resources by name
 * and ties the dialog into the action system. Every constructor ends in init, which records the
 * context and computes default layout params from the screen size. The final onCreate then applies
 * fullscreen, animation and background settings, inflates the subclass layout from
 * getContentLayoutId, sets it with those params, wires an optional cancel button to close, and
 * last calls setupView. show and dismiss add the dialog to the shared ActionContainerSet and
 * remove it again, and dismiss then tells the IDismissListener the buttonId. sendAction forwards
 * requests to the IActionListener, and notifyDataChanged is the hook subclasses override to
 * receive data back.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IResourceStore;
import com.selvora.mobile.ActionContainerSet;
import com.selvora.mobile.fragment.IDismissListener;
import com.selvora.mobile.utils.Utils;
import com.selvora.theme.ITheme;
import com.selvora.theme.YJThemeFactory;

public abstract class YJBaseDialog extends Dialog implements IActionContainer, IResourceStore {

    protected Context mContext;
    protected IActionListener actionListener;
    /**
     * Value that dismiss hands to the dismiss listener; subclasses can set it because it is
     * protected.
     */
    protected int buttonId;
    /**
     * Enclosing container, closed by closeWithParent before this dialog.
     */
    private IActionContainer parentContainer;
    private IDismissListener dismissListener;
    private boolean showCloseButton = true;

    protected View btnCancel;
    /**
     * Params applied to the content view in onCreate; they start as getDefaultLayoutParams and are
     * replaced by setViewSize, which only takes effect if called before the dialog is created.
     */
    private ViewGroup.LayoutParams mLayoutParams;

    public YJBaseDialog(Context context) {
        this(context, com.selvora.common.ResLoader.get(context).style("yj_LoginDialog_Transparent"));
    }

    public YJBaseDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    protected YJBaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }


    /**
     * MATCH_PARENT and WRAP_CONTENT are passed through, any other value is a ratio of size
     */
    private int getSize(int size, float view) {
        // The float comparison works because MATCH_PARENT is -1 and WRAP_CONTENT is -2, which are
        // not used as ratios; for example, size 1080 with 0.8 gives 864.
        if (view == ViewGroup.LayoutParams.MATCH_PARENT || view == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return (int) view;
        } else {
            return (int) (size * view);
        }
    }

    private void init(Context context) {
        mContext = context;
        setCanceledOnTouchOutside(false);
        // getDefaultLayoutParams calls getActivity, so the context passed to any constructor must
        // be an Activity or the cast there throws.
        mLayoutParams = getDefaultLayoutParams();
    }

    private void updateTitle(int logoId, int logoVisibility, int titleVisibility) {
        // The logo view is not null-checked here; showLogo makes sure it exists before calling.
        findViewById(logoId).setVisibility(logoVisibility);
        int titleId = getTitleId();
        View viewTitle = findViewById(titleId);
        // The title is changed only when its id resolved to a positive value and the view is in
        // the layout.
        if (titleId > 0 && viewTitle != null) {
            findViewById(titleId).setVisibility(
                    titleVisibility);
        }
    }

    @Override
    public boolean allowAccess() {
        return false;
    }

    public void applyDialogCompat() {
        // Below API 19 the window is left unchanged; from 19 on it is forced fullscreen.
        if (Build.VERSION.SDK_INT < 19) {
            return;
        } else {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }

    @Override
    public void close() {
        dismiss();
    }

    protected void closeWithParent() {
        // The parent is closed first, then this dialog.
        if (getParentContainer() != null) {
            getParentContainer().close();
        }

        close();
    }

    @Override
    public void dismiss() {
        // Unregistered before the window closes; the dismiss listener runs last, after the dialog
        // is gone.
        ActionContainerSet.get().remove(this);
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss(this, buttonId);
        }
    }

    @Override
    public Activity getActivity() {
        // Plain cast of the stored context, which throws for a non-Activity context.
        return (Activity) mContext;
    }

    protected int getBackgroundDrawableId() {
        // 0 means no background resource; onCreate then keeps the theme's window background.
        return 0;
    }

    /**
     * -1 shows the left close button, any other value the right one; the other button is hidden
     */
    protected final View getCloseButton(View rootView, int closeButtonPosition) {
        View closeView;
        if (closeButtonPosition == -1) {
            closeView = rootView.findViewById(getLeftButtonId());
            View tempHide = rootView.findViewById(getRightButtonId());
            if (tempHide != null) {
                tempHide.setVisibility(View.GONE);
            }
        } else {
            closeView = rootView.findViewById(getRightButtonId());
            View tempHide = rootView.findViewById(getLeftButtonId());
            if (tempHide != null) {
                tempHide.setVisibility(View.GONE);
            }
        }
        // Whichever button is chosen follows showCloseButton, which defaults to true; a missing
        // view gives null.
        if (closeView != null) {
            closeView.setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
        }
        return closeView;
    }

    public IDismissListener getCloseListener() {
        return dismissListener;
    }

    protected abstract int getContentLayoutId();

    protected ViewGroup.LayoutParams getDefaultLayoutParams() {
        WindowManager wm = getActivity().getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // In landscape the width is 90% of the screen height, so a 1920x1080 display gives 972 px;
        // in portrait it fills the width. Height wraps content in both cases.
        return width > height ? new RelativeLayout.LayoutParams((int) (height * 0.9f),
                ViewGroup.LayoutParams.WRAP_CONTENT)
                : new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public int getGameViewType() {
        return Utils.getIntFromMateData(getActivity(), "YJSDK_GAME_TYPE");
    }

    protected ViewGroup.LayoutParams getLayoutParams() {
        return mLayoutParams;
    }

    protected int getLeftButtonId() {
        return loadId("gr_dialog_title_bar_button_left");
    }

    protected int getLogoId() {
        return loadId("gr_dialog_title_bar_button");
    }

    @Override
    public IActionContainer getParentContainer() {
        return parentContainer;
    }

    protected int getRightButtonId() {
        return loadId("gr_dialog_title_bar_button_right");
    }

    protected final ITheme getSDKTheme() {
        return YJThemeFactory.get();
    }

    @Override
    public final String getString(String name) {
        // loadString returns 0 when the name does not resolve, and getString(0) then throws
        // Resources.NotFoundException.
        return mContext.getString(loadString(name));
    }

    protected int getTitleId() {
        return loadId("yj_tv_dialog_title");
    }

    @Override
    public int getType() {
        return -10;
    }

    /**
     * A float other than MATCH_PARENT or WRAP_CONTENT is a fraction passed to getSize; the
     * horizontal value pads left and right, the vertical value pads top and bottom.
     */
    public Window getWindow(float landWight, float landHeight, int landVertical, int landHorizontal, float portWight,
                            float portHeight, int portVertical, int portHorizontal) {
        WindowManager wm = getActivity().getWindowManager();
        Window popWindow = this.getWindow();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // 横屏
        if (width > height) {
            // In landscape both width and height scale from the screen height; for example,
            // 1920x1080 with landWight 0.8 gives 864 px wide.
            popWindow.getDecorView().setPadding(landHorizontal, landVertical, landHorizontal, landVertical);
            WindowManager.LayoutParams lp = popWindow.getAttributes();
            lp.width = getSize(height, landWight);
            lp.height = getSize(height, landHeight);
            popWindow.setAttributes(lp);
        } else {
            // In portrait the width scales from the screen width and the height from the screen
            // height.
            popWindow.getDecorView().setPadding(portHorizontal, portVertical, portHorizontal,
                    portVertical);
            WindowManager.LayoutParams lp = popWindow.getAttributes();
            lp.width = getSize(width, portWight);
            lp.height = getSize(height, portHeight);
            popWindow.setAttributes(lp);
        }
        return popWindow;
    }

    protected int getWindowAnimationsId() {
        return 0;
    }

    public boolean isFullScreen() {
        return false;
    }

    public boolean isHideLogo() {
        int hidelogo = Utils.getIntFromMateData(getActivity(), "YJSDK_LOGO_SHOW", 1);
        // True only when the metadata value is 1, with 1 passed as the default argument.
        return hidelogo == 1;
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }

    @Override
    public final int loadAnim(String name) {
        return com.selvora.common.ResLoader.get(getContext()).anim(name);
    }

    @Override
    public final int loadColor(String name) {
        return com.selvora.common.ResLoader.get(getContext()).color(name);
    }

    @Override
    public final int loadDimen(String name) {
        return com.selvora.common.ResLoader.get(getContext()).dimen(name);
    }

    @Override
    public final int loadDrawable(String name) {
        return com.selvora.common.ResLoader.get(getContext()).drawable(name);
    }

    @Override
    public final int loadId(String name) {
        int id = 0;
        try {
            // A lookup failure is swallowed and 0 is returned, so callers must treat 0 as not
            // found.
            id = com.selvora.common.ResLoader.get(getContext()).id(name);
        } catch (Exception e) {
        }
        return id;
    }

    @Override
    public final int loadLayout(String name) {
        return com.selvora.common.ResLoader.get(getContext()).layout(name);
    }

    @Override
    public final int loadString(String name) {
        int id = 0;
        try {
            // As in loadId, a failed lookup gives 0 instead of throwing.
            id = com.selvora.common.ResLoader.get(getContext()).string(name);
        } catch (Exception e) {
        }
        return id;
    }

    @Override
    public final int loadStyle(String name) {
        return com.selvora.common.ResLoader.get(getContext()).style(name);
    }

    @Override
    public void notifyDataChanged(int type, Object data) {

    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isFullScreen()) {
            // requestWindowFeature has to run before setContentView below, or Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // 0 or a negative id keeps the theme's window animations.
        if (getWindowAnimationsId() > 0) {
            getWindow().setWindowAnimations(getWindowAnimationsId());
        }

        if (getBackgroundDrawableId() != 0) {
            getWindow().setBackgroundDrawableResource(getBackgroundDrawableId());
        }

        // 默认布局视图
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's own layout attributes are not applied;
        // getLayoutParams supplies them in setContentView instead.
        View realView = inflater.inflate(getContentLayoutId(), null);

        setContentView(realView, getLayoutParams());

        if (isFullScreen()) {
            // For fullscreen dialogs the window is stretched over the whole screen once the
            // content is set.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        if (realView != null) {
            // The cancel button is optional; layouts without df_btn_dialog_cancel get no handler.
            btnCancel = realView.findViewById(loadId("df_btn_dialog_cancel"));
            if (btnCancel != null) {
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        close();
                    }
                });
            }
        }

        // Runs last, so subclasses find every inflated view and a window that is already
        // configured.
        setupView(realView);
    }

    @Override
    public void sendAction(int action, Bundle bundle) {
        // With no listener the action is dropped silently.
        if (actionListener != null) {
            actionListener.handleAction(action, this, bundle);
        }
    }

    public void setActionListener(IActionListener newActionListener) {
        actionListener = newActionListener;
    }

    public void setBackGroundAlpha(float f) {
        Utils.setBackGroundAlpha(this, getActivity(), f);
    }

    public void setCloseListener(IDismissListener dismissListener) {
        this.dismissListener = dismissListener;

    }

    @Override
    public void setParentContainer(IActionContainer parentContainer) {
        this.parentContainer = parentContainer;
    }

    public void setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
    }

    protected final void setTitleText(int id) {
        setTitleText(mContext.getString(id));
    }

    protected final void setTitleText(String title) {
        int titleId = getTitleId();
        // Does nothing when the title id is 0 or the view is not in this layout.
        if (titleId > 0 && findViewById(titleId) != null) {
            ((TextView) findViewById(titleId)).setText(title);
        }
    }

    public void setViewSize(ViewGroup.LayoutParams layoutParams) {
        this.mLayoutParams = layoutParams;
    }

    protected abstract void setupView(View rootView);

    @Override
    public void show() {
        // Registered before the window shows; dismiss removes it again.
        ActionContainerSet.get().add(this);
        super.show();

    }

    protected void showCustomerDialog() {
        // Action 119 is sent with no bundle.
        sendAction(119, null);
    }

    /**
     * 是否显示logo
     */
    protected final void showLogo(boolean isShowLogo) {
        int logoId = getLogoId();
        // Skipped entirely when the logo id does not resolve or the view is absent.
        if (logoId != 0 && findViewById(logoId) != null) {
            // Logo and title exclude each other: showing one hides the other.
            if (isShowLogo) {
                updateTitle(logoId, View.VISIBLE, View.GONE);
            } else {
                updateTitle(logoId, View.GONE, View.VISIBLE);
            }
        }
    }

    protected void updateWindowGravity() {
        int gravity = getSDKTheme().getFloatViewWindowGravity();
        // CENTER leaves the window gravity as the theme set it; any other value is applied.
        if (Gravity.CENTER == gravity) {
            return;
        } else {
            getWindow().setGravity(gravity);
        }
    }
}
