/*
 * Shows a native ad as a single image. Construction inflates a layout found by name and locates
 * its image view. attachViewGroup then makes this view the only child of a container and stores
 * the ad data. handleView loads that data's image URL through GlideUtils. attachViewGroup must run
 * before handleView, which reads the stored data without a null check.
 */
package com.synono.sdk.core.ad.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.synono.sdk.core.ad.data.ADMetaData;
import com.synono.sdk.openapi.base.open.utils.GlideUtils;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;

public class NativeAdView extends FrameLayout {

    public ADMetaData adMetaData;
    public ImageView imageView;

    /**
     * This constructor is used when the view is built in code; it inflates the layout like the others.
     */
    public NativeAdView(Context context) {
        super(context);
        initView(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Layout and view IDs are resolved from string names at runtime through ResourcesUtils, so
        // renaming those resources breaks this lookup rather than the build.
        inflate(context, ResourcesUtils.getLayoutId(context, "jy_sdk_nativead_layout"), this);
        imageView = (ImageView) findViewById(ResourcesUtils.getViewID(context, "jy_sdk_ad_app_image"));
    }

    public void attachViewGroup(ViewGroup viewGroup, ADMetaData metaData) {
        // Empties the container so this view ends up its only child; the view must not already
        // have a parent, because ViewGroup.addView rejects a child that has one.
        if (viewGroup.getChildCount() > 0) {
            viewGroup.removeAllViews();
        }
        viewGroup.addView(this);
        this.adMetaData = metaData;
    }

    public void handleView() {
        // TextUtils.isEmpty also covers null, so a missing or empty URL leaves the image view
        // unchanged.
        if (!TextUtils.isEmpty(adMetaData.getImgUrl())) {
            loadImage(imageView, adMetaData.getImgUrl());
        }
    }

    public void loadImage(ImageView imageView, String imgUrl) {
        // Guards a null image view, which findViewById returns if the named view ID is not in the
        // inflated layout.
        if (imgUrl == null || imageView == null) {
            return;
        }
        GlideUtils.getInstance().withContextIntoImageView(getContext(), imgUrl, null, null, imageView);
    }
}
