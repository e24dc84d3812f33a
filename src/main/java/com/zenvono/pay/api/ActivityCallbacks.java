/*
 * Declares the lifecycle, result and configuration hooks an implementation receives, each carrying
 * the activity it came from, in the order that activity gets them from Android.
 */
package com.zenvono.pay.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * The activity events that the game's activity forwards to the channel's SDK.
 */
public interface ActivityCallbacks {
    void onNewIntent(Activity activity, Intent intent);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * grantResults lines up by index with permissions.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Activity activity, Configuration newConfig);
}
