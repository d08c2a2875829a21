/*
 * Shows an account name and its QR code image taken from the fragment arguments, and copies the
 * name to the clipboard when the copy text is tapped. putWxArgs must run before the view is
 * created, because getContentView reads the arguments only once.
 */
package com.selvora.mobile.fragment.personalcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvora.common.ToastUtils;
import com.selvora.mobile.fragment.YJBaseFragment;
import com.selvora.mobile.utils.Utils;

public class ChildWechatFragment extends YJBaseFragment implements View.OnClickListener {
    private TextView copyGzh;
    private ImageView gzhImg;
    private TextView gzhName;

    /**
     * Starts empty, so a copy tap without arguments copies an empty string; a Bundle that lacks
     * the key sets it to null instead.
     */
    private String wxGzhName = "";
    private String wxQRCode;

    private int gameId;
    private static final String GAME_ID ="mh_game_id";
    private static final String GZH_NAME ="mh_gzh_name";
    private static final String GZH_QRCODE ="mh_gzh_qrcode";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(
                loadLayout(getSDKTheme().getPersonCenterWechatLayout()), container, false);

        copyGzh = (TextView) mRootView.findViewById(loadId("mh_gzh_copy"));
        gzhImg = (ImageView) mRootView.findViewById(loadId("mh_gzh_img"));
        gzhName= (TextView) mRootView.findViewById(loadId("mh_gzh_name"));

        // Without arguments, the name view and the image keep whatever the layout defines.
        if (getArguments()!=null){
            wxGzhName = getArguments().getString(GZH_NAME);
            wxQRCode = getArguments().getString(GZH_QRCODE);
            gzhName.setText(wxGzhName);
            Utils.downLoadImage(getActivity(), wxQRCode, gzhImg, 0);
        }

        copyGzh.setOnClickListener(this);
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        // Only the copy view registers this listener.
        if (v==copyGzh){
            Utils.copyGzhClipBoard(getActivity(),wxGzhName);
            ToastUtils.toastShow(getActivity(), "已复制公众号至剪切板");
        }
    }

    /**
     * The Bundle stores gameId alongside the name and the QR address, and it replaces any earlier
     * arguments.
     */
    public void putWxArgs(String wxGzhName,String wxQRCode,int gameId){
        Bundle bundle = new Bundle();
        bundle.putString(GZH_NAME,wxGzhName);
        bundle.putString(GZH_QRCODE,wxQRCode);
        bundle.putInt(GAME_ID,gameId);
        setArguments(bundle);
    }

}
