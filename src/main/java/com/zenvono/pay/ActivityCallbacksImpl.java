/*
 * Forwards every ActivityCallbacks event unchanged to one delegate that can be replaced at any
 * time, so an activity can hold this object from the start and have the target named through the
 * constructor or later through setProxy. Each method reads mProxy at the moment of the call,
 * without locking. Nothing is queued, so events that come while no delegate is set are not
 * replayed later.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.zenvono.pay.api.ActivityCallbacks;

/**
 * Passes each activity event on to the channel SDK's callbacks, once setProxy has named them;
 * until then the events are dropped.
 */
public class ActivityCallbacksImpl implements ActivityCallbacks {
    /**
     * May be null, whether it came from the constructor or from setProxy, and every forwarding
     * method checks it before use.
     */
    private ActivityCallbacks mProxy;

    public ActivityCallbacksImpl(ActivityCallbacks proxy) {
        mProxy = proxy;
    }

    /**
     * Takes effect from the next event; passing null stops forwarding again.
     */
    public void setProxy(ActivityCallbacks proxy) {
        mProxy = proxy;
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (mProxy != null) mProxy.onNewIntent(activity, intent);
    }

    @Override
    public void onStart(Activity activity) {
        if (mProxy != null) mProxy.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        if (mProxy != null) mProxy.onRestart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        if (mProxy != null) mProxy.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        if (mProxy != null) mProxy.onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        if (mProxy != null) mProxy.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        if (mProxy != null) mProxy.onDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The request code, result code and data pass through exactly as given; no request code is
        // filtered out here.
        if (mProxy != null) mProxy.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (mProxy != null) mProxy.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (mProxy != null) mProxy.onConfigurationChanged(activity, newConfig);
    }
}
