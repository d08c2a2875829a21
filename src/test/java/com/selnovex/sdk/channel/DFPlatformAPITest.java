/*
 * Drives DFPlatformAPI with no channel SDK in the build, steered only by the app meta-data keys
 * DF_CHANNEL_SDK and DF_CHANNEL_ID. setMetaData reinstalls the package with edited meta-data
 * before each init reads it. Requests run on threads named DFRequest and post their answers to the
 * main looper, so waitForRequests joins those threads and then idles the looper. listener() writes
 * each result into results as text, and the callback listener adds each event's data to data.
 */
package com.selnovex.sdk.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.selnovex.sdk.channel.ad.AdDisplayOptions;
import com.selnovex.sdk.channel.ad.listener.DefaultRewardAdListener;
import com.selnovex.sdk.channel.entity.BaseCallbackData;
import com.selnovex.sdk.channel.entity.GamePlayerInfo;
import com.selnovex.sdk.channel.entity.LoginCallbackData;
import com.selnovex.sdk.channel.entity.OrderInfo;
import com.selnovex.sdk.channel.formwork.ErrorCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.DfChannelApi;

/**
 * What the channel framework decides by itself, called as JYSDK's plugins call DFPlatformAPI, with no channel SDK
 * in the build. The singletons keep their state in a sandbox, so this class asks for a sandbox of its own (the
 * instrumentedPackages setting differs from the default): a channel SDK created by another test class can't reach it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.selnovex.sdk.channel")
public class DFPlatformAPITest {

    /**
     * The meta-data as first installed, copied once per class so that later setMetaData edits
     * never feed back into it.
     */
    private static Bundle shipped;
    private final List<String> results = new ArrayList<>();
    private final List<BaseCallbackData> data = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        DfChannelApi.install();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initWithoutAChannelClassGivesNoResultAndAdsFail() throws Exception {
        // Two cases must behave alike: no DF_CHANNEL_SDK key at all, and a class name that cannot
        // be loaded.
        for (String channelSdk : new String[]{null, "com.selnovex.sdk.channel.NoSuchChannelSDK"}) {
            Bundle meta = shippedMetaData();
            meta.remove("DF_CHANNEL_SDK");
            if (channelSdk != null) {
                meta.putString("DF_CHANNEL_SDK", channelSdk);
            }
            setMetaData(meta);
            DFPlatformAPI.getInstance().init(activity, listener());
            DFPlatformAPI.getInstance().logout();
            DFPlatformAPI.getInstance().exit();
            DFPlatformAPI.getInstance().onActivityResume(activity);
            waitForRequests();
            // Without a loadable channel class, init, logout, exit and resume reach no listener
            // method.
            assertTrue(results.toString(), results.isEmpty());

            final String[] failure = new String[1];
            Object handler = DFPlatformAPI.getInstance().showAd(activity, 0, new AdDisplayOptions.Builder("p1").build(),
                    new DefaultRewardAdListener() {
                        @Override
                        public void onAdLoadFailed(String errorMsg) {
                            failure[0] = errorMsg;
                        }

                        @Override
                        public void onAdReward(String adInfo) {
                        }
                    });
            // showAd returns no handler and reports the fixed message through onAdLoadFailed.
            assertNull(handler);
            assertEquals("The channel sdk is not loaded", failure[0]);
        }
    }

    @Test
    public void loginVerifiesTheChannelOfTheMetaDataAndPayAndRoleWaitForIt() throws Exception {
        // data gets one entry per event in the same order as results, so indexes match: 0 pay, 1
        // role, 2 login, 3 pay, 4 role.
        DFPlatformAPI.getInstance().addCallbackListener((event, success, d) -> data.add(d));
        Bundle meta = shippedMetaData();
        meta.putString("DF_CHANNEL_SDK", "com.selnovex.sdk.channel.NoSuchChannelSDK");
        meta.putInt("DF_CHANNEL_ID", 0);
        setMetaData(meta);
        DFPlatformAPI.getInstance().init(activity, listener());

        // the channel is not verified yet: pay and role are refused as uninitialised, with no request
        DFPlatformAPI.getInstance().pay(order());
        DFPlatformAPI.getInstance().uploadGamePlayerInfo(2, role());
        assertEquals("[pay false, role false]", results.toString());
        // Index 1 is the role refusal, which carries the UNINITIALIZED code.
        assertEquals(ErrorCode.UNINITIALIZED.getCode(), data.get(1).errCode);
        assertEquals("渠道未成功初始化", data.get(1).errMsg);

        // channel 0 is not open on the DF server: the login fails with the server's message
        DFPlatformAPI.getInstance().login();
        waitForRequests();
        // Index 2 is the failed login with no uid; the 2001 code and the toast text come from the
        // server's answer for channel 0.
        assertEquals("login false null", results.get(2));
        assertEquals(2001, data.get(2).errCode);
        assertEquals("渠道未开通", ShadowToast.getTextOfLatestToast());

        // channel 7 is open: the verify passes, but no channel SDK logs the user in, so pay and role are refused
        meta.putInt("DF_CHANNEL_ID", 7);
        setMetaData(meta);
        // Init runs again so the reinstalled meta-data with channel 7 is read; it adds no result,
        // since there is still no channel class.
        DFPlatformAPI.getInstance().init(activity, listener());
        DFPlatformAPI.getInstance().login();
        waitForRequests();
        // Still three results: the verify passes, but with no channel SDK to log the user in, no
        // login result is added.
        assertEquals(results.toString(), 3, results.size());
        DFPlatformAPI.getInstance().pay(order());
        DFPlatformAPI.getInstance().uploadGamePlayerInfo(3, role());
        waitForRequests();
        // Pay and role are refused again, now as NOT_LOGGED rather than uninitialised.
        assertEquals("[pay false, role false]", results.subList(3, 5).toString());
        assertEquals(ErrorCode.NOT_LOGGED.getCode(), data.get(3).errCode);
        assertEquals("用户未登录", data.get(4).errMsg);
    }

    private static OrderInfo order() {
        OrderInfo order = new OrderInfo();
        order.orderId = "cp-1";
        order.amount = 600;
        order.roleId = "r1";
        return order;
    }

    private static GamePlayerInfo role() {
        GamePlayerInfo role = new GamePlayerInfo();
        role.roleId = "r1";
        role.roleName = "hero";
        role.serverId = "s1";
        return role;
    }

    /**
     * Each callback appends its name and success flag; the login entry also gives the uid, or null
     * when no data came.
     */
    private DFPlatformAPI.ISDKResultListener listener() {
        return new DFPlatformAPI.ISDKResultListener() {
            @Override
            public void onInitResult(boolean success) {
                results.add("init " + success);
            }

            @Override
            public void onLoginResult(boolean success, LoginCallbackData d) {
                results.add("login " + success + " " + (d == null ? null : d.uid));
            }

            @Override
            public void onLogoutResult(boolean success) {
                results.add("logout " + success);
            }

            @Override
            public void onExitResult(boolean success) {
                results.add("exit " + success);
            }

            @Override
            public void onPayResult(boolean success) {
                results.add("pay " + success);
            }

            @Override
            public void onUploadPlayerInfoResult(boolean success) {
                results.add("role " + success);
            }
        };
    }

    /**
     * The shadow package manager's own PackageInfo, so edits to it take effect when the package is
     * installed again.
     */
    private static PackageInfo packageInfo() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    }

    private static Bundle shippedMetaData() {
        if (shipped == null) {
            // Copied so that later edits to the installed meta-data do not alter shipped.
            shipped = new Bundle(packageInfo().applicationInfo.metaData);
        }
        // Each caller gets a fresh copy it can edit freely.
        return new Bundle(shipped);
    }

    /** Installs the app's package again with this meta-data (which also clears the package manager's caches). */
    private static void setMetaData(Bundle meta) {
        PackageInfo info = packageInfo();
        // The copy keeps the caller's later edits to meta out of the installed package until the
        // next setMetaData.
        info.applicationInfo.metaData = new Bundle(meta);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Waits for the DF requests' threads, then runs what they posted to the main thread. */
    private static void waitForRequests() throws InterruptedException {
        // Waits up to 10 seconds for each DFRequest thread; threads that have already ended return
        // at once.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("DFRequest".equals(t.getName())) {
                t.join(10000);
            }
        }
        // Runs the tasks those threads posted to the main thread, so their results reach results
        // and data before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
