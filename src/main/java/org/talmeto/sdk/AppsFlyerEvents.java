/*
 * Sends AppsFlyer in-app events through the AppsFlyerLib singleton and logs each one under the
 * AfEvent tag first. Callers supply a Context plus either fixed fields (an ad scene, or a purchase
 * amount and currency) that are packed under af_ keys, or their own event name and values.
 */
package org.talmeto.sdk;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerEvents {
    public static void trackAd(Context context, String scene) {
        Log.d("AfEvent", "trackAd " + scene);
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_param_1", scene);
        AppsFlyerLib.getInstance().logEvent(context, "af_ad_view", eventValue);
    }

    public static void trackLogBundle(Context context, String eventName, Bundle bundle) {
        Map<String, Object> eventValues = new HashMap<>();
        // Copies every Bundle entry by key and keeps the value's boxed type, e.g. key level
        // holding int 3 becomes level=3 in the map.
        for (String key : bundle.keySet()) {
            eventValues.put(key, bundle.get(key));
        }
        Log.d("AfEvent", "trackLog " + eventName + " " + eventValues.toString());
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValues);
    }

    public static void trackLog(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d("AfEvent", "trackLog " + eventName + " " + eventValues.toString());
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValues);
    }

    public static void trackPurchase(Context context, double money, String currency) {
        Log.d("AfEvent", "trackPay " + money + " " + currency);
        Map<String, Object> eventValue = new HashMap<>();
        // The amount and currency go under af_revenue and af_currency, e.g. 4.99 and USD.
        eventValue.put("af_revenue", money);
        eventValue.put("af_currency", currency);
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", eventValue);
    }
}
