/*
 * Stand-in for the channel's login and payment SDK, which ZenvoNoSDK finds by reflection. It signs
 * players in locally and answers every order unpaid, unless a test's own call sets it to pay; the
 * other calls are logged.
 */
package com.zenvono.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.zenvono.pay.api.ActivityCallbacks;
import com.zenvono.pay.entity.OrderInfo;
import com.zenvono.pay.inter.RoleType;
import com.zenvono.pay.inter.WebRefreshListener;
import com.zenvono.pay.inter.ZenvoNoSDKListener;

import java.util.Arrays;
import java.util.UUID;

/**
 * One shared instance keeps the listener that init stores, so init must come before login, logout,
 * changeAccount or anFanPay, which all report through that listener. Login makes a random open id,
 * which isLogin and getOpenId read until logout or changeAccount clears it to null. Each pay call
 * hands the order's ext value back to the listener as its result. The lifecycle callbacks and the
 * remaining calls only write to the log.
 */
public class FusionSDK implements ActivityCallbacks {
    private static final String TAG = "FusionSDK";
    private static final FusionSDK sInstance = new FusionSDK();

    private final String mOaid = UUID.randomUUID().toString();
    private final String mChannelId = "fusion";
    private ZenvoNoSDKListener mListener;
    private String mOpenId;
    private boolean mDebugMode;
    private boolean mPays;

    public static FusionSDK getInstance() {
        return sInstance;
    }

    public void init(Activity activity, ZenvoNoSDKListener listener) {
        mListener = listener;
        Log.d(TAG, "init");
        listener.onInitSuccess();
    }

    public void anfanLogin(Activity activity) {
        mOpenId = UUID.randomUUID().toString();
        Log.d(TAG, "login " + mOpenId);
        mListener.onLoginSuccess(mOpenId, UUID.randomUUID().toString());
    }

    public void anfanLogout(Activity activity) {
        mOpenId = null;
        mListener.onLogout();
    }

    public void changeAccount(Activity activity) {
        mOpenId = null;
        mListener.onChangeUser();
    }

    public boolean isLogin() {
        return mOpenId != null;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getOaid() {
        return mOaid;
    }

    public String getChannelID() {
        return mChannelId;
    }

    /** Set only by a test's own call: from then on orders are answered paid. */
    public void setPays(boolean pays) {
        mPays = pays;
    }

    public void anFanPay(Activity activity, OrderInfo orderInfo, String productId) {
        Log.d(TAG, "pay ext=" + orderInfo.ext + " amount=" + orderInfo.amount + " name=" + orderInfo.productName
                + " desc=" + orderInfo.productDesc + " notice=" + productId);
        if (mPays) {
            mListener.onPaySuccess(orderInfo.ext);
        } else {
            mListener.onPayFailure(orderInfo.ext);
        }
    }

    public void setRoleData(Activity activity, String roleId, String roleName, int level, String serverId, String serverName) {
        Log.d(TAG, "setRoleData " + roleId + " " + roleName + " " + level + " " + serverId + " " + serverName);
    }

    public void setRoleData(Activity activity, RoleType roleType, String roleId, String roleName, int level, String serverId, String serverName) {
        Log.d(TAG, "setRoleData " + roleType + " " + roleId + " " + roleName + " " + level + " " + serverId + " " + serverName);
    }

    public void setDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    public boolean isDebugMode() {
        return mDebugMode;
    }

    public void realNameRegister(Activity activity) {
        Log.d(TAG, "realNameRegister");
    }

    public void preventWallowQuery(Activity activity) {
        Log.d(TAG, "preventWallowQuery");
    }

    public void resetPayStatus(Activity activity) {
        Log.d(TAG, "resetPayStatus");
    }

    public void customEvent(String eventType, int value) {
        Log.d(TAG, "customEvent " + eventType + " " + value);
    }

    public void keyAction(String eventType, int value) {
        Log.d(TAG, "keyAction " + eventType + " " + value);
    }

    public void consumeVirtualCurrency(int value) {
        Log.d(TAG, "consumeVirtualCurrency " + value);
    }

    public void anfanViewUserInfo(Activity activity) {
        Log.d(TAG, "viewUserInfo");
    }

    public void hideChangeAccount(boolean isHide) {
        Log.d(TAG, "hideChangeAccount " + isHide);
    }

    public void openSDKActivity(Activity activity, int value) {
        Log.d(TAG, "openSDKActivity " + value);
    }

    public void setWebRefreshListener(WebRefreshListener listener) {
        Log.d(TAG, "setWebRefreshListener");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "onNewIntent " + intent);
    }

    @Override
    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    @Override
    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    @Override
    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    @Override
    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    @Override
    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged");
    }
}
