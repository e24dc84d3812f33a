/*
 * Exercises the MainActivity entry points that the game scripts call, and checks what reaches the
 * outside through the logs. Messages to the Unity GameManager appear under the UnityPlayer tag,
 * channel calls under FusionSDK and analytics events under ThinkingAnalyticsSDK, and toasts are
 * checked too. Each test gets a freshly set-up MainActivity. The static helpers and the two JSON
 * samples are shared with the other test classes.
 */
package com.privozo.afksummer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.zenvono.pay.FusionSDK;
import com.zenvono.pay.ZenvoNoSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The game scripts' calls into MainActivity, one test a job. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
    /**
     * A pay request as the game sends it. The expected channel line shows that d becomes the
     * amount and e and f the ext and notice URL; RulesTest adds c for the order id.
     */
    static final String PAY = "{\"a\":\"p1\",\"productName\":\"Gems\",\"productDesc\":\"60 gems\",\"ucid\":\"r1\",\"uid\":\"u1\","
            + "\"userName\":\"Ann\",\"level\":\"12\",\"vip\":\"3\",\"d\":\"6\",\"serverId\":\"s1\",\"serverName\":\"One\","
            + "\"e\":\"ext-9\",\"f\":\"http://notice.test/pay\"}";
    /**
     * A role report holding every key SelfRoleInfo reads; RulesTest removes keys from it to test
     * gaps.
     */
    static final String ROLE = "{\"ucid\":\"r1\",\"uid\":\"u1\",\"level\":\"12\",\"userName\":\"Ann\",\"serverId\":\"s1\","
            + "\"serverName\":\"One\",\"guildName\":\"G\",\"vip\":\"3\",\"createTime\":\"1\",\"accountId\":\"a1\",\"leaveTime\":\"2\"}";

    ActivityController<MainActivity> controller;
    MainActivity game;

    @Before
    public void startGame() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        game = controller.get();
    }

    /** Messages of one log tag, oldest first. */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The last message that the app sent to GameManager.method. */
    static String lastSent(String method) {
        List<String> sent = logs("UnityPlayer");
        String prefix = "UnitySendMessage GameManager." + method + ": ";
        // Scans from the newest log line back, so a method sent several times yields its latest
        // payload, and null when none matches.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).startsWith(prefix)) return sent.get(i).substring(prefix.length());
        }
        return null;
    }

    static int lastEvent() throws Exception {
        // Reads the numeric event code of the newest AndroidJsonData payload; it fails if nothing
        // was sent.
        return new JSONObject(lastSent("AndroidJsonData")).getInt("event");
    }

    static JSONObject lastAnalyticsEvent() throws Exception {
        List<String> events = logs("ThinkingAnalyticsSDK");
        // Each analytics event is one JSON log line, so the newest is the last entry; an empty log
        // throws.
        return new JSONObject(events.get(events.size() - 1));
    }

    @Test
    public void loginSendsOpenIdAndToken() throws Exception {
        game.login();
        JSONObject sent = new JSONObject(lastSent("AndroidJsonData"));
        assertEquals(10000099, sent.getInt("event"));
        // The payload's open_id must match what the channel SDK singleton reports at that moment.
        assertEquals(FusionSDK.getInstance().getOpenId(), sent.getString("open_id"));
        assertFalse(sent.getString("token").isEmpty());
    }

    @Test
    public void logoutAndChangeOfAccountSendLogoutEvent() throws Exception {
        game.login();
        game.logout();
        assertEquals(20000010, lastEvent());
        game.login();
        // An account change goes through the facade, not the activity, but must send the same
        // logout code and also show a toast.
        ZenvoNoSDK.changeAccount(game);
        assertEquals(20000010, lastEvent());
        assertTrue(ShadowToast.showedToast("切换账号"));
    }

    @Test
    public void payHandsOrderToChannelAndToastsItsAnswer() {
        game.pay(PAY);
        // Checks the newest FusionSDK line: the amount 6 from key d arrives as 6.00, with ext and
        // notice taken from keys e and f.
        assertEquals("pay ext=ext-9 amount=6.00 name=Gems desc=60 gems notice=http://notice.test/pay",
                logs("FusionSDK").get(logs("FusionSDK").size() - 1));
        // The first pay must toast the channel's answer for ext-9. setPays(true) switches the
        // channel's answer, and the finally switches it back so other tests keep the first
        // behaviour.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ext-9 已支付失败"));
        FusionSDK.getInstance().setPays(true);
        try {
            game.pay(PAY);
            assertTrue(ShadowToast.getTextOfLatestToast().contains("ext-9 已支付成功"));
        } finally {
            FusionSDK.getInstance().setPays(false);
        }
    }

    @Test
    public void roleReportsReachChannelWithTheirType() {
        game.reportRoleData(ROLE);
        game.createRole(ROLE);
        game.enterServer(ROLE);
        List<String> calls = logs("FusionSDK");
        int n = calls.size();
        // Offsets from the end fix the order. The ROLE_LEVELUP line comes two lines before
        // CREATE_ROLE, and the last two lines are an untyped setRoleData followed by ENTER_GAME.
        // The line at n - 4 is left unchecked.
        assertEquals("setRoleData ROLE_LEVELUP r1 Ann 12 s1 One", calls.get(n - 5));
        assertEquals("setRoleData CREATE_ROLE r1 Ann 12 s1 One", calls.get(n - 3));
        assertEquals("setRoleData r1 Ann 12 s1 One", calls.get(n - 2));
        assertEquals("setRoleData ENTER_GAME r1 Ann 12 s1 One", calls.get(n - 1));
    }

    @Test
    public void eventsReachGameManager() throws Exception {
        game.exit();
        assertEquals(20000008, lastEvent());
        game.guestLogin();
        assertEquals(10000090, lastEvent());
        game.PaySuccess();
        assertEquals(20000003, lastEvent());
        game.exitPay();
        assertEquals(20000002, lastEvent());
        game.SendMessageToUnity("hello");
        assertEquals("hello", lastSent("AndroidMessage"));
        // exitByUnity goes last because it finishes the activity.
        game.exitByUnity();
        assertTrue(game.isFinishing());
    }

    @Test
    public void deviceIdStaysTheSame() {
        String id = game.getDeviceID();
        assertFalse(id.isEmpty());
        // Reading twice, and again from a new MainActivity after the first is destroyed, must give
        // a single id, whichever source it came from.
        assertEquals(id, game.getDeviceID());
        controller.pause().stop().destroy();
        assertEquals(id, Robolectric.buildActivity(MainActivity.class).setup().get().getDeviceID());
    }

    @Test
    public void analyticsReachSdkWithManifestAppId() throws Exception {
        game.setSuperProperties("{\"super_p\":1}");
        // Called on the manager as a static, not through the activity; both its property and a
        // dynamicTime key must land in the tracked event.
        ThinkingAnalyticsMgr.setDynamicSuperPropertiesTracker("{\"dyn_p\":2}");
        game.login("acc-1");
        game.timeEvent("level_done");
        // timeEvent just before track makes the event carry #duration, and login puts acc-1 on it
        // as the account id.
        game.track("level_done", "{\"k\":\"v\"}");
        JSONObject event = lastAnalyticsEvent();
        assertEquals("ta_fzqbtt_app", event.getString("#app_id"));
        assertEquals("level_done", event.getString("#event_name"));
        assertEquals("acc-1", event.getString("#account_id"));
        JSONObject props = event.getJSONObject("properties");
        assertEquals(1, props.getInt("super_p"));
        assertEquals(2, props.getInt("dyn_p"));
        assertTrue(props.has("dynamicTime"));
        assertEquals("v", props.getString("k"));
        assertTrue(props.has("#duration"));

        game.thinkingDataLogout();
        // After logout the account id is gone. The earlier track already used up the timed start,
        // so no #duration is added.
        game.track("level_done", "");
        assertFalse(lastAnalyticsEvent().has("#account_id"));
        assertFalse(lastAnalyticsEvent().getJSONObject("properties").has("#duration"));
    }

    @Test
    public void activityEventsReachChannelCallbacks() {
        // Each lifecycle step and direct call must appear as a FusionSDK log line, which shows
        // that MainActivity passes them on to the channel callbacks.
        controller.pause().resume();
        controller.newIntent(new Intent("game.NEW"));
        game.onActivityResult(5, Activity.RESULT_OK, null);
        Configuration turned = new Configuration(game.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        game.onRequestPermissionsResult(7, new String[]{"p"}, new int[]{0});
        List<String> calls = logs("FusionSDK");
        assertTrue(calls.contains("onPause"));
        assertTrue(calls.contains("onResume"));
        assertTrue(calls.contains("onNewIntent Intent { act=game.NEW }"));
        assertTrue(calls.contains("onActivityResult 5 -1"));
        assertTrue(calls.contains("onConfigurationChanged"));
        assertTrue(calls.contains("onRequestPermissionsResult 7 [p] [0]"));
    }

    @Test
    public void facadeAnswersFromChannelSdk() {
        game.login();
        assertTrue(ZenvoNoSDK.isLogin());
        assertEquals(FusionSDK.getInstance().getOpenId(), ZenvoNoSDK.getOpenId());
        assertEquals(FusionSDK.getInstance().getChannelID(), ZenvoNoSDK.getChannelID());
        // The facade must answer from the channel SDK at call time, so its values follow login,
        // logout and the SDK's own debug flag.
        assertNotEquals("", ZenvoNoSDK.getChannelID());
        ZenvoNoSDK.setDebugMode(true);
        assertTrue(FusionSDK.getInstance().isDebugMode());
        FusionSDK.getInstance().setDebugMode(false);
        assertFalse(ZenvoNoSDK.isDebugMode());
        game.logout();
        assertFalse(ZenvoNoSDK.isLogin());
        assertEquals("", ZenvoNoSDK.getOpenId());
    }

    @Test
    public void manifestValuesAfterInitMeta() {
        // Before initMeta the app id reads as an empty string; after it, the manifest's values are
        // returned.
        assertEquals("", game.getMetaString("thinkingdata_app_id"));
        game.initMeta();
        assertEquals("ta_fzqbtt_app", game.getMetaString("thinkingdata_app_id"));
        assertEquals(1, game.getMetaInt("check_permissions"));
    }
}
