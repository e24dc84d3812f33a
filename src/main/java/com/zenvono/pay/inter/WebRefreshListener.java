package com.zenvono.pay.inter;

/**
 * Handed to the channel SDK through ZenvoNoSDK.setWebRefreshListener.
 */
public interface WebRefreshListener {
}
