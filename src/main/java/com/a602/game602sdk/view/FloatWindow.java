/*
 * Shows a draggable floating button over an activity by adding its own view to the WindowManager,
 * then tucks it half off-screen against the left or right edge. Placement runs through the
 * handler: the constructor posts FIRST_INIT, which places the button by
 * CommonUtils.FLOAT_VIEW_LOCATION, and each finger release posts FIRST_INIT_AFTER, which snaps it
 * to the nearer edge. A tap removes the button and opens a menu dialog, built either by
 * DialogUtils.showLeftDia or from an icon list delivered as a SET_DATA message. The dialog's
 * dismiss listener puts the button back, unless a "com.close" broadcast dismissed it. The touch
 * code, the animators and the show/hide methods all share layoutParams, list,
 * animStartX/animStartY and LOCATION, and destroy() must be called to unregister the receiver.
 */
package com.a602.game602sdk.view;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a602.game602sdk.activity.PersonCenterViewDialog;
import com.a602.game602sdk.activity.ServersChartActivity;
import com.a602.game602sdk.activity.WebViewDialog;
import com.a602.game602sdk.bean.FlaotIconListBean;
import com.a602.game602sdk.jsbridge.JavaScriptObject;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.DialogUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.ImageUtils;
import com.ma.s602.sdk.utils.SharedPreferencesUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.UrlUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance owns one floating view and acts as that view's own touch listener, so every touch
 * on the button is routed to onTouch below.
 */
public class FloatWindow implements View.OnTouchListener {

    /**
     * Registered in the constructor for the "com.close" action and unregistered only in destroy().
     */
    private final FlowBrocastReceiver flowBrocastReceiver;
    private final WindowManager windowManager;
    /**
     * Finger-down position relative to the view (event.getX/getY). It is the drag offset and the
     * reference point for the 3 px click tolerance.
     */
    private float startX;
    private float startY;
    /**
     * Size in dp: 50 by default, or 70 when CommonUtils.isHbFanLi is set. When docked, the width
     * is halved to floatViewWidth/2.
     */
    private float floatViewWidth=50F;
    private float floatViewHeight=50F;
    /**
     * Both are in pixels. screenHeight is the real display height minus floatViewWidth*2, e.g.
     * 2400 - 50*2 = 2300, and it is the lower bound used when clamping y.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Status bar height in pixels. It stays 0 when the system dimen is not found, and is only
     * logged here.
     */
    private int headHeight=0;
    /**
     * Holds inflate while it is attached to the window manager, so size() serves as an "attached"
     * flag: hintView clears it and showViews adds to it, which keeps addView/removeView from
     * running twice.
     */
    private List<View> list=new ArrayList<>();
    private WindowManager.LayoutParams layoutParams;
    private View inflate;
    private ImageView ivShow;
    private Dialog dialog;
    private PopupWindow deleteWindow;
    private ImageView ivDelete;
    private TextView tvDelete;
    /**
     * Last release point, or the resting point after docking. screenOut compares animStartX with
     * half the screen width to choose a side.
     */
    private float animStartX=0F;
    private float animStartY=0F;
    /**
     * A delay of 0 means every delayed message runs on the looper's next pass rather than inside
     * the caller.
     */
    private long handlerTime=0L;
    /**
     * Milliseconds for a trip of half the screen width; getTimeW scales it by the distance
     * actually travelled.
     */
    private long animTime=1000;
    /**
     * A release counts as a tap only if fewer than this many milliseconds of
     * SystemClock.currentThreadTimeMillis passed since ACTION_DOWN.
     */
    private long clickTime=20;
    private long currentTime=0;
    private Activity activity;
    /**
     * Handler message codes: FIRST_INIT (2) places by the configured location and FIRST_INIT_AFTER
     * (1) snaps to the nearer edge. LOCATION is a separate field: 1 after docking left, 2 after
     * docking right, and showIcon reads it.
     */
    private int FIRST_INIT=2;
    private int FIRST_INIT_AFTER=1;
    private int LOCATION=1;
    /**
     * Top margin in dp, used as the starting y and as the replacement for any y smaller than the
     * view's height.
     */
    private int INIT_MARGIN_TOP=8;

    //左右两侧图标
    private ImageView ivIconRight;
    /**
     * Side badges: the one facing into the screen is shown. Left-docked shows ivIconRight and
     * right-docked shows ivIconLift, but only while CommonUtils.showIcon is true.
     */
    private ImageView ivIconLift;

    /**
     * Order matters. Screen size is measured first because initDeleteView sizes its popup from it.
     * During this first call deleteWindow and layoutParams are still null, so getScrenAndHeadSize
     * only measures.
     */
    public FloatWindow(Activity activity) {
        this.activity=activity;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        flowBrocastReceiver = new FlowBrocastReceiver();
        activity.registerReceiver(flowBrocastReceiver, new IntentFilter("com.close"));
        if (CommonUtils.isHbFanLi){
            floatViewWidth= 70f;
            floatViewHeight= 70f;
        }
        getScrenAndHeadSize();
        initView();
        initDeleteView();
    }

    /**
     * Converts dp to px, rounding to the nearest pixel, e.g. density 3 and 50 dp gives 150.5,
     * truncated to 150.
     */
    private int dp2px(Context context, float dpVal) {
        return (int) (context.getResources().getDisplayMetrics().density * dpVal + 0.5f);
    }

    /**
     * Builds a non-focusable popup with a transparent background, full screen width and one sixth
     * of screenHeight tall. onTouch dismisses it on every finger release.
     */
    private void initDeleteView() {
        @SuppressLint("ResourceType") View inflate= View.inflate(activity, activity.getResources().getIdentifier("s668wan_delete_view",
                "layout", activity.getPackageName()), null);
        ivDelete = inflate.findViewById(activity.getResources().getIdentifier("iv_delete",
                "id", activity.getPackageName()));
        tvDelete = inflate.findViewById(activity.getResources().getIdentifier("tv_delete",
                "id", activity.getPackageName()));

        deleteWindow = new PopupWindow(activity);
        deleteWindow.setContentView(inflate);
        //设置弹出窗体不获取焦点，并设置宽高
        deleteWindow.setFocusable(false);
        deleteWindow.setHeight(screenHeight/6);
        deleteWindow.setWidth(screenWidth);
        //设置透明背景
        deleteWindow.setBackgroundDrawable(new ColorDrawable(0));
        //设置点击外部不消失
        deleteWindow.setOutsideTouchable(false);
    }

    /**
     * Inflates the button layout, loads the notice page into its embedded WebView, adds the view
     * as a sub-panel window at the top-left and queues the first placement.
     */
    private void initView() {
        //加载布局资源
        inflate = View.inflate(activity, activity.getResources().getIdentifier("s668wan_flaot_view",
                "layout", activity.getPackageName()), null);
        ivShow = inflate.findViewById(activity.getResources().getIdentifier("iv_show",
                "id", activity.getPackageName()));
        ivIconRight = inflate.findViewById(activity.getResources().getIdentifier("iv_icon_right",
                "id", activity.getPackageName()));
        ivIconLift = inflate.findViewById(activity.getResources().getIdentifier("iv_icon_lift",
                "id", activity.getPackageName()));
        WebView web_float_view = inflate.findViewById(activity.getResources().getIdentifier("web_float_view",
                "id", activity.getPackageName()));
        //启用JavaScript
        WebSettings ws = web_float_view.getSettings();
        ws.setJavaScriptEnabled(true);

        //将该对象命名为AndroidObject，与Js调用一致
        web_float_view.addJavascriptInterface(new JavaScriptObject(activity), "AndroidObject");

        ws.setDefaultTextEncodingName("utf-8");
        //设置WebChromeClient类
        web_float_view.setWebChromeClient(new WebChromeClient());
        //设置WebViewClient类
        final String noticeHost = Uri.parse(UrlUtils.SHOW_EMPTY_NOTICE).getHost();
        web_float_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri target = Uri.parse(url);
                // target.getHost() is null for URLs without a host; equalsIgnoreCase(null) is
                // false, so such URLs are sent out as ACTION_VIEW as well.
                if (noticeHost != null && noticeHost.equalsIgnoreCase(target.getHost())) {
                    return false;
                }
                // If no installed app can open the link, the exception is logged and swallowed.
                // Returning true still stops the WebView from loading it.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, target));
                } catch (ActivityNotFoundException e) {
                    Log.e("string", "no activity for url=" + url);
                }
                return true;
            }
        });
        // The request parameters are turned into a query string and appended after "?" to the
        // notice URL.
        String postData = CommonUtils.getPoatData(HttpUtils.getPramsMap());
        web_float_view.loadUrl(UrlUtils.SHOW_EMPTY_NOTICE+"?"+postData);
        if (CommonUtils.isHbFanLi){
            ivShow.setImageResource(activity.getResources().getIdentifier("s668wan_flaot_view_notice_ljxq",
                    "drawable", activity.getPackageName()));
        }

        inflate.setFocusable(true);
        inflate.setFocusableInTouchMode(true);

        // TYPE_APPLICATION_SUB_PANEL attaches the window to the activity's window. NOT_FOCUSABLE
        // plus NOT_TOUCH_MODAL lets touches outside the button and all key events reach the game.
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        Log.e("layoutype","layoutParams.type="+layoutParams.type);
        layoutParams.format = PixelFormat.RGBA_8888;

        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // With START|TOP gravity, x and y are offsets from the top-left corner, so a negative x
        // pushes part of the button past the left edge.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.x=0;
        layoutParams.y=dp2px(activity, INIT_MARGIN_TOP);
        Log.e("layoutype","layoutParams.y="+layoutParams.y);

        layoutParams.width=dp2px(activity,floatViewWidth);
        layoutParams.height=dp2px(activity,floatViewHeight);

        // addView and list.add always go together so that list reflects whether the view is
        // attached.
        windowManager.addView(inflate, layoutParams);
        list.add(inflate);
        inflate.setOnTouchListener(this);

        // Posted rather than called directly, so screenOut runs from the looper after the
        // constructor has returned.
        handler.sendEmptyMessageDelayed(FIRST_INIT,handlerTime);
    }

    /**
     * Only changes the fields; the new alpha and flags take effect on the next updateViewLayout or
     * addView.
     */
    private void screenIn() {
        //设置不透明
        layoutParams.alpha=1.0f;
        layoutParams.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    /**
     * Picks the docking side. Example: screenWidth 1080, release at rawX 700 → 700 >= 540 → right
     * edge, with y = animStartY - height/2 so the button centres on the finger. Any value below
     * 540 docks left, except that a FIRST_INIT message uses the configured location "0"–"6". Any
     * other location string leaves the button where it was added.
     */
    private void screenOut(int what) {

        if (animStartX>=screenWidth/2){
            //缩到屏幕右侧
            startAnimationRight((int)animStartX,(int)animStartY- inflate.getHeight()/2);
        }else {
            if (what==FIRST_INIT){
                String location=CommonUtils.FLOAT_VIEW_LOCATION;
                if (TextUtils.equals("0",location)){
                    //不显示
                    inflate.setVisibility(View.GONE);
                }else if (TextUtils.equals("1",location)){
                    //左上角
                    startAnimationLift(0,dp2px(activity, 10f));
                }else if (TextUtils.equals("2",location)){
                    //左中
                    startAnimationLift(0,screenHeight/2);
                }else if (TextUtils.equals("3",location)){
                    //左下
                    startAnimationLift(0,screenHeight-10);
                }else if (TextUtils.equals("4",location)){
                    //右上
                    startAnimationRight(screenWidth,dp2px(activity, 10f));
                }else if (TextUtils.equals("5",location)){
                    //右中
                    startAnimationRight(screenWidth,screenHeight/2);
                }else if (TextUtils.equals("6",location)){
                    //右下
                    startAnimationRight(screenWidth,screenHeight-10);
                }
            }else {
                //缩到屏幕左侧
                startAnimationLift((int) animStartX-inflate.getWidth(),(int) animStartY- inflate.getHeight()/2);
            }
        }
    }

    /**
     * Created as a field initializer, so it exists before the constructor body posts FIRST_INIT.
     * It is bound to the looper of the thread that builds this object. SET_DATA carries the icon
     * list to render; every other code is passed to screenOut.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==SET_DATA){
                //设置点击事件
                Object obj =msg.obj;
                setData(obj);
            }else {
                //执行动画
                screenOut(msg.what);
            }
        }
    };
    /**
     * SET_DATA is an instance field declared after the handler, but the handler only reads it when
     * a message arrives, so it is already set by then.
     */
    private int SET_DATA=3;
    /**
     * false means the next dialog dismissal came from the broadcast. The dismiss listener then
     * resets it to true and skips re-showing the button.
     */
    private boolean confShow=true;

    /**
     * obj must be a FlaotIconListBean.DataBeanX; the cast fails otherwise. List entries 0 to 3
     * fill the four slots in order. A slot without an entry keeps its layout defaults and shows a
     * toast when tapped.
     */
    private void setData(Object obj) {
        FlaotIconListBean.DataBeanX dataBeanX = (FlaotIconListBean.DataBeanX) obj;
        List<FlaotIconListBean.DataBeanX.ListBean> listObj = dataBeanX.getList();

        //实例化布局资源
        @SuppressLint("ResourceType") View inflate = View.inflate(activity, CommonUtils.getLyoutId(activity, "s668wan_dia_flow_massage_layout"), null);
        RelativeLayout ral_dia_flow_massage_layout = inflate.findViewById(CommonUtils.getVId(activity, "ral_dia_flow_massage_layout"));
        ViewSizeUtils.setSizeR(activity, ral_dia_flow_massage_layout, 360, 310, 0, 0, 0, 0);
        //公告
        ImageView iv_dia_flow_massage_gg = inflate.findViewById(CommonUtils.getVId(activity, "iv_dia_flow_massage_gg"));
        ViewSizeUtils.setSizeR(activity, iv_dia_flow_massage_gg, 64, 64, 74, 52, 0, 0);
        TextView tv_dia_flow_massage_gg = inflate.findViewById(CommonUtils.getVId(activity, "tv_dia_flow_massage_gg"));
        ViewSizeUtils.setSizeR(activity, tv_dia_flow_massage_gg, 130, 0, 41, 126, 0, 0);
        // With no first entry, the first slot keeps whatever icon and text its layout defines.
        if (listObj == null || listObj.size() <= 0) {
        } else {
            String scImage = textOf(listObj.get(0).getIcon());
            //设置图片
            if (scImage != null) {
                ImageUtils.getIntence().setImage(iv_dia_flow_massage_gg,scImage,"linDiaFlowMassageGg");
            }
            String title = textOf(listObj.get(0).getTitle());
            if (title == null || TextUtils.isEmpty(title)) {
            } else {
                tv_dia_flow_massage_gg.setText("" + title);
            }
        }
        //充值返利
        ImageView iv_dia_flow_massage_lb = inflate.findViewById(CommonUtils.getVId(activity, "iv_dia_flow_massage_lb"));
        ViewSizeUtils.setSizeR(activity, iv_dia_flow_massage_lb, 64, 64, 222, 52, 0, 0);
        TextView tv_dia_flow_massage_lb = inflate.findViewById(CommonUtils.getVId(activity, "tv_dia_flow_massage_lb"));
        ViewSizeUtils.setSizeR(activity, tv_dia_flow_massage_lb, 130, 0, 189, 126, 0, 0);
        if (listObj == null || listObj.size() <= 1) {
        } else {
            String lbImage = textOf(listObj.get(1).getIcon());
            //设置图片
            if (lbImage != null) {
                ImageUtils.getIntence().setImage(iv_dia_flow_massage_lb,lbImage,"linDiaFlowMassageLb");
            }
            String title = textOf(listObj.get(1).getTitle());
            if (title == null || TextUtils.isEmpty(title)) {
            } else {
                tv_dia_flow_massage_lb.setText("" + title);
            }
        }
        //客服中心
        ImageView iv_dia_flow_massage_kf = inflate.findViewById(CommonUtils.getVId(activity, "iv_dia_flow_massage_kf"));
        ViewSizeUtils.setSizeR(activity, iv_dia_flow_massage_kf, 64, 64, 74, 178, 0, 0);
        TextView tv_dia_flow_massage_kf = inflate.findViewById(CommonUtils.getVId(activity, "tv_dia_flow_massage_kf"));
        ViewSizeUtils.setSizeR(activity, tv_dia_flow_massage_kf, 130, 0, 41, 252, 0, 0);
        if (listObj == null || listObj.size() <= 2) {
        } else {
            String kfImage = textOf(listObj.get(2).getIcon());
            //设置图片
            if (kfImage != null) {
                ImageUtils.getIntence().setImage(iv_dia_flow_massage_kf,kfImage,"linDiaFlowMassageKf");
            }
            String title = textOf(listObj.get(2).getTitle());
            if (title == null || TextUtils.isEmpty(title)) {
            } else {
                tv_dia_flow_massage_kf.setText("" + title);
            }
        }
        //账号管理
        ImageView iv_dia_flow_massage_zh = inflate.findViewById(CommonUtils.getVId(activity, "iv_dia_flow_massage_zh"));
        ViewSizeUtils.setSizeR(activity, iv_dia_flow_massage_zh, 64, 64, 222, 178, 0, 0);
        TextView tv_dia_flow_massage_zh = inflate.findViewById(CommonUtils.getVId(activity, "tv_dia_flow_massage_zh"));
        ViewSizeUtils.setSizeR(activity, tv_dia_flow_massage_zh, 130, 0, 189, 252, 0, 0);
        if (listObj == null || listObj.size() <= 3) {
        } else {
            String zhImage = textOf(listObj.get(3).getIcon());
            //设置图片
            if (zhImage != null) {
                ImageUtils.getIntence().setImage(iv_dia_flow_massage_zh,zhImage,"linDiaFlowMassageZh");
            }
            String title = textOf(listObj.get(3).getTitle());
            if (title == null || TextUtils.isEmpty(title)) {
            } else {
                tv_dia_flow_massage_zh.setText("" + title);
            }
        }
        //关闭
        View ral_dia_flow_colose = inflate.findViewById(CommonUtils.getVId(activity, "ral_dia_flow_colose"));
        ViewSizeUtils.setSizeR(activity, ral_dia_flow_colose, 32, 32, 322, 8, 0, 0);
        View iv_dia_flow_colose = inflate.findViewById(CommonUtils.getVId(activity, "iv_dia_flow_colose"));
        ViewSizeUtils.setSizeR(activity, iv_dia_flow_colose, 14, 14, 8, 8, 0, 0);
        //青少年标识
        ImageView iv_icon_flow_child = inflate.findViewById(CommonUtils.getVId(activity, "iv_icon_flow_child"));
        ViewSizeUtils.setSizeR(activity, iv_icon_flow_child, 20, 20, 267, 52, 0, 0);
        //实名认证
        ImageView iv_icon_flow_childGg = inflate.findViewById(CommonUtils.getVId(activity, "iv_icon_flow_child_gg"));
        ViewSizeUtils.setSizeR(activity, iv_icon_flow_childGg, 20, 20, 119, 52, 0, 0);
        // The user id is the SharedPreferences key. Stored value 1 is written by the second slot's
        // click handler.
        String gameUserId = ToolsBeanUtils.getIntence().getGameUserBean().getUser_id();
        // CHILD_SHOW 1 with the flag unset shows the child badge, 2 shows the other badge and 3
        // shows both. Anything else, including 1 with the flag set, hides both.
        if (CommonUtils.CHILD_SHOW==1&&SharedPreferencesUtils.getInt(activity,gameUserId)!=1) {
            //开启验证，显示青少年标识
            iv_icon_flow_child.setVisibility(View.VISIBLE);

        }else if (CommonUtils.CHILD_SHOW==2){
            //显示实名验证图标
            iv_icon_flow_childGg.setVisibility(View.VISIBLE);
        }else if (CommonUtils.CHILD_SHOW==3){
            iv_icon_flow_child.setVisibility(View.VISIBLE);
            iv_icon_flow_childGg.setVisibility(View.VISIBLE);
        } else {
            //关闭验证，隐藏青少年标识
            iv_icon_flow_child.setVisibility(View.GONE);
            iv_icon_flow_childGg.setVisibility(View.GONE);
        }
        // Kept in a field so FlowBrocastReceiver can dismiss it later.
        dialog = DialogUtils.showMassage(activity, inflate);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //设置显示，延时收缩
                if (!confShow){
                    confShow=true;
                }else {
                    showViews();
                    handler.sendEmptyMessageDelayed(FIRST_INIT_AFTER, handlerTime);
                }
            }
        });
        //关闭
        ral_dia_flow_colose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        iv_dia_flow_massage_gg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //公告
                Log.e("string","listObj.size()="+(listObj == null ? 0 : listObj.size()));
                Log.e("string","listObj="+listObj);
                if (listObj != null && listObj.size()>=1){
                    FlaotIconListBean.DataBeanX.ListBean listBean = listObj.get(0);
                    FlaotIconListBean.DataBeanX.ListBean.DataBean data = listBean.getData();
                    String title = textOf(listBean.getTitle());
                    String uri = data.getUri().toString();
                    if (!TextUtils.isEmpty(uri)&&uri.contains("http")){
                        String token = ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token();
                        String gameid = ToolsBeanUtils.getIntence().getStatistic().getGameid();
                        uri=uri.toLowerCase().replace("{","").replace("}","");
                        uri=uri.replace("login_token","login_token="+token);
                        uri=uri.replace("game_id","game_id="+gameid);
                        WebViewDialog.getIntence(activity,title,uri).showDia();
                    }else {
                        ToastUtils.showText("此功能暂未开启");
                    }
                }else {
                    ToastUtils.showText("此功能暂未开启");
                }
            }
        });

        // Same rewrite as the first slot, plus an appended game_package_id. It also stores 1 under
        // the user id and hides the child badge, and that stored flag later keeps the badge hidden
        // in setData, showViews and showIcon.
        iv_dia_flow_massage_lb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //充值返利
                if (listObj != null && listObj.size()>=2){
                    FlaotIconListBean.DataBeanX.ListBean listBean = listObj.get(1);
                    FlaotIconListBean.DataBeanX.ListBean.DataBean data = listBean.getData();
                    String title = textOf(listBean.getTitle());
                    String uri = data.getUri().toString();
                    if (!TextUtils.isEmpty(uri)&&uri.contains("http")){
                        String token = ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token();
                        String gameid = ToolsBeanUtils.getIntence().getStatistic().getGameid();
                        String game_package_id = ToolsBeanUtils.getIntence().getStatistic().getGame_package_id();
                        uri=uri.toLowerCase().replace("{","").replace("}","");
                        uri=uri.replace("login_token","login_token="+token);
                        uri=uri.replace("game_id","game_id="+gameid);
                        uri=uri+"&game_package_id="+game_package_id;
                        String gameUserId = ToolsBeanUtils.getIntence().getGameUserBean().getUser_id();
                        SharedPreferencesUtils.setInt(activity,gameUserId,1);
                        iv_icon_flow_child.setVisibility(View.GONE);
                        WebViewDialog.getIntence(activity,title,uri).showDia();
                    }else {
                        ToastUtils.showText("此功能暂未开启");
                    }
                }else {
                    ToastUtils.showText("此功能暂未开启");
                }
            }
        });
        // Needs at least three entries; it then opens ServersChartActivity, and the entry's title
        // plays no part in this.
        iv_dia_flow_massage_kf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //客服中心
                if (listObj != null && listObj.size()>=3){
                    FlaotIconListBean.DataBeanX.ListBean listBean = listObj.get(2);
                    String title = textOf(listBean.getTitle());
                    activity.startActivity(new Intent(activity, ServersChartActivity.class));
                }else {
                    ToastUtils.showText("此功能暂未开启");
                }
            }
        });
        // Needs at least four entries; it then opens PersonCenterViewDialog titled with entry 3's
        // title.
        iv_dia_flow_massage_zh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //账号管理
                if (listObj != null && listObj.size()>=4){
                    FlaotIconListBean.DataBeanX.ListBean listBean = listObj.get(3);
                    String title = textOf(listBean.getTitle());
                    PersonCenterViewDialog.getIntence(activity,title).showDia();
                }else {
                    ToastUtils.showText("此功能暂未开启");
                }
            }
        });

    }

    /**
     * Passes null through unchanged and otherwise returns toString(), so callers must still check
     * the result for null.
     */
    private String textOf(Object value) {
        return value == null ? null : value.toString();
    }

    /**
     * 各个悬浮icon触发
     */
    private void setOnClick() {

        // Pending snap messages are cancelled first so they cannot move the button after it has
        // been removed.
        handler.removeCallbacksAndMessages(null);
        // hintView removes the button only when it is not mid-animation (enabled). If it is
        // animating, the button stays on screen while the menu opens.
        hintView();
        //下级页面
        if (CommonUtils.isHbFanLi){
            DialogUtils.showLeftDia(activity).show();
        }else {
            // A cached icon list takes the same SET_DATA route through handleMessage. Without a
            // cache, the handler is passed to HttpUtils.postIconList.
            Object iconJson= CommonUtils.iconJson;
            if (iconJson==null){
                HttpUtils.postIconList(activity, handler);
            }else {
                Message.obtain(handler, SET_DATA, iconJson).sendToTarget();
            }
        }

    }


    /**
     * Public so it can be called again when the display changes. getRealMetrics includes the
     * system bars in the size.
     */
    public void getScrenAndHeadSize() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        screenWidth=dm.widthPixels;
        screenHeight=(int) (dm.heightPixels-floatViewWidth*2);
        Log.e("string","screenWidth="+screenWidth);
        Log.e("string","screenHeight="+screenHeight);
        @SuppressLint({"InternalInsetResource", "DiscouragedApi"})
        int identifier = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist; headHeight then stays 0.
        if (identifier>0){
            headHeight=activity.getResources().getDimensionPixelSize(identifier);
            Log.e("string","headHeight="+headHeight);
        }
        // On a later call, the popup is resized to the new dimensions.
        if (deleteWindow!=null){
            deleteWindow.setHeight(screenHeight/6);
            deleteWindow.setWidth(screenWidth);
        }
        // If the button is attached, it moves to x 0 at mid-height. Resetting animStartX to 0
        // makes the re-posted FIRST_INIT take the configured-location branch of screenOut.
        if (layoutParams!=null&&list.size()!=0){
            layoutParams.x=0;
            layoutParams.y=screenHeight/2;
            animStartX=0F;
            windowManager.updateViewLayout(inflate,layoutParams);
            //重新执行初始收缩动画
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(FIRST_INIT, handlerTime);
        }
    }

    /**
     * Disabling the view while it moves makes hintView skip removal until onAnimationEnd enables
     * it again. y is clamped: with height 150 and density 3, y 100 becomes 24 (8 dp), and with
     * screenHeight 2300, y 2250 becomes 2150.
     */
    private void startAnimationLift(final int startX, final int startY) {
        inflate.setEnabled(false);
        int y=startY;
        if (y< inflate.getHeight()){
            y= dp2px(activity, INIT_MARGIN_TOP);
        }
        if (y>screenHeight- inflate.getHeight()){
            y= screenHeight- inflate.getHeight();
        }
        CustomPoint startPoint = new CustomPoint(startX, y);
        // The end x is minus half the width, so half the button hangs past the left edge.
        CustomPoint endPoint = new CustomPoint(-inflate.getWidth()/2, y);
        double w = getTimeW(startX, -inflate.getWidth() / 2);
        // The keyframes are start, end, end and are evenly spaced, so all the movement happens in
        // the first half of the duration and the second half holds at the edge.
        ValueAnimator animator = ValueAnimator.ofObject(new CustomPointEvaluator(),
                startPoint, endPoint,endPoint);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CustomPoint point = (CustomPoint) animation.getAnimatedValue();
                layoutParams.x=point.getX();
                layoutParams.y=point.getY();
                windowManager.updateViewLayout(inflate,layoutParams);
            }
        });
        // Duration = getTimeW * animTime, e.g. 540 px on a 1080 px screen gives w 1.0 → 1000 ms,
        // with the motion done by 500 ms. Zero distance gives zero duration.
        animator.setDuration((long) (w*animTime));
        animator.setInterpolator(new LinearInterpolator());
        final int finalY = y;
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // On the left edge the right-hand badge faces into the screen, so it is the one
                // shown.
                if(CommonUtils.showIcon){
                    ivIconLift.setVisibility(View.GONE);
                    ivIconRight.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (CommonUtils.isHbFanLi){
                    ivShow.setImageResource(activity.getResources().getIdentifier("s668wan_right_hb",
                            "drawable", activity.getPackageName()));
                }else {
                    //设置半透明
                    layoutParams.alpha = 0.5f;
                    ivShow.setImageResource(activity.getResources().getIdentifier("s668wan_loading_float_left",
                            "drawable", activity.getPackageName()));
                    String loadingIconUrl = UrlUtils.GET_FLOAT_ICON_URL+"float_left.png";
                    ImageUtils.getIntence().setImage(ivShow,loadingIconUrl,"float_left");
                }
                // Width shrinks to half the dp size; the updateViewLayout call also applies alpha
                // 0.5 in the non-HbFanLi branch.
                layoutParams.width= dp2px(activity, floatViewWidth /2);
                windowManager.updateViewLayout(inflate,layoutParams);

                // Records the docked position and LOCATION=1 so that screenOut and showIcon know
                // the button is on the left.
                animStartX=-inflate.getWidth()*1/2;
                animStartY=finalY;
                LOCATION=1;
                inflate.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Mirrors startAnimationLift for the right edge and uses the same y clamping and duration
     * rule; the end x is screenWidth minus half the width.
     */
    private void startAnimationRight(final int startX, final int startY) {
        inflate.setEnabled(false);
        int y=startY;
        if (y< inflate.getHeight()){
            y= dp2px(activity, INIT_MARGIN_TOP);
        }
        if (y>screenHeight- inflate.getHeight()){
            y= screenHeight- inflate.getHeight();
        }
        CustomPoint startPoint = new CustomPoint(startX, y);
        CustomPoint endPoint = new CustomPoint(screenWidth-inflate.getWidth()/2, y);

        double w = getTimeW(startX, screenWidth - inflate.getWidth() / 2);
        // Because the last two keyframes are equal, any interpolated fraction at or above 0.5 maps
        // to the edge, so the bounce shows only where the bounce curve is below 0.5.
        ValueAnimator animator = ValueAnimator.ofObject(new CustomPointEvaluator(), startPoint, endPoint,endPoint);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CustomPoint point = (CustomPoint) animation.getAnimatedValue();
                layoutParams.x=point.getX();
                layoutParams.y=point.getY();
                windowManager.updateViewLayout(inflate,layoutParams);
            }
        });
        animator.setDuration((long) (w*animTime));
        animator.setInterpolator(new BounceInterpolator());
        final int finalY = y;
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if(CommonUtils.showIcon){
                    ivIconLift.setVisibility(View.VISIBLE);
                    ivIconRight.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (CommonUtils.isHbFanLi){
                    ivShow.setImageResource(activity.getResources().getIdentifier("s668wan_left_hb",
                            "drawable", activity.getPackageName()));
                }else {
                    //设置半透明
                    layoutParams.alpha = 0.5f;
                    ivShow.setImageResource(activity.getResources().getIdentifier("s668wan_loading_float_right",
                            "drawable", activity.getPackageName()));
                    String loadingIconUrl = UrlUtils.GET_FLOAT_ICON_URL+"float_right.png";
                    ImageUtils.getIntence().setImage(ivShow,loadingIconUrl,"float_right");
                }
                layoutParams.width= dp2px(activity, floatViewWidth /2);
                windowManager.updateViewLayout(inflate,layoutParams);
                // Records the docked position and LOCATION=2 so that screenOut and showIcon know
                // the button is on the right.
                animStartX=screenWidth- inflate.getWidth()/2;
                animStartY=finalY;
                LOCATION=2;

                inflate.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Mutable int pair used as the animated value. The evaluator returns new instances, so the
     * keyframe points themselves are never changed.
     */
    class CustomPoint {
        private int x;
        private int y;

        public CustomPoint(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }
    }

    /**
     * Interpolates x and y linearly and truncates toward zero, e.g. x from 700 to -75 at fraction
     * 0.5 → 700 + 0.5*(-775) = 312.5 → 312.
     */
    class CustomPointEvaluator implements TypeEvaluator {

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            CustomPoint startPoint = (CustomPoint) startValue;
            CustomPoint endPoint = (CustomPoint) endValue;
            int x = (int) (startPoint.getX() + fraction * (endPoint.getX() - startPoint
                    .getX()));
            int y = (int)(startPoint.getY() + fraction * (endPoint.getY() - startPoint
                    .getY()));
            CustomPoint customPoint = new CustomPoint(x, y);
            return customPoint;
        }
    }

    /**
     * Distance as a fraction of half the screen width: |start - end| * 2 / screenWidth, e.g. 270
     * px on 1080 gives 0.5.
     */
    public double getTimeW(int start,int end) {
        int max = Math.abs(start -end);
        Log.e("stringY","max="+max);
        Log.e("stringY","screenWidth="+screenWidth);
        double w= 2.0 *max/screenWidth;
        Log.e("stringY","w="+w);
        return w;
    }

    /**
     * Only unregisters the receiver; the floating view and pending messages are untouched. A
     * second call makes unregisterReceiver throw IllegalArgumentException.
     */
    public void destroy() {
        activity.unregisterReceiver(flowBrocastReceiver);
    }

    /**
     * The handler queue is cleared on press, so no snap moves the button while the finger is down.
     * Returning true consumes every touch on the button.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        boolean isClick=false;
        switch (event.getAction()) {
            // 手指按下屏幕
            case MotionEvent.ACTION_DOWN:
                //移除所有回调
                handler.removeCallbacksAndMessages(null);
                Log.e("string","animStartX01: "+rawX);
                currentTime = SystemClock.currentThreadTimeMillis();
                startX = event.getX();
                startY = event.getY();
                break;
            // 手指在屏幕上移动调用
            case MotionEvent.ACTION_MOVE:
                final float moveX = event.getX();
                final float moveY = event.getY();

                Log.e("string","startX: "+startX);
                Log.e("string","moveX: "+moveX);

                // The window follows the finger only when the move exceeds 3 px on both axes in
                // the same event; a purely horizontal or vertical move leaves it in place.
                if (Math.abs(moveX-startX)>3&&Math.abs(moveY-startY)>3){
                    //恢复悬浮窗宽度
                    layoutParams.width= dp2px(activity,floatViewWidth);

                    if (CommonUtils.isHbFanLi){
                        ivShow.setImageResource(activity.getResources().getIdentifier("s668wan_flaot_view_notice_ljxq",
                                "drawable", activity.getPackageName()));
                    }else {
                        ivShow.setImageResource(activity.getResources().getIdentifier("s668wan_loading_float",
                                "drawable", activity.getPackageName()));
                        String loadingIconUrl = UrlUtils.GET_FLOAT_ICON_URL+"float_show.png";
                        ImageUtils.getIntence().setImage(ivShow,loadingIconUrl,"float_show");
                    }

                    windowManager.updateViewLayout(inflate,layoutParams);

                    screenIn();

                    // Subtracting the finger-down offset keeps the same point of the button under
                    // the finger.
                    layoutParams.x=(int) (rawX-startX);
                    layoutParams.y=(int) (rawY-startY);

                    // v is always inflate, because this listener is set only on that view.
                    windowManager.updateViewLayout(v, layoutParams);
                    return isClick;
                }

                break;
            // 手指离开屏幕时调用
            case MotionEvent.ACTION_UP:
                Log.e("string","animStartX: "+rawX);
                Log.e("string","animStartY: "+rawY);
                // The raw finger position becomes the reference point for screenOut's side choice
                // and y.
                animStartX=rawX;
                animStartY=rawY;

                final float endX = event.getX();
                final float endY = event.getY();

                // A tap needs the release within 3 px of the press on both axes and under
                // clickTime. Anything else, including a slow press in place, queues an edge snap
                // instead.
                if (Math.abs(endX-startX)<=3&&Math.abs(endY-startY)<=3){
                    isClick=true;
                }
                if (SystemClock.currentThreadTimeMillis()-currentTime < clickTime && isClick) {
                    // 触发了点击事件
                    setOnClick();
                }else {
                    handler.sendEmptyMessageDelayed(FIRST_INIT_AFTER, handlerTime);
                }
                deleteWindow.dismiss();
                break;
        }
        return true;
    }



    /**
     * Setting confShow to false before dismissing tells the dismiss listener not to bring the
     * button back. The listener then sets the flag back to true.
     */
    class FlowBrocastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (dialog!=null&& dialog.isShowing()){
                confShow=false;
                dialog.dismiss();

            }
        }
    }

    /**
     * Inverse of dp2px, rounded the same way: 150 px at density 3 → 50.5 → 50.
     */
    public int px2dp(Context context, float pxVal)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxVal / scale + 0.5f);
    }

    /**
     * Removes the button only if it is attached and enabled, and clears list so showViews can add
     * it again later.
     */
    public void hintView() {
        //隐藏悬浮窗
        if (list.size()!=0){
            if (inflate.isEnabled()){
                handler.removeCallbacksAndMessages(null);
                windowManager.removeView(inflate);
                //清空已添加的悬浮窗记录
                list.clear();
            }
        }
    }

    /**
     * Re-adds the button only when it is detached and no menu dialog is showing. It restores full
     * opacity first, since docking leaves alpha at 0.5.
     */
    public void showViews(){
        //显示悬浮窗
        if (list.size()<1&&!(dialog!=null&&dialog.isShowing())){

            //获取个人中心的用户id
            String gameUserId = ToolsBeanUtils.getIntence().getGameUserBean().getUser_id();
            // For CHILD_SHOW 1 with the per-user flag set, both side badges are hidden and
            // CommonUtils.showIcon is switched off.
            if (CommonUtils.CHILD_SHOW==1&&SharedPreferencesUtils.getInt(activity,gameUserId)==1){
                hintIcon();
            }

            screenIn();
            windowManager.addView(inflate,layoutParams);
            list.add(inflate);
            // The snap is skipped only when animStartX equals -width*2/3 or screenWidth - width/3
            // and animStartY is 0. With width 150 these offsets are -100 or screenWidth - 50.
            if (animStartX==-inflate.getWidth()*2/3||animStartX==screenWidth- inflate.getWidth()/3){
                if (animStartY==0){
                    return;
                }
            }
            handler.sendEmptyMessageDelayed(FIRST_INIT_AFTER, handlerTime);
        }
    }

    /**
     * Clears the shared CommonUtils.showIcon flag so later docking animations keep both badges
     * hidden.
     */
    public void hintIcon(){
        CommonUtils.showIcon = false;
        ivIconLift.setVisibility(View.GONE);
        ivIconRight.setVisibility(View.GONE);
    }

    /**
     * Does nothing when CHILD_SHOW is 1 or less and the per-user flag is set. Otherwise it turns
     * the shared flag on and shows the badge facing into the screen for the current LOCATION.
     */
    public void showIcon(){
        //获取个人中心的用户id
        String gameUserId = ToolsBeanUtils.getIntence().getGameUserBean().getUser_id();
        if (CommonUtils.CHILD_SHOW<=1&&SharedPreferencesUtils.getInt(activity,gameUserId)==1){
            return;
        }
        CommonUtils.showIcon=true;
        if (LOCATION==1){
            ivIconLift.setVisibility(View.GONE);
            ivIconRight.setVisibility(View.VISIBLE);
        }else {
            ivIconLift.setVisibility(View.VISIBLE);
            ivIconRight.setVisibility(View.GONE);
        }
    }

}
