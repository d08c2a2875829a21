/*
 * Shows a short, centred toast with the SDK's custom layout, reusing a single Toast object.
 */
package com.a602.game602sdk.utils;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {

    private static Toast toast;

    public static void showText(String text) {

        // The one Toast is created on first use from ToolsBeanUtils' context, so setContext must
        // have been called before the first toast.
        if (toast == null) {
            toast = new Toast(ToolsBeanUtils.getIntence().getContext());
        }
        // The layout and view ids are looked up by resource name, and the view is inflated again
        // on every call. Null or empty text shows as an empty string.
        int lyoutId = CommonUtils.getLyoutId(ToolsBeanUtils.getIntence().getContext(), "s668wan_toast_layout");
        View view = LayoutInflater.from(ToolsBeanUtils.getIntence().getContext()).inflate(lyoutId, null);
        TextView textView = (TextView) view.findViewById(CommonUtils.getVId(ToolsBeanUtils.getIntence().getContext(), "tv_toast"));
        textView.setText(TextUtils.isEmpty(text) ? "" : text);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();


    }


}
