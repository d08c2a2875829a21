/*
 * Builds the spinner content for a progress dialog from the current theme. It inflates the theme's
 * progress layout into itself, then applies the background, size, icon, text colour and an endless
 * icon animation. Background and icon are applied only for positive resource ids, so the
 * attribute-set constructor, which passes zeros and no message, keeps the layout's own look. clear
 * is what the owning dialog calls on dismiss, and setMessage changes the text later.
 */
package com.selvora.mobile.dialog.progress;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvora.common.ResLoader;
import com.selvora.theme.YJThemeFactory;

public class ProgressDialogView extends LinearLayout {
    private TextView tvMsg;
    private AnimatorSet animatorSet;
    public ProgressDialogView(Context context, int backgroundResource, int iconResource, String msg) {
        this(context, null, backgroundResource, iconResource, msg);
    }

    public ProgressDialogView(Context context, AttributeSet attrs ) {
        this(context, attrs, 0 ,0 , null);
    }

    public ProgressDialogView(Context context, AttributeSet attrs, int backgroundResource, int iconResource, String msg) {
        super(context, attrs);
        // Inflating into this with attachment makes the layout's root a child of this
        // LinearLayout, so the ids looked up below are found inside it.
        LayoutInflater.from(context).inflate(YJThemeFactory.get().getProgressLayout(), this);
        LinearLayout ll = (LinearLayout) findViewById(ResLoader.get(context).id("yj_layout_progress"));
        ImageView iv = (ImageView) findViewById(ResLoader.get(context).id("yj_iv_progress_icon"));
        tvMsg = (TextView) findViewById(ResLoader.get(context).id("yj_tv_progress_msg"));
        tvMsg.setTextColor(context.getResources().getColor(YJThemeFactory.get().getProgressTextColor()));
        if (backgroundResource > 0) {
            ll.setBackgroundResource(backgroundResource);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll.getLayoutParams();
            int[] size = YJThemeFactory.get().getProgressSize();
            // A missing or too-short size array falls back to wrap_content on both sides.
            // Otherwise index 0 is the width and index 1 the height.
            if (size == null || size.length < 2) {
                size = new int[]{ LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT };
            }
            lp.width = size[0];
            lp.height = size[1];
            ll.setLayoutParams(lp);
        }
        if (iconResource > 0) {
            iv.setImageResource(iconResource);
        }
        // A positive theme animator id takes priority, and the animator set is kept so that clear
        // can end it later.
        if (YJThemeFactory.get().getProgressAnim() > 0) {
            animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(context, YJThemeFactory.get().getProgressAnim());
            animatorSet.setTarget(iv);
            animatorSet.start();
        } else {
            // The fallback spin makes a full turn around the icon's centre every 2000 ms at a
            // constant speed, and a repeat count of -1 makes it repeat without end.
            Animation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator lir = new LinearInterpolator();
            anim.setInterpolator(lir);
            anim.setDuration(2000);
            anim.setFillAfter(true);
            anim.setRepeatCount(-1);
            iv.startAnimation(anim);
        }
        if (!TextUtils.isEmpty(msg)) {
            setMessage(msg);
        }
    }

    public void clear() {
        // Only the animator set is ended here. The fallback rotation stays attached to the icon.
        if (animatorSet != null) {
            animatorSet.end();
        }
    }

    public void setMessage(String msg) {
        if (tvMsg != null) {
            tvMsg.setText(msg);
        }
    }
}
