/*
 * Initializes the payment SDK as soon as the base context is attached, before any activity is
 * created.
 */
package com.privozo.afksummer;

import android.content.Context;

import com.zenvono.pay.ZenvoNoSDK;

public class Application extends android.app.Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ZenvoNoSDK.init(this);
    }
}
