package com.ma.s602.sdk.connector;

import com.ma.s602.sdk.entiy.S6User;

/** Login codes: 0 ok, 1 failed, 2 cancelled. Logout code 16 is a finished logout. */
public interface IUserListener {
    void onLogin(int code, S6User user);

    /**
     * 17 is a failed logout; an account switch also gives 16.
     */
    void onLogout(int code, String reason);
}
