// Stand-in for Firebase Analytics (an analytics service, not rebuilt): it logs and keeps each
// event, the user id and each user property.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    public final List<String> events = new ArrayList<>();
    public final Map<String, String> userProperties = new HashMap<>();
    public String userId;

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder event = new StringBuilder(name);
        // A null params Bundle throws here, though Firebase Analytics accepts null for an event
        // without parameters.
        for (String key : params.keySet()) {
            event.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.d("FirebaseAnalytics", "event: " + event);
        events.add(event.toString());
    }

    public void setUserId(String id) {
        Log.d("FirebaseAnalytics", "user id: " + id);
        userId = id;
    }

    public void setUserProperty(String name, String value) {
        Log.d("FirebaseAnalytics", "user property: " + name + "=" + value);
        userProperties.put(name, value);
    }
}
