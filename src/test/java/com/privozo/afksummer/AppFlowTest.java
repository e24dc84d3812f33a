/*
 * Drives the app's first screens under Robolectric and checks how they hand over to each other.
 * The launcher splash opens MainActivity after its delay. RequestPermisionActivity waits for two
 * permissions, or after repeated denials sends the user to the settings screen. MainActivity
 * starts its player and channel SDK but holds back game init until permissions are settled. The
 * gate tests poll with short real sleeps for a bounded number of tries, while the splash test
 * advances the paused main looper by exact amounts.
 */
package com.privozo.afksummer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Launch, the permission gate and the game's start, as Android joins them. */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {
    /**
     * The two permissions the gate must request, in the order the tests expect to find them in its
     * request.
     */
    private static final String[] GATE = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void launcherShowsSplashThenOpensMainActivity() throws Exception {
        // Resets SplashActivity's static mActivity so this launch starts with no earlier splash
        // recorded; the last step of the test depends on that field.
        Field first = SplashActivity.class.getDeclaredField("mActivity");
        first.setAccessible(true);
        first.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<SplashActivity> shown = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        SplashActivity splash = shown.get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertEquals(0xFF1E5AA8, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        // 4900 ms and then 100 more bracket the hand-over: nothing may start before 5000 ms, and
        // MainActivity must start at that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        shown.destroy();
        // After the first splash is destroyed, a fresh launch must stay open instead of finishing
        // at once.
        assertFalse(Robolectric.buildActivity(SplashActivity.class, launch).setup().get().isFinishing());
    }

    @Test
    public void permissionGateOpensGameOnceGranted() throws Exception {
        RequestPermisionActivity gate = Robolectric.buildActivity(RequestPermisionActivity.class).setup().get();
        // Ten tries of 20 ms with nothing granted must start no screen; the request intents the
        // gate sends meanwhile are skipped by waitForStart.
        assertNull(waitForStart(gate, 10));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GATE);
        // Once both permissions are granted, the gate gets up to 100 tries, about two seconds, to
        // notice and open the game.
        Intent next = waitForStart(gate, 100);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void permissionDenialAsksAgainThenOpensSettings() throws Exception {
        RequestPermisionActivity gate = Robolectric.buildActivity(RequestPermisionActivity.class).setup().get();
        waitForRequest(gate);
        // Two denials in a row must stop the check timer, leaving mTimer_CheckAll null, and bring
        // up the error dialog.
        gate.onRequestPermissionsResult(1, GATE, new int[]{-1, -1});
        gate.onRequestPermissionsResult(1, GATE, new int[]{-1, -1});
        assertNull(gate.mTimer_CheckAll);
        // Pressing the dialog's negative button must make the gate ask again, so a new timer and
        // request appear while the gate stays open.
        pressErrorDialog();
        waitForRequest(gate);
        assertFalse(gate.isFinishing());

        // A partial grant (codes 0 and -1, PackageManager's granted and denied) followed by the
        // dialog must now open a settings screen carrying the package name, and finish the gate.
        gate.onRequestPermissionsResult(1, GATE, new int[]{0, -1});
        pressErrorDialog();
        Intent settings = waitForStart(gate, 1);
        assertEquals(gate.getPackageName(), settings.getStringExtra("extra_pkgname"));
        assertTrue(gate.isFinishing());
    }

    @Test
    public void gameStartsPlayerAndSdkThenInitsOnceGranted() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity game = controller.get();
        assertNotNull(game.mUnityPlayer.getParent());
        // At setup the SDK's init log line must already be there, while game init has not run yet.
        assertTrue(GameCallsTest.logs("SuperSDK").contains("初始化成功"));
        assertTrue(Arrays.asList(shadowOf(game).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(game.needPermissions)));
        assertFalse(GameCallsTest.logs("Unity").contains("game init:"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(game.needPermissions);
        // Granting, then pausing and resuming, is what lets MainActivity check again and run game
        // init, after which needCheckPermisson is cleared.
        controller.pause().resume();
        assertTrue(GameCallsTest.logs("Unity").contains("game init:"));
        assertFalse(game.needCheckPermisson);
    }

    @Test
    public void gameInitsOnceWithoutAskingAgainWhenPermissionsAreDenied() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity game = controller.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, -1);
        // Denying every requested permission (code -1) must still let game init run exactly once.
        // The resume must not raise a new request, so the last request is the very same object.
        game.onRequestPermissionsResult(0, asked.requestedPermissions, denied);
        controller.pause().resume();
        assertSame(asked, shadowOf(game).getLastRequestedPermission());
        assertEquals(1, Collections.frequency(GameCallsTest.logs("Unity"), "game init:"));
    }

    /**
     * Idles the main looper before the click so the dialog exists, and after it so the button's
     * effects have run.
     */
    private static void pressErrorDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForRequest(RequestPermisionActivity gate) throws InterruptedException {
        // Waits up to 100 times 20 ms for both the gate's timer field and a recorded request; the
        // asserts below fail the test if either never came.
        for (int i = 0; i < 100 && (gate.mTimer_CheckAll == null || shadowOf(gate).getLastRequestedPermission() == null); i++) {
            Thread.sleep(20);
        }
        assertNotNull(gate.mTimer_CheckAll);
        assertEquals(Arrays.asList(GATE), Arrays.asList(shadowOf(gate).getLastRequestedPermission().requestedPermissions));
    }

    /** The next screen that the gate opens, passing over its permission requests. */
    private static Intent waitForStart(RequestPermisionActivity gate, int tries) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            // Each call removes the intent it returns, so the inner loop drains the queue and
            // skips intents without a component, such as permission requests.
            for (Intent next; (next = shadowOf(gate).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null) return next;
            }
            Thread.sleep(20);
        }
        return null;
    }
}
