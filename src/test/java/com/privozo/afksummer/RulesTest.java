/*
 * Checks the edge cases that the game calls rest on. It covers how SelfPayInfo and SelfRoleInfo
 * parse JSON with missing keys, how the pay amount is formatted, and how ThinkingAnalyticsMgr
 * turns server_time into the event time and goes silent without an app id. It also covers
 * MainActivity's denial toast, its memory trimming and its login toasts.
 */
package com.privozo.afksummer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.zenvono.pay.FusionSDK;
import com.zenvono.pay.inter.ZenvoNoSDKListener;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The parsing, formatting and error paths that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void payInfoOptionalKeysAndMissingRequiredKey() throws Exception {
        SelfPayInfo full = new SelfPayInfo();
        // The optional c fills order_id, while e and f fill ext and notice_url.
        full.init(new JSONObject(GameCallsTest.PAY).put("c", "o1").toString());
        assertEquals("o1", full.order_id);
        assertEquals("ext-9", full.ext);
        assertEquals("http://notice.test/pay", full.notice_url);

        JSONObject bare = new JSONObject(GameCallsTest.PAY);
        // Dropping the optional keys leaves their fields null without stopping the rest of the
        // parse, as serverName shows.
        bare.remove("e");
        bare.remove("f");
        SelfPayInfo optional = new SelfPayInfo();
        optional.init(bare.toString());
        assertNull(optional.order_id);
        assertNull(optional.ext);
        assertNull(optional.notice_url);
        assertEquals("One", optional.serverName);

        // Dropping the required uid stops the parse there. role_id, read before it, is kept, while
        // uid, amt and serverName stay null, so the object is left partly filled instead of an
        // exception being thrown.
        bare.remove("uid");
        SelfPayInfo broken = new SelfPayInfo();
        broken.init(bare.toString());
        assertEquals("r1", broken.role_id);
        assertNull(broken.uid);
        assertNull(broken.amt);
        assertNull(broken.serverName);
    }

    @Test
    public void roleInfoMissingKeyLeavesLaterFieldsNull() throws Exception {
        JSONObject role = new JSONObject(GameCallsTest.ROLE);
        // The same rule holds for roles: guildName, read before vip, is set, while vip and every
        // field after it stay null.
        role.remove("vip");
        SelfRoleInfo info = new SelfRoleInfo();
        info.init(role.toString());
        assertEquals("G", info.guildName);
        assertNull(info.vip);
        assertNull(info.create_time);
        assertNull(info.leaveTime);
    }

    @Test
    public void payAmountGoesWithTwoDecimals() throws Exception {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A d of 12.5 must reach the channel as 12.50.
        game.pay(new JSONObject(GameCallsTest.PAY).put("d", "12.5").toString());
        assertTrue(GameCallsTest.logs("FusionSDK").contains("pay ext=ext-9 amount=12.50 name=Gems desc=60 gems notice=http://notice.test/pay"));
    }

    @Test
    public void trackServerTimeBecomesEventTime() throws Exception {
        ThinkingAnalyticsMgr.init(RuntimeEnvironment.getApplication());
        // An empty properties string must still give an event, with no custom keys in it.
        ThinkingAnalyticsMgr.track("bare", "");
        assertEquals("bare", GameCallsTest.lastAnalyticsEvent().getString("#event_name"));
        assertFalse(GameCallsTest.lastAnalyticsEvent().getJSONObject("properties").has("k"));

        // server_time is in seconds, so 1700000000 becomes the date at 1700000000000 ms. The key
        // itself is removed from the properties while k remains.
        ThinkingAnalyticsMgr.track("timed", "{\"server_time\":1700000000,\"k\":1}");
        JSONObject timed = GameCallsTest.lastAnalyticsEvent();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(1700000000000L)), timed.getString("#time"));
        assertFalse(timed.getJSONObject("properties").has("server_time"));
        assertEquals(1, timed.getJSONObject("properties").getInt("k"));

        // Without server_time the event time is the current time, so it must fall between the two
        // clock reads taken around the call.
        long before = System.currentTimeMillis();
        ThinkingAnalyticsMgr.track("untimed", "{\"k\":2}");
        JSONObject untimed = GameCallsTest.lastAnalyticsEvent();
        assertEquals(2, untimed.getJSONObject("properties").getInt("k"));
        long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(untimed.getString("#time")).getTime();
        assertTrue(time >= before && time <= System.currentTimeMillis());
    }

    @Test
    public void analyticsDoNothingWithoutAppId() {
        Application app = RuntimeEnvironment.getApplication();
        // Edits the package's manifest metadata in place and clears the static instance so that
        // init reads the metadata again; the finally puts the app id back.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        Object appId = metaData.get("thinkingdata_app_id");
        metaData.remove("thinkingdata_app_id");
        ThinkingAnalyticsMgr.instance = null;
        try {
            ThinkingAnalyticsMgr.init(app);
            assertNull(ThinkingAnalyticsMgr.instance);
            ThinkingAnalyticsMgr.setSuperProperties("{\"a\":1}");
            ThinkingAnalyticsMgr.setDynamicSuperPropertiesTracker("{\"a\":1}");
            ThinkingAnalyticsMgr.login("acc");
            ThinkingAnalyticsMgr.timeEvent("e");
            ThinkingAnalyticsMgr.track("e", "{}");
            ThinkingAnalyticsMgr.logout();
            // With no instance, every manager call must return quietly and log no event.
            assertTrue(GameCallsTest.logs("ThinkingAnalyticsSDK").isEmpty());
        } finally {
            metaData.putString("thinkingdata_app_id", (String) appId);
        }
    }

    @Test
    public void permissionDenialToastsAndOnlyCriticalTrimReachesPlayer() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Empty result arrays must show no toast, while a single denial shows the permission
        // toast.
        game.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertNull(ShadowToast.getLatestToast());
        game.onRequestPermissionsResult(0, new String[]{"p"}, new int[]{-1});
        assertEquals("请先允许权限,否则会影响程序正常使用", ShadowToast.getTextOfLatestToast());

        int[] lowMemory = {0};
        // Swaps in a player that counts calls: only TRIM_MEMORY_RUNNING_CRITICAL may reach
        // lowMemory, and RUNNING_LOW must not.
        game.mUnityPlayer = new UnityPlayer(game) {
            @Override
            public void lowMemory() {
                lowMemory[0]++;
            }
        };
        game.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        game.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        assertEquals(1, lowMemory[0]);
    }

    @Test
    public void loginFailureAndCancelToast() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Reads the listener that MainActivity registered with the channel SDK out of its private
        // field and calls it directly. The failure toast must end with the error text, and the
        // cancel toast must have nothing after its prefix.
        Field field = FusionSDK.class.getDeclaredField("mListener");
        field.setAccessible(true);
        ZenvoNoSDKListener listener = (ZenvoNoSDKListener) field.get(FusionSDK.getInstance());
        listener.onLoginFailure("timeout");
        assertEquals("登录失败:timeout", ShadowToast.getTextOfLatestToast());
        listener.onLoginCancel();
        assertEquals("登录取消:", ShadowToast.getTextOfLatestToast());
    }
}
