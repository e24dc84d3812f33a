/*
 * Stand-in for the ThinkingData analytics SDK. It builds each event as the SDK does (name, time,
 * super and dynamic properties, account id, duration of a timed event) and writes it to the log as
 * one line of JSON instead of uploading it.
 */
package cn.thinkingdata.android;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    private static final String TAG = "ThinkingAnalyticsSDK";
    private static final Map<String, ThinkingAnalyticsSDK> sInstances = new HashMap<>();

    public enum AutoTrackEventType {
        APP_INSTALL, APP_START, APP_END, APP_VIEW_SCREEN, APP_CLICK, APP_CRASH
    }

    public interface DynamicSuperPropertiesTracker {
        JSONObject getDynamicSuperProperties();
    }

    private final String mAppId;
    private JSONObject mSuperProperties = new JSONObject();
    private DynamicSuperPropertiesTracker mDynamicTracker;
    private String mAccountId;
    private final Map<String, Long> mTimedEvents = new HashMap<>();

    private ThinkingAnalyticsSDK(String appId) {
        mAppId = appId;
    }

    /**
     * In this stub serverUrl is only logged and nothing is ever sent, unlike the ThinkingData SDK,
     * which uploads tracked events to that server.
     */
    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        ThinkingAnalyticsSDK instance = sInstances.get(appId);
        if (instance == null) {
            instance = new ThinkingAnalyticsSDK(appId);
            Log.i(TAG, "sharedInstance " + appId + ", nothing is uploaded to " + serverUrl);
            sInstances.put(appId, instance);
        }
        return instance;
    }

    /**
     * Here the list is only logged and no install, start, end, screen, click or crash events are
     * recorded, unlike the ThinkingData SDK, which tracks the enabled kinds by itself.
     */
    public void enableAutoTrack(List<AutoTrackEventType> eventTypeList) {
        Log.i(TAG, "enableAutoTrack " + eventTypeList);
    }

    public void track(String eventName) {
        track(eventName, null, null);
    }

    public void track(String eventName, JSONObject properties) {
        track(eventName, properties, null);
    }

    public synchronized void track(String eventName, JSONObject properties, Date time) {
        try {
            JSONObject props = new JSONObject();
            merge(props, mSuperProperties);
            if (mDynamicTracker != null) {
                merge(props, mDynamicTracker.getDynamicSuperProperties());
            }
            merge(props, properties);
            Long start = mTimedEvents.remove(eventName);
            if (start != null) {
                props.put("#duration", (SystemClock.elapsedRealtime() - start) / 1000.0);
            }
            JSONObject event = new JSONObject();
            event.put("#app_id", mAppId);
            event.put("#event_name", eventName);
            event.put("#time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
                    .format(time != null ? time : new Date()));
            if (mAccountId != null) {
                event.put("#account_id", mAccountId);
            }
            event.put("properties", props);
            Log.i(TAG, event.toString());
        } catch (JSONException e) {
            Log.e(TAG, "track " + eventName, e);
        }
    }

    public synchronized void timeEvent(String eventName) {
        mTimedEvents.put(eventName, SystemClock.elapsedRealtime());
    }

    public synchronized void setSuperProperties(JSONObject superProperties) {
        try {
            merge(mSuperProperties, superProperties);
        } catch (JSONException e) {
            Log.e(TAG, "setSuperProperties", e);
        }
    }

    public synchronized void setDynamicSuperPropertiesTracker(DynamicSuperPropertiesTracker tracker) {
        mDynamicTracker = tracker;
    }

    public synchronized void login(String accountId) {
        mAccountId = accountId;
    }

    public synchronized void logout() {
        mAccountId = null;
    }

    private static void merge(JSONObject into, JSONObject from) throws JSONException {
        if (from == null) return;
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            into.put(key, from.get(key));
        }
    }
}
