/*
 * Wraps android.util.Log for debug and error output; the one-argument forms use the tag "Unity".
 */
package com.privozo.afksummer;

import android.util.Log;

public class MyLog {
    public static String TagSuperSDK = "SuperSDK";

    // 默认TAG，单参版本使用
    private static String defaultTag = "Unity";

    public static void log(String msg)
    {
        log(defaultTag,msg);
    }

    public static void log(String TAG,String msg){
        Log.d(TAG, msg);
    }

    public static void error(String msg){
        error(defaultTag,msg);
    }
    public static void error(String TAG,String msg){
        Log.e(TAG,msg);
    }
}
