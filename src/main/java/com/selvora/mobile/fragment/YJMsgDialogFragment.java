/*
 * Shows the message dialog. When the view is built, the content container is sized from the
 * screen, a progress bar is shown and code 204 is sent to request data. When notifyDataChanged
 * brings the result back, the progress bar is hidden, and the message list, this container, the
 * child fragment manager and the action listener are handed to the shared YJChildMessageFragment.
 * That fragment is then placed into the container through a child-fragment transaction.
 * mFragManager is captured in onCreate, so onCreate must run before notifyDataChanged delivers
 * code 204.
 */
package com.selvora.mobile.fragment;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout.LayoutParams;

import com.selvora.common.Log;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.MessageInfo;
import com.selvora.mobile.fragment.personalcenter.YJChildMessageFragment;

import java.util.List;

@SuppressLint("ValidFragment")
public class YJMsgDialogFragment extends YJBaseFragment implements View.OnClickListener {

    private static final String TAG = "YJMsgDialogFragment";
    private List<MessageInfo> mMsgData;

    private RelativeLayout mFragment;
    private LinearLayout mPragressBar;

    private ImageView mCloseBtn;
    private FragmentManager mFragManager;

    /**
     * Closes through the superclass dismiss, bypassing any override of dismiss in this class.
     */
    @Override
    public void close() {
        super.dismiss();
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(loadLayout(getSDKTheme().mailLayout()), container);

        setTitleText(v, loadString("yj_title_message_text"));
        WindowManager wm = getDialog().getWindow().getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        LayoutParams layoutParams = null;
        // In landscape the container is height wide and 70% of height tall, e.g. 1920x1080 gives
        // 1080x756. In portrait it fills the width and is 40% of height tall, e.g. 1080x1920 gives
        // a height of 768.
        if (width > height) {
            layoutParams = new LayoutParams(height, height * 7 / 10);

        } else {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height * 2 / 5);
        }

        mCloseBtn = (ImageView) getCloseButton(v, getArguments("IActionContainer.button", -2));
        mPragressBar = (LinearLayout) v.findViewById(loadId("gr_ll_login_progress"));
        mFragment = (RelativeLayout) v.findViewById(loadId("gr_personcenter_fragment"));
        mFragment.setLayoutParams(layoutParams);
        mPragressBar.setVisibility(View.VISIBLE);

        mCloseBtn.setOnClickListener(this);

        showLogo(v, !isHideLogo());
        updateWindowGravity();

        sendAction(204, null);
        Log.i(TAG, "onCreateView");
        return v;
    }

    @Override
    public void notifyDataChanged(int action, Object obj) {
        // The progress bar is swapped for the content on any action code, not only 204.
        mFragment.setVisibility(View.VISIBLE);
        mPragressBar.setVisibility(View.GONE);
        if (action == 204) {
            BaseResultBean res = (BaseResultBean) obj;
            // A null result leaves mMsgData at its previous value, null on the first call, and
            // that value is still passed to the child fragment.
            if (res != null) {
                mMsgData = (List<MessageInfo>) res.data;
            }
            YJChildMessageFragment.getInstance().addData(mMsgData);
            YJChildMessageFragment.getInstance().setParentContainer(this);
            YJChildMessageFragment.getInstance().setManager(mFragManager);
            YJChildMessageFragment.getInstance().setActionListener(actionListener);

            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(loadId("gr_personcenter_fragment"), YJChildMessageFragment.getInstance());
            // If the child manager is already destroyed the transaction is dropped. Otherwise
            // commitAllowingStateLoss commits it even after the state has been saved.
            if (mFragManager.isDestroyed()) {
                Log.i("threadcontrol", "this activity has been destoryed but the thread is continue then don't commit");
                return;
            }
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mCloseBtn) {
            dismiss();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child fragment manager used by the 204 handler is taken here.
        mFragManager = getChildFragmentManager();
    }

    @Override
    public void onStart() {
        super.onStart();
        resetWindowSize();
    }
}
