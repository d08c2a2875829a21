/*
 * Runs the SDK login flow and the floating window shown after it. login first tries the saved
 * account; without one it fetches history accounts for the login dialog, or creates a guest
 * account to pre-fill the dialog when there is no history. A successful login stores the user and
 * account, then either requests a token or shows a real-name dialog first. Later, the result hooks
 * onLoginResult, onRealNameStateResult and onPostAntiAddictionInterrupt decide whether to build
 * the float view or log out. The isLogging flag blocks overlapping login calls, and the UI picked
 * in onPostInit is what every getOwnerUI call returns.
 */
package com.selvora.sdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvora.common.Log;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.YJSDKParams;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.YJToken;
import com.selvora.game.sdk.YJUserExtraData;
import com.selvora.game.sdk.base.BaseSDK;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IUI;
import com.selvora.game.sdk.net.DefaultCallback;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.AccountInfo;
import com.selvora.game.sdk.net.model.FastRegResultBean;
import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.game.sdk.net.model.GameInfoData;
import com.selvora.game.sdk.net.model.LoginResultBean;
import com.selvora.game.sdk.net.model.RealNameVerifiedResultBean;
import com.selvora.game.sdk.net.model.YJLoginParamsBean;
import com.selvora.mobile.dialog.YJLoginDialog;
import com.selvora.mobile.dialog.YJWelcomeDialog;
import com.selvora.mobile.fragment.IDismissListener;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.sdk.impl.YJSDKUIImpl;
import com.selvora.theme.YJThemeFactory;

import java.util.List;

/**
 * 整体悬浮窗红点：条目存在且消息未读或活动有数据即显示为红色
 *
 * 实现抽象SDK的主流程
 *
 * 对YJUI的控制
 */
class YJSDK extends BaseSDK {
  /**
   * Set by getInstance on its first call and returned on every later call.
   */
  private static YJSDK instance;
  /**
   * Null until onPostInit assigns it to the theme UI or a YJSDKUIImpl; getOwnerUI returns it and
   * showBindPhoneTipsVT uses it directly.
   */
  private YJSDKUI    ui;
  /**
   * True while a login, guest or history-account request is in flight; login returns early while
   * it is set. Response handlers, showWelcomeDialog and reset clear it.
   */
  private boolean    isLogging          = false;//正在登录标识
  /**
   * When true, showFloatView shows the account dialog before onDisplayed. guestLogin sets it from
   * its showAccount argument, and showAccountDialog and reset clear it.
   */
  private boolean    isShowAccount      = false;//SDK是否显示账号信息
  /**
   * Set when the anti-addiction check fails. The next login call clears it and returns without
   * logging in, so the login started right after the forced logout is swallowed exactly once.
   */
  private boolean    isAntiAddictionLimit = false;//是否防沉迷中断

  /**
   * Preference key that requestLogin writes as false after each successful login.
   */
  static final String IS_FIRST_LOGIN = "YJSDK.yj_first_login";

  /**
   * A verified user whose loginLimitTime is 1 goes to the anti-addiction interrupt, with the user
   * ID and birthday passed as strings. Any other successful result shows the float view. A failed
   * lookup logs out with needUpload false, so no nppa action 0 is sent.
   */
  @Override protected void onRealNameStateResult(boolean success, RealNameVerifiedResultBean bean) {
    if (success) {
      if ((bean.data).isVerified == 1 && (bean.data).loginLimitTime == 1) {
        antiAddictionInterrupt(String.valueOf(iPresenter.getToken().getUserID()),
            String.valueOf((bean.data).brithday), null);
      } else {
        showFloatView();
      }
    } else {
      //登录验证异常直接注销
      doLogout(getMainActivity(), null, false);
    }
  }

  /**
   * On failure, doLogout runs with needUpload false, and its callback shows the time-limit tips
   * and then calls login. Because isAntiAddictionLimit is already true, that login only clears the
   * flag and dismisses progress.
   */
  @Override protected void onPostAntiAddictionInterrupt(boolean checkPass, int usageMillis,
      String tips) {
    if (checkPass) {//检查接口返回不需要防沉迷认证时
      showFloatView();
    } else {
      isAntiAddictionLimit = true;//防沉迷中断
      doLogout(getMainActivity(), new RequestCallback() {
        @Override public void onRequestFinished(String message, Object data) {
          showTimeLimitTips(getMainActivity());//显示防沉迷时间提示框
          YJSDK.this.login(getMainActivity());//退出登录后需要重新登录
        }
      }, false);

    }
  }


  /**
   * Steps run in order: customer-service contact, optional welcome toast, nppa action 1 when
   * enabled, then the float view. If hideWindow(true) returns true, the float view is skipped and
   * onDisplayed runs at once. Otherwise onDisplayed runs once at the end of whichever path
   * follows: directly after the bind-phone tips, or after the account dialog is dismissed.
   */
  private void showFloatView() {
    iConnector.getCustomerServiceContact(getMainActivity(), iPresenter.getToken().getUsername(), "",
        "", "", null);
    if (isShowLoginWelcomeToast()) {
      getOwnerUI().showLoginWelcomeToast(getMainActivity(), iPresenter.getToken().getUsername());
    }
    if (iPresenter.getGameData().nppaVerify) {
      iConnector.nppaSubmitAction(1, iPresenter.getToken().getUsername(),
          iPresenter.getSessionId(), null);
    }
    if (iPresenter.hideWindow(true)) {
      onDisplayed();
      return;
    }
    Activity act = getMainActivity();
    getOwnerUI().createFloatView(act);

    // The overall red tip comes from updateMenuItems and is applied before the extension and the
    // menu-open listener are attached.
    boolean showTip = updateMenuItems();
    getOwnerUI().updateFloatViewTip(showTip);
    getOwnerUI().setFloatViewExtension(getFloatViewExtra());
    getOwnerUI().setFloatViewMenuOpenListener(this);

    if (isShowAccount()) {
      //账号信息框关闭后才回调onDisplayed
      showAccountDialog(act, iPresenter.getAccount().getName(),
          iPresenter.getAccount().getPassword());
      return;
    }
    showBindPhoneTips(act, iPresenter.getUserInfo().getUname());
    onDisplayed();
  }

  /**
   * Clears the account flag first, so a later showFloatView will not show this dialog again. On
   * dismissal it runs the same tail as showFloatView: bind-phone tips, then onDisplayed.
   */
  private void showAccountDialog(final Activity activity, final String account, String password) {
    setShowAccountState(false);
    getOwnerUI().showAccountDialog(activity, account, password,
        new DialogInterface.OnDismissListener() {
          @Override public void onDismiss(DialogInterface dialog) {
            showBindPhoneTips(activity, account);
            onDisplayed();
          }
        });
  }

  /**
   * Empty hook, called once the post-login display sequence finishes.
   */
  protected void onDisplayed() {
  }

  /**
   * Both values 1 and 2 require verification. showRealNameVerifyDialog then treats them
   * differently: with 1, closing the dialog continues the login; with 2, closing it logs out.
   */
  private boolean needRealNameVerified(LoginResultBean loginBean) {
    return loginBean.getCheck_verified() == 1 || loginBean.getCheck_verified() == 2;
  }

  /**
   * Builds the token parameters from the login result's name and session id plus the presenter's
   * device, agent, site and channel IDs; the channel ID becomes a string by concatenation. The
   * progress shown here is not dismissed in this method.
   */
  void requestToken(LoginResultBean loginResultBean) {

    final YJLoginParamsBean params = new YJLoginParamsBean(loginResultBean.getUname(),
        loginResultBean.getSessionid(), iPresenter.getDeviceId(), iPresenter.getAgentId(),
        iPresenter.getSiteId(), iPresenter.getChannelId() + "");

    String json = Utils.toJson(params);
    Log.d("YJLoginParam: " + json);
    Log.d("request token");

    getOwnerUI().showProgress(getMainActivity(), "正在登录...");
    iConnector.requestToken(json);
  }

  /**
   * Public logout path; it passes needUpload true, so nppa action 0 is sent when the game data
   * enables nppaVerify.
   */
  void logout(Activity activity, final RequestCallback callback) {
    doLogout(activity, callback, true);
  }

  /**
   * When not logged in, it clears state and calls the callback at once with "" and null, without
   * logoutResultCallback. Otherwise the username and session id are read before the request, so
   * the upload uses the session that was active when logout began. The response then runs, in
   * order: nppa upload, clearAll, the caller's callback, and logoutResultCallback.
   */
  private void doLogout(Activity activity, final RequestCallback callback,
      final boolean needUpload) {
    if (!iPresenter.isLogged()) {
      clearAll();
      if (callback != null) {
        callback.onRequestFinished("", null);
      }
      return;
    }
    getOwnerUI().showProgress(activity, "正在注销");
    final String uname = iPresenter.getUserInfo().getUname();
    final String sid = iPresenter.getSessionId();
    iConnector.logout(activity, new RequestCallback() {
      @Override public void onRequestFinished(String responseMsg, Object response) {
        getOwnerUI().dismissProgress();
        if (iPresenter.getGameData().nppaVerify&&needUpload) {
          iConnector.nppaSubmitAction(0, uname, sid, null);
        }
        clearAll();
        Log.d("YJSDK logout");
        if (callback != null) {
          callback.onRequestFinished(responseMsg, response);
        }
        logoutResultCallback();
      }
    });
  }

  /**
   * Shows the bind-phone tip text from resources; the click listener passed opens the bind-phone
   * fragment with "IActionContainer.button" set to -2.
   */
  private void showBindPhoneTipsVT(final Activity activity) {
    ui.showDialog(activity, null, ResLoader.get(activity).getString("yj_bind_phone_tips_text"),
        null, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            Bundle args = new Bundle();
            args.putInt("IActionContainer.button", -2);
            getOwnerUI().showBindPhoneFragment(activity, args, null);
          }
        }, null, null, false, null, null);
  }

  public static YJSDK getInstance() {
    if (instance == null) {
      instance = new YJSDK();
    }
    return instance;
  }

  /**
   * Action 402 also shows the bind-phone tip dialog for the container's activity; every action
   * code, 402 included, is then passed on to the base handler.
   */
  @Override
  protected void handBaseAction(final int actionCode,
                                IActionContainer container, Bundle args) {
    switch (actionCode) {
      //登录成功后点击显示绑定手机
      case 402: {
        showBindPhoneTipsVT(getActivity(container));
        break;
      }
    }
    super.handBaseAction(actionCode, container, args);
  }

  protected Activity getActivity(IActionContainer container) {
    return getContainerActivity(container);
  }

  /**
   * Null float window info or a null menu gives false; otherwise true only when the menu contains
   * "mail" or "gift".
   */
  @Override protected boolean isReqUserStatus() {
    FloatWinInfoData floatWinInfo = iPresenter.getFloatWinInfo();
    return floatWinInfo != null && floatWinInfo.menu != null && (floatWinInfo.menu.contains("mail")
        || floatWinInfo.menu.contains("gift"));
  }

  /**
   * Stores the presenter's real-name state in YJState, then recomputes the menu red dots and
   * pushes the overall tip to the float view.
   */
  protected void onUserStatusChange() {
    YJState.get().setRealNameVerified(iPresenter.userRealNameVerified());
    getOwnerUI().updateFloatViewTip(updateMenuItems());
  }

  /**
   * Runs only when the menu has "mail" or "gift"; item 32 is kept visible and gets a red dot when
   * the unread count is above 0, for example 3 unread.
   */
  @Override protected void onMsgReadStateChanged() {
    if (isReqUserStatus()) {
      int unReadMsgCount = getUnreadMessageCount();
      boolean showTip = unReadMsgCount > 0;
      getOwnerUI().notifyFloatViewMenuChanged(32, true, showTip);
    }
  }

  /**
   * Sets each menu item's visibility and red dot and returns whether the whole float view should
   * be red. For example, mail with 2 unread marks item 32 red, and a server lastGiftId of 5
   * against a stored 3 marks item 48 red. Either one makes the result true.
   */
  protected boolean updateMenuItems() {
    boolean hasRed = false;
    boolean isFloatWindowRed = false;//整体悬浮窗是否为红
    FloatWinInfoData floatWinInfo = iPresenter.getFloatWinInfo();
    if (floatWinInfo != null) {
      // Item 80 is shown only when wxConfig has both a non-empty qrcode and a non-empty
      // wechatName; its red dot is whatever getLastShowMenuTime returns for this game.
      if (floatWinInfo.wxConfig != null && (!TextUtils.isEmpty(
          floatWinInfo.wxConfig.qrcode)) && !TextUtils.isEmpty(
          floatWinInfo.wxConfig.wechatName)) {
        getOwnerUI().setFloatViewMenuVisible(80, true);
        hasRed = YJSharePreferences.getLastShowMenuTime(getMainActivity(), iPresenter.getGameId());
        getOwnerUI().updateFloatViewMenuStatus(80, hasRed);
      } else {
        getOwnerUI().setFloatViewMenuVisible(80, false);
        hasRed = false;
      }
      // Item 32 is visible only for a "mail" entry and is red only when it is visible and messages
      // are unread.
      boolean showBox = floatWinInfo.menu != null && floatWinInfo.menu.contains("mail");
      getOwnerUI().notifyFloatViewMenuChanged(32, showBox, showBox && getUnreadMessageCount()>0);
      isFloatWindowRed |= hasRed || (showBox && getUnreadMessageCount()>0);
      boolean showGiftBox = floatWinInfo.menu != null && floatWinInfo.menu.contains("gift");
      getOwnerUI().setFloatViewMenuVisible(48, showGiftBox);
      // The last gift id is stored per username; a red dot needs the server value to be strictly
      // larger, so a server 7 against a stored 7 gives none.
      int lastGiftId = YJSharePreferences.getLastGiftId(getMainActivity(),
          iPresenter.getUserInfo().getUname());
      getOwnerUI().updateFloatViewMenuStatus(48,
          showGiftBox && floatWinInfo.lastGiftId > lastGiftId);
      isFloatWindowRed |= isFloatWindowRed||(showGiftBox && floatWinInfo.lastGiftId > lastGiftId);

      // Item 96 only changes visibility and never adds to the red tip.
      boolean showGift = floatWinInfo.extMenu != null && !TextUtils.isEmpty(
          floatWinInfo.extMenu.link);
      getOwnerUI().setFloatViewMenuVisible(96, showGift);
    }

    //添加账户item
    boolean isShowRedPoint = iPresenter.getUserInfo().getBindPhone() != 1
        && YJSharePreferences.isShowMyAccountRedP(getMainActivity());
    // Item 16 is red when the phone is not bound (getBindPhone is not 1) and the preference allows
    // it. This runs even when the float window info is null.
    getOwnerUI().updateFloatViewMenuStatus(16, isShowRedPoint);
    isFloatWindowRed |= isShowRedPoint;

    boolean result = isFloatWindowRed;
    // The extension is given the computed value. Its answer replaces the result only when nothing
    // was red, so it can turn the tip on but cannot clear it: a computed false with the extension
    // returning true gives true.
    if (sdkExtension != null && sdkExtension.getFloatWinMenuView() != null) {
      boolean isRed = sdkExtension.getFloatWinMenuView().changeFloatViewTip(getOwnerUI(), isFloatWindowRed);
      if (!isFloatWindowRed) {
        result = isRed;
      }
    }
    return result;
  }

  protected boolean isShowAccount() {
    return isShowAccount;
  }

  void setShowAccountState(boolean showAccount) {
    isShowAccount = showAccount;
  }

  /**
   * 发送注册账号或变更账号时的事件广播
   *
   * @param account 新的账号
   */
  void dispatchRegisterEvent(String account, int actionCode) {
    // Packs the account and the caller's action code (guestLogin passes 0) and dispatches them
    // through the presenter as event 10001.
    Bundle bundle = new Bundle();
    bundle.putString("ActionCode.Argument.account", account);
    bundle.putInt("ActionCode.Argument.ActionBroadcastReceiver.actionCode", actionCode);
    iPresenter.dispatchEvent(10001, bundle);
    setShowAccountState(isShowAccount());
  }


  /**
   * Returns false here, so startLauncher goes straight to the login dialog unless a subclass
   * overrides this.
   */
  protected boolean isShowWelcome() {
    return false;
  }

  /**
   * Exceptions from the check or the dialog are caught and printed, so callers still reach
   * onDisplayed afterwards.
   */
  protected void showBindPhoneTips(Activity context, String account) {
    try {
      if (isShowBindPhone(context, account)) {
        showBindPhoneTipsVT(context);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected boolean isShowLoginWelcomeToast() {
    return true;
  }

  /**
   * Bound phones (getBindPhone 1) never prompt. In count mode it prompts only when the stored
   * login count read before setLoginCount is 0. In time mode it prompts when more than
   * limitBindPhoneHour hours have passed since the stored show time, e.g. a 24-hour limit shown 30
   * hours ago.
   */
  protected boolean isShowBindPhone(Activity context, String account) {
    boolean result = false;
    if (iPresenter.getUserInfo().getBindPhone() == 1) {
      return result;//已绑定时
    }
    boolean isShowByTime = false;
    boolean isShowByCount = false;
    GameInfoData.ShowBindTip showBindTip = iPresenter.getGameData().showBindTip;
    isShowByTime = showBindTip != null && showBindTip.showBindPhoneHour;
    isShowByCount = showBindTip != null && showBindTip.showBindPhone;
    int lastTime = showBindTip != null ? showBindTip.limitBindPhoneHour : 0;
    int loginCount = YJSharePreferences.getLoginCount(context, account);
    long lastShowBindPhoneTime = YJSharePreferences.getLastShowBindPhoneTime(context, account);
    long now = System.currentTimeMillis();
    // 60L makes the product long, so 24 hours becomes 86,400,000 ms without int overflow. A limit
    // of 0 makes any positive elapsed time count as timed out.
    boolean isTimeOut =
        (now - lastShowBindPhoneTime) > (lastTime * 60L * 60 * 1000);
    if (isShowByCount || isShowByTime) {
      YJSharePreferences.setLoginCount(context, account);
      if ((isShowByCount
          && loginCount == 0) || (isShowByTime && isTimeOut)) {
        result = true;
        //仅按时间提示时，首次登录不提示并重置提示时间
        if (!isShowByCount && loginCount == 0 && isShowByTime && isTimeOut) {
          now = 0;
          result = false;
        }
        YJSharePreferences.updateLastShowBindPhoneTime(context, account, now);
      }
    }
    return result;
  }

  /**
   * The anti-addiction flag or pending time-limit tips end this call after dismissing progress;
   * only the flag is cleared here.
   */
  @Override public void login(Activity activity) {
    Log.d("YJSDK:login");
    if (isAntiAddictionLimit||isShowTimeLimitTips()) {
      isAntiAddictionLimit = false;
      getOwnerUI().dismissProgress();
      return;
    }

    if (isLogging) {
      Log.w("YJSDK:logging");
      return;
    }
    isLogging = true;
    doLogin(activity);
  }

  /**
   * A saved account logs in directly with no callback; without one, the launcher decides between
   * the welcome dialog and the login dialog.
   */
  void doLogin(Activity activity) {
    if (iPresenter.getAccount() != null) {
      requestLogin(activity, iPresenter.getAccount().getName(), iPresenter.getAccount().getPassword(), null);
    } else {
      startLauncher(activity, isShowWelcome());
    }
  }

  protected final void startLauncher(Activity activity, boolean show) {
    if (show) {
      showWelcomeDialog(activity);
    } else {
      showLogin(activity, null);
    }
  }

  /**
   * Clears isLogging because the dialog waits on the user. Guest goes to guestLogin without a
   * callback, login goes to showLogin with the container, and register opens the register dialog
   * with 102.
   */
  private void showWelcomeDialog(final Activity activity) {
    isLogging = false;
    getOwnerUI().showWelcomeDialog(activity, new YJWelcomeDialog.OnLoginClickListener() {
      @Override public void onClickGuest(IActionContainer container) {
        guestLogin(activity, false, null);
      }

      @Override public void onClickLogin(IActionContainer container) {
        showLogin(activity, container);
      }

      @Override public void onClickRegister(IActionContainer container) {
        getOwnerUI().showRegisterDialog(activity,
            102, container);
      }

      @Override public void onClickPhoneLogin(IActionContainer container) {
      }
    });
  }

  /**
   * isLogging stays true while the history request runs, and the response is cast unchecked to a
   * list of AccountInfo.
   */
  private void showLogin(final Activity activity, final IActionContainer container) {
    getOwnerUI().showProgress(activity, "正在加载数据...");
    isLogging = true;
    //获取历史登陆过的账号
    iConnector.getHistoryAccount(activity, new RequestCallback() {
      @Override public void onRequestFinished(String responseMsg, Object response) {
        isLogging = false;
        List<AccountInfo> accountBeans = (List<AccountInfo>) response;
        reqHistoryAccountResponse(activity, accountBeans, container);
      }
    });
  }

  /**
   * When the first account has a non-empty name, the history hook runs. Otherwise, with auto guest
   * on, the generated name and password pre-fill the dialog only when both are non-empty; all
   * other cases open it with empty fields.
   */
  protected void reqHistoryAccountResponse(final Activity activity,
      List<AccountInfo> accountList, IActionContainer container) {
    AccountInfo elementByList = Utils.getElementByList(accountList, 0);
    if (elementByList != null && !TextUtils.isEmpty(elementByList.getName())) {
      onGetHistoryAccountResult(activity, accountList, elementByList.getName(),
          elementByList.getPassword(), container);
    } else {
      if (isAutoCreateGuest()) {
        guestLogin(activity, false, new DefaultCallback<FastRegResultBean>() {
          @Override public void onResult(String responseMsg, FastRegResultBean response) {
            String name = "";
            String password = "";
            if (response != null && !TextUtils.isEmpty(response.getUname()) && !TextUtils.isEmpty(
                response.getPwd())) {
              name = response.getUname();
              password = response.getPwd();
            }
            showLoginDialog(activity, name, password, null, container);
          }
        });
      } else {
        showLoginDialog(activity, "", "", null, container);
      }
    }
  }
  /**
   * Default true, so an empty history creates a guest account before the login dialog opens.
   */
  protected boolean isAutoCreateGuest() {
    return true;
  }

  /**
   * Hook that by default opens the login dialog pre-filled with the first history account and the
   * full list.
   */
  protected void onGetHistoryAccountResult(Activity activity, List<AccountInfo> accountList,
      String name, String password, IActionContainer container) {
    showLoginDialog(activity, name, password, accountList, container);
  }

  /**
   * Shows progress but leaves dismissing it to the callback; guestLogin's callback dismisses it
   * first thing.
   */
  void getRandomAccount(final Activity activity, RequestCallback callback) {
    getOwnerUI().showProgress(activity, "正在加载数据...");
    iConnector.getRandomAccount(activity, callback);
  }

  /**
   * With a callback, the response goes only to that callback. Without one, a name and password
   * that are both non-empty set the account flag, dispatch the register event with code 0, and log
   * in. Any other response returns to the launcher.
   */
  void guestLogin(final Activity activity, final boolean showAccount,
      final DefaultCallback<FastRegResultBean> callback) {
    isLogging = true;
    getRandomAccount(activity, new DefaultCallback<FastRegResultBean>() {
      @Override public String getNullTips() {
        return "没有获得默认账号";
      }

      @Override public void onResult(String responseMsg, FastRegResultBean response) {
        isLogging = false;
        getOwnerUI().dismissProgress();
        if (callback != null) {
          callback.onResult(responseMsg, response);
        } else if (response != null && !TextUtils.isEmpty(response.getUname())
            && !TextUtils.isEmpty(response.getPwd())) {
          final String name = response.getUname();
          final String pwd = response.getPwd();
          setShowAccountState(showAccount);
          dispatchRegisterEvent(name, 0);
          requestLogin(activity, name, pwd, new RequestCallback() {
            @Override public void onRequestFinished(String tips, Object data) {
              LoginResultBean loginBean = (LoginResultBean) data;
              if (loginBean != null) {
                if (loginBean.ret == 1) {

                } else {
                }
              }
            }
          });
        } else {
          startLauncher(activity, isShowWelcome());
        }
      }
    });
  }

  /**
   * Dismisses the progress left by the history or guest request, and ticks the remember box from
   * the saved auto-login preference. A click saves the box, then logs in; success closes the
   * dialog, while failure keeps it open and toasts the server message or a default text.
   */
  private void showLoginDialog(final Activity activity,
                             final String name,
                             final String pwd,
                             final List<AccountInfo> accountBeans,
                             final IActionContainer container) {
    getOwnerUI().dismissProgress();
    boolean loginChecked = YJSharePreferences.isAutoLogin(activity);
    //显示登陆页
    getOwnerUI().showLoginDialog(activity, name, pwd,
        loginChecked, accountBeans, new YJLoginDialog.OnClickLoginListener() {
          @Override
          public void onClick(String accountName, String accountPwd, boolean loginRemember,
              final YJLoginDialog dialog) {
            YJSharePreferences.setAutoLogin(activity, loginRemember);
            requestLogin(activity, accountName, accountPwd, new RequestCallback() {
              @Override public void onRequestFinished(String responseMsg, Object response) {
                dialog.hideProgress();
                LoginResultBean loginBean = (LoginResultBean) response;
                if (loginBean != null && loginBean.ret == 1) {
                  dialog.close();
                } else {
                  String toastMsg = loginBean != null && !TextUtils.isEmpty(loginBean.msg)
                      ? loginBean.msg : "登录异常，请重试！";
                  getOwnerUI().showToast(activity, toastMsg);
                }
              }
            });
          }
        }, container);
  }

  //登陆操作
  void requestLogin(final Activity activity, final String name, final String pwd, final RequestCallback onRequestCallback) {
    // On ret 1 it stores user info and account, marks the first login done, then requests the
    // token or shows the real-name dialog. Any other result, null included, clears state and
    // reports an empty YJToken. The caller's callback then runs in both cases with the raw bean,
    // which may be null.
    Log.d("YJRequestLogin ");
    isLogging = true;
    getOwnerUI().showProgress(activity, "正在登录...");
    iConnector.login(activity, name, pwd, new DefaultCallback<LoginResultBean>() {
      @Override public void onResult(String responseMsg, LoginResultBean loginBean) {
        isLogging = false;
        getOwnerUI().dismissProgress();
        if (loginBean != null && loginBean.ret == 1) {
          iPresenter.setUserInfo(loginBean);
          iPresenter.setAccount(name, pwd);
          YJSharePreferences.save(activity, IS_FIRST_LOGIN, false);
          boolean needVerified = needRealNameVerified(loginBean);
          if (!needVerified || iPresenter.userRealNameVerified()) {//已经验证
            requestToken(loginBean);
          } else {
            showRealNameVerifyDialog(activity, loginBean);
          }
        } else {//error登录异常
          Log.d("requestLogin Error");
          clearAll();
          if (sdkCallBack != null) {
            sdkCallBack.onLoginResult(new YJToken());
          }
        }
        if (onRequestCallback != null) {
          onRequestCallback.onRequestFinished(responseMsg, loginBean);
        }
      }
    });
  }

  private void showRealNameVerifyDialog(final Activity activity, final LoginResultBean result) {
    // A single-element array lets the anonymous listener change the flag, so requestToken runs at
    // most once even if dismiss fires more than once.
    final Boolean[] initListener = { true };
    IDismissListener dismissListener = null;
    if (result.getCheck_verified() == 1) {
      // Value 1: closing with any button except the positive one continues to the token request.
      dismissListener = new IDismissListener() {
        @Override public void onDismiss(DialogInterface dialog, int which) {
          if (!initListener[0]) {
            return;
          }
          if (which != DialogInterface.BUTTON_POSITIVE) {//关闭时直接登录成功
            initListener[0] = false;
            requestToken(result);
          }
        }
      };
    } else if (result.getCheck_verified() == 2) {//关闭时注销并重新显示登录
      // Value 2: closing with any button except the positive one logs out and reopens the
      // launcher. Other values leave the listener null.
      dismissListener = new IDismissListener() {
        @Override public void onDismiss(DialogInterface dialog, int which) {
          if (which == DialogInterface.BUTTON_POSITIVE) {
            return;
          }
          logout(activity, new RequestCallback() {
            @Override public void onRequestFinished(String responseMsg, Object response) {
              startLauncher(activity, isShowWelcome());
            }
          });
        }
      };
    }
    getOwnerUI().showRealNameFragment(activity, -2,
        false, false, dismissListener, null);
  }

  /**
   * onCreate, onPause and onResume only log and then delegate to the base class.
   */
  @Override public void onCreate(Activity activity) {
    Log.d("YJSDK onCreate");
    super.onCreate(activity);
  }

  @Override public void onPause(Activity activity) {
    Log.d("YJSDK onPause");
    super.onPause(activity);
  }

  @Override public void onResume(Activity activity) {
    Log.d("YJSDK onResume");
    super.onResume(activity);
  }

  /**
   * Logs out with no callback, through the path that sends the nppa upload.
   */
  @Override public void logout(Activity activity) {
    logout(activity,null);
  }

  /**
   * Also clears the local account and logging flags; isAntiAddictionLimit is left as it is.
   */
  @Override public void reset() {
    super.reset();
    isShowAccount = false;
    isLogging = false;
  }

  /**
   * When the guide is enabled, data type 3 shows the float view guide once per username, and the
   * preference is recorded so later submits skip it.
   */
  @Override public void submitExtraData(Activity activity, YJUserExtraData userExtraData) {
    super.submitExtraData(activity, userExtraData);
    if (iPresenter.getFloatWinInfo() != null && iPresenter.getFloatWinInfo().guide) {
      if (userExtraData.getDataType() == 3
          && !YJSharePreferences.getIsShowGuideTip(activity, iPresenter.getUserInfo().getUname())) {
        getOwnerUI().updateFloatViewGuide(true);
        YJSharePreferences.updateShowGuideTip(activity, iPresenter.getUserInfo().getUname(), true);
      }
    }
  }

  /**
   * Only a successful login starts the real-name check; a failure does nothing here.
   */
  @Override protected void onLoginResult(boolean loginSuccess) {
    if (loginSuccess) {
      checkRealNameState();
    }
  }

  /**
   * The first call picks the theme UI if it is a YJSDKUI, else a YJSDKUIImpl, and registers the
   * theme's action listener under its simple class name, or else the default YJSDKActionListener.
   * Later calls change nothing and return false.
   */
  @Override protected boolean onPostInit(YJSDKParams params) {
    boolean isInit = true;
    if (this.ui == null) {
      IUI ui = YJThemeFactory.get().getThemeUI();
      if (ui != null && ui instanceof YJSDKUI) {
        this.ui = (YJSDKUI) ui;
      } else {
        this.ui = new YJSDKUIImpl(iPresenter);
      }
      IActionListener actionListener = YJThemeFactory.get().getActionListener(this);
      if (actionListener != null) {
        this.ui.addActionListener(actionListener.getClass().getSimpleName(), actionListener);
      } else {
        YJSDKActionListener listener = new YJSDKActionListener(this, iPresenter, iConnector, this.ui);
        this.ui.addActionListener("YJSDKActionListener", listener);
      }
    } else {
      //已初始化过
      isInit = false;
    }
    return isInit;
  }

  /**
   * Returns null until onPostInit has run.
   */
  @Override protected YJSDKUI getOwnerUI() {
    return ui;
  }
}
