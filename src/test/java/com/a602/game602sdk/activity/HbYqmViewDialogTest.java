/*
 * Tests three dialogs opened through their own public calls: the invite-code form, the WeChat-bind
 * dialog and the file selector. setUp logs in through the one-tap bridge call and waits for code
 * 3, so calls that send the login token have one. submitCode reopens the invite dialog each time,
 * types into the field's inner EditText and clicks submit. It returns the dialog so the test can
 * check whether it closed. The file-selector test builds its own layout and adapter and hands them
 * to DialogUtils.
 */
package com.a602.game602sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a602.game602sdk.A602Host;
import com.a602.game602sdk.Game602Application;
import com.a602.game602sdk.adapter.SelectorFileGvListAdapter;
import com.a602.game602sdk.bean.FileEntity;
import com.a602.game602sdk.jsbridge.JavaScriptObject;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.DialogUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.view.CustomLinearlayout;
import com.jalrabex.s668gm.wzcq.mailad.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The invite code, the WeChat-bind dialog, and the file selector, opened through their own public calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Game602Application.class)
public class HbYqmViewDialogTest {
    private A602Host host;

    @After
    public void tearDown() {
        host.release();
    }

    @Before
    public void setUp() {
        host = new A602Host(true);
        // The same login path as the pay tests: a JSON token for the one-tap page, then code 3.
        new JavaScriptObject(host.activity).jyLoginSuc("oneLogin/index", "{\"token\":\"carrier-yqm\"}", "cb");
        A602Host.await(() -> host.actions.contains(3));
    }

    private Dialog submitCode(String code) {
        // getIntence takes the activity and a title string, and showDia puts the form on screen.
        HbYqmViewDialog.getIntence(host.activity, "邀请码").showDia();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The field is a CustomLinearlayout, so text has to go through its getEditText.
        CustomLinearlayout field = dialog.findViewById(CommonUtils.getVId(host.activity, "clt_set_password"));
        EditText edit = field.getEditText();
        edit.setText(code);
        dialog.findViewById(CommonUtils.getVId(host.activity, "tv_set_password_set")).performClick();
        return dialog;
    }

    @Test
    public void inviteCodeIsSubmittedOnceAndAnEmptyOneIsRefused() {
        // An empty code is refused with the w668_yqmbnwk toast, and the form stays open.
        Dialog dialog = submitCode("");
        assertTrue(A602Host.toasted(CommonUtils.getStringId(host.activity, "w668_yqmbnwk")));
        assertTrue(dialog.isShowing());

        submitCode("AB12CD");
        // The first dialog reference is the one that closes, so a successful submit dismisses the
        // form.
        A602Host.await(() -> !dialog.isShowing());
        assertTrue(A602Host.toasted("成功"));
        assertFalse(dialog.isShowing());

        // Sending the same code a second time gets the server's refusal as a toast. The form stays
        // open until tv_set_tg_yqm closes it.
        Dialog again = submitCode("AB12CD");
        assertTrue(A602Host.toasted("已填写过邀请码"));
        again.findViewById(CommonUtils.getVId(host.activity, "tv_set_tg_yqm")).performClick();
        assertFalse(again.isShowing());
    }

    @Test
    public void bindWxDialogStartsWeChatSignInOrOpensTheRedBagPage() {
        // The role is set directly; the red-bag URL's final serverid parameter comes from this
        // role.
        ToolsBeanUtils.getIntence().setRoleInfo(A602Host.role());
        Dialog dialog = DialogUtils.showBindWx(host.activity);
        // btn_bind_ljxq closes the bind dialog and opens a page dialog whose web view loads
        // redbagTsak/index, with login_token first in the query and serverid=s1 last.
        dialog.findViewById(CommonUtils.getVId(host.activity, "btn_bind_ljxq")).performClick();
        assertFalse(dialog.isShowing());
        Dialog page = ShadowDialog.getLatestDialog();
        WebView web = page.findViewById(CommonUtils.getVId(host.activity, "web_view"));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://api.s668wan.example/redbagTsak/index?login_token="));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&serverid=s1"));

        Dialog again = DialogUtils.showBindWx(host.activity);
        // btn_right_now_bind closes the dialog and starts WXEntryActivity. The test reads that
        // start from the application shadow, not the activity's.
        again.findViewById(CommonUtils.getVId(host.activity, "btn_right_now_bind")).performClick();
        assertFalse(again.isShowing());
        assertEquals(WXEntryActivity.class.getName(),
                shadowOf(host.activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fileSelectorListsTheFilesAndMarksVideos() {
        // The two entries differ only in a .png versus .mp4 name and path. The adapter hides the
        // video marker for the first and shows it for the second.
        FileEntity photo = new FileEntity();
        photo.setName("shot.png");
        photo.setPath("/sdcard/DCIM/shot.png");
        photo.setImg(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        FileEntity video = new FileEntity();
        video.setName("clip.mp4");
        video.setPath("/sdcard/DCIM/clip.mp4");
        video.setImg(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // The back view is given the iv_dia_back id so the dialog can find it in the layout it
        // receives and wire its close click.
        LinearLayout layout = new LinearLayout(host.activity);
        View back = new TextView(host.activity);
        back.setId(CommonUtils.getVId(host.activity, "iv_dia_back"));
        layout.addView(back);
        GridView grid = new GridView(host.activity);
        SelectorFileGvListAdapter adapter = new SelectorFileGvListAdapter(host.activity, Arrays.asList(photo, video));
        grid.setAdapter(adapter);
        layout.addView(grid);

        Dialog dialog = DialogUtils.showSelectorFileDia(host.activity, layout);
        dialog.show();
        // Rows are built by calling getView directly, without a layout pass.
        View first = adapter.getView(0, null, grid);
        View second = adapter.getView(1, null, grid);
        assertEquals("shot.png", ((TextView) first.findViewById(CommonUtils.getVId(host.activity, "tv_selector_icon_name"))).getText().toString());
        assertEquals(View.GONE, first.findViewById(CommonUtils.getVId(host.activity, "iv_icon_selector_child")).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(CommonUtils.getVId(host.activity, "iv_icon_selector_child")).getVisibility());
        // Clicking the back view closes the selector dialog.
        back.performClick();
        assertFalse(dialog.isShowing());
    }
}
