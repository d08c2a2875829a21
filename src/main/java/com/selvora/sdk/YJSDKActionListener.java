/*
 * Routes numeric action codes from UI containers either to screens opened through the UI interface
 * or to network requests made through the connector. Each request handler reads its string
 * arguments from the Bundle under "ActionCode.Argument.*" keys, makes one connector call, and in
 * the callback reports the bean back to the same container through notifyDataChanged, tagged with
 * the original action code. Successful registration and phone login go on to dispatch a register
 * event and start an SDK login. Real-name verification and phone binding update the presenter's
 * user info and then either start login or signal a user status change. The SDK, presenter,
 * connector and UI are set once at construction and shared by all handlers.
 */
package com.selvora.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.selvora.common.Log;
import com.selvora.common.ToastUtils;
import com.selvora.game.sdk.YJState;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.net.DefaultCallback;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.FastRegResultBean;
import com.selvora.game.sdk.net.model.HistoryLoginResultBean;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.game.sdk.net.model.RegisterResultBean;
import com.selvora.mobile.utils.YJSharePreferences;

class YJSDKActionListener implements IActionListener {

    private YJSDK sdk;
    private YJSDKUI ui;
    private IConnector iConnector;
    private IPresenter iPresenter;

    /**
     * The no-argument constructor leaves all four collaborators null; only the package-private
     * constructor below sets them.
     */
    private YJSDKActionListener() {

    }

    YJSDKActionListener(YJSDK sdk, IPresenter iPresenter, IConnector iConnector, YJSDKUI ui) {
        this.sdk = sdk;
        this.iPresenter = iPresenter;
        this.iConnector = iConnector;
        this.ui = ui;
    }

    /**
     * 登录与注册获取手机验证码
     */
    private void requestLoginCode(final int action, final IActionContainer container, Bundle data) {
        // The phone string is passed on unchanged, and the callback forwards whatever bean arrives
        // without checking ret.
        String phone = data.getString("ActionCode.Argument.phone");
        iConnector.requestLoginPhoneCode(phone, new DefaultCallback<LoginBaseResultBean>() {

            @Override
            public void onResult(String msg, LoginBaseResultBean result) {
                container.notifyDataChanged(action, result);
            }
        });
    }

    /**
     * 登录与注册
     */
    private void requestLoginResult(final int action, final IActionContainer container, final Bundle data) {
        String phone = data.getString("ActionCode.Argument.phone");
        // Kept final because the callback may reuse the SMS code as the login password.
        final String code = data.getString("ActionCode.Argument.code");
        iConnector.loginAndRegWithPhone(phone, code, new DefaultCallback<RegisterResultBean>() {
            @Override
            public void onResult(String msg, RegisterResultBean registerResultBean) {
                if (registerResultBean == null) {
                    return;
                }
                // Only a ret of 1 notifies the container and continues to login; any other result
                // is dropped without notice.
                if (registerResultBean.ret == 1) {
                    container.notifyDataChanged(action, registerResultBean);
                    //新旧用户登陆（如果有返回密码，说明有账号）
                    if (registerResultBean.getPwd() != null) {
                        sdk.requestLogin(sdk.getActivity(container), registerResultBean.getUname(), registerResultBean.getPwd(), null);
                    } else {
                        // With no password returned, a register event is dispatched first, and the
                        // SMS code itself is then passed to requestLogin as the password.
                        sdk.dispatchRegisterEvent(registerResultBean.getUname(), action);
                        sdk.requestLogin(sdk.getActivity(container), registerResultBean.getUname(), code, null);
                    }
                }
            }
        });

    }

    /**
     * 请求绑定账号列表
     */
    private void requestBoundAccountList(final int action, final IActionContainer container, Bundle data) {
        String phone = data.getString("ActionCode.Argument.phone");
        iConnector.getBoundPhoneAccountList(phone, new DefaultCallback<HistoryLoginResultBean>() {
            @Override
            public void onResult(String msg, HistoryLoginResultBean result) {
                container.notifyDataChanged(action, result);
            }
        });
    }


    /**
     * 注册短信验证发送结果
     */
    private void sendCodeToPhone(final int action, final IActionContainer container, Bundle data) {
        String number = data.getString("ActionCode.Argument.phone");
        iConnector.sendCode2Phone(number, new DefaultCallback<LoginBaseResultBean>() {
            @Override
            public void onResult(String msg, LoginBaseResultBean bean) {
                container.notifyDataChanged(action, bean);
            }
        });

    }

    private void requestRealNameVerify(final int action, final IActionContainer container, Bundle data) {
        // Both values stay final because the callback reads the ID number after the request
        // returns.
        final String name = data.getString("ActionCode.Argument.realName");
        final String id = data.getString("ActionCode.Argument.idCard");
        DefaultCallback<BaseResultBean> callback = new DefaultCallback<BaseResultBean>() {
            @Override
            public void onResult(String msg, BaseResultBean baseResultBean) {
                if (baseResultBean == null) {
                    return;
                }
                if (baseResultBean.ret == 1) {
                    // Characters 6 to 9 of the ID number are taken as the birth year; for example,
                    // an 18-digit ID with "1990" in those positions yields "1990".
                    String birthday = id.substring(6, 10);
                    iPresenter.getUserInfo().setYearOfBirth(birthday);
                    // When there is no container, the toast, notify and close are skipped, but the
                    // login or status step below still runs.
                    if (container != null) {
                        ui.showToast(sdk.getActivity(container), "已认证！");
                        container.notifyDataChanged(action, baseResultBean);
                        container.close();
                    }
                    // Verifying before login leads straight into the login flow; verifying while
                    // logged in only signals a user status change.
                    if (!iPresenter.isLogged()) {
                        sdk.doLogin(sdk.getActivity(container));
                    } else {
                        sdk.onUserStatusChange();
                    }
                }

            }
        };
        // The game data's nppaVerify flag picks the connector endpoint, and both endpoints share
        // the same callback.
        if (iPresenter.getGameData().nppaVerify) {
            iConnector.nppaRealNameVerify(name, id, callback);
        } else {
            iConnector.realNameVerify(
                    name,
                    id,
                    callback);

        }
    }

    /**
     * 登录与注册获取注册码
     */
    private void getRegisterVerificationCode(final int action, final IActionContainer container, Bundle data) {
        String phone = data.getString("ActionCode.Argument.phone");
        iConnector.getRegisterVerificationCode(phone, new DefaultCallback<LoginBaseResultBean>() {
            @Override
            public void onResult(String msg, LoginBaseResultBean bean) {
                container.notifyDataChanged(action, bean);
            }
        });
    }

    /**
     * 注册
     */
    private void register(final int action, final IActionContainer container, Bundle data) {
        final String account = data.getString("ActionCode.Argument.account");
        final String phone = data.getString("ActionCode.Argument.phone");
        final String code = data.getString("ActionCode.Argument.code");
        final String pwd = data.getString("ActionCode.Argument.password");
        DefaultCallback<RegisterResultBean> callback = new DefaultCallback<RegisterResultBean>() {

            @Override
            public void onResult(String msg, RegisterResultBean registerResultBean) {
                if (registerResultBean == null) {
                    return;
                }
                if (registerResultBean.ret == 1) {
                    //注册成功响应
                    String uname;
                    // An empty or null account means phone registration, so the phone number
                    // becomes the login name; for example, action 212 sends no account and logs in
                    // as the phone.
                    if (TextUtils.isEmpty(account)) {
                        uname = phone;
                    } else {
                        uname = account;
                    }
                    sdk.dispatchRegisterEvent(uname, action);
                    sdk.requestLogin(sdk.getActivity(container), uname, pwd, null);
                }
                // Any non-null result is reported, successful or not, and on success this happens
                // after login has been requested.
                container.notifyDataChanged(action, registerResultBean);

            }
        };
        // Only 212 and 213 send a request; any other code builds the callback and returns without
        // a call.
        switch (action) {
            // 手机号注册
            case 212:
                iConnector.registerByPhone(phone, code, pwd, callback);
                break;
            // 账号注册
            case 213:
                iConnector.registerByAccount(sdk.getActivity(container), account, pwd, callback);
                break;
        }
    }

    /**
     * 获取绑定手机验证码
     */
    private void getVerificationCode(final int action, final IActionContainer container, Bundle data) {
        String phone = data.getString("ActionCode.Argument.phone");
        iConnector.getBindPhoneVerificationCode(
                phone,
                new DefaultCallback<LoginBaseResultBean>() {
                    @Override
                    public void onResult(String msg, LoginBaseResultBean loginBaseResultBean) {
                        if (loginBaseResultBean == null) {
                            Log.d("getBindPhoneVerificationCode fail");
                            return;
                        }

                        // On success only a toast is shown and the container is not notified; only
                        // a failure is passed back to it.
                        if (loginBaseResultBean.ret == 1) {
                            ui.showToast(sdk.getActivity(container), "验证码已发送");
                        } else {
                            container.notifyDataChanged(action, loginBaseResultBean);
                        }
                    }
                });
    }

    /**
     * 获取随机账号密码
     */
    private void getRandomAccount(final int action, final IActionContainer container) {
        sdk.getRandomAccount(sdk.getActivity(container), new DefaultCallback<FastRegResultBean>() {
            @Override
            public void onResult(String msg, FastRegResultBean result) {
                // The progress indicator is hidden before the container sees the result, whatever
                // the bean holds.
                ui.dismissProgress();
                container.notifyDataChanged(action, result);
            }
        });
    }

    /**
     * 绑定手机
     */
    private void bindPhone(final int action, final IActionContainer container, Bundle data) {
        String code = data.getString("ActionCode.Argument.code");
        iConnector.requestBindPhone(code,
                new DefaultCallback<LoginBaseResultBean>() {
                    @Override
                    public void onResult(String msg, LoginBaseResultBean loginBaseResultBean) {
                        if (loginBaseResultBean == null) {
                            Log.d("bindPhone fail");
                            return;
                        }
                        if (loginBaseResultBean.ret == 1) {
                            ui.showToast(sdk.getActivity(container), "绑定成功");

                            // Both the presenter's user info and the global YJState receive bind
                            // flag 1 before onUserStatusChange runs.
                            iPresenter.getUserInfo().setBindPhone(1);
                            YJState.get().setBindPhone(1);

                            sdk.onUserStatusChange();

                            // The container is notified before it is closed, and only on success.
                            container.notifyDataChanged(action, loginBaseResultBean);
                            container.close();
                        }
                    }
                });
    }

    /**
     * 忘记密码
     */
    private void getFindPasswordVerificationCode(final int action, final IActionContainer container, final Bundle data) {
        String uname = data.getString("ActionCode.Argument.account");
        String phone = data.getString("ActionCode.Argument.phone");
        iConnector.getFindPasswordVerificationCode(uname, phone, new DefaultCallback<LoginBaseResultBean>() {
            @Override
            public void onResult(String msg, LoginBaseResultBean loginBaseResultBean) {
                if (loginBaseResultBean == null) {
                    return;
                }
                // Null results are dropped; any non-null result is forwarded regardless of ret.
                container.notifyDataChanged(action, loginBaseResultBean);
            }
        });
    }

    private void verifyFindPasswordVerificationCode(final int action, final IActionContainer container, Bundle data) {
        String uname = data.getString("ActionCode.Argument.account");
        String phone = data.getString("ActionCode.Argument.phone");
        String code = data.getString("ActionCode.Argument.code");
        iConnector.verifyFindPasswordVerificationCode(uname, phone, code, new DefaultCallback<LoginBaseResultBean>() {
            @Override
            public void onResult(String msg, LoginBaseResultBean loginBaseResultBean) {
                // Unlike its neighbours, this callback forwards even a null bean.
                container.notifyDataChanged(action, loginBaseResultBean);

            }
        });
    }

    private void findPassword(final int action, final IActionContainer container, Bundle data) {
        String uname = data.getString("ActionCode.Argument.account");
        // The value stored under the password key is sent as the second argument to findPassword.
        String code = data.getString("ActionCode.Argument.password");
        iConnector.findPassword(uname, code,
                new DefaultCallback<LoginBaseResultBean>() {
                    @Override
                    public void onResult(String msg, LoginBaseResultBean loginBaseResultBean) {
                        if (loginBaseResultBean == null) {
                            return;
                        }
                        container.notifyDataChanged(action, loginBaseResultBean);

                        // The container always sees the result first and is closed only when ret
                        // is 1.
                        if (loginBaseResultBean.ret == 1) {
                            container.close();
                        }
                    }
                });
    }

    /**
     * 修改密码
     */
    private void modifyPassword(final int action, final IActionContainer container, Bundle data) {
        String oldPassword = data.getString("ActionCode.Argument.oldPassword");
        String password = data.getString("ActionCode.Argument.newPassword");

        iConnector.modifyPassword(oldPassword, password, new DefaultCallback<LoginBaseResultBean>() {
            @Override
            public void onResult(String msg, LoginBaseResultBean loginBaseResultBean) {
                if (loginBaseResultBean == null) {
                    Log.d("modifyPassword fail");
                    return;
                }
                if (loginBaseResultBean.ret == 1) {
                    // Success shows a toast through ToastUtils and closes the container without
                    // notifying it; failure notifies it and leaves it open.
                    ToastUtils.toastShow(sdk.getActivity(container), "修改密码成功");
                    if (container != null) {
                        container.close();
                    }
                } else {
                    if (container != null) {
                        container.notifyDataChanged(action, loginBaseResultBean);
                    }
                }
            }
        });
    }

    /**
     * 处理登录、注册、忘记密码、修改密码、切换账号、开启悬浮球、实名认证等动作
     */
    @Override
    public void handleAction(int action, IActionContainer container, Bundle data) {
        // Codes in the 100s open dialogs or run SDK flows directly, while the 200s go to the
        // private request handlers above, each of which reports back under the same code.
        Log.d(" handleAction: " + action);

        int button;
        boolean cancelable;
        switch (action) {
            case 100:
                // These defaults hold when no bundle is given or when a key is missing: no button
                // (-1), and cancelable.
                button = -1;
                cancelable = true;
                if (data != null) {
                    button = data.getInt("ActionCode.Argument.button", -1);
                    cancelable = data.getBoolean("ActionCode.Argument.cancelable", true);
                }
                // The fragment always gets showHint true and no dismiss listener.
                ui.showRealNameFragment(sdk.getActivity(container), button, cancelable, true, null, container);
                break;
            case 101:
                ui.showBindPhoneFragment(sdk.getActivity(container), data, container);
                break;
            case 102:
                ui.showModifyPasswordFragment(sdk.getActivity(container), container);
                break;
            case 103:
                String uname = YJState.get().getUname();
                // The current uname is recorded in preferences before logout starts.
                YJSharePreferences.setShowBindingPhoneFlagT(sdk.getActivity(container), uname);
                sdk.logout(sdk.getActivity(container), new RequestCallback() {
                    @Override
                    public void onRequestFinished(String msg, Object result) {
                        if (container != null) {
                            // The container is closed before it is notified of the logout result.
                            container.close();
                            container.notifyDataChanged(action, result);
                        }
                    }
                });
                break;
            case 104:
                getRandomAccount(action, container);
                break;

            case 105:
                ui.showRegisterAgreementDialog(sdk.getActivity(container), iPresenter.getRegisterAgreementUrl());
                break;
            case 106:
                // Unlike cases 100 and 115, the bundle is read here without a null check, so
                // callers must supply it; the account value fills the dialog's third parameter.
                ui.showSetPasswordDialog(sdk.getActivity(container), container, data.getString("ActionCode.Argument.account"));
                break;

            case 107:
                // The pattern defaults to 0 if the key is absent.
                int pattern = data.getInt("ActionCode.Argument.regPattern");
                ui.showRegisterDialog(sdk.getActivity(container), pattern, container);
                break;

            case 108:
                ui.showForgetPwdDialog(sdk.getActivity(container), container);
                break;
            //打开登录界面
            case 109:
                sdk.doLogin(sdk.getActivity(container));
                break;
            case 112:
                sdk.setShowAccountState(true);
                break;
            case 113:
                ui.showFindPwdDialog(sdk.getActivity(container), container);
                break;
            case 114:
                String phone = data.getString("ActionCode.Argument.phone");
                // The dialog is attached to the container's parent rather than to the container
                // itself.
                ui.showBoundAccountListDialog(sdk.getActivity(container), phone, container.getParentContainer());
                break;
            case 115:
                // Binding is not shown unless the bundle explicitly sets the flag to true.
                boolean showBinding = false;
                if (data != null) {
                    showBinding = data.getBoolean("ActionCode.Argument.data", false);
                }
                sdk.guestLogin(sdk.getActivity(container), showBinding, null);
                break;

            case 200:
                requestRealNameVerify(action, container, data);
                break;
            case 201:
                getVerificationCode(action, container, data);
                break;

            case 202:
                bindPhone(action, container, data);
                break;

            case 203:
                modifyPassword(action, container, data);
                break;

            case 208:
                getFindPasswordVerificationCode(action, container, data);
                break;

            case 209:
                verifyFindPasswordVerificationCode(action, container, data);
                break;

            case 210:
                findPassword(action, container, data);
                break;

            case 211:
                getRegisterVerificationCode(action, container, data);
                break;
            case 212:
            case 213:
                register(action, container, data);
                break;
            case 216:
                sendCodeToPhone(action, container, data);
                break;
            case 217:
                requestBoundAccountList(action, container, data);
                break;
            case 218:
                requestLoginResult(action, container, data);
                break;
            case 219:
                requestLoginCode(action, container, data);
                break;
            // Codes without a case are ignored without any log beyond the one above.
            default:
                break;
        }
    }
}
