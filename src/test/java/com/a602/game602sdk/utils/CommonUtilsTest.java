/*
 * Checks CommonUtils and JniObject against values computed by A602Api, the test server's side: the
 * config read from assets (null for a missing file), the request signs of getSignAd, getUpRoleSign
 * and getLoginSignAd, the native startup sign over a Statistic, and phone validation and form-body
 * encoding. Each test builds its own inputs, and Robolectric supplies the application context that
 * reads the assets.
 */
package com.a602.game602sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.a602.game602sdk.bean.S668wanConfigBean;
import com.a602.game602sdk.bean.Statistic;
import com.a602.game602sdk.jsbridge.JniObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.A602Api;

/** The rules the 602 requests rest on: the config file, the sign rule, the native startup sign. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void configIsReadFromAssetsAndMissingFileGivesNull() {
        Context context = RuntimeEnvironment.getApplication();
        // The expected values below are whatever the test application's s668wanconfig.json asset
        // holds.
        S668wanConfigBean config = CommonUtils.readConfigForAssets(context, "s668wanconfig.json");
        assertEquals("1001", config.getAppId());
        assertEquals("2001", config.getGamePackageId());
        assertTrue(config.getBase_url().startsWith("http://") && config.getBase_url().endsWith(".example"));
        assertEquals("wx0000000000000001", config.getWxAppId());
        // A missing asset file gives null, not an exception.
        assertNull(CommonUtils.readConfigForAssets(context, "no-such-config.json"));
    }

    @Test
    public void signsAgreeWithTheServerAndIgnoreOrderEmptyValuesAndTheSignField() {
        // a and b hold the same three non-empty fields in different orders; a adds an empty value
        // and b a "sign" field, so one equal result shows that order, empty values and the sign
        // field all leave the sign unchanged.
        Map<String, String> a = new LinkedHashMap<>();
        a.put("game_sn", "G1");
        a.put("ts", "1700000000000");
        a.put("login_token", "tok");
        a.put("empty", "");
        Map<String, String> b = new LinkedHashMap<>();
        b.put("login_token", "tok");
        b.put("ts", "1700000000000");
        b.put("game_sn", "G1");
        b.put("sign", "previous-sign");

        String sign = CommonUtils.getSignAd(a);
        // A602Api.sign takes the name of the field to leave out, here "sign".
        assertEquals(A602Api.sign(a, "sign"), sign);
        assertEquals(sign, CommonUtils.getSignAd(b));
        assertEquals(sign, CommonUtils.getUpRoleSign(b));
        // A one-millisecond change in ts changes the sign, so ts is part of what is signed.
        b.put("ts", "1700000000001");
        assertNotEquals(sign, CommonUtils.getSignAd(b));

        // The login rule leaves out "signature" instead of "sign", so "sign"="kept" is signed in,
        // and the result differs from sign.
        Map<String, String> login = new HashMap<>(a);
        login.put("signature", "old");
        login.put("sign", "kept");
        assertEquals(A602Api.sign(login, "signature"), CommonUtils.getLoginSignAd(login));
        assertNotEquals(sign, CommonUtils.getLoginSignAd(login));
    }

    @Test
    public void nativeStartupSignFollowsTheSameRule() {
        // Of the eight fields set, the expected map has only six: the empty suid and androidId are
        // absent, and equality shows that the native sign covers just those six, signed by the
        // "signature" rule.
        Statistic statistic = new Statistic();
        statistic.setGameid("1001");
        statistic.setGame_package_id("2001");
        statistic.setDeviceId("dev-9");
        statistic.setVersion("20.2.9");
        statistic.setIs_first("1");
        statistic.setUid("shouyoufl");
        statistic.setSuid("");
        statistic.setAndroidId("not-signed");
        Map<String, String> sent = new HashMap<>();
        sent.put("gameid", "1001");
        sent.put("game_package_id", "2001");
        sent.put("deviceId", "dev-9");
        sent.put("version", "20.2.9");
        sent.put("is_first", "1");
        sent.put("uid", "shouyoufl");
        assertEquals(A602Api.sign(sent, "signature"), JniObject.getStatisticSign(statistic));
    }

    @Test
    public void phoneNumbersAndFormBodies() {
        // Eleven digits starting with 13 pass; ten digits fail, and so does an eleven-digit number
        // starting with 12.
        assertTrue(CommonUtils.isPhoneNumberValid("13912345678"));
        assertFalse(CommonUtils.isPhoneNumberValid("1391234567"));
        assertFalse(CommonUtils.isPhoneNumberValid("12912345678"));
        Map<String, String> form = new LinkedHashMap<>();
        form.put("title", "a b&c");
        form.put("n", "中");
        // Pairs keep insertion order; values are URL-encoded, with space as +, & as %26 and the
        // non-ASCII character as its percent-encoded UTF-8 bytes.
        assertEquals("title=a+b%26c&n=%E4%B8%AD", CommonUtils.getPoatData(form));
    }
}
