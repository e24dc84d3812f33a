/*
 * Wraps a single shared ThinkingAnalyticsSDK instance behind static methods. init reads the app id
 * and receiver address from the app's manifest meta-data and creates the instance only when an app
 * id is present. track, timeEvent, the super-property setters, login and logout all return without
 * effect while it is null. track parses the caller's JSON, pulls out an optional server_time in
 * seconds, and uses it as the event time when present.
 */
package com.privozo.afksummer;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsMgr {
    /**
     * Stays null when init found no app id, which turns most methods here into no-ops.
     */
    static  ThinkingAnalyticsSDK instance;
    static  boolean isBeijing = true;
    public static void init(Context context){
        String appid = "";
        String server_url = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if(info.metaData != null) {
                appid = (String) info.metaData.get("thinkingdata_app_id");
                server_url = (String) info.metaData.get("ta_server_url");
                // An empty or missing receiver address falls back to the built-in default; a
                // missing app id has no fallback.
                if (server_url == null || server_url.length() == 0) {
                    server_url = "https://receiver.example";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // appid also stays empty when the meta-data bundle is absent or the lookup throws, so the
        // instance is not created in those cases.
        if(appid == null || appid.length() == 0)
            return;
        Log.d("ThinkingAnalyticsMgr", appid + "_" + server_url);
        // 参数一 Context，参数二 App ID，参数三 收集地址
        instance = ThinkingAnalyticsSDK.sharedInstance(context, appid, server_url);
    }

    /**
     * Requires init to have created the instance first; calling this while instance is null throws
     * NullPointerException.
     */
    public static void autoTrack(){
        //首先，创建 AutoTrackEventType 列表 eventTypeList，并把需要开启的 Auto-Track 事件类型放进列表。再把这个列表作为参数，调用 enableAutoTrack 进行开启。

        List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();

        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);

        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);

        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);

        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);

        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);

        eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);

        instance.enableAutoTrack(eventTypeList);
    }

    public static void track(String eventName, String jsonStr) {
        if (instance == null) {
            return;
        }

        long serverTime = 0;
        JSONObject jsonObject = null;
        try {
            // jsonStr must not be null, since isEmpty would throw outside this JSONException
            // catch. An empty string sends the event with no properties.
            if (!jsonStr.isEmpty()){
                jsonObject = new JSONObject(jsonStr);
                // jsonObject is assigned before this read, so JSON lacking server_time still
                // reaches the tracker without a custom time: getLong throws, the catch swallows
                // it, and serverTime stays 0.
                serverTime = jsonObject.getLong("server_time");
                if (jsonObject.has("server_time")){
                    // server_time is used only as the event time, so it is removed rather than
                    // sent as a property.
                    jsonObject.remove("server_time");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject == null) {
            instance.track(eventName);
        } else {
            Date date = null;
            if (serverTime > 0) {
                // server_time is in seconds; multiplying by 1000 gives the milliseconds Date
                // expects, so 1500 becomes 1500000.
                Date event_time = new Date(serverTime * 1000L);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                // When isBeijing is true, both formats use the device zone and the round trip keeps
                // the instant. When it is false, the UTC wall clock is reparsed as local time, so
                // a UTC+8 device records a time 8 hours earlier.
                if (!isBeijing) {
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                }
                SimpleDateFormat sd2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                try {
                    // If the reparse fails, date stays null and the event is tracked with the
                    // SDK's own time.
                    date = sd2.parse(sdf.format(event_time));
                } catch (ParseException e) {

                }
            }
            if (date != null) {
                instance.track(eventName, jsonObject, date);
            } else {
                instance.track(eventName, jsonObject);
            }
        }
        Log.d("ThinkingAnalyticsMgr", "event:" + eventName + "__data:" + jsonObject);
    }

    public static void timeEvent(String eventName) {
        if(instance != null) {
            instance.timeEvent(eventName);
            Log.d("ThinkingAnalyticsMgr", "timeEvent:" + eventName);
        }
    }

    public static void setSuperProperties(String jsonStr) {
        if(instance != null) {
            JSONObject jsonObject = null;
            try {
                if (!jsonStr.isEmpty()){
                    jsonObject = new JSONObject(jsonStr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {
                instance.setSuperProperties(jsonObject);
            }
        }
    }

    public static void setDynamicSuperPropertiesTracker(final String jsonStr) {
        if(instance != null) {
            // The callback reparses jsonStr each time it runs. Every event therefore gets a fresh
            // object with the same fields plus dynamicTime set to the current time at millisecond
            // precision. Empty or invalid JSON yields null.
            instance.setDynamicSuperPropertiesTracker(new ThinkingAnalyticsSDK.DynamicSuperPropertiesTracker() {
                //注意：每次触发事件时都会回调此接口
                @Override
                public JSONObject getDynamicSuperProperties() {
                    JSONObject jsonData = null;
                    try {
                        if (!jsonStr.isEmpty()){
                            jsonData = new JSONObject(jsonStr);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(jsonData != null) {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
                        Date curDate = new Date(System.currentTimeMillis());
                        String str = formatter.format(curDate);
                        try {
                            jsonData.put("dynamicTime", str);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return jsonData;
                }
            });
        }
    }

    public static void login(String accountId){
        if(instance != null) {
            Log.d("ThinkingAnalyticsMgr", "login:" + accountId);
            instance.login(accountId);
        }
    }

    public static void logout(){
        if(instance != null) {
            instance.logout();
            Log.d("ThinkingAnalyticsMgr", "logout:");
        }
    }
}
