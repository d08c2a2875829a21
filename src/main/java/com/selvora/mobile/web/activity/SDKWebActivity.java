/*
 * Opens a web page named in the intent extras and appends SDK user and role data to its URL as
 * query parameters. onCreated reads the URL, the close-button flag and the user and role fields
 * from the intent. getDefaultUri returns the given URL when there is one. parseUrl merges the
 * non-empty fields into the parsed query and rebuilds the URL. A sdk_web_close query parameter
 * overrides the close flag taken from the intent.
 */
package com.selvora.mobile.web.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.selvora.common.StringUtils;
import com.selvora.mobile.utils.Utils;

import java.util.Map;

public class SDKWebActivity extends SchemeActivity {
    public static final String SDK_LOAD_URL = "SDKWebActivity.url";
    public static final String SDK_SHOW_CLOSE = "SDKWebActivity.close";

    private String loadUrl;

    private String userName;
    private String userId;
    private String session;
    private String roleId;
    private String roleName;
    private String serverId;

    @Override
    protected Uri getDefaultUri() {
        if (!TextUtils.isEmpty(loadUrl)) {
            return Uri.parse(loadUrl);
        }
        return super.getDefaultUri();
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);

        Intent intent = getIntent();
        loadUrl = intent.getStringExtra(SDK_LOAD_URL);
        // The close button shows by default when SDK_SHOW_CLOSE is absent.
        setCloseVisible(intent.getBooleanExtra(SDK_SHOW_CLOSE, true));
        Bundle extras = intent.getExtras();

        if (extras != null) {
            // Keeps the inherited gameId when the extra is missing; the string fields default to
            // empty, which parseUrl treats as absent.
            gameId = extras.getInt("game_id", gameId);
            userName = extras.getString("user_name", "");
            userId = extras.getString("user_id", "");
            session = extras.getString("sdk_session", "");
            serverId = extras.getString("server_id", "");
            roleId = extras.getString("role_id", "");
            roleName = extras.getString("role_name", "");
        }
    }

    @Override
    protected String parseUrl() {
        String loadUrl = super.parseUrl();
        Map<String, Object> map = Utils.getParamsMapByUrl(getQuery());
        if (map.containsKey("sdk_web_close")) {
            // Only a value that converts to 1 shows the close button; any other number, including
            // the default 0, hides it.
            Integer close = StringUtils.string2Num((String) map.get("sdk_web_close"), Integer.valueOf(0));
            setCloseVisible(close.intValue() == 1);
        }

        // Non-positive game ids and empty fields are skipped, so a value already in the query is
        // kept rather than replaced; for example, with userName empty an existing user_name
        // parameter stays.
        if (gameId > 0) {
            map.put("game_id", gameId);
        }

        if (!TextUtils.isEmpty(userName)) {
            map.put("user_name", userName);
        }

        if (!TextUtils.isEmpty(userId)) {
            map.put("user_id", userId);
        }

        if (!TextUtils.isEmpty(session)) {
            map.put("sdk_session", session);
        }

        if (!TextUtils.isEmpty(roleId)) {
            map.put("role_id", roleId);
        }

        if (!TextUtils.isEmpty(roleName)) {
            map.put("role_name", roleName);
        }

        if (!TextUtils.isEmpty(serverId)) {
            map.put("server_id", serverId);
        }

        return buildUrlWithParams(loadUrl, map);
    }
}
