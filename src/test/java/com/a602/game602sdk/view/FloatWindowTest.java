/*
 * Tests the FloatWindow shown after a login: the ball attached to the window, its tuck to an edge
 * after idle time, dragging and snapping, and the menu a tap opens along with the screens its
 * entries lead to. Private state such as the window's layout params, the ball view and its icon is
 * read through the reflective field helper. Delayed behavior is driven by advancing the main
 * looper's clock with idleFor. The second test has A602AccountApi send the kf entry with no title
 * or icon, and checks that the menu still works.
 */
package com.a602.game602sdk.view;

import static com.a602.game602sdk.AccountTestSupport.latestDialog;
import static com.a602.game602sdk.AccountTestSupport.text;
import static com.a602.game602sdk.AccountTestSupport.view;
import static com.a602.game602sdk.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.a602.game602sdk.AccountTestSupport;
import com.a602.game602sdk.Game602Application;
import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.activity.ServersChartActivity;
import com.a602.game602sdk.utils.CommonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import stubserver.A602AccountApi;

/** The float ball after a login: shown, tucked to an edge, dragged, its menu and the menu's entries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Game602Application.class)
public class FloatWindowTest {

    @After
    public void tearDown() throws Exception {
        AccountTestSupport.closeDialogs();
    }


    /**
     * getDeclaredField searches only the runtime class itself, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The placeholder of the given state, or the state's icon that the float-icon address served over it. */
    private static void assertShows(Activity activity, String name, ImageView iv) {
        // getCreatedFromResId is -1 for a drawable not loaded from a resource. A BitmapDrawable in
        // that case counts as the served icon.
        int shown = shadowOf(iv.getDrawable()).getCreatedFromResId();
        assertTrue(shown == CommonUtils.getDrawableId(activity, name)
                || (shown == -1 && iv.getDrawable() instanceof android.graphics.drawable.BitmapDrawable));
    }

    private static void touch(View v, int action, float x, float y) {
        // Both downTime and eventTime are 0 and metaState is 0. Only the action and position
        // matter to the checks.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void ballShowsTucksDragsAndOpensItsMenu() throws Exception {
        final AccountTestSupport s = AccountTestSupport.loggedIn();
        CommonUtils.FLOAT_VIEW_LOCATION = "1";
        Game602Sdk.getIntence().setShowNotice(true);
        Game602Sdk.getIntence().showFloatView();
        FloatWindow fw = (FloatWindow) field(Game602Sdk.getIntence(), "floatWindow");
        View ball = (View) field(fw, "inflate");
        ImageView iv = (ImageView) field(fw, "ivShow");
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) field(fw, "layoutParams");
        // A non-null parent means the ball view is attached to the window.
        assertTrue(ball.getParent() != null);
        WebView hidden = ball.findViewById(CommonUtils.getVId(s.activity, "web_float_view"));
        assertTrue(shadowOf(hidden).getLastLoadedUrl().startsWith("http://api.s668wan.example/Payment/emptyPage?"));

        // tucks half into the left edge, half transparent
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertShows(s.activity, "s668wan_loading_float_left", iv);
        assertEquals(0.5f, lp.alpha, 0f);

        // dragged: the whole ball follows the finger; let go on the right half, it snaps right
        touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
        touch(ball, MotionEvent.ACTION_MOVE, 300, 400);
        assertShows(s.activity, "s668wan_loading_float", iv);
        // The ball's x is the finger's x minus the point where it was grabbed: 300 - 5 = 295.
        assertEquals(295, lp.x);
        // While being dragged the ball returns to full opacity.
        assertEquals(1.0f, lp.alpha, 0f);
        touch(ball, MotionEvent.ACTION_UP, 300, 400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertShows(s.activity, "s668wan_loading_float_right", iv);

        // a tap hides the ball and opens the menu from index/indexIconList, with the red dots
        CommonUtils.CHILD_SHOW = 3;
        touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
        // A down and up at the same point, with no move between them, counts as a tap.
        touch(ball, MotionEvent.ACTION_UP, 5, 5);
        // The wait also requires the account entry, so a dialog other than the menu cannot satisfy
        // it.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().findViewById(CommonUtils.getVId(s.activity, "tv_dia_flow_massage_zh")) != null);
        final Dialog menu = latestDialog();
        // The ball is detached while the menu is open.
        assertEquals(null, ball.getParent());
        assertEquals("公告", text(menu, "tv_dia_flow_massage_gg"));
        assertEquals("账号管理", text(menu, "tv_dia_flow_massage_zh"));
        assertEquals(View.VISIBLE, view(menu, "iv_icon_flow_child").getVisibility());
        assertEquals(View.VISIBLE, view(menu, "iv_icon_flow_child_gg").getVisibility());

        // notice: a web page with the token and game id filled into the uri, then the common parameters
        view(menu, "iv_dia_flow_massage_gg").performClick();
        Dialog notice = latestDialog();
        // pageQuery parses the query of the web_view's loaded URL into a map.
        Map<String, String> query = AccountTestSupport.pageQuery(view(notice, "web_view"));
        assertEquals(s.token(), query.get("login_token"));
        assertEquals("1001", query.get("game_id"));
        assertEquals(Build.MODEL, query.get("device_version"));
        // Dismissed so the menu's remaining entries can be clicked next.
        notice.dismiss();
        // customer service: the chat screen
        view(menu, "iv_dia_flow_massage_kf").performClick();
        assertEquals(ServersChartActivity.class.getName(), s.nextStarted().getComponent().getClassName());
        // account: the personal center
        view(menu, "iv_dia_flow_massage_zh").performClick();
        final Dialog center = AccountTestSupport.shownWith("text_username_num");
        // The personal center fills in the user name later, so the test polls until it matches the
        // account.
        waitFor(() -> s.account.get("user_name").equals(text(center, "text_username_num")));

        // closing the menu brings the ball back; hintFloatView takes it away
        view(menu, "ral_dia_flow_colose").performClick();
        AccountTestSupport.idle();
        assertTrue(ball.getParent() != null);
        // Runs the ball's delayed work before hintFloatView, so removing the ball is checked after
        // any pending tuck.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Game602Sdk.getIntence().hintFloatView();
        assertEquals(null, ball.getParent());
    }

    /** A menu entry the server sends without a title or icon: the menu opens, the others keep their titles, the entry still opens its page. */
    @Test
    public void menuEntryWithoutTitleOrIconStillWorks() throws Exception {
        final AccountTestSupport s = AccountTestSupport.loggedIn();
        A602AccountApi.bareIcons("kf");
        Game602Sdk.getIntence().setShowNotice(true);
        Game602Sdk.getIntence().showFloatView();
        FloatWindow fw = (FloatWindow) field(Game602Sdk.getIntence(), "floatWindow");
        View ball = (View) field(fw, "inflate");
        touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
        touch(ball, MotionEvent.ACTION_UP, 5, 5);
        waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && latestDialog().findViewById(CommonUtils.getVId(s.activity, "tv_dia_flow_massage_zh")) != null);
        final Dialog menu = latestDialog();
        assertEquals("公告", text(menu, "tv_dia_flow_massage_gg"));
        assertEquals("充值返利", text(menu, "tv_dia_flow_massage_lb"));
        assertEquals("账号管理", text(menu, "tv_dia_flow_massage_zh"));
        // The kf entry, sent without a title or icon, still starts the chat screen.
        view(menu, "iv_dia_flow_massage_kf").performClick();
        assertEquals(ServersChartActivity.class.getName(), s.nextStarted().getComponent().getClassName());
    }
}
