/*
 * Supplies the default theme. Integer lookups resolve named resources through ResLoader for the
 * constructor's context, and layout lookups return fixed resource names as strings for callers to
 * resolve. A few lookups pick a name from their argument: register type, payment module and float
 * menu origin. The float menu choice also depends on getFloatViewMenuMode, so a subclass that
 * overrides that mode changes which branch floatViewMenu takes. The action listener, theme UI and
 * float window size hooks return null here.
 */
package com.selvora.theme;

import android.content.Context;
import android.text.TextUtils;

import com.selvora.common.ResLoader;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.base.ISDK;
import com.selvora.game.sdk.base.IUI;
import com.selvora.mobile.floatView.IFloatView;
import com.selvora.mobile.floatView.YJFloatView;
import com.selvora.mobile.utils.Utils;

/**
 * <pre>
 *     desc   : 资源获取控制
 * </pre>
 */

public class ThemeController implements ITheme {

    /**
     * Set by setParentTheme when YJThemeFactory's config names a parent theme; otherwise it stays
     * null.
     */
    protected ITheme parentTheme;
    /**
     * Used for ResLoader lookups and dp-to-pixel conversion.
     */
    protected Context context;
    protected IPresenter iPresenter;

    /**
     * loading 条尺寸
     */
    private static final int BACKGROUND_HEIGHT = 80;
    /**
     * Width and height in dp; getProgressSize converts them to pixels on each call.
     */
    private static final int BACKGROUND_WIDTH = 255;

    /**
     * The no-argument constructor is private, so subclasses must chain to the (Context,
     * IPresenter) constructor. That is also the signature YJThemeFactory looks up by reflection.
     */
    private ThemeController() {}

    public ThemeController(Context context, IPresenter iPresenter) {
        this.context = context;
        this.iPresenter = iPresenter;
    }

    @Override
    public String getThemeName() {
        return "Def";
    }

    @Override
    public IActionListener getActionListener(ISDK sdk) {
        return null;
    }

    @Override
    public IUI getThemeUI() {
        return null;
    }

    @Override
    public int getProgressLayout() {
        return getResource().layout("yj_view_progress");
    }

    @Override
    public int getProgressAnim() {
        // Returns 0 in place of a resource id, unlike the other progress getters, which each
        // resolve a named resource.
        return 0;
    }

    @Override
    public int getProgressIcon() {
        return getResource().drawable("yj_progressdialog_icon");
    }

    @Override
    public int getProgressBackground() {
        return getResource().drawable("yj_head_bg");
    }

    @Override
    public int getProgressTextColor() {
        return getResource().color("yj_default_text_color");
    }

    @Override
    public int[] getProgressSize() {
        // Index 0 holds the width and index 1 the height, both in pixels. For example, at a
        // density of 2.0, 255 by 80 dp becomes about 510 by 160, depending on how Utils.dip2px
        // rounds.
        int[] progressSize = new int[2];
        progressSize[0] = Utils.dip2px(context, BACKGROUND_WIDTH);
        progressSize[1] = Utils.dip2px(context, BACKGROUND_HEIGHT);
        return progressSize;
    }

    @Override
    public String welcomeLayout() {
        return "yj_view_welcome";
    }

    @Override
    public String homeLayout() {
        return "yj_homepage";
    }

    @Override
    public String loginLayout() {
        return "yj_login";
    }

    @Override
    public String loginHistoryAccountItemLayout() {
        return "yj_login_history_popup";
    }

    @Override
    public String loginWelcomeLayout() {
        return "yj_view_login_welcome_toast";
    }

    @Override
    public String accountShowLayout() {
        return "yj_view_account_show";
    }

    @Override
    public String registerLayout(int type) {
        // 100 gives the account register layout, 102 the phone-login layout, and any other code
        // the phone-register layout.
        if (type == 100) {
            return "yj_register";
        } else if (type == 102) {
            return "hx_login_by_phone";
        } else {
            return "yj_view_register_phone";
        }
    }

    @Override
    public String forgetPwdLayout() {
        return "yj_forgetpwd";
    }

    @Override
    public String findPwdLayout() {
        return "yj_view_findpwd";
    }

    @Override
    public String realNameLayout() {
        return "yj_fcm";
    }

    @Override
    public String messageTipsLayout() {
        return "yj_view_msg_tips_dialog";
    }

    @Override
    public String changePwdLayout() {
        return "yj_changepwd";
    }

    @Override
    public String agreementLayout() {
        return "yj_register_agreement";
    }

    @Override
    public String setPwdLayout() {
        return "yj_setpwd";
    }

    @Override
    public String bindAccountLayout() {
        return "yj_view_bound_account_list";
    }

    @Override
    public String findPwdAccountItemLayout() {
        return "yj_view_item_bound_account";
    }

    @Override
    public String bindPhoneLayout() {
        return "yj_bindingphone";
    }

    @Override
    public String giftLayout() {
        return "yj_gift";
    }

    @Override
    public String giftDetailLayout() {
        return "yj_gift_fragment_detail";
    }

    @Override
    public String mailLayout() {
        return "yj_msg";
    }

    @Override
    public String giftCodeLayout() {
        return "yj_getgiftcode_pop";
    }

    @Override
    public String payLayout(String moduleName) {
        // A null or empty module name, or any name not matched exactly and case-sensitively below,
        // gives the default payment layout. For example, "huaweisdk" falls through to
        // yj_pay_frame_default.
        if (!TextUtils.isEmpty(moduleName)) {
            if (moduleName.equals("Huaweisdk")) {
                return "yj_pay_frame_huawei";
            } else if (moduleName.equals("Opposdk")) {
                return "yj_pay_frame_oppo";
            } else if (moduleName.equals("Vivosdk")) {
                return "yj_pay_frame_vivo";
            } else if (moduleName.equals("Xiaomisdk")) {
                return "yj_pay_frame_xiaomi";
            } else if (moduleName.equals("YSDK")) {
                return "yj_pay_frame_ysdk";
            }
        }
        return "yj_pay_frame_default";
    }

    @Override
    public String mailDetailLayout() {
        return "yj_msg_fragment_detail";
    }

    @Override
    public String exitLayout() {
        return "yj_exit_fragment";
    }

    @Override
    public String getPersonCenterHomeLayout() {
        return "yj_personcenter_homepage_fragment";
    }

    @Override
    public String getPersonCenterMailLayout() {
        return "yj_personcenter_msg_fragment";
    }

    @Override
    public String getPersonCenterGiftLayout() {
        return "yj_personcenter_gift_fragment";
    }

    @Override
    public String getPersonCenterCustomerServiceLayout() {
        return "yj_personcenter_download_fragment";
    }

    @Override
    public String getPersonCenterWechatLayout() {
        return "df_view_personcenter_wx_fragment";
    }

    @Override
    public String bulletinLayout() {
        return "yj_annouce_dialog";
    }

    @Override
    public String customerServiceLayout() {
        return "yj_kefu";
    }

    @Override
    public String tipLayout() {
        return "yj_tip_dialogfragment";
    }

    @Override
    public String onlineServiceLayout() {
        return "yj_online_service";
    }

    @Override
    public String floatViewMenu(int from) {
        // The mode is checked before the argument. With this class's mode of 101 the first branch
        // always wins and from is ignored. from matters only when a subclass returns a mode other
        // than 101 or 102: then 10003 selects the right-side background and any other value the
        // left.
        if (getFloatViewMenuMode() == 101) {
            return "yj_view_floatview_menu_dialog";
        } else if (getFloatViewMenuMode() == 102) {
            return "df_view_float_menu_nav";
        }
        if (from == 10003) {
            return "yj_floatview_right_bg";
        }
        return "yj_floatview_left_bg";
    }

    @Override
    public int getFloatViewMenuMode() {
        return 101;
    }

    @Override
    public IFloatView getFloatView() {
        return YJFloatView.getInstance();
    }

    @Override
    public int getFloatViewWindowGravity() {
        return 17;
    }

    @Override
    public int[] getFloatViewWindowSize() {
        return null;
    }

    @Override
    public String gzhLayout() {
        return "hx_view_gzh";
    }

    @Override
    public void setParentTheme(ITheme iTheme) {
        this.parentTheme = iTheme;
    }

    /**
     * Final so every subclass resolves resources the same way, through ResLoader for this theme's
     * context.
     */
    protected final ResLoader getResource() {
        return ResLoader.get(context);
    }
}
