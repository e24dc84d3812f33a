/*
 * Declares the contract a platform SDK adapter must fulfil: account actions, payment, role
 * reporting and exit, plus a forwarding hook for each activity lifecycle callback, each receiving
 * the activity it acts on.
 */
package com.privozo.afksummer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.zenvono.pay.inter.RoleType;

public interface ISuperSDK {
    /**
     * 初始化
     */
    void initSDK(Activity activity);
    /**
     * 登陆
     */
    void login(Activity activity);
    /**
     * 注销
     */
    void logout(Activity activity);
    /**
     * 充值
     */
    void pay(Activity activity, SelfPayInfo sdkPayInfo);
    void submitRoleData(Activity activity,SelfRoleInfo selfRoleInfo);
    /**
     * Takes the event kind separately from the role record, so one parsed record serves role
     * creation, server entry and level-up reports alike.
     */
    void reportRoleData(Activity activity,RoleType roleType,SelfRoleInfo selfRoleInfo);
    void exit(Activity activity);
    /**
     * 以下是生命周期
     */
    void onDestroy(Activity activity);
    void onRestart(Activity activity);
    void onStart(Activity activity);
    void onPause(Activity activity);
    void onResume(Activity activity);
    void onActivityResult(Activity activity,int requestCode, int resultCode,Intent data);
    void onNewIntent(Activity activity,Intent intent);
    void onStop(Activity activity);
    void onConfigurationChanged(Activity activity, Configuration newConfig);
    /**
     * The grant results arrive as a final array, so an adapter may capture them in an anonymous
     * callback.
     */
    void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions, final int[] grantResults);
}
