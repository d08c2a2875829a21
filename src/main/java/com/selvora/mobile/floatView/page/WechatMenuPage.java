/*
 * Shows an official account name and a QR code image, and copies the name to the clipboard on tap.
 * The container passes the name, QR code and game id through putWxArgs as fragment arguments.
 * refreshView reads them back, records a show time for that game id, sets the name and loads the
 * image. It runs when the view is created and again each time the menu selects this page after
 * calling putWxArgs.
 */
package com.selvora.mobile.floatView.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvora.common.ToastUtils;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;

public class WechatMenuPage extends BaseMenuChildPage {
    private static final String GZH_NAME = "mh_gzh_name";
    private static final String GZH_QRCODE = "mh_gzh_qrcode";
    private static final String GAME_ID = "mh_game_id";

    private TextView copyGzh;
    private ImageView gzhImg;
    private TextView gzhName;

    /**
     * Starts empty, so the copy button does nothing until arguments have been read.
     */
    private String wxGzhName = "";
    private String wxQRCode;
    private int gameId;


    @Override
    public void onClick(View v) {
        // The copy is skipped for a null or empty name.
        if (v == copyGzh && !TextUtils.isEmpty(wxGzhName)) {
            Utils.copyGzhClipBoard(v.getContext(), wxGzhName);
            ToastUtils.toastShow(v.getContext(), "已复制公众号至剪切板");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(loadLayout(getSDKTheme().getPersonCenterWechatLayout()), container, false);
        copyGzh = view.findViewById(loadId("mh_gzh_copy"));
        gzhImg = view.findViewById(loadId("mh_gzh_img"));
        gzhName = view.findViewById(loadId("mh_gzh_name"));

        copyGzh.setOnClickListener(this);
        refreshView();
        return view;
    }

    /**
     * Each call replaces the whole argument bundle; nothing is shown until refreshView runs.
     */
    public void putWxArgs(String wxName, String QRCode, int gameId) {
        Bundle bundle = new Bundle();
        bundle.putString(GZH_NAME, wxName);
        bundle.putString(GZH_QRCODE, QRCode);
        bundle.putInt(GAME_ID, gameId);
        setArguments(bundle);
    }

    @Override
    public void refreshView() {
        super.refreshView();

        // Needs both arguments and created views; called earlier it returns without reading
        // anything, and a later call catches up.
        if (getArguments() == null || gzhName == null || gzhImg == null) {
            return;
        }
        wxGzhName = getArguments().getString(GZH_NAME);
        wxQRCode = getArguments().getString(GZH_QRCODE);
        gameId = getArguments().getInt(GAME_ID);
        // Recorded each time the page refreshes with arguments present.
        YJSharePreferences.updateLastShowMenuTime(getCurrentActivity(), gameId);
        gzhName.setText(wxGzhName);
        Utils.downLoadImage(getCurrentActivity(), wxQRCode, gzhImg, 0);
    }
}
