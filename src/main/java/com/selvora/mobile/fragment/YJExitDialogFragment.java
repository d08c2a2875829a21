/*
 * Exit confirmation dialog with two layouts. By default it shows a plain text prompt. If the
 * Bundle from setExtra carries a wxgzh_quit_img URL and the layout has the image section, it shows
 * an image prompt loaded by Utils.downLoadImage. setExtra must be called before the view is
 * created, because getContentView reads extra once to choose the mode. Either confirm button
 * stores the binding-phone flag for the current user name, dismisses the dialog and reports 100001
 * to the OnExitListener, while either cancel button only dismisses.
 */
package com.selvora.mobile.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.YJState;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;

public class YJExitDialogFragment extends YJBaseFragment implements View.OnClickListener {
    private OnExitListener mExitListener;
    private Button mBtnExitSure;
    private Button mBtnExitCancel;
    private View exitContentLayout;
    private View exitImageLayout;
    private ImageView exitImage;
    private Button btnExitImgConfirm;
    private Button btnExitImgCancel;
    private Bundle extra;
    /**
     * Set only in getContentView when the image prompt is chosen. onStart reads it to pick the
     * larger window size.
     */
    private boolean isGzhMode = false;

    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Feature 1 is Window.FEATURE_NO_TITLE, which has to be requested before content is set on
        // the window.
        getDialog().requestWindowFeature(1);
        View rootView = inflater.inflate(loadLayout(getSDKTheme().exitLayout()), container);
        this.mBtnExitSure = (Button) rootView.findViewById(loadId("gr_exit_sure"));
        this.mBtnExitCancel = (Button) rootView.findViewById(loadId("gr_exit_cencal"));
        this.exitContentLayout = rootView.findViewById(loadId("hx_exit_content_ll"));
        this.exitImageLayout = rootView.findViewById(loadId("hx_exit_image_ll"));
        this.exitImage = (ImageView) rootView.findViewById(loadId("hx_exit_content_img"));
        this.btnExitImgConfirm = (Button) rootView.findViewById(loadId("mh_exit_img_sure"));
        this.btnExitImgCancel = (Button) rootView.findViewById(loadId("mh_exit_img_cancel"));
        this.mBtnExitSure.setOnClickListener(this);
        this.mBtnExitCancel.setOnClickListener(this);
        // The image-mode buttons may be missing from the themed layout, so they get listeners only
        // when found.
        if (this.btnExitImgCancel != null) {
            this.btnExitImgCancel.setOnClickListener(this);
        }
        if (this.btnExitImgConfirm != null) {
            this.btnExitImgConfirm.setOnClickListener(this);
        }
        if (this.exitImageLayout != null) {
            if (this.extra == null || TextUtils.isEmpty(this.extra.getString("wxgzh_quit_img"))) {
                this.exitContentLayout.setVisibility(View.VISIBLE);
                this.exitImageLayout.setVisibility(View.GONE);
            } else {
                this.isGzhMode = true;
                this.exitContentLayout.setVisibility(View.GONE);
                this.exitImageLayout.setVisibility(View.VISIBLE);
                this.exitImage.setOnClickListener(this);
                Utils.downLoadImage(getActivity(), this.extra.getString("wxgzh_quit_img"), this.exitImage, 0);
            }
        } else {
            // A layout without the image section always uses the text prompt, whatever extra
            // holds.
            this.exitContentLayout.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    public void onClick(View v) {
        if (v == this.mBtnExitCancel || v == this.btnExitImgCancel) {
            dismiss();
        } else if (v == this.mBtnExitSure || v == this.btnExitImgConfirm) {
            // The flag is written before dismiss and before the listener is told, so it is stored
            // even when no listener is set.
            YJSharePreferences.setShowBindingPhoneFlagT(getActivity(), YJState.get().getUname());
            dismiss();
            if (this.mExitListener != null) {
                this.mExitListener.exitSuccess(100001);
            }
        } else if (v == this.exitImage) {
            // extra is non-null here, because exitImage gets this listener only in image mode, and
            // image mode requires a non-empty wxgzh_quit_img in extra. Tapping the image copies
            // the wx_gzh_name value and shows a toast.
            Utils.copyGzhClipBoard(getActivity(), this.extra.getString("wx_gzh_name"));
            ToastUtils.toastShow(getActivity(), "已复制公众号至剪切板");
        }
    }

    protected boolean isAddContainerSet() {
        return false;
    }

    protected int getThemeStyle() {
        return loadStyle("yj_TipDialog");
    }

    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Sizing is skipped when the layout has no image section. On a 1920x1080 landscape screen,
        // image mode gives 960x972 and text mode gives 960x540. On a 1080x1920 portrait screen,
        // image mode gives 1080x1536 and text mode gives 864x576.
        if (dialog != null && this.exitImageLayout != null) {
            DisplayMetrics newsMatrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(newsMatrics);
            if (this.isGzhMode) {
                if (newsMatrics.widthPixels > newsMatrics.heightPixels) {
                    dialog.getWindow().setLayout((int) (((double) newsMatrics.widthPixels) * 0.5d), (int) (((double) newsMatrics.heightPixels) * 0.9d));
                } else {
                    dialog.getWindow().setLayout(newsMatrics.widthPixels * 1, (int) (((double) newsMatrics.heightPixels) * 0.8d));
                }
            } else if (newsMatrics.widthPixels > newsMatrics.heightPixels) {
                dialog.getWindow().setLayout((int) (((double) newsMatrics.widthPixels) * 0.5d), (int) (((double) newsMatrics.heightPixels) * 0.5d));
            } else {
                dialog.getWindow().setLayout((int) (((double) newsMatrics.widthPixels) * 0.8d), (int) (((double) newsMatrics.heightPixels) * 0.3d));
            }
        }
    }

    public void setOnExitListener(OnExitListener listener) {
        this.mExitListener = listener;
    }

    public void setExtra(Bundle extra) {
        this.extra = extra;
    }

    /**
     * The confirm buttons call exitSuccess with 100001, the only call to it shown.
     */
    public interface OnExitListener {
        void exitSuccess(int i);
    }
}
