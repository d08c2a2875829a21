/*
 * Shows a dialog with a public-account name and a QR-code image, both passed in through putArgs
 * before the fragment is shown. When the view is built, the arguments are read back, the last menu
 * show time for the game id is recorded, and the QR image is downloaded into its view. Tapping the
 * copy control puts the name on the clipboard and shows a toast. putArgs must be called first,
 * because getContentView reads getArguments without a null check.
 */
package com.selvora.mobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;

public class MHGzhDialogFragment extends YJBaseFragment
implements View.OnClickListener {

    private static final String GZH_NAME = "mh_gzh_name";
    private static final String GZH_QRCODE = "mh_gzh_qrcode";
    private static final String TAG = "YJMsgDialogFragment";
    private static final String GAME_ID = "mh_game_id";
    private int gameId;

    private ImageView mCloseBtn;
    private TextView copyGzh;
    private ImageView gzhImg;
    private TextView gzhName;

    private String wxGzhName = "";
    private String wxQRCode;

    @Override
    public void close() {
        super.dismiss();
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(loadLayout(getSDKTheme().gzhLayout()), container);
        setTitleText(rootView, loadString("mh_title_gzh_text"));


        wxGzhName = getArguments().getString(GZH_NAME);
        wxQRCode = getArguments().getString(GZH_QRCODE);
        gameId = getArguments().getInt(GAME_ID);
        // Recorded each time the view is built, not when the dialog is confirmed or closed.
        YJSharePreferences.updateLastShowMenuTime(getActivity(), gameId);

        // The default -2 is not -1, so getCloseButton picks the right-hand title-bar button as
        // close and hides the left one.
        mCloseBtn = (ImageView) getCloseButton(rootView, getArguments(KEY_BUTTON, -2));
        copyGzh = (TextView) rootView.findViewById(loadId("mh_gzh_copy"));
        gzhImg = (ImageView) rootView.findViewById(loadId("mh_gzh_img"));
        gzhName = (TextView) rootView.findViewById(loadId("mh_gzh_name"));


        copyGzh.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);


        // isHideLogo is true when the metadata value is 1, which is also its default, so the logo
        // is shown only when that value is set to something else.
        showLogo(rootView, !isHideLogo());

        Log.i(TAG, "onCreateView");

        gzhName.setText(wxGzhName);

        Utils.downLoadImage(getActivity(),wxQRCode,gzhImg,0);


        // Both calls act on getDialog, which a DialogFragment has already created by the time the
        // view is built; outside taps stop cancelling, and the theme's gravity is applied.
        setDialogCanceledOnTouchOutside(false);
        updateWindowGravity();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v == mCloseBtn) {

            dismiss();

        } else if (v == copyGzh) {

            Utils.copyGzhClipBoard(getActivity(), wxGzhName);

            ToastUtils.toastShow(getActivity(), "\u5df2\u590d\u5236\u516c\u4f17\u53f7\u81f3\u526a\u5207\u677f");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing is applied in onStart, once the dialog window exists, so the theme's fixed window
        // size overrides the layout's own size.
        resetWindowSize();
    }

    public void putArgs(String gzhName, String gzhQRcode, int gameId) {
        Bundle args = new Bundle();
        args.putString(GZH_NAME, gzhName);
        args.putString(GZH_QRCODE, gzhQRcode);
        args.putInt(GAME_ID, gameId);
        // Replaces any earlier arguments bundle wholesale, so a user argument stored before with
        // putUserArgument is lost if putArgs runs afterwards.
        setArguments(args);
    }

}
