package com.a602.game602sdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes the SDK's views from a 360-unit design: each number is scaled by the screen's short side
 * / 360, so a dialog keeps its proportions on every screen. A 0 width or height keeps the size the
 * layout gives. setSizeL is for views inside a LinearLayout, setSizeR inside a RelativeLayout;
 * both only touch the margins, so either works on any parent.
 */
public class ViewSizeUtils {

    public static void setSizeL(Context context, View view, double width, double height,
                                double marginLeft, double marginTop, double marginRight, double marginBottom) {
        setSize(context, view, width, height, marginLeft, marginTop, marginRight, marginBottom);
    }

    public static void setSizeL(Context context, View view, double width, double height,
                                double marginLeft, double marginTop, double marginRight, double marginBottom,
                                double paddingLeft, double paddingTop, double paddingRight, double paddingBottom) {
        setSize(context, view, width, height, marginLeft, marginTop, marginRight, marginBottom);
        if (view != null) {
            // Padding uses the same scale, and here 0 sets zero padding instead of keeping the
            // layout's value.
            view.setPadding(px(context, paddingLeft), px(context, paddingTop), px(context, paddingRight),
                    px(context, paddingBottom));
        }
    }

    public static void setSizeR(Context context, View view, double width, double height,
                                double marginLeft, double marginTop, double marginRight, double marginBottom) {
        setSize(context, view, width, height, marginLeft, marginTop, marginRight, marginBottom);
    }

    private static void setSize(Context context, View view, double width, double height,
                                double marginLeft, double marginTop, double marginRight, double marginBottom) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // A view not yet added to a parent has no params. MarginLayoutParams is used so the
            // margins still apply.
            params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Only 0 is special. Negative values are scaled as numbers, so MATCH_PARENT (-1) becomes
        // -3 on a 1080-pixel short side, not match-parent.
        if (width != 0) {
            params.width = px(context, width);
        }
        if (height != 0) {
            params.height = px(context, height);
        }
        // Params that carry no margins get the new size, but the margins are dropped.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(px(context, marginLeft), px(context, marginTop),
                    px(context, marginRight), px(context, marginBottom));
        }
        view.setLayoutParams(params);
    }

    private static int px(Context context, double value) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Using the short side keeps the scale the same in portrait and landscape.
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        // Example: on a 1080-pixel short side, 100 units is 300 px; on a 720-pixel side it is 200
        // px. Results round to the nearest pixel.
        return (int) Math.round(value * shortSide / 360.0);
    }
}
