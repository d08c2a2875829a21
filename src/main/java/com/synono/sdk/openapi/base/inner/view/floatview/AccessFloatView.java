/*
 * Shows a draggable round red button labelled for API checking in its own application window above
 * an Activity, and opens an ApiCheckDialog when the button is tapped. Touches drive it: a press
 * reveals the button fully, a drag moves the window within the screen bounds, and a release either
 * opens the dialog or slides the window to the nearer side. After the slide, a timer tucks two
 * thirds of the circle off screen at 0.7 alpha. Sliding and hiding run on java.util.Timer threads
 * that write layoutParams and shared flags, and they post window and view changes to the UI
 * thread. The constructor only builds the view; showAgain attaches it, and the dialog's onShow and
 * onDismiss remove it and bring it back.
 */
package com.synono.sdk.openapi.base.inner.view.floatview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synono.sdk.openapi.base.open.utils.ConvertUtils;
import com.synono.sdk.openapi.base.open.utils.SPUtils;
import com.synono.sdk.openapi.base.open.utils.ScreenUtils;
import com.synono.sdk.openapi.base.open.view.custom.CircleFrameLayout;
import com.synono.sdk.openapi.union.ApiCheckDialog;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class AccessFloatView extends FrameLayout implements View.OnTouchListener, ApiCheckDialog.Listener {
    /**
     * Side codes: LEFT sends the window x to 0, RIGHT sends it to screenWidth minus the measured
     * width.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    public CircleFrameLayout circleView;

    /**
     * Screen size from ScreenUtils, used as the clamp bounds for dragging and as the reference for
     * sliding and side choice.
     */
    public int screenWidth;
    public int screenHeight;
    public int decorRight;
    public int decorBottom;
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    /**
     * Initial window position set by getStartPosition, either from the saved value or the default
     * of x 0 and half the screen height.
     */
    public int startX;
    public int startY;
    /**
     * Touch point inside the view at ACTION_DOWN; it is subtracted from the raw finger position so
     * the grabbed point stays under the finger while dragging.
     */
    public float touchOffsetX;
    public float touchOffsetY;
    public float rawX;
    public float rawY;
    /**
     * Becomes true once a move passes the drag threshold or long-press time, and stays true until
     * release so later small moves keep dragging.
     */
    public boolean dragging;
    public float downRawX;
    public float downRawY;
    public float upRawX;
    public float upRawY;
    /**
     * The view's on-screen position at ACTION_DOWN, compared with its position at release to
     * decide whether the release counts as a tap.
     */
    public float downScreenX;
    public float downScreenY;
    public boolean touchDown;//是否按在View上
    /**
     * Shared by onTouch, hideToNearestSide and resetToEdge, so the side they pick comes from the
     * last getLocationOnScreen call.
     */
    public int[] location = new int[2];//存储View的位置
    public int[] decorLocation = new int[2];
    public AnimatorSet animatorSet = null;
    /**
     * Pixels moved per 15 ms tick by animateToSide, which overwrites it with 20 in landscape or 15
     * in portrait.
     */
    public int speed = 10;
    /**
     * It is 0 at the start and after a completed slide. If resetToEdge stops a slide midway, the
     * value stays nonzero, so the next release is not treated as a tap.
     */
    public int remainingSteps = 0;//剩余步数
    /**
     * Written on the UI thread and read on the move timer thread; false makes the next tick cancel
     * the timer.
     */
    public boolean moving = false;//是否正在移动
    public int edgeOffset;//画面边到屏幕边的距离
    /**
     * Cleared by resetToEdge so a hide task already queued on the timer or UI thread returns
     * without animating. It is set again whenever a hide timer starts.
     */
    public boolean hideEnabled = true;//是否允许隐藏
    public Timer hideTimer = null;//隐藏计时器
    public Timer moveTimer;//移动计时器
    public Toast toast = null;
    public ApiCheckDialog dialog;
    public Activity activity = null;
    public boolean dismissed = false;
    public boolean longPressed;//长按标记
    public volatile int state;//悬浮按钮当前状态

    /**
     * 创建界面
     *
     * @param context 上下文
     */
    public AccessFloatView(Activity context) {
        super(context);
        this.activity = new WeakReference<>(context).get();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metric);
        screenWidth = ScreenUtils.getHasVirtualWidth(context);
        screenHeight = ScreenUtils.getHasVirtualHight(context);
        decorRight = context.getWindow().getDecorView().getRight();
        decorBottom = context.getWindow().getDecorView().getBottom();
        layoutParams = new WindowManager.LayoutParams();
        // An application window added through the Activity's WindowManager rather than a system
        // overlay.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Not focusable and not touch-modal, so keys and touches outside the button still reach
        // the Activity underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        Rect rect = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // When the Activity's visible frame starts at the top-left and spans the full screen
        // width, the window may also extend past the screen decorations.
        if (rect.top == 0 && rect.left == 0 && rect.right == screenWidth) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        }
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Must run after activity and screenHeight are set, because it reads through SPUtils with
        // activity and defaults y to screenHeight / 2.
        getStartPosition();
        layoutParams.x = startX;
        layoutParams.y = startY;
        addView(createFloatButton(context));
        setOnTouchListener(this);

    }

    /**
     * 创建界面
     *
     * @param context 上下文
     */
    private View createFloatButton(Context context) {
        circleView = new CircleFrameLayout(context);
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(14);
        tv.setText("API\n检测");
        ViewGroup.LayoutParams tvLP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        circleView.addView(tv, tvLP);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = ConvertUtils.dp2px(context, 48);
        lp.height = ConvertUtils.dp2px(context,48);
        circleView.setColor(Color.RED);

        circleView.setLayoutParams(lp);
        // Measured here so the hide animations can read circleView.getMeasuredWidth before any
        // layout pass.
        circleView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return circleView;
    }

    /**
     * 隐藏到侧边
     *
     * @param side        侧边
     * @param hideTimeout 多长时间后隐藏
     */
    private void animateToSide(final int side, int hideTimeout) {
        // With the 15 ms period below, this moves about 1.33 px per ms in landscape and 1 px per
        // ms in portrait.
        if (screenWidth > screenHeight) {
            speed = 20;
        } else {
            speed = 15;
        }
        int destination = 0;
        switch (side) {
            case LEFT:
                destination = location[0];
                break;
            case RIGHT:
                destination = screenWidth - location[0];
                break;
        }
        // destination is the distance to travel: the current x for LEFT, or the gap to the
        // screen's right edge for RIGHT. Example: portrait, x 300, LEFT gives 300 / 15 = 20 steps,
        // so x goes 285, 270, and so on to 0, and the following tick finishes.
        remainingSteps = destination / speed;

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // moving is cleared by resetToEdge or by this task's own final tick. The next tick
                // then cancels the timer, which is how the slide stops.
                if (!moving) {
                    if (moveTimer != null) {
                        moveTimer.cancel();
                        moveTimer = null;
                    }
                    this.cancel();
                    return;
                }
                remainingSteps--;
                if (remainingSteps >= 0) {
                    switch (side) {
                        case LEFT:
                            layoutParams.x = remainingSteps * speed < 0 ? 0 : remainingSteps * speed;
                            break;
                        case RIGHT:
                            // x = screenWidth - remainingSteps * speed, capped at the right stop.
                            // Example: width 1080, view 144, speed 15, x 700 gives 25 steps; the
                            // first tick gives 1080 - 360 = 720, and once remainingSteps * speed
                            // falls below 144 the cap holds x at 936.
                            layoutParams.x = (screenWidth - remainingSteps * speed) > (screenWidth - getMeasuredWidth()) ?
                                    (screenWidth - getMeasuredWidth()) : (screenWidth - remainingSteps * speed);
                            break;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread because a touch may have called
                            // resetToEdge after this update was posted.
                            if (!moving) {
                                return;
                            }
                            if (isShown()) {
                                windowManager.updateViewLayout(AccessFloatView.this, layoutParams);
                            }
                        }
                    });
                } else {
                    // Final tick: snap exactly to the stop, clear moving so the next tick cancels
                    // this timer, and cancel any older hide timer before a new one is made.
                    remainingSteps = 0;
                    moving = false;
                    if (hideTimer != null) {
                        hideTimer.cancel();
                    }

                    switch (side) {
                        case LEFT:
                            layoutParams.x = 0;
                            break;
                        case RIGHT:
                            layoutParams.x = screenWidth - getMeasuredWidth();
                            break;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isShown()) {
                                windowManager.updateViewLayout(AccessFloatView.this, layoutParams);
                            }
                            // Saved as "x-y" after the snap, the same format that getStartPosition
                            // splits on '-'.
                            SPUtils.getInstance(activity).putString("jy_sdk_api_check_float_view_location_on_window", layoutParams.x + "-" + layoutParams.y);

                        }
                    });
                    // Same hide logic as startHideTimer; it fires hideTimeout ms after the slide
                    // ends.
                    TimerTask hiddenTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (!hideEnabled) {
                                if (hideTimer != null) {
                                    hideTimer.cancel();
                                    hideTimer = null;
                                }
                                this.cancel();
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!hideEnabled) {
                                        return;
                                    }
                                    // A running reveal animation is ended first so two
                                    // translationX animations do not act on the circle at once.
                                    if (animatorSet != null && (animatorSet.isStarted() || animatorSet.isRunning())) {
                                        animatorSet.end();
                                        animatorSet.cancel();
                                    }
                                    ObjectAnimator animator = null;
                                    circleView.setAlpha(0.7f);
                                    switch (side) {
                                        case LEFT:
                                            new ObjectAnimator();
                                            // Shifts the circle by two thirds of its width over 1
                                            // s, leaving one third visible; a circle 144 px wide
                                            // ends at -96.
                                            animator = ObjectAnimator.ofFloat(circleView, "translationX", 0, -circleView.getMeasuredWidth() * 2 / 3);
                                            break;
                                        case RIGHT:
                                            new ObjectAnimator();
                                            animator = ObjectAnimator.ofFloat(circleView, "translationX", 0, circleView.getMeasuredWidth() * 2 / 3);
                                            break;
                                    }
                                    animatorSet = new AnimatorSet();
                                    animatorSet.playTogether(animator);
                                    animatorSet.setDuration(1000);
                                    animatorSet.start();
                                }
                            });
                        }
                    };
                    // Set before scheduling so the task animates unless a touch clears the flag
                    // first.
                    hideEnabled = true;
                    hideTimer = new Timer();
                    hideTimer.schedule(hiddenTimerTask, hideTimeout);
                }
                // Posted on every tick, the final one included, to redraw the view.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                });
            }
        };
        // moving must be true before scheduling, since the first run has no delay and would
        // otherwise cancel itself.
        moving = true;
        moveTimer = new Timer();
        moveTimer.schedule(task, 0, 15);
    }

    /**
     * 隐藏到最近的侧边
     *
     * @param v       View
     * @param timeout 多长时间后隐藏
     */
    private void hideToNearestSide(View v, int timeout) {
        if (v == null) {
            return;
        }
        v.getLocationOnScreen(location); // 获取View当前的位置
        // LEFT when the view's centre is on the left half. Example: screen 1080, view 144 gives a
        // threshold of 468, so x 467 goes LEFT and x 468 goes RIGHT.
        if (location[0] < (screenWidth / 2) - v.getMeasuredWidth() / 2) {
            animateToSide(LEFT, timeout);
        } else {
            animateToSide(RIGHT, timeout);
        }
    }

    /**
     * 是否满足长按条件<br/>
     * 定义为：按下到检测时的时间不少于长按判定时间
     * @param downTime 本次按下时间
     * @param upTime 本次抬起时间（或者检测时间）
     * @param timeLimit 长按判定时间
     * @return 满足长按条件为true，不满足为false
     */
    private boolean isLongPress(long downTime, long upTime, long timeLimit) {
        // Reaching the limit exactly counts; with onTouch's 1000 ms, a move 1000 ms after the down
        // qualifies.
        return upTime - downTime >= timeLimit;
    }

    /**
     * 启动隐藏计时器
     *
     * @param side        侧边
     * @param hideTimeout 超时时间,单位：毫秒
     */
    private void startHideTimer(final int side, int hideTimeout) {
        // Runs once after hideTimeout ms. It checks hideEnabled on the timer thread and again on
        // the UI thread, because resetToEdge can clear it between the two.
        TimerTask hiddenTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (!hideEnabled) {
                    if (hideTimer != null) {
                        hideTimer.cancel();
                        hideTimer = null;
                    }
                    this.cancel();
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!hideEnabled) {
                            return;
                        }
                        if (animatorSet != null && (animatorSet.isStarted() || animatorSet.isRunning())) {
                            animatorSet.end();
                            animatorSet.cancel();
                            animatorSet = null;
                        }
                        ObjectAnimator animator = null;
                        circleView.setAlpha(0.7f);
                        switch (side) {
                            case LEFT:
                                new ObjectAnimator();
                                animator = ObjectAnimator.ofFloat(circleView, "translationX", 0, -circleView.getMeasuredWidth() * 2 / 3);
                                break;
                            case RIGHT:
                                new ObjectAnimator();
                                animator = ObjectAnimator.ofFloat(circleView, "translationX", 0, circleView.getMeasuredWidth() * 2 / 3);
                                break;
                        }
                        animatorSet = new AnimatorSet();
                        animatorSet.playTogether(animator);
                        animatorSet.setDuration(1000);
                        animatorSet.start();
                    }
                });
            }
        };
        hideEnabled = true;
        hideTimer = new Timer();
        hideTimer.schedule(hiddenTimerTask, hideTimeout);
    }

    /**
     * Gates showAgain, which does nothing below this level.
     */
    private boolean isApiLevelAtLeast14() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    // 边缘
    private void resetToEdge() {
        // Stops everything that could move or hide the button: the slide timer, the pending hide
        // and its queued runnables through hideEnabled, and any running animation.
        if (moveTimer != null) {
            moving = false;
            moveTimer.cancel();
            moveTimer = null;
        }
        if (hideTimer != null) {
            hideEnabled = false;
            hideTimer.cancel();
            hideTimer = null;
        }
        if (animatorSet != null && (animatorSet.isStarted() || animatorSet.isRunning())) {
            animatorSet.end();
            animatorSet.cancel();
            animatorSet = null;
        }
        // Restores full alpha and snaps translationX back to 0 from the hidden offset on the side
        // that location points to.
        ObjectAnimator animation = null;
        circleView.setAlpha(1f);
        // The side test depends on orientation: portrait uses the centred threshold like
        // hideToNearestSide, and landscape compares x with screenWidth / 2.
        if (screenWidth < screenHeight) {
            edgeOffset = decorLocation[1];
            if (location[0] < (screenWidth / 2) - getMeasuredWidth() / 2) {
                new ObjectAnimator();
                animation = ObjectAnimator.ofFloat(circleView, "translationX", -getMeasuredWidth() * 2 / 3, 0);
            } else {
                new ObjectAnimator();
                animation = ObjectAnimator.ofFloat(circleView, "translationX", getMeasuredWidth() * 2 / 3, 0);
            }
        } else {
            edgeOffset = decorLocation[0];
            if (location[0] <= (screenWidth / 2)) {
                new ObjectAnimator();
                animation = ObjectAnimator.ofFloat(circleView, "translationX", -getMeasuredWidth() * 2 / 3, 0);
            } else {
                new ObjectAnimator();
                animation = ObjectAnimator.ofFloat(circleView, "translationX", getMeasuredWidth() * 2 / 3, 0);
            }
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animation);
        // A zero duration makes the reveal immediate, so the button is fully visible as soon as it
        // is touched or shown.
        animatorSet.setDuration(0);
        animatorSet.start();
    }

    /**
     * 显示对话框
     */
    private void showDialog() {
        // The dialog's onShow removes this button from the window, and its onDismiss adds it back
        // through showAgain.
        dialog = new ApiCheckDialog(activity);
        dialog.setListener(this);
        dialog.show();
    }

    /**
     * 初始化起始位置
     */
    private void getStartPosition(){
        try {
            String location = SPUtils.getInstance(activity).getString("jy_sdk_api_check_float_view_location_on_window");
            startX = 0;
            // Defaults are the left edge at half the screen height. A non-numeric part resets both
            // defaults. A saved value without '-' throws on positionStr[1], and the outer catch
            // handles it after startX may already hold the parsed x.
            startY = screenHeight / 2;
            if (!TextUtils.isEmpty(location)) {
                String[] positionStr = location.split("-");
                try {
                    this.startX = Integer.parseInt(positionStr[0]);
                    this.startY = Integer.parseInt(positionStr[1]);
                } catch (NumberFormatException e) {
                    this.startX = 0;
                    this.startY = screenHeight / 2;
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 随手指移动
     */
    private void moveWithTouch(){
        // The window position is the finger's screen position minus the offset inside the view,
        // clamped to the screen. Example: rawX 50 with offset 72 gives -22, clamped to 0.
        layoutParams.x = (int) (rawX - touchOffsetX);
        layoutParams.y = (int) (rawY - touchOffsetY);
        if (layoutParams.x < 0) {
            layoutParams.x = 0;
        } else if (layoutParams.x > screenWidth - getMeasuredWidth()) {
            layoutParams.x = screenWidth - getMeasuredWidth();
        }
        if (layoutParams.y < 0) {
            layoutParams.y = 0;
        } else if (layoutParams.y > screenHeight -getMeasuredHeight()) {
            layoutParams.y = screenHeight - getMeasuredHeight();
        }
        if (isShown()) {
            windowManager.updateViewLayout(AccessFloatView.this, layoutParams);
        }
    }

    @Override
    public void onDismiss() {
        // The dialog closed, so the button is put back.
        showAgain();
    }

    public void removeFromWindow() {
        try {
            if (windowManager != null) {
                // Exceptions, such as the one for a view that is not attached, are ignored.
                windowManager.removeViewImmediate(this);
            }
        } catch (Exception e) {}
    }

    public void showAgain() {
        if (isApiLevelAtLeast14()) {

            // Returning here keeps a view that is already shown from being added twice.
            if (isShown()) {
                // 已添加到window，不处理
                return;
            }

            if (windowManager != null) {
                // Removal may throw when the view is not attached. addView sits in finally so it
                // runs either way, leaving one attachment.
                try {
                    windowManager.removeViewImmediate(this);
                } catch (Exception e) {
                } finally {
                    windowManager.addView(this, layoutParams);
                }
            }
            setVisibility(VISIBLE);

            // 回归原始状态
            resetToEdge();

            // 控制三秒后隐藏
            if (layoutParams.x < (screenWidth / 2) - getMeasuredWidth() / 2) {
                // The side follows the window x against the centred threshold, and the button
                // hides 3000 ms after it is shown.
                startHideTimer(LEFT, 3000);
            } else {
                startHideTimer(RIGHT, 3000);
            }
        }
    }

    @Override
    public void onShow() {
        // The button leaves the window while the dialog is open.
        removeFromWindow();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Later cases only handle gestures that began with this ACTION_DOWN.
                touchDown = true;
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                v.getLocationOnScreen(location);
                downScreenX = location[0];
                downScreenY = location[1];
                // The decor position feeds edgeOffset in resetToEdge.
                activity.getWindow().getDecorView().getLocationOnScreen(decorLocation);
                // Cancels any slide or pending hide and reveals the circle at once.
                resetToEdge();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!touchDown) {
                    break;
                }
                rawX = event.getRawX();
                rawY = event.getRawY();
                if (!longPressed) {
                    // Checked against the gesture's own down time; once true it stays true until
                    // release.
                    longPressed = isLongPress(event.getDownTime(), event.getEventTime(), 1000L);
                }
                // Dragging starts after a long press or once the Manhattan distance from the down
                // point reaches a third of width plus height; a 144 × 144 view needs 96 px. After
                // that, dragging lasts for the rest of the gesture.
                if (dragging || longPressed
                        || Math.abs(rawX - downRawX) + Math.abs(rawY - downRawY) >= (v.getMeasuredWidth() + v.getMeasuredHeight()) / 3) {
                    // 移动
                    dragging = true;
                    moveWithTouch();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!touchDown) {
                    break;
                }
                upRawX = event.getRawX();
                upRawY = event.getRawY();
                v.getLocationOnScreen(location);//在自定义View中可调用此方法获得该控件在屏幕上的坐标

                // A tap needs no drag, no interrupted slide (remainingSteps 0) and less movement
                // than the drag threshold. Any other release sends the button to the nearer side.
                if (!dragging && remainingSteps == 0 && Math.abs(upRawX - downRawX) + Math.abs(upRawY - downRawY) < (v.getMeasuredWidth() + v.getMeasuredHeight()) / 3) {
                    v.getLocationOnScreen(location);
                    // Portrait opens the dialog when x is unchanged since the down or sits at the
                    // right stop. In every orientation, a tap that matches no position test
                    // neither opens the dialog nor slides the button.
                    if (screenWidth < screenHeight) {
                        if (location[0] == downScreenX || location[0] == (screenWidth - getMeasuredWidth())) {
                            showDialog();
                        }
                    }
                    // 左或右边时
                    else if ((location[0] == downScreenX || location[0] == screenWidth - v.getMeasuredWidth())
                            && (location[0] <= screenWidth / 4 || (location[1] >= screenHeight / 2 && location[0] <= screenWidth / 2))) {
                        // Landscape: with x unchanged or at the right stop, the dialog opens in
                        // the left quarter or in the lower-left half.
                        showDialog();
                    } else if ((location[0] == downScreenX || location[0] == screenWidth - getMeasuredWidth())
                            && (location[0] >= screenWidth * 3 / 4 || (location[1] >= screenHeight / 2 && location[0] > screenWidth / 2))) {
                        // The same x test, but in the right quarter or the lower-right half.
                        showDialog();
                    }
                    //上或下边时
                    else if (location[1] == downScreenY) {
                        // Otherwise the dialog opens only if y is unchanged since the down.
                        showDialog();
                    }
                }
                // 重置为边界隐藏
                else {
                    hideToNearestSide(v, 3000);// 3秒后隐藏
                }

                // Per-gesture flags are cleared for the next touch.
                dragging = false;
                longPressed = false;
                touchDown = false;
                break;
        }
        return false;
    }

}
