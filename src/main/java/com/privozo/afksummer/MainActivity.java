/*
 * Bridges calls from the Unity layer to an ISuperSDK adapter. Login, logout and payment are posted
 * to the UI thread, while the role reports call the adapter directly on the caller's thread. Each
 * payment or role call first parses a JSON string into a SelfPayInfo or SelfRoleInfo record.
 */
package com.privozo.afksummer;

import android.os.Bundle;

import com.zenvono.pay.inter.RoleType;

public class MainActivity extends UnityPlayerActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The adapter is assigned before super.onCreate, so it is already set while the base
        // class's onCreate runs; initSDK follows once creation completes.
        _superSDK = new SuperSdk();
        super.onCreate(savedInstanceState);
        initSDK();
    }

    @Override
    public void init() {
        super.init();
    }

    // ============================= SDK ==========================
    /**
     * 初始化SDK
     */
    private void initSDK() {
        _superSDK.initSDK(this);
    }
    public void login() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _superSDK.login(MainActivity.this);
            }
        });
    }

    public void logout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _superSDK.logout(MainActivity.this);
            }
        });
    }

    public void pay(String strPayData) {
        // Parsing happens on the calling thread; only the adapter call itself is posted to the UI
        // thread.
        SelfPayInfo mysdkPayInfo = new SelfPayInfo();
        mysdkPayInfo.init(strPayData);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _superSDK.pay(MainActivity.this, mysdkPayInfo);
            }
        });
    }

    public void reportRoleData(String strPayData) {
        MyLog.log("dgame reportRoleData");
        SelfRoleInfo selfRoleInfo = new SelfRoleInfo();
        selfRoleInfo.init(strPayData);
        // The three role methods differ only in the RoleType they pass: ROLE_LEVELUP here,
        // CREATE_ROLE and ENTER_GAME below.
        _superSDK.reportRoleData(this,RoleType.ROLE_LEVELUP,selfRoleInfo);
    }

    public void createRole(String strPayData) {
        SelfRoleInfo selfRoleInfo = new SelfRoleInfo();
        selfRoleInfo.init(strPayData);
        _superSDK.reportRoleData(this,RoleType.CREATE_ROLE,selfRoleInfo);
    }

    public void enterServer(String strPayData) {
        MyLog.log("dgame enterServer");
        SelfRoleInfo selfRoleInfo = new SelfRoleInfo();
        selfRoleInfo.init(strPayData);
        _superSDK.reportRoleData(this,RoleType.ENTER_GAME,selfRoleInfo);
    }

    public void exit(){
        MyLog.log("request exit game.");
        // Exit goes through showGameExit rather than the adapter's exit method.
        showGameExit();
    }

    public String getDeviceID(){
        return DevicesUtil.getUniqueId(this);
    }

}
