/*
 * Owns the panel's frame. It inflates the frame once, keeps its title bar and content container,
 * and adds a hidden large progress spinner to the window manager. YJInnerViewManager calls
 * replaceFrameInnerContentView to swap the single inner view in the content container, and the
 * title bar is then set from that view's title fields. destroy removes the spinner that init
 * added, so init must run first.
 */
package com.selvora.mobile.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.YJState;

public class YJPlatformPanelHelper implements View.OnClickListener {

    private final static String TAG = "YJPlatformPanelHelper";
    private Context mContext;
    private RelativeLayout mRelativeLayout;
    private volatile ProgressBar mProgressBar;
    private View mFrameView;
    private YJTitleBar mTitleBar;
    private TextView tvServiceTel;
    
    private volatile WindowManager mWindowManager;

    private void changeTitleBar(YJFrameInnerView view) {
        
        // When the title is hidden, button and text updates are skipped, so the bar keeps the
        // previous view's values.
        if (!view.isTitleVisible) {
            mTitleBar.setVisibility(View.GONE);
        } else {
            mTitleBar.setVisibility(View.VISIBLE);

            if (!view.isTitleLeftVisible) {
                // Text and listener are null here because setButton ignores them when it hides a
                // button.
                mTitleBar.setLeftButton(false, null, null);
            } else {
                mTitleBar.setLeftButton(true, view.mTitleLeftBtnText, view.mOnclickListener);
            }

            mTitleBar.setText(view.mTitleText);
            
            if (!view.isTitleRightVisible) {
                mTitleBar.setRightButton(false, null, null);
            } else {
                mTitleBar.setRightButton(true, view.mTitleRightBtnText, view.mOnclickListener);
            }
        }
    }

    protected void changeTitleAndBottom() {
        // With an empty content container, the title bar is hidden and no view is consulted.
        if (mRelativeLayout.getChildCount() <= 0) {
            mTitleBar.setVisibility(View.GONE);
            return;
        }
        
        YJFrameInnerView view = getCurrentInnerContent();
        if (view != null) {
            changeTitleBar(view);
        }
    }
    
    public void destroy() {
        mWindowManager.removeView(mProgressBar);
        mProgressBar = null;
    }
    
    protected void getContactInfoText(TextView textView, String content) {
        Log.i("getContactInfoText TextView : " + textView);
        if (content == null) {
            return;
        }
        if (content.length() < 1) {
            return;
        }
        // Only the first "4000" is linked, and if none is found the text view is left unchanged.
        // For "Call 4000 now", start is 5 and end is 9, so both spans cover exactly those four
        // characters.
        int start = content.indexOf("4000");
        if (start == -1) {
            return;
        }
        SpannableString s = new SpannableString(content);
        int length = 4;
        int end = start + length;
        URLSpan span = new URLSpan("tel:4000");
        s.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        ForegroundColorSpan spane = new ForegroundColorSpan(Color.rgb(0xf6, 0xa8, 0x88));
        s.setSpan(spane, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        textView.setText(s);
        // Without LinkMovementMethod the URLSpan would be drawn but would not respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
    
    public YJFrameInnerView getCurrentInnerContent() {
        // Returns a view only when the container holds exactly one child, cast to
        // YJFrameInnerView; zero or several children give null.
        if (1 == mRelativeLayout.getChildCount()) {
            View view = mRelativeLayout.getChildAt(0);
            return (YJFrameInnerView) view;
        }
        return null;
    }

    
    public View getFrameView() {
        return mFrameView;
    }
    

    public void init(Context context) {
        mContext = context;
        
        // The frame is built only once, and later calls only replace mContext.
        if (mFrameView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            mFrameView = inflater.inflate(ResLoader.get(context).layout("yj_frame"), null);
        
            mTitleBar = (YJTitleBar) mFrameView.findViewById(ResLoader.get(context).id("gr_titlepanel"));
            mRelativeLayout = (RelativeLayout) mFrameView.findViewById(ResLoader.get(context).id("gr_content"));
            
            TextView textView = (TextView) mFrameView.findViewById(ResLoader.get(context).id("yj_tv_center_account_name"));
            textView.setText(YJState.get().getUname());
            
            // FLAG_NOT_FOCUSABLE together with FLAG_NOT_TOUCH_MODAL lets input reach the windows
            // behind the spinner's window.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            mProgressBar = new ProgressBar(mContext, null,
                    android.R.attr.progressBarStyleLarge);
            mProgressBar.setIndeterminate(true);
            // The spinner starts invisible; init only places it in its window.
            mProgressBar.setVisibility(View.INVISIBLE);
            mProgressBar.setIndeterminateDrawable(
            		mProgressBar.getContext().getResources().getDrawable(
                    ResLoader.get(context).drawable("yj_progress_large")));
            mWindowManager.addView(mProgressBar, params);
            tvServiceTel = (TextView) mFrameView.findViewById(ResLoader.get(context).id("gr_frame_service_tel"));
        }
    }

    @Override
    public void onClick(View v) {

    }


    public void replaceFrameInnerContentView(YJFrameInnerView view, boolean needAnim, int exitViewId) {
        if (getCurrentInnerContent() != null) {
            // Clearing the container keeps it at no more than one child, which
            // getCurrentInnerContent relies on.
            mRelativeLayout.removeAllViews();
        }
        if (view != null) {
            // The helper is attached before initView, and the view is added before resumeView, so
            // the view is set up, put in place, and then resumed with the manager's animation flag
            // and leaving id.
            view.setmHelper(this);
            view.initView();
            mRelativeLayout.addView(view.getInstanceView(),new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
            view.resumeView(needAnim,exitViewId);
            // Runs after the add, so getCurrentInnerContent sees the new child when the title bar
            // is updated.
            changeTitleAndBottom();
        }
    }
}
