/*
 * Shows a draggable floating button over a game activity through a single shared instance, and
 * keeps its position, icon, red badge and menu state in step with the screen. startFloatView
 * inflates and places the button, measures it, creates the menu maps, wires the shared touch
 * listener and the lazily built click listener, then starts the shrink timer and the orientation
 * listener. Listeners and timers report back through mHandler, whose message codes select gravity
 * changes, shrinking, enlarging, menu show and hide, and background or foreground moves.
 * Orientation and navigation-bar changes swap the stored screen size, toggle the clipping flag and
 * move the button through move.
 */
package com.selvora.mobile.floatView;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IExtensionComponent;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.mobile.floatView.listener.IFloatViewClickListener;
import com.selvora.mobile.floatView.listener.IFloatViewTouchListener;
import com.selvora.mobile.floatView.listener.YJFloatMenuOnClickListener;
import com.selvora.mobile.floatView.listener.YJFloatViewTouchListener;
import com.selvora.mobile.floatView.listener.YJOrientationListener;
import com.selvora.mobile.utils.ScreenUtils;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.widget.TipRadioButton;
import com.selvora.mobile.widget.YJFixedPopupWindow;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class YJFloatView extends YJFixedPopupWindow implements IFloatView, View.OnSystemUiVisibilityChangeListener,
		YJOrientationListener.OnOrientationListener {
	/**
	 * Process-wide instance returned by getInstance; a later startFloatView call can rebind it to
	 * another activity.
	 */
	private static YJFloatView mInstance;

	protected Activity context;
	protected IActionListener actionListener;
	protected IExtensionComponent sdkExtension;

	protected LoginResultBean userInfo;
	private int gameId;
	protected int screenWidth;
	protected int screenHeight;

	private int iconWidth;
	private int iconHeight;
	/**
	 * Saved button position, created on the first setPosition or getPosition call and then updated
	 * in place.
	 */
	private Point positionPoint;

	// 判断是否全部初始化完成
	private boolean isInit;
	protected View floatView;
	protected View animationGuide;

	private int gameViewType = 0;

	private View floatLayout; // 悬浮球控件

	protected YJFloatView() {
	}

	/**
	 * True once the button has shrunk to its edge icon; onOrientationChanged then adds rightOffset
	 * for the right edge.
	 */
	private boolean mIsFloatViewSmall;
	// 重力
	private int mGravity = 10013;

	/**
	 * Tick count of the shrink timer, written on the timer thread and reset by startTimer and
	 * cancelTimer.
	 */
	private int mCnt;

	// 自动缩小
	private static final int FLOAT_VIEW_AUTO_ZOOM_CUT_SIZE = 10027;
	private static final int FLOAT_VIEW_ENLARGE = 10021;
	// 设置菜单位置
	private static final int FLOAT_MENU_GRAVITY_SET = 10022;

	private int rightStartX; // 悬浮球右上角的起始x坐标
	private int rightOffset = 0; // 悬浮球右移动的偏移量
	private int navigationBarSize; // 底部导航条的大小
	private int screenOrientation = -1; // 屏幕方向 0:横屏；1:竖屏
	private int screenRotation; // 旋转角度
	protected View parentView;
	private YJOrientationListener orientationListener;

	private Timer mTimer;
	/**
	 * Lets the first startTimer call skip setStartTimer(true) on the touch listener; later calls
	 * all set it.
	 */
	private boolean mIsFirLogin = true;
	/**
	 * The three maps are keyed by menu index and are null before startFloatView and after
	 * onDestroyFloatView, so setters do nothing and getters return false or 0 then.
	 */
	private Map<Integer, Boolean> menuVisible;
	private Map<Integer, Boolean> menuStatus;
	private Map<Integer, Integer> menuTipNumber;
	private IFloatViewClickListener mFloatViewOnClickListener;

	private boolean mIsPopMenuShow;

	private int currentIcon; // 保存当前悬浮个图标

	/**
	 * Codes 10022 and 10013 both store the code itself as the new gravity; codes with no case go
	 * to dealMessage for subclasses.
	 */
	protected final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FLOAT_MENU_GRAVITY_SET: // 切换menu浮球
			case 10013:
				handleSetMenuGravity(msg.what);
				break;
			case 10023: // 取消计时器
				cancelTimer();
				break;

			case FLOAT_VIEW_AUTO_ZOOM_CUT_SIZE:
				handleAutoZoomFloatView();
				break;
			case 10002: // 进入后台
				handleRunOnBackground();
				break;
			case 10017: // 回到前台
				handleRunOnForeground();
				break;

			// 打开弹出菜单
			case 10020:
				handlePopShow();
				break;

			case 10025: // 关闭弹出菜单
				handlePopHide();
				break;
			case 10026: // 菜单自动关闭
				getFloatViewClickListener().menuAutoDismiss();
				break;
			case FLOAT_VIEW_ENLARGE:
				handleFloatViewEnlarge();
				break;
			case 10024: // 清除菜单显示状态
				getFloatViewTouchListener().setPopShow(false);
				break;

			default:
				dealMessage(msg);
				break;
			}
			// Runs after every message, so while the pop-up menu is open no shrink timer can stay
			// running.
			if (mIsPopMenuShow) {
				cancelTimer();
			}

		}
	};
	/**
	 * Set once the clipping flag first changes value and never cleared here; onOrientationChanged
	 * reads it for rotation 3.
	 */
	private boolean uiChange = false;
	/**
	 * Decor-view system UI flags cached by changeClippingEnabled; getPosition treats 0 as bars
	 * visible.
	 */
	private int uiVisibility = View.SYSTEM_UI_FLAG_VISIBLE;

	@Override
	public IFloatViewClickListener getFloatViewClickListener() {
		// Built on first use against the current context and parentView; startFloatView clears it
		// when the activity changes, so a stale one is never kept.
		if (mFloatViewOnClickListener == null) {
			mFloatViewOnClickListener = new YJFloatMenuOnClickListener(context, mHandler, this, this.parentView);
			mFloatViewOnClickListener.setActionListener(actionListener);
		}

		return mFloatViewOnClickListener;
	}

	public static YJFloatView getInstance() {
		if (mInstance == null) {
			mInstance = new YJFloatView();
		}
		return mInstance;
	}

	/**
	 * 
	 * Description:用于子类做特殊处理
	 * 
	 * @param msg
	 */
	protected void dealMessage(Message msg) {

	};

	protected int getGravity() {
		return mGravity;
	}

	/**
	 * createView must run before the size reads and setContentView; the window is shown only if it
	 * is not already showing, so a repeated call keeps the current placement.
	 */
	private void initView() {

		// 创建悬浮球
		floatLayout = createView();
		initFloatViewRedPoint();

		// The decor view's first child is the anchor for showAtLocation and is also passed to the
		// click listener.
		parentView = ((ViewGroup) context.getWindow().getDecorView()).getChildAt(0);

		screenWidth = ScreenUtils.getScreenRealWidth(context);
		screenHeight = ScreenUtils.getScreenRealHeight(context);

		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(floatLayout);
		setFocusable(false);
		// Gravity is reset here, so each start places the button on the initial edge.
		mGravity = getInitialGravity();
		if (!isShowing()) {
			setFloatViewPosition(parentView);
		}
	}

	/**
	 * 初始化红点的位置
	 */
	protected void initFloatViewRedPoint() {
		updateRedPointPosition(0, 0);
	}

	/**
	 * The touch listener is handed the same x, y as the shown window so its drag origin starts
	 * where the button is.
	 */
	private void setFloatViewPosition(View parentView) {
		int x = getInitialX();
		int y = getInitialY();
		showAtLocation(parentView, Gravity.LEFT | Gravity.TOP, x, y);
		getFloatViewTouchListener().setRecodePosition(true, x, y);
	}

	protected int getInitialGravity() {
		return 10013;
	}

	protected int getInitialY() {
		// One eighth of the real height, e.g. 2340 px tall gives y = 292 after integer division.
		return screenHeight * (1) / 8;
	}

	protected int getInitialX() {
		return 0;
	}

	/**
	 * 获取guide 动画的对象
	 * 
	 * @return
	 */
	protected int getGuideBackgroundId() {
		return ResLoader.get(context).drawable("hx_guiding_img");
	}

	protected void initVisibleMenu() {

		setMenuVisible(16, true); // 用户中心主菜单项
		setMenuVisible(64, true); // 支持主菜单项
		// An extension may change the defaults set above because it runs after them.
		if (sdkExtension != null && sdkExtension.getFloatWinMenuView() != null) {
			sdkExtension.getFloatWinMenuView().initMenuVisible(this);
		}
	}

	@Override
	public void updateGuideView(boolean isShow) {

		if (animationGuide != null) {
			// The 6000 ms auto-hide is only scheduled when this call starts a stopped animation,
			// so repeated calls while running don't queue more hides.
			if (isShow) {
				animationGuide.setVisibility(View.VISIBLE);
				animationGuide.setBackgroundResource(getGuideBackgroundId());
				AnimationDrawable background = (AnimationDrawable) animationGuide.getBackground();
				if (background != null && !background.isRunning()) {
					background.start();
					final Handler tmpHandler = new Handler();
					tmpHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							updateGuideView(false);
						}
					}, 6000);
				}

			} else {
				AnimationDrawable background = (AnimationDrawable) animationGuide.getBackground();
				if (background != null && background.isRunning()) {
					background.stop();
				}
				animationGuide.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public int getScreenWidth() {
		// Subtracts the navigation bar only in landscape with clipping on; e.g. 2340x1080 with a
		// 126 px bar gives 2214. getScreenHeight does the same for portrait.
		return screenWidth > screenHeight && isClippingEnabled() ? screenWidth - navigationBarSize : screenWidth;
	}

	@Override
	public int getScreenHeight() {
		return screenHeight > screenWidth && isClippingEnabled() ? screenHeight - navigationBarSize : screenHeight;
	}

	@Override
	public void setExtension(Bundle bundle) {
		getFloatViewClickListener().setExtension(bundle);
	}

	@Override
	public IExtensionComponent getSDKExtComponent() {
		return sdkExtension;
	}

	@Override
	public void setSDKExtComponent(IExtensionComponent sdkExtComponent) {
		this.sdkExtension = sdkExtComponent;
	}

	@Override
	public int getIconLeft() {
		return floatView.getLeft();
	}

	@Override
	public int getIconWidth() {
		return iconWidth;
	}

	@Override
	public int getIconHeight() {
		return iconHeight;
	}

	/**
	 * 根据屏幕宽度计算悬浮球靠右时的起始x坐标
	 */
	private void calculateRightStartX() {
		// Left x that puts the full-size button against the right edge; recalculated whenever
		// width and height swap.
		rightStartX = screenWidth - iconWidth;
	}

	private View getRootView() {
		// Listens on the first child of the content frame, a different view from parentView.
		return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * 初始化浮层的引用数据
	 */
	private void setupData() {
		// A measure spec of 0 is UNSPECIFIED, so the button reports its natural size even before
		// layout.
		floatView.measure(0, 0);
		iconWidth = floatView.getMeasuredWidth();
		iconHeight = floatView.getMeasuredHeight();
		Point tmpNormalSize = Utils.getDrawableSize(context, getNormalIconId());
		Point tmpRightSize = Utils.getDrawableSize(context, getRightToolBarIconId());
		// Scales the width gap between the normal and right-edge drawables to the measured button;
		// e.g. widths 60 and 40 with iconWidth 90 give (60-40)*(90/60) = 30 px.
		rightOffset = (int) ((tmpNormalSize.x - tmpRightSize.x) * ((float) iconWidth / (float) tmpNormalSize.x));
		navigationBarSize = ScreenUtils.getNavigationBarHeight(context);
		calculateRightStartX();
	}

	/**
	 * Restarting the timer means the button shrinks again about three seconds after the gravity
	 * changes.
	 */
	protected void handleSetMenuGravity(int what) {
		mGravity = what;
		getFloatViewClickListener().setGravity(mGravity);
		startTimer();
	}

	@Override
	public void changeMenuStatus(int menuIndex, boolean status) {
		// Stored state is read back by getMenuStatus; the open menu, if any, is asked to redraw
		// that item.
		if (menuStatus != null) {
			menuStatus.put(menuIndex, status);
			postMenuItemDataChanged(menuIndex);
		}
	}

	@Override
	public boolean getMenuStatus(int menuIndex) {
		if (menuStatus != null && menuStatus.containsKey(menuIndex)) {
			return menuStatus.get(menuIndex);
		} else {

			return false;
		}
	}

	protected void postMenuItemDataChanged(int menuIndex) {
		IMenu popMenu = getFloatViewClickListener().getCurrentMenu();
		if (popMenu != null) {
			popMenu.notifyItem(menuIndex);
		}
	}

	protected void onBackgroundChanged(int floatViewIcon) {
		// 处理消息图标变换的逻辑
		if (floatViewIcon == getNormalIconId()) {
			updateRedPointView(5, 1, 1);
		} else {

			updateRedPointPosition(0, 0);
		}
	}

	// 扩展组件未处理图标变化时，使用默认处理
	private void notifyIconBackgroundChanged(int gravity, int floatViewIcon) {
		if (sdkExtension != null && sdkExtension.getFloatWinMenuView() != null) {
			if (!sdkExtension.getFloatWinMenuView().onFloatViewIconChanged(gravity, floatViewIcon)) {
				onBackgroundChanged(floatViewIcon);
			}
		} else {
			onBackgroundChanged(floatViewIcon);
		}
	}

	@Override
	public void setRedPoint(boolean isShow) {
		if (floatView instanceof TipRadioButton) {
			TipRadioButton btn = (TipRadioButton) floatView;
			btn.changeTipStatus(isShow);
		}

	}

	@Override
	public boolean isShowRedPoint() {
		if (floatView instanceof TipRadioButton) {
			TipRadioButton btn = (TipRadioButton) floatView;
			return btn.isShowTip();
		}
		return false;
	}

	protected void updateRedPointPosition(int floatViewOffsetX, int floatViewOffsetY) {
		updateRedPointView(4, floatViewOffsetX, floatViewOffsetY);

	}

	/**
	 * 更新悬浮球的红点大小与位置
	 * 
	 * @param unit
	 * @param floatViewOffsetX
	 * @param floatViewOffsetY
	 */
	protected final void updateRedPointView(int unit, int floatViewOffsetX, int floatViewOffsetY) {
		// All three values are dp and are turned into px by density; e.g. density 3 makes unit 4
		// into 12 px.
		if (floatView != null && floatView instanceof TipRadioButton) {
			TipRadioButton v = (TipRadioButton) floatView;
			float density = context.getResources().getDisplayMetrics().density;
			v.updateTipsSize((int) (unit * density), (int) (floatViewOffsetX * density),
					(int) (floatViewOffsetY * density));
		}
	}

	@Override
	public int getMenuHeight() {
		return getFloatViewClickListener().getMenuHeight();
	}

	private void setSmallBackground() {

		// Only gravity 10022 takes the right icon and moves left by rightOffset from rightStartX
		// without saving; any other gravity keeps the left icon in place.
		if (mGravity == FLOAT_MENU_GRAVITY_SET) {
			currentIcon = getRightToolBarIconId();
			floatView.setBackgroundResource(currentIcon);
			move(rightStartX, getFloatViewTouchListener().getY(), false, rightOffset);
		} else {
			currentIcon = getLeftToolBarIconId();
			floatView.setBackgroundResource(currentIcon);
		}
		notifyIconBackgroundChanged(mGravity, currentIcon);
	}

	/**
	 * 初始化悬浮球视图，子类可以重写
	 * 
	 * @return
	 */
	protected View createView() {
		// The layout is inflated only when none exists yet; on a reused layout floatView and
		// animationGuide keep their earlier references.
		View contentView = getFloatLayout();
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(
					ResLoader.get(context).layout("yj_service_floatwindow"), null, false);
			floatView = contentView.findViewById(ResLoader.get(context).id("img_floatwindows"));
			animationGuide = contentView.findViewById(ResLoader.get(context).id("hx_animation_guide"));
		}
		return contentView;
	};

	@Override
	public void changeFloatViewState(boolean isHint, int messageBadgePeriodTime) {
		getFloatViewTouchListener().isFloatHint(isHint, messageBadgePeriodTime);
	}

	@Override
	public IFloatViewTouchListener getFloatViewTouchListener() {
		// The touch listener is one shared object; while initialised each call rebinds it to this
		// view's context and handler, before that it is returned unbound.
		if (isInit) {
			YJFloatViewTouchListener.getInstance().setFloatViewOnTouch(context, mHandler, this);
		}

		return YJFloatViewTouchListener.getInstance();
	}

	/**
	 * 
	 * Description:处理弹出菜单的显示
	 */
	protected void handlePopShow() {
		mIsPopMenuShow = true;
		getFloatViewTouchListener().setPopShow(true);
		cancelTimer();

	}

	protected void handlePopHide() {
		mIsPopMenuShow = false;
		getFloatViewTouchListener().setPopShow(false);
		// A button already showing an edge icon is marked small at once; only a full-size button
		// restarts the countdown.
		if (currentIcon != getNormalIconId()) {
			mIsFloatViewSmall = true;
			getFloatViewTouchListener().setFloatSmall(true);

		} else {
			startTimer();
		}

		getFloatViewClickListener().cancelTimer();
	}

	protected void handleAutoZoomFloatView() {
		// Both the timer and the handler can reach setSmallBackground; the timer is cancelled here
		// so it cannot fire again.
		setSmallBackground();
		cancelTimer();
	}

	protected void handleRunOnForeground() {
		// A button that was already small is not restarted, so it stays shrunk on return.
		if (!mIsFloatViewSmall) {
			startTimer();
		}
		floatLayout.setVisibility(View.VISIBLE);
		getFloatViewClickListener().setPopToHint(false);
		getFloatViewTouchListener().setPopShow(false);
	}

	protected void handleRunOnBackground() {
		floatLayout.setVisibility(View.GONE);
		IMenu popMenu = getFloatViewClickListener().getCurrentMenu();
		// A menu item click that sent the app to the background only clears that click flag; any
		// other move to the background sets pop-to-hint, which handleRunOnForeground clears.
		if (null != popMenu && popMenu.isClickMenu()) {
			popMenu.resetClickMenu();
		} else {
			getFloatViewClickListener().setPopToHint(true);
		}

	}

	/**
	 * 利用计时器来控制悬浮球的大小，当计时器结束，悬浮球缩小
	 */
	private void startTimer() {
		// The button counts as full size again until the countdown marks it small.
		getFloatViewTouchListener().setFloatSmall(false);
		mCnt = 0;
		if (mTimer != null) {
			mTimer.cancel();
		}

		if (!mIsFirLogin) {
			getFloatViewTouchListener().setStartTimer(true);
		} else {
			mIsFirLogin = false;
		}
		mTimer = new Timer();
		// Ticks every 100 ms from a zero delay; the first tick makes mCnt 1, so count 28 comes at
		// about 2.7 s and 30 at about 2.9 s.
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// 每100毫秒计数一次，2.8秒时标记缩小，3秒时切换为缩小图标
				mCnt++;

				if (mCnt == 28) {
					// 悬浮球缩小
					mIsFloatViewSmall = true;
					getFloatViewTouchListener().setFloatSmall(true);
				}
				if (mCnt >= 30) {
					// Timer tasks run off the UI thread, so the icon change is posted to the
					// button's view.
					floatView.post(new Runnable() {

						@Override
						public void run() {
							Log.d("startTimer");
							setSmallBackground();
						}

					});

					cancelTimer();

				}

			}
		}, 0, 100);

	}

	/**
	 * 
	 * @Description:关闭计时器
	 */
	private void cancelTimer() {

		if (null != mTimer) {
			mTimer.cancel();
		}

		mCnt = 0;

	}

	protected int getNormalIconId() {
		// Reads the context from the content view, so it needs setContentView to have run first.
		return ResLoader.get(getContentView().getContext()).drawable("yj_toolbar_normalbtn");
	}

	protected int getLeftToolBarIconId() {
		return ResLoader.get(context).drawable("yj_toolbar_normalbtn_left");
	}

	protected int getRightToolBarIconId() {
		return ResLoader.get(context).drawable("yj_toolbar_normalbtn_right");
	}

	protected View getFloatLayout() {
		return floatLayout;
	}

	@Override
	public final void loadNormalIcon() {
		currentIcon = getNormalIconId();
		floatView.setBackgroundResource(currentIcon);
		// Passes Gravity.NO_GRAVITY to listeners since the normal icon belongs to neither edge.
		notifyIconBackgroundChanged(Gravity.NO_GRAVITY, currentIcon);
	}

	@Override
	public final void startFloatView(Activity activity, IActionListener actionListener) {
		// Order matters. initView() creates floatView, which setupData() measures. isInit must be
		// true before getFloatViewTouchListener() binds the touch listener. The maps must exist
		// before initVisibleMenu(), since setMenuVisible ignores calls while they are null.
		// The menus are built on the activity they show over: a new game activity gets new ones.
		if (context != activity) {
			mFloatViewOnClickListener = null;
		}
		context = activity;
		this.actionListener = actionListener;
		initView();
		// The extension receives the button before it is measured, so it may still change its
		// contents.
		if (sdkExtension != null && sdkExtension.getFloatWinMenuView() != null) {
			sdkExtension.getFloatWinMenuView().onLoadedFloatView(activity, floatView);
		}

		setupData();
		isInit = true;
		menuVisible = new HashMap<Integer, Boolean>();
		menuStatus = new HashMap<Integer, Boolean>();
		menuTipNumber = new HashMap<Integer, Integer>();
		initVisibleMenu(); // 初始化显示属性

		floatView.setOnTouchListener(getFloatViewTouchListener());
		floatView.setOnClickListener(getFloatViewClickListener());
		getRootView().setOnSystemUiVisibilityChangeListener(this);

		// resume is called last because it returns early unless isInit is already true.
		startTimer();
		resume();

	}

	@Override
	public void setCurrentUser(LoginResultBean userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public LoginResultBean getCurrentUser() {
		return userInfo;
	}

	@Override
	public void setCurrentGameId(int gameId) {
		this.gameId = gameId;
	}

	@Override
	public int getCurrentGameId() {
		return gameId;
	}

	@Override
	public void setOpenMenuListener(IMenu.OnMenuOpenListener dialogListener) {
		getFloatViewClickListener().setOpenMenuListener(dialogListener);
	}

	@Override
	public final void setActionListener(IActionListener actionListener) {
		this.actionListener = actionListener;
	}

	@Override
	public void setMenuTipNumber(int menuIndex, int number) {
		if (menuTipNumber != null) {
			menuTipNumber.put(menuIndex, number);
			postMenuItemDataChanged(menuIndex);
		}

	}

	@Override
	public int getMenuTipNumber(int menuIndex) {
		if (menuTipNumber != null && menuTipNumber.containsKey(menuIndex)) {
			return menuTipNumber.get(menuIndex);
		} else {
			return 0;
		}

	}

	@Override
	public void setMenuVisible(int menuIndex, boolean visible) {
		if (menuVisible != null) {
			menuVisible.put(menuIndex, visible);
		}
	}

	@Override
	public boolean getMenuVisible(int menuIndex) {
		if (menuVisible != null && menuVisible.containsKey(menuIndex)) {
			return menuVisible.get(menuIndex);
		} else {
			return false;
		}
	}

	@Override
	public void refreshStatus() {
		IMenu popMenu = getFloatViewClickListener().getCurrentMenu();
		if (popMenu != null) {
			popMenu.refreshFloatViewRedTip();
		}
	}

	/**
	 * 销毁悬浮球，未初始化时不处理
	 */
	@Override
	public final void onDestroyFloatView() {
		// Returns early unless started, which keeps the map clears below from running on null
		// maps.
		if (!isInit) {
			return;
		}
		if (getFloatViewClickListener() != null) {
			getFloatViewClickListener().destroy();

		}

		if (isShowing()) {
			dismiss();
		}

		// Gravity goes back to the initial value and is pushed to the click listener so the next
		// start begins on that edge.
		mGravity = getInitialGravity();
		if (getFloatViewClickListener() != null) {
			getFloatViewClickListener().setGravity(mGravity);
		}
		getFloatViewTouchListener().setPopShow(false);

		getFloatViewTouchListener().onDestroy();
		updateGuideView(false);
		cancelTimer();

		// pause must run while isInit is still true, or it returns before unregistering the
		// orientation listener.
		pause();
		menuStatus.clear();
		menuStatus = null;
		menuVisible.clear();
		menuVisible = null;
		menuTipNumber.clear();
		menuTipNumber = null;
		isInit = false;
	}

	@Override
	public void notifyMenuItemChanged(int menuIndex, boolean visible, boolean status) {
		// Visibility is stored first, then changeMenuStatus asks the open menu to redraw the item.
		setMenuVisible(menuIndex, visible);
		changeMenuStatus(menuIndex, status);
	}

	/**
	 * 
	 * Description:横屏/竖屏切换时的处理函数
	 * 
	 * @param orientation
	 */
	private void resetOrientation(int orientation) {

		// Rotations 1 and 3 count as landscape (0), everything else as portrait (1).
		int o = 1;
		if (orientation == 1 || orientation == 3) {
			o = 0;
		}
		if (o == screenOrientation) {
			return;
		}
		screenOrientation = o;
		// Width and height are swapped only when they disagree with the new orientation; e.g.
		// 1080x2340 turning to landscape becomes 2340x1080 and rightStartX is recomputed.
		if (o == 0 && screenHeight > screenWidth || o == 1 && screenWidth > screenHeight) {
			int tmp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = tmp;
			calculateRightStartX();
		}
	}

	@Override
	public void onOrientationChanged(int nRotation) {
		resetOrientation(nRotation);

		screenRotation = nRotation;
		int x, y;
		switch (nRotation) {
		// 手机直立的状态下
		case 0:
			// 调整y坐标，不超过最大值
			y = getFloatViewTouchListener().getY();
			int maxY = screenHeight - navigationBarSize - iconHeight;
			if (y > maxY) {
				boolean change2StrictP = isClippingEnabled();
				if (change2StrictP) {
					refreshPosition(getPosition().x, maxY, false);
				} else {
					refreshPosition(getPosition().x, y, true);
				}
			}

			break;

		// 手机屏幕向左边横放
		case 1:

			// Gravity 10022 goes to the right edge, moved in by the bar width when clipping is on;
			// other gravity goes to x = 0.
			if (mGravity == FLOAT_MENU_GRAVITY_SET) {
				x = isClippingEnabled() ? (rightStartX - navigationBarSize) : rightStartX;
			} else {
				x = 0;
			}
			refreshPosition(x, getFloatViewTouchListener().getY(), true);
			break;

		// 手机直立反方向拿
		case 2:
			// 调整y坐标，不能小于导航条高度
			y = getFloatViewTouchListener().getY();
			// Upside down: a y above the bar height is raised to navigationBarSize when clipping
			// is on; the position is saved only when clipping is off.
			if (y < navigationBarSize) {

				boolean change2Selvora = isClippingEnabled();
				if (change2Selvora) {
					y = (y < navigationBarSize ? navigationBarSize : y);
				}

				refreshPosition(getPosition().x, y, !change2Selvora);
			}

			break;

		// 手机屏幕向右边横放
		case 3:

			// Gravity 10013 starts at x = 0 and moves past the bar once the clipping flag has
			// changed at least once; other gravity uses rightStartX.
			if (mGravity == 10013) {
				x = 0;
				if (isClippingEnabled()) {
					// 表示要显示navigation bar
					if (uiChange || !isClippingEnabled()) {

						x = navigationBarSize;
					}
				}
			} else {
				x = rightStartX;
			}

			refreshPosition(x, getFloatViewTouchListener().getY(), true);

			break;

		}
		// Both listeners refresh after any rotation, including values not handled by the cases
		// above.
		getFloatViewTouchListener().notifyChange();
		getFloatViewClickListener().update();
	}

	/**
	 * 
	 * Description:立即移动到目标点
	 * 
	 * @param x
	 * @param y
	 */
	private void refreshPosition(int x, int y, boolean isChange) {
		moveTo(x, y, isChange);
		// A small right-edge button is moved again by rightOffset without saving, so the saved
		// point stays the full-size position.
		if (mIsFloatViewSmall && mGravity == FLOAT_MENU_GRAVITY_SET) {
			move(x, getFloatViewTouchListener().getY(), false, rightOffset);
		}
	}

	@Override
	public void moveTo(int x, int y, boolean savePosition) {
		move(x, y, savePosition, 0);
	}

	/**
	 * 
	 * Description:移动悬浮球，未开启裁剪时限制在屏幕范围内
	 * 
	 * @param x
	 * @param y
	 * @param savePosition
	 *            是否保存坐标
	 * @param offset
	 *            x方向的偏移量
	 */
	protected void move(int x, int y, boolean savePosition, int offset) {
		// The offset is added before clamping and also widens maxX; e.g. width 1080, icon 90 and
		// offset 30 give maxX 1020.
		x += offset;
		if (!isClippingEnabled()) {
			int maxX = screenWidth - iconWidth + offset;
			int maxY = screenHeight - iconHeight;
			if (x < 0) {
				x = 0;
			} else if (x > maxX) {
				x = maxX;
			}
			if (y < 0) {
				y = 0;
			} else if (y > maxY) {
				y = maxY;
			}

		}
		// Width and height of -1 keep the window's current size; only the position changes.
		update(x, y, -1, -1);
		if (savePosition) {
			setPosition(x, y);
		}

	}

	/**
	 * 
	 * Description:创建坐标点
	 * 
	 * @param x
	 * @param y
	 */
	private void createPosition(int x, int y) {
		// Only the first call creates the point; later calls leave an existing point untouched.
		if (positionPoint == null) {
			positionPoint = new Point(x, y);
		}
	}

	/**
	 * 设置点，如果没有点默认创建一个点
	 * 
	 * @param x
	 * @param y
	 */
	protected final void setPosition(int x, int y) {
		if (positionPoint == null) { // 第一次初始化的时候，创建对象
			createPosition(x, y);
		} else {
			positionPoint.x = x;
			positionPoint.y = y;
		}
	}

	/**
	 * 获取悬浮球保存的坐标，横屏时根据导航栏修正x坐标
	 * 
	 * @return
	 */
	@Override
	public Point getPosition() {
		// 获取以前保存的位置
		createPosition(0, 0);

		int x = positionPoint.x;
		// Landscape with clipping on and system UI flags 0 pins x to an edge; otherwise x is
		// shifted by the bar width toward the side the bar is on for rotations 3 and 1.
		if (screenWidth > screenHeight) { // 如果是横屏的状态下
			if (isClippingEnabled() && uiVisibility == 0) {
				// 横屏状态下，有系统导航条
				if (mGravity != 10013) {
					x = rightStartX - navigationBarSize;
				} else {
					x = 0;
				}
			} else {
				if (mGravity == 10013 && screenRotation == 3) {
					x += getScreenOffsetX();
				} else if (mGravity == FLOAT_MENU_GRAVITY_SET && screenRotation == 1) {
					x += -getScreenOffsetX();
				}

			}
		}
		// The adjusted x is written into the saved point, and callers get that same Point object,
		// not a copy.
		positionPoint.x = x;
		return positionPoint;
	}

	@Override
	public void setViewType(int type) {
		gameViewType = type;
	}

	@Override
	public int getViewType() {
		return gameViewType;
	}

	protected void handleFloatViewEnlarge() {

		// Restores the full-size icon and starts a fresh shrink countdown.
		loadNormalIcon();
		mIsFloatViewSmall = false;
		getFloatViewTouchListener().setFloatSmall(false);
		startTimer();
	}

	@Override
	public void pause() {
		if (!isInit) {

			return;
		}
		if (orientationListener != null) {
			orientationListener.unregisterListener();
		}
	}

	@Override
	public void resume() {
		if (!isInit) {

			return;
		}
		// Reads navigation-bar visibility again each time, since it may have changed while paused.
		changeClippingEnabled(ScreenUtils.isShowNavigationBar(context));
		// The orientation listener is made once and reused; pause unregisters it and resume
		// registers it again.
		if (orientationListener == null) {
			orientationListener = new YJOrientationListener(context);
			orientationListener.setOrientationListener(this);
		}
		orientationListener.registerListener();
	}

	@Override
	public int getScreenOffsetX() {
		// 横屏情况下才会有多余的控制条
		return screenWidth > screenHeight && isClippingEnabled() ? navigationBarSize : 0;
	}

	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		// 导航栏是否显示
		boolean change2Selvora = ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0);

		changeClippingEnabled(change2Selvora);

		// Replays the last rotation so the button is repositioned for the new bar state.
		onOrientationChanged(screenRotation);
	}

	private void changeClippingEnabled(boolean enabled) {
		boolean oldClippingEnabled = isClippingEnabled();
		setClippingEnabled(enabled);

		uiVisibility = context.getWindow().getDecorView().getSystemUiVisibility();
		// Only an actual change of the flag sets uiChange; setting the same value again leaves it
		// as is.
		if (!uiChange && oldClippingEnabled != enabled) {
			Log.d("ui changed");
			uiChange = true;
		}

	}
}
