/*
 * Each result comes as a single call. Success and failure methods carry their id, token or error
 * text, while cancel, change-user and logout carry nothing.
 */
package com.zenvono.pay.inter;

/**
 * The channel SDK's answers to init, login, logout and pay.
 */
public interface ZenvoNoSDKListener {
    void onInitSuccess();

    void onInitFailure(String err);

    void onLoginSuccess(String openId, String token);

    void onLoginFailure(String err);

    void onLoginCancel();

    void onChangeUser();

    void onLogout();

    void onPaySuccess(String orderId);

    void onPayFailure(String orderId);

    void onPayCancel();
}
