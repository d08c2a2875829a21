/*
 * Base class for the SDK's dialogs. It requires an Activity context, blocks cancelling by back key
 * or outside touch, switches screen-size adaptation on in onCreate and off in dismiss. Most
 * helpers take a view's resource name, turn it into an id through ResourcesUtils, find the view,
 * apply one change, and return the view or null. Any exception in these helpers is printed and
 * swallowed. A LoadingDialog is created on first use and is shown and removed by posting the work
 * to the Activity's UI thread.
 */
package com.synono.sdk.openapi.base.open.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.synono.sdk.openapi.base.open.utils.AutoScreenSizeUtils;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.synono.sdk.openapi.base.open.utils.ToastUtils;

public class XBaseDialog extends Dialog {

    /**
     * Both fields hold the constructor's context. mActivity is used for posting to the UI thread
     * and for screen adaptation.
     */
    public Context mContext;
    public Activity mActivity;
    /**
     * Created on the first showLoadingDialog call and reused afterwards.
     */
    public LoadingDialog mLoadingDialog;

    public XBaseDialog(Context context) {
        // Uses the style named by this resource name as the default theme.
        this(context, ResourcesUtils.getStyleId(context, "jy_sdk_dialog"));
    }

    public XBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        // The cast throws ClassCastException when the context is not an Activity, for example an
        // application context.
        this.mActivity = (Activity) this.mContext;
        // With both flags false, back presses and outside taps are ignored, so the dialog only
        // closes when code calls dismiss.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // getWindow is non-null here because Dialog creates its window in its own constructor.
        getWindow().setWindowAnimations(ResourcesUtils.getStyleId(context, "jy_sdk_dialog_animation"));
    }

    /**
     * 根据资源名查找View并设置其可见性
     */
    public View activeViewVisible(String viewRIdName, int visible) {
        if (null == mContext){
            return null;
        }
        View findView = null;
        try {
            int viewId = ResourcesUtils.getViewID(mContext, viewRIdName);
            // An id of 0 means the name was not found, so the lookup is skipped and null is
            // returned. The other name-based helpers follow the same rule.
            if (viewId != 0) {
                findView = findViewById(viewId);
            }
            if (findView != null) {
                findView.setVisibility(visible);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return findView;
    }

    public View bindingTextChangedListener(String viewRIdName, TextWatcher listener) {
        if (null == mContext){
            return null;
        }
        View findView = null;
        try {
            int viewId = ResourcesUtils.getViewID(mContext, viewRIdName);
            if (viewId != 0) {
                findView = findViewById(viewId);
            }
            // The listener is attached only to TextView and its subclasses, such as EditText. Any
            // other view is returned unchanged.
            if (findView instanceof TextView && findView != null) {
                ((TextView) findView).addTextChangedListener(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return findView;
    }

    public View bindingTextFocusChangeListener(String viewRIdName, View.OnFocusChangeListener listener) {
        if (null == mContext){
            return null;
        }
        View findView = null;
        try {
            int viewId = ResourcesUtils.getViewID(mContext, viewRIdName);
            if (viewId != 0) {
                findView = findViewById(viewId);
            }
            if (findView instanceof TextView && findView != null) {
                ((TextView) findView).setOnFocusChangeListener(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return findView;
    }

    /**
     * A plain lookup by name that returns null when either the name or the view is missing.
     */
    public View bindingView(String viewRIdName){
        if (null == mContext){
            return null;
        }
        View findView = null;
        try {
            int viewId = ResourcesUtils.getViewID(mContext, viewRIdName);
            if (viewId != 0) {
                findView = findViewById(viewId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return findView;
    }

    public View bindingViewListener(String viewRIdName, View.OnClickListener clickListener) {
        if (null == mContext){
            return null;
        }
        View findView = null;
        try {
            int viewId = ResourcesUtils.getViewID(mContext, viewRIdName);
            if (viewId != 0) {
                findView = findViewById(viewId);
            }
            if (findView != null) {
                findView.setOnClickListener(clickListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return findView;
    }

    public void clearFocus(String viewRIdName) {
        if (null == mContext){
            return;
        }
        try {
            int viewId = ResourcesUtils.getViewID(mContext, viewRIdName);
            View findView = null;
            if (viewId != 0) {
                findView = findViewById(viewId);
            }
            if (findView != null) {
                findView.clearFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * textStr becomes the clip's label and copyStr becomes the copied text. Returns true once the
     * clip has been set.
     */
    public boolean copyStr(CharSequence textStr, String copyStr) {
        if (null == mContext){
            return false;
        }
        ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(textStr, copyStr);
        clipboardManager.setPrimaryClip(clipData);
        return true;
    }

    @Override
    public void dismiss() {
        // Runs after the window is dismissed and turns off the screen-size adaptation that
        // onCreate started on the Activity.
        super.dismiss();
        // 关闭屏幕适配
        AutoScreenSizeUtils.getInstance().closeAutoSize(mActivity);
    }

    /**
     * Returns null only when mContext is null. A missing view, a view that is not a TextView, or a
     * caught exception gives an empty string.
     */
    public String getText(String viewRIdName) {
        if (null == mContext){
            return null;
        }
        try {
            int viewId = ResourcesUtils.getViewID(mContext, viewRIdName);
            View findView = null;
            if (viewId != 0) {
                findView = findViewById(viewId);
            }
            if (findView != null && findView instanceof TextView) {
                return ((TextView) findView).getText().toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * onCreate runs when the dialog is first shown, so adaptation starts before layout, and
     * dismiss undoes it. The soft input flags keep the keyboard hidden on open and pan the window,
     * rather than resizing it, when the keyboard appears.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //调用start相关方法通知开启屏幕适配功能
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //以设计图的宽度为360dp来进行适配
            AutoScreenSizeUtils.getInstance().startAutoSize(mActivity, 360);
        } else {
            //以设计图的宽度为400dp来进行适配
            AutoScreenSizeUtils.getInstance().startAutoSize(mActivity, 400);
        }
        // 输入法默认隐藏，弹出时平移窗口
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * The private half of removeProgressDialog; it must run on the UI thread, and does nothing if
     * no loading dialog was ever created.
     */
    private void removeLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.removeDiaog();
        }
    }

    /**
     * Posts the removal to the UI thread, and does nothing when mActivity is null.
     */
    public void removeProgressDialog() {
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> removeLoadingDialog());
        }
    }

    /**
     * Makes the view focusable, including in touch mode, before requesting focus, because
     * requestFocus has no effect on a view that cannot take focus.
     */
    public void requestFocus(String viewRIdName) {
        if (null == mContext){
            return;
        }
        try {
            int viewId = ResourcesUtils.getViewID(mContext, viewRIdName);
            View findView = null;
            if (viewId != 0) {
                findView = findViewById(viewId);
            }
            if (findView != null) {
                findView.setFocusable(true);
                findView.setFocusableInTouchMode(true);
                findView.requestFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One LoadingDialog is reused across calls, so repeated calls run showDialog on the same
     * object instead of creating new ones.
     */
    private void showLoadingDialog(String message) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext);
        }
        mLoadingDialog.showDialog(message);
    }

    /**
     * resId is a drawable resource id, and it is applied only when the named view is an ImageView.
     */
    public View setImageResource(String viewRIdName, int resId) {
        if (null == mContext){
            return null;
        }
        View findView = null;
        try {
            int viewId = ResourcesUtils.getViewID(mContext, viewRIdName);
            if (viewId != 0) {
                findView = findViewById(viewId);
            }
            if (findView != null && findView instanceof ImageView) {
                ((ImageView) findView).setImageResource(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return findView;
    }

    /**
     * Sets text only on a TextView or a subclass such as Button. The found view is returned either
     * way, or null if it was not found.
     */
    public View setText(String viewRIdName, CharSequence textValue) {
        if (null == mContext){
            return null;
        }
        View findView = null;
        try {
            int viewId = ResourcesUtils.getViewID(mContext, viewRIdName);
            if (viewId != 0) {
                findView = findViewById(viewId);
            }
            if (findView != null && findView instanceof TextView) {
                ((TextView) findView).setText(textValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return findView;
    }

    /**
     * color is a packed ARGB color int, not a color resource id.
     */
    public View setTextColor(String viewRIdName, int color) {
        if (null == mContext){
            return null;
        }
        View findView = null;
        try {
            int viewId = ResourcesUtils.getViewID(mContext, viewRIdName);
            if (viewId != 0) {
                findView = findViewById(viewId);
            }
            if (findView != null && findView instanceof TextView) {
                ((TextView) findView).setTextColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return findView;
    }

    /**
     * Enables or disables any view type. The found view is returned, or null if the name or view
     * is missing.
     */
    public View setViewEnabled(String viewRIdName, boolean enabled) {
        if (null == mContext){
            return null;
        }
        View findView = null;
        try {
            int viewId = ResourcesUtils.getViewID(mContext, viewRIdName);
            if (viewId != 0) {
                findView = findViewById(viewId);
            }
            if (findView != null) {
                findView.setEnabled(enabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return findView;
    }

    /**
     * Can be called off the main thread, because the work is posted with runOnUiThread, which runs
     * at once when already on the UI thread.
     */
    public void showProgressDialog(String message) {
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> showLoadingDialog(message));
        }
    }

    /**
     * Uses getContext, the dialog's themed context, rather than mContext.
     */
    public void showToast(String msg) {
        ToastUtils.showToast(getContext(), msg);
    }
}
