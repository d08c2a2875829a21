/*
 * Gift dialog that shows a progress bar and requests gift data with action 206 while building its
 * view. When the reply arrives, it hosts YJChildGiftFragment in the gr_personcenter_fragment
 * container. The child receives the gift list, this dialog as parent container, the child fragment
 * manager captured in onCreate, and the same actionListener. The content area is sized from the
 * screen before the reply arrives.
 */
package com.selvora.mobile.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selvora.common.Log;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.GiftInfo;
import com.selvora.mobile.fragment.personalcenter.YJChildGiftFragment;

import java.util.List;

public class YJGiftDialogFragment extends YJBaseFragment implements View.OnClickListener {
    private static final String TAG = "GrGiftDialog";
    private ImageView mCloseBtn;
    private LinearLayout mPragressBar;
    private RelativeLayout mFragment;
    private FragmentManager mFragManager;
    /**
     * The last gift list received. A null result keeps the previous list, which is null before the
     * first reply.
     */
    private List<GiftInfo> mGiftData;

    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(loadLayout(getSDKTheme().giftLayout()), container);
        setTitleText(rootView, loadString("yj_title_gift_text"));
        RelativeLayout.LayoutParams params;
        WindowManager windowManager = getDialog().getWindow().getWindowManager();
        int swidth = windowManager.getDefaultDisplay().getWidth();
        int sheight = windowManager.getDefaultDisplay().getHeight();
        // Landscape derives both sides from the height, so a 1920x1080 screen gives a 1080x756
        // area. Portrait fills the width (-1 is MATCH_PARENT) and uses 9/20 of the height, which
        // is 864 on a 1080x1920 screen.
        if (swidth > sheight) {
            params = new RelativeLayout.LayoutParams(sheight, sheight * 7 / 10);
        } else {
            params = new RelativeLayout.LayoutParams(-1, sheight * 9 / 20);
        }
        this.mCloseBtn = (ImageView) getCloseButton(rootView, getArguments("IActionContainer.button", Integer.valueOf(-2)).intValue());
        this.mPragressBar = (LinearLayout) rootView.findViewById(loadId("gr_ll_login_progress"));
        this.mFragment = (RelativeLayout) rootView.findViewById(loadId("gr_personcenter_fragment"));
        this.mFragment.setLayoutParams(params);
        this.mPragressBar.setVisibility(View.VISIBLE);
        this.mCloseBtn.setOnClickListener(this);
        showLogo(rootView, !isHideLogo());
        // The request goes out before the view is returned. The progress bar stays visible until
        // notifyDataChanged runs.
        sendAction(206, null);
        Log.i(TAG, "onCreateView");
        applyDialogCompat();
        updateWindowGravity();
        return rootView;
    }

    /**
     * Shows the content and hides the progress bar for any action code, but only 206 rebuilds the
     * child fragment.
     */
    public void notifyDataChanged(int actionCode, Object data) {
        this.mFragment.setVisibility(View.VISIBLE);
        this.mPragressBar.setVisibility(View.GONE);
        if (actionCode == 206) {
            BaseResultBean resultBean = (BaseResultBean) data;
            if (resultBean != null) {
                this.mGiftData = (List) resultBean.data;
            }
            // getInstance supplies the child fragment, which is given the current list and
            // references on every 206 reply before it replaces the container's content.
            YJChildGiftFragment fragment = YJChildGiftFragment.getInstance();
            fragment.addDataToFragment(this.mGiftData);
            fragment.setParentContainer(this);
            fragment.setManager(this.mFragManager);
            fragment.setActionListener(this.actionListener);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(loadId("gr_personcenter_fragment"), fragment);
            // Skip the commit when the result arrives after the host was destroyed
            if (this.mFragManager.isDestroyed()) {
                Log.i("threadcontrol", "this activity has been destoryed but the thread is continue then don't commit");
            } else {
                transaction.commitAllowingStateLoss();
            }
        }
    }

    public void onClick(View v) {
        if (v == this.mCloseBtn) {
            dismiss();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here, before getContentView runs, so notifyDataChanged can check isDestroyed on
        // it before committing.
        this.mFragManager = getChildFragmentManager();
    }

    public void onStart() {
        super.onStart();
        resetWindowSize();
    }
}
